package binary.DBConnect;

import binary.fsi.FSIReceiver;
import binary.fsi.SaveLock;

import java.io.InputStream;

/**
 * Takes the reply to one request: done gets the reply Message, or what went wrong on the way.
 */
public interface MessageCallback
{
  public boolean wantsStream();

  public void receive(InputStream dataIn);

  public FSIReceiver receiver();

  /**
   * Called once per request, on the connection's thread. obj is the reply Message or a Throwable.
   */
  public void done(Object obj);

  public void setSaveData(SaveLock data);
}
