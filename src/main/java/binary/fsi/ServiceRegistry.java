package binary.fsi;

import binary.familynet.Member;

/**
 * The host's registry of services; it keeps the member who is logged on.
 */
public class ServiceRegistry
{
  private Member currentMember = null;

  public Member getCurrentMember()
  {
    return currentMember;
  }
}
