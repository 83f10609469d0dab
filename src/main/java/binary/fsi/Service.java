/*
 * Declares the contract that ServiceRegistry and FSIConsole rely on. addService calls setRegistry
 * and then files the service under each class that getServiceTypes lists. The request methods
 * taking an FSIReceiver answer through its Notify, under the caller's message ID.
 */
package binary.fsi;

import java.io.IOException;
import java.util.Vector;

import netscape.application.Picture;

/**
 * A service of the client: it registers the data types it handles and answers requests for them
 * through an FSIReceiver.
 */
public interface Service
{
  public void setRegistry(ServiceRegistry reg);

  public Vector getServiceTypes();

  public void writeData(Object data) throws NotSupportedException;

  public void writeData(int messageID, SaveLock data, int memberID, FSIReceiver receiver) throws IOException;

  public void getDataOfType(int messageID, int memberID, Class type, FSIReceiver receiver);

  /**
   * In FSIConsole's calls, the parent is a Group holding the group ID for a MemberDirectory
   * request, and null for a GroupDirectory request.
   */
  public void getItemByID(int messageID, Object parent, SaveLock data, int memberID, FSIReceiver receiver) throws IOException;

  public Object processData(Object rawData) throws FSICannotProcessException;

  public Object getItemByID(int messageID, int itemID) throws NotSupportedException;

  public void deleteData(int messageID, SaveLock dataToDelete, int memberID, FSIReceiver receiver) throws IOException;

  public void deleteData(int uniqueID, int messageID) throws NotSupportedException;

  public void updateData(Object updateData, int messageID) throws NotSupportedException;

  public Picture getButtonUpPicture();

  public Picture getButtonDownPicture();

  public String getName();
}
