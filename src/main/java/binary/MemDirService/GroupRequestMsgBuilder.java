package binary.MemDirService;

import binary.familynet.Email;
import binary.familynet.Group;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;
import binary.message.MessageBuilder;

/**
 * Builds the group and invitation request messages; MemberDirectoryService calls these methods by
 * name through reflection, so the names and parameter types have to stay as they are.
 */
public class GroupRequestMsgBuilder implements MessageBuilder 
{
  
  public static final String ACTION_RECEIVE 	= "0";
  public static final String ACTION_ADD			= "1";
  public static final String ACTION_MODIFY 		= "2";
  public static final String ACTION_DELETE		= "3";
  public static final String ACTION_NOACTION	= "4";
  
  public GroupRequestMsgBuilder()
  {
  }
  
/***********************************************************
//
// getGrpList
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMGROUP (Element)
//           |-- REQID = 1
//           |-- ACTION = 0
//
***********************************************************/
public Message getGrpList(int memberID)
  {
    Message memberDirectoryRequest = new Message("OMP");

    // add protocol ID
    memberDirectoryRequest.add(new Element("OMPID", "1"));

    // Prints the member ID on every group list request.
    System.out.println("memberID = " +  memberID ); 
    // Add the Member ID --- IT MAY BE A LOGON, IN WHICH CASE THE memberID WILL BE -1
    if (memberID > 0)
      {
        memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));
      }    
      
    
    Aggregate memberDirectoryElement = new Aggregate("MEMGROUP");

    memberDirectoryElement.add(new Element("REQID", "1"));
    
    // Request ACTION - RECEIVE
    memberDirectoryElement.add(new Element("ACTION", ACTION_RECEIVE));

	memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
  }


/***********************************************************
//
// deleteMemberFromGrp
//
// REQUEST MESSAGE STRUCTURE
//
// OMP
//   |-- OMPID = 1
//   |-- MEMID = [The Member ID]
//   |-- MEMGROUP (Element)
//           |-- REQID = 1
//           |-- ACTION = 3 (DELETE)
//           |-- GROUPID = [Group ID field]
//
***********************************************************/
public Message deleteMemberFromGrp(int memberID, int groupID)
{
    Message deleteMemberRequest = new Message("OMP");
    Aggregate deleteMemberElement = null;
    
    // add the OMP ID = 1 (MemberRequest ID)
    deleteMemberRequest.add(new Element("OMPID", "1"));

    // Add the Member ID
    deleteMemberRequest.add(new Element("MEMID", String.valueOf(memberID)));

    // Create a new Group Element
    deleteMemberElement = new Aggregate("MEMGROUP");

    deleteMemberElement.add(new Element("REQID", "1"));

    // Request ACTION - DELETE
    deleteMemberElement.add(new Element("ACTION", ACTION_DELETE));
    
    deleteMemberElement.add(new Element("GROUPID", String.valueOf(groupID)));

	deleteMemberRequest.add(deleteMemberElement);

    return deleteMemberRequest;
}


/***********************************************************
//
// Creates a new Group (request ID 6)
//
***********************************************************/
public Message createGroup(Group theGroup, int memberID)
{
	// Creating and joining a group both use ADD; the REQID (6 or 7) and the PASSWORD tag are what
	// tell them apart.
    Message memberDirectoryRequest = new Message("OMP");
    Aggregate memberDirectoryElement = null;

    // add the OMP ID = 3 (MemberRequest ID)
    memberDirectoryRequest.add(new Element("OMPID", "3"));

    // Add the Member ID
    memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));

    // Create a new Group Element
    memberDirectoryElement = new Aggregate("MEMGROUP");

    // add MEM DIR ID
    memberDirectoryElement.add(new Element("REQID", "6"));

    // Request ACTION - ADD
    memberDirectoryElement.add(new Element("ACTION", ACTION_ADD));

    // Add GROUP NAME
    memberDirectoryElement.add(new Element("GROUPNAME", theGroup.getGroupName()));

	memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
}


/***********************************************************
//
// joinGroup (request ID 7)
//
***********************************************************/
public Message joinGroup(Group theGroup, int memberID)
{
    Message memberDirectoryRequest = new Message("OMP");
    Aggregate memberDirectoryElement = null;

    // add the OMP ID = 3 (MemberRequest ID)
    memberDirectoryRequest.add(new Element("OMPID", "3"));

    // Add the Member ID
    memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));

    // Create a new Group Element
    memberDirectoryElement = new Aggregate("MEMGROUP");

    // add MEM DIR ID
    memberDirectoryElement.add(new Element("REQID", "7"));

    // Request ACTION - ADD
    memberDirectoryElement.add(new Element("ACTION", ACTION_ADD));

    // Add GROUP NAME
    memberDirectoryElement.add(new Element("GROUPNAME", theGroup.getGroupName()));
    
    // Add PASSWORD
    memberDirectoryElement.add(new Element("PASSWORD", theGroup.getInvitationNum()));

	memberDirectoryRequest.add(memberDirectoryElement);

    return memberDirectoryRequest;
}


/***********************************************************
//
// inviteToGroup
//
***********************************************************/
public Message inviteToGroup(Email thisMail, int memberID)
{
    Message memberDirectoryRequest = new Message("OMP");
    Aggregate inviteElement = null;

    // add the OMP ID = 8 
    memberDirectoryRequest.add(new Element("OMPID", "8"));

    // Add the Member ID
    memberDirectoryRequest.add(new Element("MEMID", String.valueOf(memberID)));

    // Create a new Invite Element
    inviteElement = new Aggregate("INVITE");

    // add Invitation ID
    inviteElement.add(new Element("REQID", "8"));

    // Request ACTION - ADD
    inviteElement.add(new Element("ACTION", ACTION_ADD));
    
    // add GroupID
    inviteElement.add(new Element("GROUPID", String.valueOf(thisMail.getgroupID())));

    // Add GROUP NAME
    inviteElement.add(new Element("GROUPNAME", thisMail.getGroupName()));
    
    // Add SENDER NAME
    if (thisMail.getFromName() != null)
    {
    	inviteElement.add(new Element("SENDER_NAME", thisMail.getFromName()));
    }

    // Add SENDER EMAIL ADDRESS
    if (thisMail.getFromEmail() != null)
    {
    	inviteElement.add(new Element("SENDER_ADDRESS", thisMail.getFromEmail()));
    }

    // Add RECEIVER EMAIL ADDRESS
    inviteElement.add(new Element("RECEIVER_ADDRESS", thisMail.getToAsBytes(), thisMail.getToAsBytes().length));

    // Add SUBJECT - a default subject is used when none is given
    if (thisMail.getSubject() != null)
    {
    	inviteElement.add(new Element("SUBJECT", thisMail.getSubject()));
    }
    else
    {
    	// Fallback subject used when the mail has no subject of its own.
    	inviteElement.add(new Element("SUBJECT", "Join this Cool New PeoplePost application!"));
    }
    
    // Add MESSAGE
    if (thisMail.getMessage() != null)
    {
    	inviteElement.add(new Element("MESSAGE", thisMail.getMessage()));
    }
    
    // Add DIST TYPE BRAND
    if (thisMail.getDistTypeBrand() != null)
    {
    	inviteElement.add(new Element("DISTTYPE", thisMail.getDistTypeBrand()));
    }
    
	memberDirectoryRequest.add(inviteElement);

    return memberDirectoryRequest;
}


}
