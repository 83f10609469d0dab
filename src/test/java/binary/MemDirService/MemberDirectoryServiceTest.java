package binary.MemDirService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import binary.familynet.Member;
import binary.fsi.FSIReceiver;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MemberDirectoryServiceTest
{
  /**
   * Keeps what the service notified, by message ID.
   */
  static class Receiver implements FSIReceiver
  {
    private Map<Integer, Object[]> notices = new HashMap<Integer, Object[]>();

    public synchronized void Notify(int messageID, String status, Object result)
    {
      notices.put(messageID, new Object[] {status, result});
      notifyAll();
    }

    synchronized Object[] await(int messageID) throws InterruptedException
    {
      long end = System.currentTimeMillis() + 10000;
      while (!notices.containsKey(messageID) && (System.currentTimeMillis() < end))
        wait(500);
      return notices.remove(messageID);
    }
  }

  @Test(timeout = 30000)
  public void failedSaveEndsInErrorAndReleasesTheItem() throws Exception
  {
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    System.setProperty("memdir.port", String.valueOf(closed.getLocalPort()));
    closed.close();
    MemberDirectoryService service = new MemberDirectoryService();
    Receiver receiver = new Receiver();
    Member member = new Member();
    member.setID(5);

    service.writeData(1, member, 5, receiver);
    Object[] first = receiver.await(1);
    service.writeData(2, member, 5, receiver);
    Object[] second = receiver.await(2);

    assertEquals("error", first[0]);
    assertTrue(first[1] instanceof ConnectException);
    assertEquals("error", second[0]);
  }
}
