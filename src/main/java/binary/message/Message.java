/*
 * Turns the text that Aggregate.send writes back into a tree, keeping a stack of open aggregates.
 * Elements and nested aggregates are added to the aggregate on top, and reading stops when the
 * message's own closing line empties the stack.
 */
package binary.message;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The top aggregate of a request or a reply.
 */
public class Message extends Aggregate
{
  public Message(String tag)
  {
    super(tag);
  }

  /**
   * Reads one message in the form that send writes: "<TAG>" opens an aggregate, "</TAG>" closes
   * it and "TAG=value" is an element. Nothing after the message's last line is read.
   */
  public static Message read(InputStream in) throws IOException
  {
    String line = readLine(in);
    if ((line == null) || !line.startsWith("<"))
      throw new IOException("Not a message: " + line);
    // Drops the first and last character, so <Reply> gives the tag Reply.
    Message message = new Message(line.substring(1, line.length() - 1));
    Deque<Aggregate> open = new ArrayDeque<Aggregate>();
    open.push(message);
    while (!open.isEmpty())
    {
      line = readLine(in);
      if (line == null)
        throw new EOFException("Message " + message.getTag() + " ends early");
      if (line.startsWith("</"))
      {
        // The closing tag's name is not compared with the aggregate it closes.
        open.pop();
      }
      else if (line.startsWith("<"))
      {
        Aggregate a = new Aggregate(line.substring(1, line.length() - 1));
        open.peek().add(a);
        open.push(a);
      }
      else
      {
        int equals = line.indexOf('=');
        if (equals < 0)
          throw new IOException("Not an element: " + line);
        open.peek().add(new Element(line.substring(0, equals), unescape(line.substring(equals + 1))));
      }
    }
    return message;
  }

  private static String readLine(InputStream in) throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    // Reads byte by byte, so nothing past the message's final newline is taken from this stream.
    while (((b = in.read()) != -1) && (b != '\n'))
      line.write(b);
    // At end of input a partial line is still returned; only an empty one gives null.
    if ((b == -1) && (line.size() == 0))
      return null;
    return line.toString(StandardCharsets.US_ASCII);
  }

  private static String unescape(String text)
  {
    StringBuilder data = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == '\\')
      {
        data.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else
      {
        data.append(text.charAt(i));
      }
    }
    return data.toString();
  }
}
