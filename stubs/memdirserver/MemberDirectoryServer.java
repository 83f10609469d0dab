// Stand-in for the member directory server, which these machines don't have. It keeps members,
// groups and invitation numbers in memory, answers each request from what earlier requests
// stored, in the reply shapes that ReplyMemMessageProcessor reads, and prints the invitation mails
// it would send. It listens on the host and port of IPInfo's settings:
//   java -cp target/classes memdirserver.MemberDirectoryServer
package memdirserver;

import binary.DBConnect.IPInfo;
import binary.MemDirService.GroupRequestMsgBuilder;
import binary.MemDirService.MemberRequestMsgBuilder;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;
import binary.message.TagTypes;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MemberDirectoryServer implements Runnable
{
  // The STATUS of a refused request
  private static final int UNKNOWN_MEMBER = 3;
  private static final int NAME_TAKEN = 4;
  private static final int WRONG_PASSWORD = 5;
  private static final int NOT_IN_GROUP = 6;
  private static final int WRONG_INVITATION = 7;

  // The fields a member keeps as sent, and sends back when they are not empty
  private static final String[] FIELDS = {"LASTNAME", "FIRSTNAME", "USERNAME", "EMAIL", "DISTTYPE",
      "STATE", "ZIPCODE", "PROVINCE", "COUNTRY", "BIRTHYEAR", "EDUCATION", "MARITAL", "CHILDREN",
      "EMPLOYMENT", "JOB", "INCOME", "COMPUTERUSE", "GENDER", "SPORTS", "HOBBIES", "OTHER"};

  private ServerSocket serverSocket;
  private PrintStream mailOut;
  private SecureRandom random = new SecureRandom();
  private int lastID = 0;
  // Each member's FIELDS, PASSWORD, GROUPID, ACTIVESTATUS and LOGOFFDATE, by member ID
  private Map<Integer, Map<String, String>> members = new HashMap<Integer, Map<String, String>>();
  private Map<Integer, String> groupNames = new LinkedHashMap<Integer, String>();
  private Map<Integer, Set<Integer>> groupMembers = new HashMap<Integer, Set<Integer>>();
  // The group each invitation number lets its holder join
  private Map<String, Integer> invitations = new HashMap<String, Integer>();

  public MemberDirectoryServer(ServerSocket serverSocket, PrintStream mailOut)
  {
    this.serverSocket = serverSocket;
    this.mailOut = mailOut;
  }

  public static void main(String[] args) throws IOException
  {
    ServerSocket serverSocket = new ServerSocket(IPInfo.getPort(), 50, InetAddress.getByName(IPInfo.getHost()));
    System.out.println("Member directory server listening on " + serverSocket.getLocalSocketAddress());
    new MemberDirectoryServer(serverSocket, System.out).run();
  }

  /**
   * Answers one request a connection until the server socket is closed.
   */
  public void run()
  {
    while (!serverSocket.isClosed())
    {
      try (Socket client = serverSocket.accept())
      {
        Message request = Message.read(new BufferedInputStream(client.getInputStream()));
        answer(request).send(client.getOutputStream());
      }
      catch (Exception e)
      {
        if (!serverSocket.isClosed())
          e.printStackTrace();
      }
    }
  }

  private Message answer(Message request) throws GeneralSecurityException
  {
    TagTypes node = request.getChild();
    while (!node.isAggregate())
      node = node.getNext();
    Aggregate body = (Aggregate) node;
    String tag = body.getTag();
    String action = body.get("ACTION").getElementData();
    int memberID = (request.get("MEMID") == null) ? -1 : request.get("MEMID").getInt();
    Aggregate reply;
    if (tag.equals("MEMBER") && action.equals(MemberRequestMsgBuilder.ACTION_ADD))
      reply = register(body);
    else if (!members.containsKey(memberID))
      reply = refused(tag, UNKNOWN_MEMBER);
    else if (tag.equals("MEMBER"))
      reply = member(memberID, body);
    else if (tag.equals("MEMBERLOGON"))
      reply = logon(memberID, body.get("GROUPID").getInt());
    else if (tag.equals("INVITE"))
      reply = invite(memberID, body);
    else if (action.equals(GroupRequestMsgBuilder.ACTION_RECEIVE))
      reply = groupList(memberID);
    else if (action.equals(GroupRequestMsgBuilder.ACTION_DELETE))
      reply = leave(memberID, body.get("GROUPID").getInt());
    else
      reply = createOrJoin(memberID, body);
    Message message = new Message("OMP");
    message.add(new Element("OMPID", request.get("OMPID").getElementData()));
    message.add(reply);
    return message;
  }

  private Aggregate register(Aggregate body) throws GeneralSecurityException
  {
    for (Map<String, String> other : members.values())
    {
      if (other.get("USERNAME").equalsIgnoreCase(body.get("USERNAME").getElementData()))
        return refused("MEMBER", NAME_TAKEN);
    }
    Map<String, String> member = new HashMap<String, String>();
    store(member, body);
    member.put("PASSWORD", decrypt(body.get("NEWPASSWORD")));
    member.put("GROUPID", "0");
    member.put("ACTIVESTATUS", "0");
    members.put(++lastID, member);
    return memberReply(lastID);
  }

  /**
   * Member details, a password change, a log off or a profile update.
   */
  private Aggregate member(int memberID, Aggregate body) throws GeneralSecurityException
  {
    Map<String, String> member = members.get(memberID);
    if (body.get("OLDPASSWORD") != null)
    {
      if (!decrypt(body.get("OLDPASSWORD")).equals(member.get("PASSWORD")))
        return refused("MEMBER", WRONG_PASSWORD);
      member.put("PASSWORD", decrypt(body.get("NEWPASSWORD")));
    }
    else if (body.get("LOGOFFDATE") != null)
    {
      member.put("LOGOFFDATE", body.get("LOGOFFDATE").getElementData());
      member.put("ACTIVESTATUS", "0");
    }
    else if (body.get("ACTION").getElementData().equals(MemberRequestMsgBuilder.ACTION_MODIFY))
    {
      store(member, body);
      // The primary group changes only to a group the member is in
      if (inGroup(memberID, body.get("GROUPID").getInt()))
        member.put("GROUPID", body.get("GROUPID").getElementData());
    }
    return memberReply(memberID);
  }

  private Aggregate logon(int memberID, int groupID)
  {
    if (!inGroup(memberID, groupID))
      return refused("MEMBERLOGON", NOT_IN_GROUP);
    members.get(memberID).put("ACTIVESTATUS", "1");
    Aggregate reply = new Aggregate("MEMBERLOGON");
    reply.add(new Element("MEMBERID", String.valueOf(memberID)));
    reply.add(new Element("ACTIVESTATUS", "1"));
    reply.add(new Element("GROUPID", String.valueOf(groupID)));
    Aggregate directory = new Aggregate("MEMDIR");
    for (int id : groupMembers.get(groupID))
      directory.add(memberReply(id));
    reply.add(directory);
    return reply;
  }

  /**
   * The member's groups, one a line: the group's ID, a space and its name.
   */
  private Aggregate groupList(int memberID)
  {
    StringBuilder list = new StringBuilder();
    for (int groupID : groupNames.keySet())
    {
      if (inGroup(memberID, groupID))
        list.append((list.length() > 0) ? "\n" : "").append(groupID).append(' ').append(groupNames.get(groupID));
    }
    Aggregate reply = new Aggregate("GROUPLOGON");
    reply.add(new Element("MEMBERID", String.valueOf(memberID)));
    reply.add(new Element("GROUPLIST", (list.length() > 0) ? list.toString() : "empty"));
    return reply;
  }

  private Aggregate leave(int memberID, int groupID)
  {
    if (!inGroup(memberID, groupID))
      return refused("MEMGROUP", NOT_IN_GROUP);
    groupMembers.get(groupID).remove(memberID);
    Map<String, String> member = members.get(memberID);
    if (member.get("GROUPID").equals(String.valueOf(groupID)))
    {
      // The primary group becomes the first group the member is still in, if any
      member.put("GROUPID", "0");
      for (int otherID : groupNames.keySet())
      {
        if (inGroup(memberID, otherID))
        {
          member.put("GROUPID", String.valueOf(otherID));
          break;
        }
      }
    }
    return groupReply(groupID);
  }

  /**
   * Creates a group (REQID 6) or joins one with an invitation number (REQID 7); the member's first
   * group becomes the member's primary group.
   */
  private Aggregate createOrJoin(int memberID, Aggregate body)
  {
    String name = body.get("GROUPNAME").getElementData();
    Integer groupID = null;
    for (Map.Entry<Integer, String> group : groupNames.entrySet())
    {
      if (group.getValue().equals(name))
        groupID = group.getKey();
    }
    if (body.get("REQID").getElementData().equals("6"))
    {
      if (groupID != null)
        return refused("MEMGROUP", NAME_TAKEN);
      groupID = ++lastID;
      groupNames.put(groupID, name);
      groupMembers.put(groupID, new LinkedHashSet<Integer>());
    }
    else
    {
      String number = body.get("PASSWORD").getElementData();
      if ((groupID == null) || !groupID.equals(invitations.get(number)))
        return refused("MEMGROUP", WRONG_INVITATION);
      invitations.remove(number);
    }
    groupMembers.get(groupID).add(memberID);
    if (members.get(memberID).get("GROUPID").equals("0"))
      members.get(memberID).put("GROUPID", String.valueOf(groupID));
    return groupReply(groupID);
  }

  /**
   * Issues an invitation number for the group to each receiver and prints the mail it would send.
   */
  private Aggregate invite(int memberID, Aggregate body)
  {
    int groupID = body.get("GROUPID").getInt();
    if (!inGroup(memberID, groupID))
      return refused("INVITE", NOT_IN_GROUP);
    byte[] receivers = body.get("RECEIVER_ADDRESS").getElementData().getBytes(StandardCharsets.ISO_8859_1);
    for (String address : new String(receivers, StandardCharsets.UTF_8).split(","))
    {
      String number = String.valueOf(100000 + random.nextInt(900000));
      invitations.put(number, groupID);
      mailOut.println("Mail to: " + address.trim() + "\nSubject: " + body.get("SUBJECT").getElementData()
          + "\n" + ((body.get("MESSAGE") == null) ? "" : body.get("MESSAGE").getElementData() + "\n")
          + "Invitation number for the group " + groupNames.get(groupID) + ": " + number + "\n");
    }
    return new Aggregate("INVITE");
  }

  private boolean inGroup(int memberID, int groupID)
  {
    return groupMembers.containsKey(groupID) && groupMembers.get(groupID).contains(memberID);
  }

  private void store(Map<String, String> member, Aggregate body)
  {
    for (String field : FIELDS)
    {
      if (body.get(field) != null)
        member.put(field, body.get(field).getElementData());
    }
  }

  private Aggregate memberReply(int memberID)
  {
    Map<String, String> member = members.get(memberID);
    Aggregate reply = new Aggregate("MEMBER");
    reply.add(new Element("MEMBERID", String.valueOf(memberID)));
    if (!member.get("GROUPID").equals("0"))
      reply.add(new Element("GROUPID", member.get("GROUPID")));
    reply.add(new Element("ACTIVESTATUS", member.get("ACTIVESTATUS")));
    for (String field : FIELDS)
    {
      if ((member.get(field) != null) && (member.get(field).trim().length() > 0))
        reply.add(new Element(field, member.get(field)));
    }
    return reply;
  }

  private Aggregate groupReply(int groupID)
  {
    Aggregate reply = new Aggregate("MEMGROUP");
    reply.add(new Element("GROUPID", String.valueOf(groupID)));
    return reply;
  }

  private Aggregate refused(String tag, int status)
  {
    Aggregate reply = new Aggregate(tag);
    reply.add(new Element("STATUS", String.valueOf(status)));
    return reply;
  }

  /**
   * The counterpart of SecurityUtilities.encryptString: the first 16 bytes are the IV.
   */
  private String decrypt(Element encrypted) throws GeneralSecurityException
  {
    byte[] data = encrypted.getElementData().getBytes(StandardCharsets.ISO_8859_1);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(IPInfo.getCipherKey(), "AES"), new IvParameterSpec(data, 0, 16));
    return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
  }
}
