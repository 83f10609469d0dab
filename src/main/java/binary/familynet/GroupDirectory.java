package binary.familynet;

import binary.fsi.SaveLock;

import netscape.util.Vector;

/**
 * The groups a member belongs to.
 */
public class GroupDirectory extends SaveLock
{
  private int currentMemberID = -1;
  private Vector groups = new Vector();

  public int getCurrentMemberID()
  {
    return currentMemberID;
  }

  public void setCurrentMemberID(int currentMemberID)
  {
    this.currentMemberID = currentMemberID;
  }

  public Vector getGroups()
  {
    return groups;
  }

  /**
   * Reads the group list: one group a line, its ID, a space and its name.
   */
  public void setGroupList(String groupList)
  {
    // The list is replaced, not appended to.
    groups = new Vector();
    for (String line : groupList.split("\n"))
    {
      // Only the first space splits, so "12 Smith family" gives ID 12 and name "Smith family". A
      // line without a space, or an empty groupList, makes substring throw. A trailing newline is
      // fine because split drops trailing empty strings.
      int space = line.indexOf(' ');
      Group group = new Group();
      group.setGroupID(Integer.parseInt(line.substring(0, space)));
      group.setGroupName(line.substring(space + 1));
      groups.addElement(group);
    }
  }
}
