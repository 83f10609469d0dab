package binary.DBConnect;

import binary.exceptions.Debug;
import binary.fsi.SaveLock;
import binary.message.Message;
import binary.message.MessageBuilder;

import java.io.BufferedInputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

/**
 * One request to the member directory server: when run, it builds the request with the given
 * builder method, sends it, reads the reply and hands it to the callback.
 */
public class DBConnect implements Runnable
{
  private int memberID;
  private MessageBuilder builder = null;
  private Method builderMethod = null;
  private Object[] arglist = null;
  private int messageID = 0;
  private MessageCallback callback = null;
  private SaveLock saveItem = null;

  public DBConnect(int memberID)
  {
    this.memberID = memberID;
  }

  public DBConnect(int memberID, MessageBuilder builder, Method builderMethod, Object[] arglist,
                   int messageID, MessageCallback callback)
  {
    this(memberID);
    setMessage(builder, builderMethod, arglist, messageID, callback);
  }

  /**
   * Marks the item as being written, after an earlier save of it has finished; the callback
   * releases it.
   */
  public void setSaveItem(SaveLock item) throws InterruptedIOException
  {
    // Blocks until any earlier save of the item has finished. If interrupted it throws, and
    // saveItem stays unset.
    item.startWriting();
    saveItem = item;
  }

  public void setMessage(MessageBuilder builder, Method builderMethod, Object[] arglist,
                         int messageID, MessageCallback callback)
  {
    this.builder = builder;
    this.builderMethod = builderMethod;
    this.arglist = arglist;
    this.messageID = messageID;
    this.callback = callback;
  }

  /**
   * Hands the reply Message to the callback, or the exception that stopped the request.
   */
  public void run()
  {
    Object reply;
    Debug.out("DBConnect: request " + messageID + " for member " + memberID);
    try
    {
      // The builder method must return a Message. An exception thrown inside it arrives wrapped in
      // InvocationTargetException.
      Message request = (Message) builderMethod.invoke(builder, arglist);
      Socket socket = new Socket(IPInfo.getHost(), IPInfo.getPort());
      try
      {
        request.send(socket.getOutputStream());
        reply = Message.read(new BufferedInputStream(socket.getInputStream()));
      }
      finally
      {
        // This close also runs when send or read fails, so the socket is closed either way.
        socket.close();
      }
    }
    catch (InvocationTargetException ite)
    {
      // The callback gets the builder's own exception, not the reflection wrapper around it.
      reply = ite.getCause();
    }
    catch (Exception e)
    {
      reply = e;
    }
    // The save item is handed over before done so that the callback can release it.
    if (saveItem != null)
      callback.setSaveData(saveItem);
    callback.done(reply);
  }
}
