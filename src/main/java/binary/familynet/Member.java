/*
 * Carries one member's record as plain fields under the SaveLock write lock: IDs, an active flag,
 * an optional Password and String profile fields. FSIConsole builds one for register, filling
 * names, user name, e-mail and a Password. It builds one for update too, adding the ID, the group
 * ID and any String field named on the command line. MemberDirectory looks members up by getID.
 */
package binary.familynet;

import binary.fsi.SaveLock;

/**
 * A member of the family network: the member's IDs, names and profile fields, and the password
 * sent when the member registers.
 */
public class Member extends SaveLock
{
  /**
   * Stays -1 until setID runs; MemberDirectory.getMember compares requested IDs against this
   * value.
   */
  private int ID = -1;
  private int groupID = -1;
  private boolean active = false;
  /**
   * Null unless set; for register, FSIConsole attaches a Password that holds only the new
   * password, with the old one left null.
   */
  private Password password = null;
  /**
   * Has no setter in this class and starts as null.
   */
  private String distTypeBrand = null;
  /**
   * FSIConsole's update command reaches the String setters below by reflection, joining "set" with
   * the word before "=", so State=Ohio calls setState. Renaming a setter, or changing its
   * parameter from String, changes which words that command accepts.
   */
  private String lastName = null;
  private String firstName = null;
  private String userName = null;
  private String email = null;
  private String state = null;
  private String zip = null;
  private String province = null;
  private String country = null;
  private String birthYear = null;
  private String education = null;
  private String marital = null;
  private String children = null;
  private String employment = null;
  private String job = null;
  private String income = null;
  private String computerUse = null;
  private String gender = null;
  private String sports = null;
  private String hobbies = null;
  private String other = null;

  public int getID()
  {
    return ID;
  }

  /**
   * setID, setGroupID and setActive take non-String values, so update's reflective FIELD=VALUE
   * lookup never reaches them; the console sets the ID and group ID from their own words instead.
   */
  public void setID(int ID)
  {
    this.ID = ID;
  }

  public int getGroupID()
  {
    return groupID;
  }

  public void setGroupID(int groupID)
  {
    this.groupID = groupID;
  }

  public boolean isActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public Password getPassword()
  {
    return password;
  }

  /**
   * The reference is stored as given, so later changes to that Password object show through this
   * member.
   */
  public void setPassword(Password password)
  {
    this.password = password;
  }

  public String getDistTypeBrand()
  {
    return distTypeBrand;
  }

  public String getLastName()
  {
    return lastName;
  }

  public void setLastName(String lastName)
  {
    this.lastName = lastName;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName(String firstName)
  {
    this.firstName = firstName;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public String getState()
  {
    return state;
  }

  public void setState(String state)
  {
    this.state = state;
  }

  public String getZip()
  {
    return zip;
  }

  public void setZip(String zip)
  {
    this.zip = zip;
  }

  public String getProvince()
  {
    return province;
  }

  public void setProvince(String province)
  {
    this.province = province;
  }

  public String getCountry()
  {
    return country;
  }

  public void setCountry(String country)
  {
    this.country = country;
  }

  public String getBirthYear()
  {
    return birthYear;
  }

  public void setBirthYear(String birthYear)
  {
    this.birthYear = birthYear;
  }

  public String getEducation()
  {
    return education;
  }

  public void setEducation(String education)
  {
    this.education = education;
  }

  public String getMarital()
  {
    return marital;
  }

  public void setMarital(String marital)
  {
    this.marital = marital;
  }

  public String getChildren()
  {
    return children;
  }

  public void setChildren(String children)
  {
    this.children = children;
  }

  public String getEmployment()
  {
    return employment;
  }

  public void setEmployment(String employment)
  {
    this.employment = employment;
  }

  public String getJob()
  {
    return job;
  }

  public void setJob(String job)
  {
    this.job = job;
  }

  public String getIncome()
  {
    return income;
  }

  public void setIncome(String income)
  {
    this.income = income;
  }

  public String getComputerUse()
  {
    return computerUse;
  }

  public void setComputerUse(String computerUse)
  {
    this.computerUse = computerUse;
  }

  public String getGender()
  {
    return gender;
  }

  public void setGender(String gender)
  {
    this.gender = gender;
  }

  public String getSports()
  {
    return sports;
  }

  public void setSports(String sports)
  {
    this.sports = sports;
  }

  public String getHobbies()
  {
    return hobbies;
  }

  public void setHobbies(String hobbies)
  {
    this.hobbies = hobbies;
  }

  public String getOther()
  {
    return other;
  }

  public void setOther(String other)
  {
    this.other = other;
  }
}
