package binary.familynet;

import binary.fsi.SaveLock;

/**
 * A group of members; a group with an invitation number is one the member was invited to join.
 */
public class Group extends SaveLock
{
  /**
   * -1 means no group ID has been set, which is how create and join send a group.
   */
  private int groupID = -1;
  private String groupName = null;
  /**
   * null for a group being created. A join sets it to the invitation number.
   */
  private String invitationNum = null;

  public int getGroupID()
  {
    return groupID;
  }

  public void setGroupID(int groupID)
  {
    this.groupID = groupID;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public String getInvitationNum()
  {
    return invitationNum;
  }

  public void setInvitationNum(String invitationNum)
  {
    this.invitationNum = invitationNum;
  }
}
