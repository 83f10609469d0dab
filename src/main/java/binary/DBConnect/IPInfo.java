package binary.DBConnect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HexFormat;
import java.util.Properties;

/**
 * Where the member directory server is and the key that encrypts passwords for it, read from
 * ipinfo.properties; a system property of the same name overrides each setting.
 */
public class IPInfo
{
  private static Properties settings = new Properties();
  private static int memberID = -1;

  static
  {
    // If the file cannot be loaded, the class fails to initialize and every later use of IPInfo
    // throws.
    try (InputStream in = IPInfo.class.getResourceAsStream("/ipinfo.properties"))
    {
      settings.load(in);
    }
    catch (IOException ioe)
    {
      throw new ExceptionInInitializerError(ioe);
    }
  }

  private static String setting(String name)
  {
    // The system property wins. The file only gives the default, and the result is null when
    // neither sets the name.
    return System.getProperty(name, settings.getProperty(name));
  }

  public static String getHost()
  {
    return setting("memdir.host");
  }

  public static int getPort()
  {
    // Throws NumberFormatException when the port is unset or is not a number.
    return Integer.parseInt(setting("memdir.port"));
  }

  public static byte[] getCipherKey()
  {
    // The key is written as hex digits, two to a byte.
    return HexFormat.of().parseHex(setting("memdir.cipherKey"));
  }

  /**
   * The logged-on member's ID; -1 until a member logs on.
   */
  public static int getMemberID()
  {
    return memberID;
  }

  public static void setMemberID(int memberID)
  {
    IPInfo.memberID = memberID;
  }
}
