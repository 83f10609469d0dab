package binary.fsi;

/**
 * Receives the result of a service request, matched to the request by its message ID.
 */
public interface FSIReceiver
{
  public void Notify(int messageID, String status, Object result);
}
