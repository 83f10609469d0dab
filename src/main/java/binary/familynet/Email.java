/*
 * Holds one group invitation as plain fields, with the write lock it inherits from SaveLock.
 * FSIConsole's invite command fills in the group ID, group name, recipients and optional message;
 * the sender, subject and brand fields have no setter here and start as null.
 */
package binary.familynet;

import binary.fsi.SaveLock;

import java.nio.charset.StandardCharsets;

/**
 * An invitation to a group, sent by e-mail to one or more addresses separated by commas.
 */
public class Email extends SaveLock
{
  private int groupID = -1;
  private String groupName = null;
  private String fromName = null;
  private String fromEmail = null;
  private String to = null;
  private String subject = null;
  private String message = null;
  private String distTypeBrand = null;

  public int getgroupID()
  {
    return groupID;
  }

  public void setgroupID(int groupID)
  {
    this.groupID = groupID;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public String getFromName()
  {
    return fromName;
  }

  public String getFromEmail()
  {
    return fromEmail;
  }

  public void setTo(String to)
  {
    this.to = to;
  }

  /**
   * Encodes the whole comma-separated recipient string as UTF-8. setTo must have run first, since
   * a null list throws NullPointerException here.
   */
  public byte[] getToAsBytes()
  {
    return to.getBytes(StandardCharsets.UTF_8);
  }

  public String getSubject()
  {
    return subject;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String getDistTypeBrand()
  {
    return distTypeBrand;
  }
}
