package binary.fsi;

import binary.familynet.Member;

import java.util.Hashtable;

/**
 * The host's registry of services, by the data types they handle; it keeps the member who is
 * logged on.
 */
public class ServiceRegistry
{
  private Hashtable<Class, Service> services = new Hashtable<Class, Service>();
  private Member currentMember = null;

  public void addService(Service service)
  {
    // The registry is handed over before the service's types are read.
    service.setRegistry(this);
    // A later service for the same type replaces the earlier one.
    for (Object type : service.getServiceTypes())
      services.put((Class) type, service);
  }

  /**
   * Returns the service that handles the data type, or null.
   */
  public Service getService(Class type)
  {
    // A null type throws NullPointerException, because Hashtable takes no null keys.
    return services.get(type);
  }

  public Member getCurrentMember()
  {
    return currentMember;
  }

  public void setCurrentMember(Member currentMember)
  {
    this.currentMember = currentMember;
  }
}
