package binary.familynet;

import binary.fsi.SaveLock;

import netscape.util.Vector;

/**
 * The members of the group a member logged on to, with the logged-on member.
 */
public class MemberDirectory extends SaveLock
{
  private Vector members = new Vector();
  private Member currentMember = null;
  private int groupID = -1;

  public MemberDirectory()
  {
  }

  /**
   * The given vector is stored as it is, so later changes to it show here.
   */
  public MemberDirectory(Vector members)
  {
    this.members = members;
  }

  public Vector getMembers()
  {
    return members;
  }

  /**
   * Returns the member with the given ID, or null when no member has it.
   */
  public Member getMember(int memberID)
  {
    // Linear search. When IDs repeat, the first match wins, and every element must be a Member or
    // the cast throws.
    for (int i = 0; i < members.size(); i++)
    {
      Member member = (Member) members.elementAt(i);
      if (member.getID() == memberID)
        return member;
    }
    return null;
  }

  public Member getCurrentMember()
  {
    return currentMember;
  }

  public void setCurrentMember(Member currentMember)
  {
    this.currentMember = currentMember;
  }

  public int getGroupID()
  {
    return groupID;
  }

  public void setGroupID(int groupID)
  {
    this.groupID = groupID;
  }
}
