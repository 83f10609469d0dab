package binary.fsi;

import java.io.InterruptedIOException;

/**
 * An item that can be saved; a save marks it as being written until the save has finished, and a
 * second save of it waits for the first.
 */
public class SaveLock
{
  private boolean writing = false;

  public synchronized void startWriting() throws InterruptedIOException
  {
    // A loop, because notifyAll wakes every waiter but only one of them can take the item.
    while (writing)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ie)
      {
        // writing is left unchanged, so the interrupted caller does not hold the item.
        throw new InterruptedIOException("Interrupted while waiting for an earlier save");
      }
    }
    writing = true;
  }

  public synchronized void finishWriting()
  {
    // Must be called once for each startWriting that returned, or later saves of the item wait
    // forever.
    writing = false;
    notifyAll();
  }
}
