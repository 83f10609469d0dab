package binary.exceptions;

/**
 * Debug output, off unless turned on by the system properties debug.level (messages up to that
 * level are printed) and debug.dumpMessages (replies are written to files).
 */
public class Debug
{
  public static int LEVEL = Integer.getInteger("debug.level", 0);
  public static boolean DUMP_MESSAGES = Boolean.getBoolean("debug.dumpMessages");

  public static void out(String message)
  {
    out(message, 1);
  }

  public static void out(String message, int level)
  {
    // With the default level 0, only out(message, 0) prints. out(message) needs debug.level 1 or
    // higher.
    if (level <= LEVEL)
      System.out.println(message);
  }
}
