package binary.MemDirService;

import binary.DBConnect.IPInfo;
import binary.familynet.Group;
import binary.familynet.Member;
import binary.familynet.Password;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;
import binary.message.MessageBuilder;
import binary.security.utils.SecurityUtilities;

import java.util.Date;

/**
 * Builds the member request messages; MemberDirectoryService looks up these public methods by name
 * and parameter types through reflection, so renaming one or changing its signature makes that
 * request throw NotSupportedException.
 */
public class MemberRequestMsgBuilder implements MessageBuilder 
{
  /**
   * Action codes are sent as strings; both builders use the same values and must stay in step with
   * each other.
   */
  public static final String ACTION_RECEIVE 	= "0";
  public static final String ACTION_ADD			= "1";
  public static final String ACTION_MODIFY 		= "2";
  public static final String ACTION_DELETE		= "3";
  public static final String ACTION_NOACTION	= "4";
  
  public MemberRequestMsgBuilder()
  {
	
  }
  
  /**
   * Builds the logon request for the group given as the parent; only the group's ID is sent, under
   * a MEMBERLOGON element rather than MEMBER.
   */
  public Message logonMember(Group theGroup, int memberID)
  {
    Message memberDirectoryRequest = new Message("OMP");
    
    // add protocol ID
    memberDirectoryRequest.add(new Element("OMPID", "1"));
    
    // Add the Member ID
    memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));
    Aggregate memberDirectoryElement = null;
    
    memberDirectoryElement = new Aggregate("MEMBERLOGON");
    
    memberDirectoryElement.add(new Element("REQID", "1"));
    
    // Request ACTION - RECEIVE
    memberDirectoryElement.add(new Element("ACTION", ACTION_RECEIVE));
    
    // Add GROUP ID
    memberDirectoryElement.add(new Element("GROUPID", String.valueOf(theGroup.getGroupID())));
    
    memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
  }


/***********************************************************
//
// getMemberInfo
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMBER (Element)
//           |-- REQID = 1
//           |-- ACTION = 0
//
***********************************************************/
  public Message getMemberInfo(int memberID)
  {
    Message memberDirectoryRequest = new Message("OMP");
    
    // add protocol ID
    memberDirectoryRequest.add(new Element("OMPID", "1"));

    // Add the Member ID
    memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));
      
    Aggregate memberDirectoryElement = null;
    memberDirectoryElement = new Aggregate("MEMBER");

    memberDirectoryElement.add(new Element("REQID", "1"));
    
    // Request ACTION - RECEIVE
    memberDirectoryElement.add(new Element("ACTION", ACTION_RECEIVE));

	memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
  }


/***********************************************************
//
// deleteMember
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMBER (Element)
//           |-- REQID = 1
//           |-- ACTION = 3
//           |-- MEMIDREMOVE = Member ID to delete
//           
//
***********************************************************/
  public Message deleteMember(int memberID, int removeMemberID)
  {
    Message deleteMemberRequest = new Message("OMP");
    Aggregate deleteMemberElement = null;
    
    // add the OMP ID = 1 (MemberRequest ID)
    deleteMemberRequest.add(new Element("OMPID", "1"));
	    
	// Add the Member ID
    deleteMemberRequest.add(new Element("MEMID", String.valueOf(memberID)));

	// Create a new Member Element
    deleteMemberElement = new Aggregate("MEMBER");

    deleteMemberElement.add(new Element("REQID", "1"));

    // Request ACTION - DELETE
    deleteMemberElement.add(new Element("ACTION", ACTION_DELETE));
    
    // Add the ID of the Member to Delete
    deleteMemberElement.add(new Element("MEMIDREMOVE", String.valueOf(removeMemberID)));
    
    deleteMemberRequest.add(deleteMemberElement);

    return deleteMemberRequest;
  }


/***********************************************************
//
// changePassword
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMBER (Element)
//           |-- REQID = 1
//           |-- ACTION = 2
//           |-- OLDPASSWORD = Old Password String
//           |-- NEWPASSWORD = New Password String 
//
***********************************************************/
  public Message changePassword(int memberID, Password thePassword)
  {
    Message changePasswordRequest = new Message("OMP");
    Aggregate changePasswordElement = null;
    byte[] byteStreamBuffer = null;
    
    // add the OMP ID = 1 (MemberRequest ID)
    changePasswordRequest.add(new Element("OMPID", "1"));

	// Add the Member ID
    changePasswordRequest.add(new Element("MEMID", String.valueOf(memberID)));

	// Create a new Member Element
    changePasswordElement = new Aggregate("MEMBER");

    changePasswordElement.add(new Element("REQID", "1"));

    // Request ACTION - MODIFY (Ask for change password)
    changePasswordElement.add(new Element("ACTION", ACTION_MODIFY));
    
    // Add the old password  
	byte[] cipherKey = IPInfo.getCipherKey();

    // The same cipher key encrypts both the old and the new password, and each encrypted buffer is
    // added with its byte length.
    byteStreamBuffer = 
    	SecurityUtilities.encryptString(thePassword.getOldPassword(), cipherKey);
    changePasswordElement.add(new Element("OLDPASSWORD", byteStreamBuffer, byteStreamBuffer.length));

    // Add the new password  
    byteStreamBuffer = 
    	SecurityUtilities.encryptString(thePassword.getNewPassword(), cipherKey);
    changePasswordElement.add(new Element("NEWPASSWORD", byteStreamBuffer, byteStreamBuffer.length));
    
    changePasswordRequest.add(changePasswordElement);

    return changePasswordRequest;
  }

