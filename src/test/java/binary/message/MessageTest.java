/*
 * Builds an OMP message with a member aggregate nested in it and a directory nested in that. It
 * writes the message with send, reads it back with Message.read, and checks that the bytes and
 * values survive the trip.
 */
package binary.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MessageTest
{
  @Test
  public void nestedAggregatesAndBinaryElementSurviveSendAndRead() throws Exception
  {
    // Every byte value from 0 to 255 appears once, so the binary element must carry any byte.
    byte[] secret = new byte[256];
    for (int i = 0; i < secret.length; i++)
      secret[i] = (byte) i;
    Message message = new Message("OMP");
    message.add(new Element("OMPID", "1"));
    Aggregate member = new Aggregate("MEMBER");
    member.add(new Element("NEWPASSWORD", secret, secret.length));
    Aggregate directory = new Aggregate("MEMDIR");
    // Puts a quote, a backslash, a non-ASCII letter, a newline and '=' in one value.
    directory.add(new Element("LASTNAME", "O'Brien \\ Zo\u00eb\nA=B"));
    member.add(directory);
    member.add(new Element("EMAIL", "zoe@example.org"));
    message.add(member);
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    message.send(sent);

    Message read = Message.read(new ByteArrayInputStream(sent.toByteArray()));

    ByteArrayOutputStream again = new ByteArrayOutputStream();
    read.send(again);
    // Sending what was read must give the same ASCII text as the first send.
    assertEquals(sent.toString(StandardCharsets.US_ASCII), again.toString(StandardCharsets.US_ASCII));
    Aggregate readMember = (Aggregate) read.getChild().getNext();
    // Binary data comes back as a string with one char per byte, which ISO-8859-1 turns back into
    // the same bytes.
    assertArrayEquals(secret, readMember.get("NEWPASSWORD").getElementData().getBytes(StandardCharsets.ISO_8859_1));
    Aggregate readDirectory = (Aggregate) readMember.getChild().getNext();
    assertEquals("O'Brien \\ Zo\u00eb\nA=B", readDirectory.get("LASTNAME").getElementData());
  }
}
