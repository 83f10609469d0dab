package binary.MemDirService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import binary.exceptions.BinLabException;
import binary.familynet.Member;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;

import org.junit.Test;

public class ReplyMemMessageProcessorTest
{
  private static Message reply(String tag, String... elements)
  {
    Aggregate body = new Aggregate(tag);
    for (int i = 0; i < elements.length; i += 2)
      body.add(new Element(elements[i], elements[i + 1]));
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
    assertEquals(Integer.valueOf(2),
        new ReplyMemMessageProcessor().processMessage(reply("MEMBER", "STATUS", "2")));
    assertEquals(Integer.valueOf(-5),
        new ReplyMemMessageProcessor().processMessage(reply("MEMGROUP", "STATUS", "5")));
    Object result = new ReplyMemMessageProcessor().processMessage(reply("MEMBER", "STATUS", "5"));
    assertEquals(5, ((BinLabException) result).getStatus());
  }
}
