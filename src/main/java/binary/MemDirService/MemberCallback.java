/*
 * Receives the reply to one member-directory request, identified by messageID. A Message reply is
 * turned into display data by ReplyMemMessageProcessor and passed to the FSIReceiver. A failure or
 * any other result is passed on as "error". When a SaveLock has been set, done calls finishWriting
 * on success, on a failed reply and on a non-Message result.
 */
package binary.MemDirService;

import binary.DBConnect.MessageCallback;
import binary.exceptions.Debug;
import binary.fsi.FSIReceiver;
import binary.fsi.SaveLock;
import binary.message.Message;

import java.io.FileOutputStream;
import java.io.InputStream;

public class MemberCallback implements MessageCallback 
{
  private FSIReceiver receiver = null;
  private int messageID = 0;
  private SaveLock saveData = null;
  private Message repMessageCallback = null;
  
  public MemberCallback(int msgID, FSIReceiver rec)
  {
    receiver = rec;
    messageID = msgID;
  }

  public void setSaveData(SaveLock data)
  {
    this.saveData = data;
  }

  public boolean wantsStream()
  {
    return false;
  }

  public void receive(InputStream dataIn)
  {
  }

  public FSIReceiver receiver()
  {
    return receiver;
  }

  public void done(Object obj)
  {
	if (obj instanceof Message)
	{
		try
		{
	  		repMessageCallback = (Message)obj;
	  		Debug.out("Member Callback:");
	
			// Show callback data
			if (Debug.DUMP_MESSAGES)
			{
				// With message dumping on, the raw reply is written to a file named after the
				// message ID in the working directory; ID 12 gives ./MemReplyMsg12.txt.
				FileOutputStream msgOutStream = new FileOutputStream("./MemReplyMsg" + String.valueOf(messageID) + ".txt");
				repMessageCallback.send(msgOutStream);
				msgOutStream.close(); 
			}
	  		Debug.out("End request: " + Thread.currentThread());
	
	  		// Process message for display
	  		Object msgData = new ReplyMemMessageProcessor().processMessage(repMessageCallback);
	  
	  		// The receiver and the save lock are both optional, so each is null-checked before
	  		// use.
	  		if (receiver != null)
	    		receiver.Notify(messageID, "MemDir request complete", msgData);
	  
	  		if (saveData != null)
	  		{
	  	    		saveData.finishWriting();
	  		}
		}
  		catch (Throwable e1)
  		{
    			e1.printStackTrace();
    			// A reply that could not be handled releases the save lock and is reported as an
    			// error.
    			if (saveData != null)
    				saveData.finishWriting();
    			if (receiver != null)
    				receiver.Notify(messageID, "error", e1);
  		}
	}
	else
	{
	    // Notify the receiver of the error.
	    if (receiver != null)
	    	receiver.Notify(messageID, "error", obj);
	    // On a non-Message result the receiver is told first and the lock released after, the
	    // reverse of the order in the catch block.
	    if (saveData != null)
	    	saveData.finishWriting();
	}
  }
}
