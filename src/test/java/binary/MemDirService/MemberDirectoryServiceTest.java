/*
 * Runs each member directory job end to end. MemberDirectoryServer runs on its own thread over a
 * loopback socket for the whole class. Each test sends requests through MemberDirectoryService,
 * giving each one a message ID, and waits on an FSIConsole receiver for the notice with that ID.
 * The helpers build the request objects (Member, Group, Password, Email), call writeData or
 * getItemByID and unwrap the result, so tests chain them: register, create a group, log on,
 * invite, join. The server keeps its state from test to test, so every test makes its own members
 * and group names.
 */
package binary.MemDirService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import binary.DBConnect.IPInfo;
import binary.exceptions.BinLabException;
import binary.familynet.Email;
import binary.familynet.Group;
import binary.familynet.GroupDirectory;
import binary.familynet.Member;
import binary.familynet.MemberDirectory;
import binary.familynet.Password;
import binary.fsi.FSICannotProcessException;
import binary.fsi.FSIConsole;
import binary.fsi.NotSupportedException;
import binary.fsi.SaveLock;
import binary.fsi.ServiceRegistry;
import binary.message.Aggregate;
import binary.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import memdirserver.MemberDirectoryServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job through MemberDirectoryService, DBConnect and ConnectionManager against the stub server.
 */
public class MemberDirectoryServiceTest
{
  /**
   * Shared by every test; pointAtServer reads its address and port before each test.
   */
  private static ServerSocket serverSocket;
  /**
   * Gathers the mails the server prints during the whole run, one test after another; invite
   * searches it for an invitation number.
   */
  private static ByteArrayOutputStream mails = new ByteArrayOutputStream();
  /**
   * Static, so message IDs keep rising across tests even though JUnit makes a new instance for
   * each test method. Each helper takes ++lastMessageID, so no two requests in a run share an ID,
   * and newMember builds its user name from it.
   */
  private static int lastMessageID = 0;

  /**
   * A new service and receiver for each test, since each test method gets its own instance.
   */
  private MemberDirectoryService service = new MemberDirectoryService();
  private FSIConsole receiver = new FSIConsole();

  @BeforeClass
  public static void startServer() throws Exception
  {
    // Port 0 lets the system pick a free port, and binding to loopback keeps the server local; the
    // backlog is 50.
    serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    // The server runs on its own thread so the test thread can send requests. It prints mail
    // through an autoflushing PrintStream, so each mail is in mails once println returns.
    new Thread(new MemberDirectoryServer(serverSocket, new PrintStream(mails, true))).start();
  }

  @AfterClass
  public static void stopServer() throws Exception
  {
    // Closing the socket makes the server's accept fail; its loop checks isClosed and ends, so the
    // thread does not outlive the class.
    serverSocket.close();
  }

  @Before
  public void pointAtServer()
  {
    // Set again before every test because failedSaveEndsInErrorAndReleasesTheItem points
    // memdir.port at a closed port. Without this reset, the tests run after it would keep that
    // port.
    System.setProperty("memdir.host", serverSocket.getInetAddress().getHostAddress());
    System.setProperty("memdir.port", String.valueOf(serverSocket.getLocalPort()));
  }

  private Object result(int messageID) throws InterruptedException
  {
    // awaitNotice gives the status at index 0 and the job's result at index 1. Any status other
    // than complete fails the test here. A refusal by the server still completes and comes back as
    // the result, as a BinLabException or a negative number.
    Object[] notice = receiver.awaitNotice(messageID);
    assertEquals("MemDir request complete", notice[0]);
    return notice[1];
  }

  /**
   * Registers Ann Smith under the given user name, with a mail address made from it. The result is
   * the new Member, or a BinLabException when the user name is taken.
   */
  private Object register(String userName, String password) throws Exception
  {
    Member member = new Member();
    member.setFirstName("Ann");
    member.setLastName("Smith");
    member.setUserName(userName);
    member.setEmail(userName + "@example.org");
    member.setPassword(new Password());
    member.getPassword().setNewPassword(password);
    int messageID = ++lastMessageID;
    service.writeData(messageID, member, IPInfo.getMemberID(), receiver);
    return result(messageID);
  }

