/*
 * Feeds hand-built replies straight to ReplyMemMessageProcessor, with no server, and checks what
 * each becomes: a Member, a MemberDirectory, a GroupDirectory, a plain status number or a
 * BinLabException. Each reply is an OMP message holding an OMPID element and one body aggregate.
 */
package binary.MemDirService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import binary.exceptions.BinLabException;
import binary.familynet.GroupDirectory;
import binary.familynet.Member;
import binary.familynet.MemberDirectory;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;

import org.junit.Test;

public class ReplyMemMessageProcessorTest
{
  /**
   * Takes elements as tag and value pairs, so the array needs an even length; an odd one throws
   * ArrayIndexOutOfBoundsException.
   */
  private static Aggregate aggregate(String tag, String... elements)
  {
    Aggregate body = new Aggregate(tag);
    for (int i = 0; i < elements.length; i += 2)
      body.add(new Element(elements[i], elements[i + 1]));
    return body;
  }

  private static Message reply(String tag, String... elements)
  {
    return reply(aggregate(tag, elements));
  }

  private static Message reply(Aggregate body)
  {
    Message message = new Message("OMP");
    message.add(new Element("OMPID", "1"));
    message.add(body);
    return message;
  }

  @Test
  public void memberReplyGivesMember()
  {
    Object result = new ReplyMemMessageProcessor().processMessage(reply("MEMBER", "MEMBERID", "7",
        "GROUPID", "3", "ACTIVESTATUS", "1", "LASTNAME", "Smith", "FIRSTNAME", "Ann"));

    Member member = (Member) result;
    assertEquals(7, member.getID());
    assertEquals(3, member.getGroupID());
    assertTrue(member.isActive());
    assertEquals("Smith", member.getLastName());
    assertEquals("Ann", member.getFirstName());
  }

  @Test
  public void badStatusComesBackAsTheReplyKindSays()
  {
    // How a STATUS comes back depends on the reply's tag. A MEMBER status of 2 gives the number 2,
    // and a MEMGROUP status of 5 gives -5. A MEMBER status of 5 gives a BinLabException carrying
    // 5.
    assertEquals(Integer.valueOf(2),
        new ReplyMemMessageProcessor().processMessage(reply("MEMBER", "STATUS", "2")));
    assertEquals(Integer.valueOf(-5),
        new ReplyMemMessageProcessor().processMessage(reply("MEMGROUP", "STATUS", "5")));
    Object result = new ReplyMemMessageProcessor().processMessage(reply("MEMBER", "STATUS", "5"));
    assertEquals(5, ((BinLabException) result).getStatus());
  }

  /**
   * The timeout makes a loop that never gets past an unexpected aggregate fail instead of hanging.
   */
  @Test(timeout = 10000)
  public void directoriesSkipBogusAggregatesAndNeedAGroupList()
  {
    Aggregate memberDirectory = aggregate("MEMDIR");
    memberDirectory.add(aggregate("MEMBER", "MEMBERID", "7"));
    // A PHOTO aggregate among the members must be skipped, leaving the one MEMBER.
    memberDirectory.add(aggregate("PHOTO", "SIZE", "0"));
    Aggregate logon = aggregate("MEMBERLOGON", "MEMBERID", "7", "ACTIVESTATUS", "1", "GROUPID", "3");
    logon.add(memberDirectory);
    Aggregate groupLogon = aggregate("GROUPLOGON");
    // In the GROUPLOGON reply the PHOTO aggregate comes before the elements, so reading MEMBERID
    // and GROUPLIST needs a step past it.
    groupLogon.add(aggregate("PHOTO", "SIZE", "0"));
    groupLogon.add(new Element("MEMBERID", "7"));
    groupLogon.add(new Element("GROUPLIST", "3 Smiths"));

    Object members = new ReplyMemMessageProcessor().processMessage(reply(logon));
    Object groups = new ReplyMemMessageProcessor().processMessage(reply(groupLogon));
    // Without a GROUPLIST this reply gives a BinLabException with status 833 instead of a
    // directory.
    Object noList = new ReplyMemMessageProcessor().processMessage(reply("GROUPLOGON", "MEMBERID", "7"));

    assertEquals(7, ((MemberDirectory) members).getCurrentMember().getID());
    assertEquals(1, ((GroupDirectory) groups).getGroups().size());
    assertEquals(833, ((BinLabException) noList).getStatus());
  }
}
