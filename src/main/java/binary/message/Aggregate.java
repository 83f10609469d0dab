package binary.message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A named node holding child nodes in the order they were added.
 */
public class Aggregate extends TagTypes
{
  private String tag;
  private TagTypes child = null;
  private TagTypes lastChild = null;

  public Aggregate(String tag)
  {
    this.tag = tag;
  }

  public String getTag()
  {
    return tag;
  }

  public TagTypes getChild()
  {
    return child;
  }

  public boolean isAggregate()
  {
    return true;
  }

  public boolean isEmpty()
  {
    return child == null;
  }

  /**
   * The node is linked through its own next field, so it must not be added twice or to two
   * aggregates; that would break the lists.
   */
  public void add(TagTypes node)
  {
    // lastChild keeps each add constant time and keeps the children in the order they were added.
    if (child == null)
      child = node;
    else
      lastChild.next = node;
    lastChild = node;
  }

  /**
   * Returns the first direct child element with the given tag, or null.
   */
  public Element get(String elementTag)
  {
    for (TagTypes node = child; node != null; node = node.next)
    {
      // Tags match ignoring case. Only direct children are searched, not nested aggregates.
      if (node.isElement() && ((Element) node).getElementTag().equalsIgnoreCase(elementTag))
        return (Element) node;
    }
    return null;
  }

  /**
   * Writes the aggregate and everything below it as text; the stream is flushed, not closed.
   */
  public void send(OutputStream out) throws IOException
  {
    StringBuilder text = new StringBuilder();
    write(text);
    // Element escapes element data outside printable ASCII, so US-ASCII loses nothing there. Tags
    // are not escaped.
    out.write(text.toString().getBytes(StandardCharsets.US_ASCII));
    out.flush();
  }

  void write(StringBuilder out)
  {
    out.append('<').append(tag).append(">\n");
    for (TagTypes node = child; node != null; node = node.next)
      node.write(out);
    out.append("</").append(tag).append(">\n");
  }
}