  private Member newMember() throws Exception
  {
    // Uses the message ID that register is about to take as the name's suffix, so names stay
    // unique for the run. With lastMessageID at 12, the user is user13 and the request has ID 13.
    // Mail addresses are then unique too, which invite relies on.
    return (Member) register("user" + (lastMessageID + 1), "secret");
  }

  /**
   * A null invitationNum creates the group; a number asks to join the existing group of that name.
   * The result is the group ID, or a negative number when refused.
   */
  private Object writeGroup(int memberID, String name, String invitationNum) throws Exception
  {
    Group group = new Group();
    group.setGroupName(name);
    group.setInvitationNum(invitationNum);
    int messageID = ++lastMessageID;
    service.writeData(messageID, group, memberID, receiver);
    return result(messageID);
  }

  private int newGroup(Member member, String name) throws Exception
  {
    // A refused create would give a negative ID here rather than failing, so each caller uses a
    // name no earlier test took.
    return (Integer) writeGroup(member.getID(), name, null);
  }

  /**
   * Logs the member on to the group by asking for the MemberDirectory of a Group with that ID. The
   * result is the directory, or a BinLabException when the member is not in the group.
   */
  private Object logon(Member member, int groupID) throws Exception
  {
    Group group = new Group();
    group.setGroupID(groupID);
    int messageID = ++lastMessageID;
    service.getItemByID(messageID, group, new MemberDirectory(), member.getID(), receiver);
    return result(messageID);
  }

  /**
   * Sends the old and new password under the member's ID. The result is the Member, or a
   * BinLabException when the old password is wrong.
   */
  private Object changePassword(Member member, String oldPassword, String newPassword) throws Exception
  {
    Password password = new Password();
    password.setOldPassword(oldPassword);
    password.setNewPassword(newPassword);
    int messageID = ++lastMessageID;
    service.writeData(messageID, password, member.getID(), receiver);
    return result(messageID);
  }

  /**
   * Invites one address to the group; that job completes with a null result. The number is then
   * read from the mail the server printed.
   */
  private String invite(Member member, int groupID, String address) throws Exception
  {
    Email mail = new Email();
    mail.setgroupID(groupID);
    mail.setGroupName("family");
    mail.setTo(address);
    int messageID = ++lastMessageID;
    service.writeData(messageID, mail, member.getID(), receiver);
    assertNull(result(messageID));
    // The address is quoted because it holds '.' characters. The lazy (?s:.*?) spans the subject
    // and message lines up to the first Invitation number line after the Mail to line. Each
    // address is invited once, so find hits that address's only mail.
    Matcher number = Pattern.compile("Mail to: " + Pattern.quote(address) + "\\n(?s:.*?)Invitation number .*: (\\d+)").matcher(mails.toString());
    assertTrue(number.find());
    return number.group(1);
  }

  @Test
  public void registerGivesANewMemberAndRefusesATakenUserName() throws Exception
  {
    // "ann" is registered only in this test, so this first call succeeds for the whole run and the
    // repeat is refused.
    Member member = (Member) register("ann", "secret");

    assertTrue(member.getID() > 0);
    assertEquals("ann", member.getUserName());
    assertEquals("Smith", member.getLastName());
    assertTrue(register("ann", "other") instanceof BinLabException);
  }

  @Test
  public void memberDetailsComeBackByTypeAndByItem() throws Exception
  {
    Member member = newMember();

    int messageID = ++lastMessageID;
    // The same member is read two ways: by type with getDataOfType, and by item with getItemByID
    // and an empty Member.
    service.getDataOfType(messageID, member.getID(), Member.class, receiver);
    assertEquals(member.getUserName(), ((Member) result(messageID)).getUserName());
    messageID = ++lastMessageID;
    service.getItemByID(messageID, null, new Member(), member.getID(), receiver);
    assertEquals(member.getID(), ((Member) result(messageID)).getID());
  }

