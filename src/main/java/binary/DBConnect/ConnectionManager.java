package binary.DBConnect;

/**
 * Runs each connection to the member directory server on a thread of its own.
 */
public class ConnectionManager
{
  private static ConnectionManager manager = new ConnectionManager();

  public static ConnectionManager connectionManager()
  {
    return manager;
  }

  /**
   * Each connection runs on a new thread, so its callback is called on that thread and not on the
   * caller's.
   */
  public void requestConnection(DBConnect connection)
  {
    new Thread(connection, "DBConnect").start();
  }
}
