/*
 * Drives the member directory service from standard input. main registers a MemberDirectoryService
 * in a ServiceRegistry; each non-blank line is then split on whitespace, and run maps its first
 * word to one service call, finding the service by the data class it handles. The service answers
 * later through Notify, possibly on another thread, which files the status and result under the
 * message ID. run blocks in awaitNotice until that notice arrives or the wait runs out, then
 * prints it. After a logon reply it also records the logged-on member in the registry and in
 * IPInfo.
 */
package binary.fsi;

import binary.DBConnect.IPInfo;
import binary.MemDirService.MemberDirectoryService;
import binary.familynet.Email;
import binary.familynet.Group;
import binary.familynet.GroupDirectory;
import binary.familynet.Member;
import binary.familynet.MemberDirectory;
import binary.familynet.Password;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: registers the member directory service as the host does, then reads one command a
 * line, runs it through the service found in the registry and prints what the service notified.
 */
public class FSIConsole implements FSIReceiver
{
  private static final String USAGE = "commands: member ID | logon ID GROUPID | groups ID"
      + " | register FIRST LAST USER EMAIL PASSWORD | update ID GROUPID FIRST LAST USER EMAIL [FIELD=VALUE...]"
      + " | password ID OLD NEW | invite ID GROUPID GROUPNAME ADDRESS[,ADDRESS...] [MESSAGE...]"
      + " | create ID GROUPNAME | join ID GROUPNAME NUMBER | leave ID GROUPID | logoff ID | quit";

  // The service drops some requests without a notice, so a command waits this long at most.
  private static final long WAIT_MILLIS = 10000;

  private ServiceRegistry registry = new ServiceRegistry();
  /**
   * Notices not yet collected, keyed by message ID; all access goes through the synchronized
   * Notify and awaitNotice.
   */
  private Map<Integer, Object[]> notices = new HashMap<Integer, Object[]>();
  private int lastMessageID = 0;

  public static void main(String[] args) throws Exception
  {
    FSIConsole console = new FSIConsole();
    console.registry.addService(new MemberDirectoryService());
    System.out.println(USAGE);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    // Stops at end of input or at a line that is just quit, ignoring padding; System.exit then
    // ends any request threads still running.
    while (((line = in.readLine()) != null) && !line.trim().equals("quit"))
    {
      if (line.trim().length() > 0)
        console.run(line.trim().split("\\s+"));
    }
    System.exit(0);
  }

  public synchronized void Notify(int messageID, String status, Object result)
  {
    // A second notice for the same ID replaces the first; notifyAll wakes awaitNotice, which
    // rechecks its own ID.
    notices.put(messageID, new Object[] {status, result});
    notifyAll();
  }

  /**
   * Waits for the notice of the message ID: its status and result, or null when none came in time.
   */
  public synchronized Object[] awaitNotice(int messageID) throws InterruptedException
  {
    // The deadline is fixed once, so wakeups for other IDs only shorten the remaining wait and
    // never restart it.
    long end = System.currentTimeMillis() + WAIT_MILLIS;
    while (!notices.containsKey(messageID) && (System.currentTimeMillis() < end))
      wait(end - System.currentTimeMillis());
    // remove both returns the notice and consumes it, giving null when none arrived.
    return notices.remove(messageID);
  }

