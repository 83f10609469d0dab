package binary.message;

import java.nio.charset.StandardCharsets;

/**
 * A named leaf holding text; binary data is held one char per byte (ISO-8859-1), so
 * getElementData().getBytes(StandardCharsets.ISO_8859_1) gives the bytes back.
 */
public class Element extends TagTypes
{
  private String tag;
  private String data;

  public Element(String tag, String data)
  {
    this.tag = tag;
    // A field that was never set is sent as an empty value.
    this.data = (data == null) ? "" : data;
  }

  public Element(String tag, byte[] data, int length)
  {
    // ISO-8859-1 maps each byte 0-255 to the char of the same value, so the round trip is exact.
    // Only the first length bytes are used.
    this(tag, new String(data, 0, length, StandardCharsets.ISO_8859_1));
  }

  public String getElementTag()
  {
    return tag;
  }

  public String getElementData()
  {
    return data;
  }

  public int getInt()
  {
    // Surrounding whitespace is ignored. An empty or non-numeric value throws
    // NumberFormatException.
    return Integer.parseInt(data.trim());
  }

  public boolean isElement()
  {
    return true;
  }

  /**
   * Writes "TAG=value" on one line: any char that is not printable ASCII, and the backslash
   * itself, is written as \\uXXXX.
   */
  void write(StringBuilder out)
  {
    out.append(tag).append('=');
    for (char c : data.toCharArray())
    {
      if (c < 0x20 || c > 0x7e || c == '\\')
        out.append(String.format("\\u%04x", (int) c));
      else
        out.append(c);
    }
    out.append('\n');
  }
}