  @Test
  public void updateStoresTheProfile() throws Exception
  {
    Member member = newMember();
    // Only the local copy changes here; writeData under the member's own ID sends it as an update,
    // and the reply carries the stored values.
    member.setLastName("Jones");
    member.setState("Ohio");

    int messageID = ++lastMessageID;
    service.writeData(messageID, member, member.getID(), receiver);

    Member updated = (Member) result(messageID);
    assertEquals("Jones", updated.getLastName());
    assertEquals("Ohio", updated.getState());
  }

  @Test
  public void passwordChangesOnlyWithTheRightOldPassword() throws Exception
  {
    Member member = newMember();

    assertEquals(member.getID(), ((Member) changePassword(member, "secret", "better")).getID());
    // After the first change the password is "better", so giving "secret" again is refused with
    // status 5. The third call, with "better", succeeds.
    assertEquals(5, ((BinLabException) changePassword(member, "secret", "again")).getStatus());
    assertTrue(changePassword(member, "better", "again") instanceof Member);
  }

  @Test
  public void createdGroupIsTheMembersGroupAndItsNameIsTaken() throws Exception
  {
    Member member = newMember();
    int groupID = newGroup(member, "Smiths");

    int messageID = ++lastMessageID;
    // Asked for with no container, the GroupDirectory lists the member's groups; the new group is
    // the only one.
    service.getItemByID(messageID, null, new GroupDirectory(), member.getID(), receiver);
    GroupDirectory groups = (GroupDirectory) result(messageID);
    assertEquals(member.getID(), groups.getCurrentMemberID());
    assertEquals(1, groups.getGroups().size());
    assertEquals(groupID, ((Group) groups.getGroups().elementAt(0)).getGroupID());
    assertEquals("Smiths", ((Group) groups.getGroups().elementAt(0)).getGroupName());
    // A different member creating a group with the same name is refused, which gives a negative
    // number.
    assertTrue((Integer) writeGroup(newMember().getID(), "Smiths", null) < 0);
  }

  @Test
  public void logonListsTheGroupOnlyForItsMembers() throws Exception
  {
    Member member = newMember();
    // The stranger is registered but never joins, so its logon to the group must be refused.
    Member stranger = newMember();
    int groupID = newGroup(member, "Joneses");

    MemberDirectory directory = (MemberDirectory) logon(member, groupID);

    assertEquals(groupID, directory.getGroupID());
    assertEquals(member.getID(), directory.getCurrentMember().getID());
    // Logging on marks the member active, and the directory holds only the group's creator.
    assertTrue(directory.getCurrentMember().isActive());
    assertEquals(1, directory.getMembers().size());
    assertTrue(logon(stranger, groupID) instanceof BinLabException);
  }

  @Test
  public void invitationNumberLetsTheInvitedJoinOnce() throws Exception
  {
    Member member = newMember();
    Member invited = newMember();
    int groupID = newGroup(member, "Browns");

    String number = invite(member, groupID, invited.getEmail());

    // The server issues six-digit numbers, so "1" + number has seven digits and was never issued.
    // This refusal must not use up the real number, which the next line joins with.
    assertTrue((Integer) writeGroup(invited.getID(), "Browns", "1" + number) < 0);
    assertEquals(Integer.valueOf(groupID), writeGroup(invited.getID(), "Browns", number));
    // Two members: the creator and the one who joined by invitation.
    assertEquals(2, ((MemberDirectory) logon(invited, groupID)).getMembers().size());
    // A number works only once; after the join it is gone.
    assertTrue((Integer) writeGroup(invited.getID(), "Browns", number) < 0);
  }

  @Test
  public void leaveRemovesTheMemberFromTheGroup() throws Exception
  {
    Member member = newMember();
    int groupID = newGroup(member, "Greens");
    ServiceRegistry registry = new ServiceRegistry();
    registry.addService(service);
    registry.setCurrentMember(member);
    Group group = new Group();
    group.setGroupID(groupID);

    int messageID = ++lastMessageID;
    // deleteData with a Group the member is in takes the member out of it, and the result is the
    // group's ID.
    service.deleteData(messageID, group, member.getID(), receiver);

    assertEquals(Integer.valueOf(groupID), result(messageID));
    // Once out, the member can no longer log on to the group.
    assertTrue(logon(member, groupID) instanceof BinLabException);
  }