  private void run(String[] words) throws InterruptedException
  {
    // IDs start at 1 and rise by one for each command line, including rejected ones.
    int messageID = ++lastMessageID;
    String command = words[0];
    try
    {
      if (command.equals("member") && (words.length == 2))
      {
        registry.getService(Member.class).getDataOfType(messageID, Integer.parseInt(words[1]), Member.class, this);
      }
      else if (command.equals("logon") && (words.length == 3))
      {
        // The parent is a Group carrying only the ID from words[2]; the empty MemberDirectory is
        // the item to fill for member words[1].
        registry.getService(MemberDirectory.class).getItemByID(messageID, group(words[2], null, null),
            new MemberDirectory(), Integer.parseInt(words[1]), this);
      }
      else if (command.equals("groups") && (words.length == 2))
      {
        registry.getService(GroupDirectory.class).getItemByID(messageID, null, new GroupDirectory(),
            Integer.parseInt(words[1]), this);
      }
      else if (command.equals("register") && (words.length == 6))
      {
        Member member = member(words, 1);
        Password password = new Password();
        password.setNewPassword(words[5]);
        member.setPassword(password);
        // Runs under IPInfo.getMemberID, which is -1 until a logon reply has been handled below.
        registry.getService(Member.class).writeData(messageID, member, IPInfo.getMemberID(), this);
      }
      else if (command.equals("update") && (words.length >= 7))
      {
        Member member = member(words, 3);
        member.setID(Integer.parseInt(words[1]));
        member.setGroupID(Integer.parseInt(words[2]));
        // FIELD names the Member setter: State=Ohio calls setState("Ohio")
        for (int i = 7; i < words.length; i++)
        {
          // The limit of 2 keeps later equals signs in the value, so Hobbies=a=b calls
          // setHobbies("a=b"). An unknown field, or a word without =, throws and is printed as an
          // error.
          String[] field = words[i].split("=", 2);
          Member.class.getMethod("set" + field[0], String.class).invoke(member, field[1]);
        }
        registry.getService(Member.class).writeData(messageID, member, member.getID(), this);
      }
      else if (command.equals("password") && (words.length == 4))
      {
        Password password = new Password();
        password.setOldPassword(words[2]);
        password.setNewPassword(words[3]);
        registry.getService(Member.class).writeData(messageID, password, Integer.parseInt(words[1]), this);
      }
      else if (command.equals("invite") && (words.length >= 5))
      {
        Email mail = new Email();
        mail.setgroupID(Integer.parseInt(words[2]));
        mail.setGroupName(words[3]);
        mail.setTo(words[4]);
        if (words.length > 5)
          mail.setMessage(String.join(" ", Arrays.copyOfRange(words, 5, words.length)));
        registry.getService(Group.class).writeData(messageID, mail, Integer.parseInt(words[1]), this);
      }
      else if ((command.equals("create") && (words.length == 3)) || (command.equals("join") && (words.length == 4)))
      {
        // join passes its invitation number in words[3] and create leaves it null; the group ID
        // stays -1 in both.
        Group group = group(null, words[2], (words.length == 4) ? words[3] : null);
        registry.getService(Group.class).writeData(messageID, group, Integer.parseInt(words[1]), this);
      }
      else if (command.equals("leave") && (words.length == 3))
      {
        registry.getService(Group.class).deleteData(messageID, group(words[2], null, null), Integer.parseInt(words[1]), this);
      }
      else if (command.equals("logoff") && (words.length == 2))
      {
        // Logoff sends a plain SaveLock carrying no fields, under the member ID in words[1].
        registry.getService(Member.class).writeData(messageID, new SaveLock(), Integer.parseInt(words[1]), this);
      }
      else
      {
        // Unknown commands and wrong word counts print the usage and return without waiting for a
        // notice.
        System.out.println(USAGE);
        return;
      }
    }
    catch (NumberFormatException nfe)
    {
      // Raised by Integer.parseInt on a non-numeric ID, whichever branch parsed it.
      System.out.println(USAGE);
      return;
    }
    catch (Exception e)
    {
      // Catches reflection and I/O failures, and the NullPointerException raised for a type with
      // no registered service; no notice is awaited then.
      System.out.println("error: " + e);
      return;
    }
    Object[] notice = awaitNotice(messageID);
    if (notice == null)
    {
      System.out.println("no answer");
      return;
    }
    System.out.println(notice[0] + ": " + describe(notice[1]));
    // A logon reply carries the current member; storing it here makes its ID the one that register
    // uses.
    if ((notice[1] instanceof MemberDirectory) && (((MemberDirectory) notice[1]).getCurrentMember() != null))
    {
      registry.setCurrentMember(((MemberDirectory) notice[1]).getCurrentMember());
      IPInfo.setMemberID(registry.getCurrentMember().getID());
    }
  }

  /**
   * Reads four consecutive words from first: register passes 1 for words 1 to 4, and update passes
   * 3 for words 3 to 6.
   */
  private static Member member(String[] words, int first)
  {
    Member member = new Member();
    member.setFirstName(words[first]);
    member.setLastName(words[first + 1]);
    member.setUserName(words[first + 2]);
    member.setEmail(words[first + 3]);
    return member;
  }

  private static Group group(String groupID, String groupName, String invitationNum)
  {
    Group group = new Group();
    // Parses the ID only when one is given, leaving -1 otherwise.
    if (groupID != null)
      group.setGroupID(Integer.parseInt(groupID));
    group.setGroupName(groupName);
    group.setInvitationNum(invitationNum);
    return group;
  }

  private static String describe(Object result)
  {
    StringBuilder text = new StringBuilder();
    if (result instanceof Member)
    {
      Member member = (Member) result;
      text.append("member ").append(member.getID()).append(' ').append(member.getFirstName()).append(' ')
          .append(member.getLastName()).append(", user ").append(member.getUserName()).append(", e-mail ")
          .append(member.getEmail()).append(", group ").append(member.getGroupID());
    }
    else if (result instanceof MemberDirectory)
    {
      MemberDirectory directory = (MemberDirectory) result;
      // Recurses for the current member; when it is null, the else branch prints null.
      text.append("group ").append(directory.getGroupID()).append(", current ")
          .append(describe(directory.getCurrentMember())).append(", members:");
      for (Object member : directory.getMembers())
        text.append("\n  ").append(describe(member));
    }
    else if (result instanceof GroupDirectory)
    {
      GroupDirectory directory = (GroupDirectory) result;
      text.append("groups of member ").append(directory.getCurrentMemberID()).append(':');
      for (Object group : directory.getGroups())
        text.append("\n  ").append(((Group) group).getGroupID()).append(' ').append(((Group) group).getGroupName());
    }
    else
    {
      text.append(result);
    }
    return text.toString();
  }
}