/***********************************************************
//
// setLogOffDate
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMBER (Element)
//           |-- REQID = 1
//           |-- ACTION = 2
//           |-- LOGOFFDATE = date string
//           
//
***********************************************************/
public Message setLogOffDate(int memberID)
{
	// The logoff time is taken when the message is built, not when it is sent, and is sent as the
	// default Date string form.
	Date logoffDate = new Date();
	
    Message updateLogOffRequest = new Message("OMP");
    Aggregate updateLogOffDateElement = null;
    
    // add the OMP ID = 1 (MemberRequest ID)
    updateLogOffRequest.add(new Element("OMPID", "1"));
	    
	// Add the Member ID
    updateLogOffRequest.add(new Element("MEMID", String.valueOf(memberID)));

	// Create a new Member Element
    updateLogOffDateElement = new Aggregate("MEMBER");

    updateLogOffDateElement.add(new Element("REQID", "1"));

    // Request ACTION - MODIFY
    updateLogOffDateElement.add(new Element("ACTION", ACTION_MODIFY));
    
    updateLogOffDateElement.add(new Element("LOGOFFDATE", String.valueOf(logoffDate)));
    
    updateLogOffRequest.add(updateLogOffDateElement);

    return updateLogOffRequest;
}


/***********************************************************
//
// saveMember
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 3 
//   |-- MEMID = [The Member ID]
//   |-- MEMBER (Element)
//           |-- REQID = [The request ID]
//           |-- ACTION = 1 (new member) or 2 (existing member)
//           |-- NEWPASSWORD = Encrypted password (new member only)
//           |-- LASTNAME = Last Name String
//           |-- FIRSTNAME = First Name String 
//           |-- USERNAME = User name String
//           |-- EMAIL = Email Address String
//           |-- MEMBERID = Member ID
//           |-- GROUPID = The primary Group ID
//           |-- DISTTYPE = The Type of Distribution Brand  
//           |-- STATE = State String
//           |-- ZIPCODE = Zip String  
//           |-- PROVINCE = Province Edit box
//           |-- COUNTRY = Country Edit box
//           |-- BIRTHYEAR = Birth Year Combo box
//           |-- EDUCATION = Education ComboBox
//           |-- MARITAL = Marital Status ComboBox
//           |-- CHILDREN = Children Status ComboBox
//           |-- EMPLOYMENT = Employment ComboBox
//           |-- JOB = Job ComboBox
//           |-- INCOME = Income ComboBox
//           |-- COMPUTERUSE = Computer Use ComboBox
//           |-- GENDER = Gender ComboBox
//           |-- SPORTS = Sports List
//           |-- HOBBIES = HOBBIES List
//           |-- OTHER = OTHER List
//           
//
***********************************************************/
  public Message saveMember(Member theMember, int requestID)
  {
    // A positive ID marks an existing member; zero or any negative ID is treated as a new
    // registration, so the action becomes ADD and an encrypted NEWPASSWORD is sent.
    int isExistingMember = (theMember.getID() > 0) ? 1 : 0;
    String ACTION_REQUEST = (isExistingMember == 1) ? ACTION_MODIFY : ACTION_ADD;
    Message memberDirectoryRequest = new Message("OMP");
    Aggregate memberDirectoryElement = null;

    // add the OMP ID   
    memberDirectoryRequest.add(new Element("OMPID", "3"));
    	 
	// Add the Member ID    
	if (isExistingMember == 1)
	{
		memberDirectoryRequest.add(new Element("MEMID", String.valueOf(theMember.getID())));
	}
	else
	{
		memberDirectoryRequest.add(new Element("MEMID", String.valueOf(IPInfo.getMemberID())));
	}

	// Create a new Member Element    
    memberDirectoryElement = new Aggregate("MEMBER");
    
    // Only new members send a password here; existing members change it through changePassword
    // instead, so a modify request never carries NEWPASSWORD.
    if (isExistingMember == 0)
    {
      memberDirectoryElement.add(new Element("REQID", String.valueOf(requestID)));

      // Use registration requests ACTION - ADD, MODIFY
      memberDirectoryElement.add(new Element("ACTION", ACTION_REQUEST));

      // Add the password  
      byte[] cipherKey = IPInfo.getCipherKey();
      System.out.println("MemberRequestMsgBuilder.saveMember: cipherKey length = " + 
          String.valueOf(cipherKey.length));
      // The password travels encrypted with the shared cipher key from IPInfo, and the encrypted
      // bytes are added with an explicit length rather than as a string.
      byte[] byteStreamBuffer = 
          SecurityUtilities.encryptString(theMember.getPassword().getNewPassword(), cipherKey);
      System.out.println("  encrypt password length = " + 
                         String.valueOf(byteStreamBuffer.length));
      memberDirectoryElement.add(new Element("NEWPASSWORD", byteStreamBuffer, byteStreamBuffer.length));
    }
    else
    {
      memberDirectoryElement.add(new Element("REQID", String.valueOf(requestID)));

      // Use modify requests ACTION value
      memberDirectoryElement.add(new Element("ACTION", ACTION_REQUEST));
    }       

    // Add last name
    memberDirectoryElement.add(new Element("LASTNAME", theMember.getLastName()));
    
    // Add first name
    memberDirectoryElement.add(new Element("FIRSTNAME", theMember.getFirstName()));
    
    // Add user name
    memberDirectoryElement.add(new Element("USERNAME", theMember.getUserName()));
    
    // Add email address
    memberDirectoryElement.add(new Element("EMAIL", theMember.getEmail()));
    
    // Add Member ID -- Not needed if this is a new member
    if (isExistingMember == 1)
      memberDirectoryElement.add(new Element("MEMBERID", String.valueOf(theMember.getID())));

    // Add Group ID
    memberDirectoryElement.add(new Element("GROUPID", String.valueOf(theMember.getGroupID())));
    
    // Add Distribution Type Brand
    memberDirectoryElement.add(new Element("DISTTYPE", theMember.getDistTypeBrand()));
    
    // Add State
    if ((theMember.getState() != null) && (theMember.getState().length() > 0))
      memberDirectoryElement.add(new Element("STATE", theMember.getState()));

    // Add Zip
    if ((theMember.getZip() != null) && (theMember.getZip().length() > 0))
      memberDirectoryElement.add(new Element("ZIPCODE", theMember.getZip()));

    // Add Province
    if ((theMember.getProvince() != null) && (theMember.getProvince().length() > 0))
      memberDirectoryElement.add(new Element("PROVINCE", theMember.getProvince()));

    // Add Country
    if ((theMember.getCountry() != null) && (theMember.getCountry().length() > 0))
      memberDirectoryElement.add(new Element("COUNTRY", theMember.getCountry()));

    // Add BirthYear
    if ((theMember.getBirthYear() != null) && (theMember.getBirthYear().length() > 0))
      memberDirectoryElement.add(new Element("BIRTHYEAR", theMember.getBirthYear()));

    // Add Education
    if ((theMember.getEducation() != null) && (theMember.getEducation().length() > 0))
      memberDirectoryElement.add(new Element("EDUCATION", theMember.getEducation()));

    // Add Marital
    if ((theMember.getMarital() != null) && (theMember.getMarital().length() > 0))
      memberDirectoryElement.add(new Element("MARITAL", theMember.getMarital()));

    // Add Children
    if ((theMember.getChildren() != null) && (theMember.getChildren().length() > 0))
      memberDirectoryElement.add(new Element("CHILDREN", theMember.getChildren()));

    // Add Employment
    if ((theMember.getEmployment() != null) && (theMember.getEmployment().length() > 0))
      memberDirectoryElement.add(new Element("EMPLOYMENT", theMember.getEmployment()));

    // Add Job
    if ((theMember.getJob() != null) && (theMember.getJob().length() > 0))
      memberDirectoryElement.add(new Element("JOB", theMember.getJob()));

    // Add Income
    if ((theMember.getIncome() != null) && (theMember.getIncome().length() > 0))
      memberDirectoryElement.add(new Element("INCOME", theMember.getIncome()));

    // Add Computer Use
    if ((theMember.getComputerUse() != null) && (theMember.getComputerUse().length() > 0))
      memberDirectoryElement.add(new Element("COMPUTERUSE", theMember.getComputerUse()));

    // Add Gender
    if ((theMember.getGender() != null) && (theMember.getGender().length() > 0))
      memberDirectoryElement.add(new Element("GENDER", theMember.getGender()));

    // Add Sports
    if ((theMember.getSports() != null) && (theMember.getSports().length() > 0))
      memberDirectoryElement.add(new Element("SPORTS", theMember.getSports()));

    // Add Hobbies
    if ((theMember.getHobbies() != null) && (theMember.getHobbies().length() > 0))
      memberDirectoryElement.add(new Element("HOBBIES", theMember.getHobbies()));

    // Add Other
    if ((theMember.getOther() != null) && (theMember.getOther().length() > 0))
      memberDirectoryElement.add(new Element("OTHER", theMember.getOther()));

	memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
  }

}