  @Test
  public void logOffMarksTheMemberInactive() throws Exception
  {
    Member member = newMember();
    // Logs on first so the member is active; otherwise an inactive result after log off would
    // prove nothing.
    logon(member, newGroup(member, "Whites"));

    int messageID = ++lastMessageID;
    // A SaveLock written under the member's ID logs the member off, and the reply is the member,
    // now inactive.
    service.writeData(messageID, new SaveLock(), member.getID(), receiver);

    Member loggedOff = (Member) result(messageID);
    assertEquals(member.getID(), loggedOff.getID());
    assertFalse(loggedOff.isActive());
  }

  @Test
  public void serviceRegistersItsTypesAndRefusesTheRest()
  {
    ServiceRegistry registry = new ServiceRegistry();
    registry.addService(service);

    // A single addService makes this one service answer for all four types.
    assertSame(service, registry.getService(Member.class));
    assertSame(service, registry.getService(MemberDirectory.class));
    assertSame(service, registry.getService(GroupDirectory.class));
    assertSame(service, registry.getService(Group.class));
    assertEquals("MemDirService", service.getName());
    assertThrows(NotSupportedException.class, () -> service.getItemByID(1, 2));
    assertThrows(FSICannotProcessException.class, () -> service.processData(null));
  }

  @Test
  public void deleteMemberRequestNamesTheMemberToRemove()
  {
    // 5 is the requesting member and goes into MEMID; 9 goes into MEMIDREMOVE as the member to
    // remove.
    Message request = new MemberRequestMsgBuilder().deleteMember(5, 9);

    // The MEMBER aggregate is the third node of the message, two nodes after its first child.
    Aggregate member = (Aggregate) request.getChild().getNext().getNext();
    assertEquals("5", request.get("MEMID").getElementData());
    assertEquals("MEMBER", member.getTag());
    assertEquals("3", member.get("ACTION").getElementData());
    assertEquals("9", member.get("MEMIDREMOVE").getElementData());
  }

  @Test(timeout = 30000)
  public void failedSaveEndsInErrorAndReleasesTheItem() throws Exception
  {
    // Opening and closing a socket gives a port that nothing listens on. pointAtServer restores
    // the real port for the next test.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    System.setProperty("memdir.port", String.valueOf(closed.getLocalPort()));
    closed.close();
    Member member = new Member();
    member.setID(5);

    // Message IDs 1 and 2 cannot collide, because this test's receiver is new and has seen no
    // other notices.
    service.writeData(1, member, 5, receiver);
    Object[] first = receiver.awaitNotice(1);
    // A second save of the same member must still end in its own error notice, showing the first
    // failure did not leave the member held. The timeout turns a block into a failure instead of a
    // hang.
    service.writeData(2, member, 5, receiver);
    Object[] second = receiver.awaitNotice(2);

    assertEquals("error", first[0]);
    assertTrue(first[1] instanceof ConnectException);
    assertEquals("error", second[0]);
  }

  @Test(timeout = 30000)
  public void receiverFailureEndsInErrorAndReleasesTheItem() throws Exception
  {
    Member member = newMember();
    // Throws from the first Notify only and passes later notices on. The error notice the service
    // sends after the throw therefore reaches awaitNotice.
    FSIConsole failing = new FSIConsole()
    {
      private boolean failed = false;

      public synchronized void Notify(int messageID, String status, Object result)
      {
        if (!failed)
        {
          failed = true;
          throw new IllegalStateException("receiver failed");
        }
        super.Notify(messageID, status, result);
      }
    };

    int first = ++lastMessageID;
    service.writeData(first, member, member.getID(), failing);
    // The first Notify threw, so this error notice is the service reporting its own failed
    // delivery for the same ID.
    assertEquals("error", failing.awaitNotice(first)[0]);
    int second = ++lastMessageID;
    // A later save of the same member, through a normal receiver, completes, so the failure did
    // not leave the member held.
    service.writeData(second, member, member.getID(), receiver);
    assertEquals(member.getID(), ((Member) result(second)).getID());
  }
}
