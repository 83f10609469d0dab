package binary.familynet;

import binary.fsi.SaveLock;

/**
 * A member's password change: the old password and the new one.
 */
public class Password extends SaveLock
{
  /**
   * Register sets only the new password, so this stays null for it.
   */
  private String oldPassword = null;
  private String newPassword = null;

  public String getOldPassword()
  {
    return oldPassword;
  }

  public void setOldPassword(String oldPassword)
  {
    this.oldPassword = oldPassword;
  }

  public String getNewPassword()
  {
    return newPassword;
  }

  public void setNewPassword(String newPassword)
  {
    this.newPassword = newPassword;
  }
}
