/*
 * Routes member and group directory requests to the database connection layer. Each operation
 * picks a builder method on MemberRequestMsgBuilder or GroupRequestMsgBuilder by the runtime class
 * of its data and looks that method up by reflection. It then gives the builder, the method, the
 * arguments and a MemberCallback to a DBConnect that ConnectionManager is asked to connect, and
 * the reply arrives at that callback. Writes and deletes also attach their SaveLock to the
 * DBConnect. Operations this service does not handle throw NotSupportedException or
 * FSICannotProcessException.
 */
package binary.MemDirService;

import binary.DBConnect.ConnectionManager;
import binary.DBConnect.DBConnect;
import binary.exceptions.Debug;
import binary.familynet.Email;
import binary.familynet.Group;
import binary.familynet.GroupDirectory;
import binary.familynet.Member;
import binary.familynet.MemberDirectory;
import binary.familynet.Password;
import binary.fsi.FSICannotProcessException;
import binary.fsi.FSIReceiver;
import binary.fsi.NotSupportedException;
import binary.fsi.SaveLock;
import binary.fsi.Service;
import binary.fsi.ServiceRegistry;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

import netscape.application.Picture;

public class MemberDirectoryService implements Service 
{
  /**
   * Set by setRegistry; deleteData reads the current member from it, so it must be set before any
   * delete.
   */
  private ServiceRegistry registry;
  private static String strMemberDirectory = "binary.familynet.MemberDirectory";
  private static String strMember = "binary.familynet.Member";
  /**
   * The classes this service answers for, filled once in the constructor and returned as is by
   * getServiceTypes.
   */
  private Vector dataTypeList = new Vector();
  private String ServiceName  = "MemDirService";
  private int lastID = 1;
  
  /**
   * Both builders are shared by every request this instance sends, and this class reaches their
   * methods only through reflection.
   */
  private MemberRequestMsgBuilder MsgBuilder = new MemberRequestMsgBuilder();  
  private GroupRequestMsgBuilder GrpMsgBuilder = new GroupRequestMsgBuilder();

  
  public MemberDirectoryService()
  {
    // One instance of each type is built only to record its class. If a constructor throws, the
    // exception is swallowed and the types added before it stay listed, so the list can hold fewer
    // than four.
    try
    {
      MemberDirectory md = new MemberDirectory();
      dataTypeList.addElement(md.getClass());

	  GroupDirectory gd = new GroupDirectory();
      dataTypeList.addElement(gd.getClass());
      
      Member mem = new Member();
      dataTypeList.addElement(mem.getClass());
      
      Group grp = new Group();
      dataTypeList.addElement(grp.getClass());

    }
    catch(Exception e)
    {
    }
  }
  
  public void setRegistry(ServiceRegistry reg)
  {
    registry = reg;
  }

  public Vector getServiceTypes()
  {
    return dataTypeList;
  }

  public void writeData(Object data) throws NotSupportedException
  {
    throw new NotSupportedException();
  }

  /**
   * Picks the request by the data's class, tested in the order Member, Password, Email, Group;
   * anything else is treated as a logoff. The instanceof SaveLock test only filters out a null
   * argument, in which case nothing is sent.
   */
  public void writeData(int messageID, SaveLock data, int memberID, FSIReceiver receiver) throws IOException
  {
      if (data instanceof SaveLock) 
      {
        DBConnect dc = new DBConnect(memberID);
        // The SaveLock is attached before the branch is chosen; in the logoff branch with a member
        // ID not above zero it is attached but no connection is requested.
        dc.setSaveItem(data);

        if (data instanceof Member)
        {
          try
          {
            // getMethod matches exact parameter types, so data's runtime class must be the
            // builder's declared Member type itself; a subclass finds no method and ends in
            // NotSupportedException.
            Class partypes[] = new Class[2];
            partypes[0] = data.getClass();
	        partypes[1] = Integer.TYPE;
		    Object arglist[] = new Object[2];
            arglist[0] = data;
            // The member ID is passed as saveMember's second argument, which that builder writes
            // as the REQID element.
            arglist[1] = new Integer(memberID);
	        Method meth = MsgBuilder.getClass().getMethod("saveMember", partypes);
                
            dc.setMessage(MsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
            ConnectionManager.connectionManager().requestConnection(dc);
          }
          catch (NoSuchMethodException nsme)
          {
            throw new NotSupportedException(); 
          }
        }
        else if (data instanceof Password)
        {
          try
          {
            Class partypes[] = new Class[2];
	        // changePassword takes the member ID first and the Password second, the reverse of the
	        // other branches.
	        partypes[0] = Integer.TYPE;
            partypes[1] = data.getClass();
            Object arglist[] = new Object[2];
	        arglist[0] = new Integer(memberID);
            arglist[1] = data;
	        Method meth = MsgBuilder.getClass().getMethod("changePassword", partypes);
                
            dc.setMessage(MsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
            ConnectionManager.connectionManager().requestConnection(dc);
          }
          catch (NoSuchMethodException nsme)
          {
            nsme.printStackTrace();
            throw new NotSupportedException(); 
          }
        }
        else if (data instanceof Email)
        {
          try
          {
            Class partypes[] = new Class[2];
            partypes[0] = data.getClass();
	        partypes[1] = Integer.TYPE;
		    Object arglist[] = new Object[2];
            arglist[0] = data;
            arglist[1] = new Integer(memberID);
	        // Email data goes to the group builder; inviteToGroup sends OMPID 8 with an INVITE
	        // aggregate.
	        Method meth = GrpMsgBuilder.getClass().getMethod("inviteToGroup", partypes);
                
            dc.setMessage(GrpMsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
            ConnectionManager.connectionManager().requestConnection(dc);
          }
          catch (NoSuchMethodException nsme)
          {
            throw new NotSupportedException(); 
          }
          
        }
        else if (data instanceof Group)
        {
          Group thisGroup = (Group) data;

          // A Group with an invitation number is a join (joinGroup, REQID 7, the number sent as
          // PASSWORD); without one, a new group is created by name (createGroup, REQID 6).
          if (thisGroup.getInvitationNum() != null)
          {
	          try
	          {
	            Class partypes[] = new Class[2];
	            partypes[0] = data.getClass();
		        partypes[1] = Integer.TYPE;
			    Object arglist[] = new Object[2];
	            arglist[0] = data;
	            arglist[1] = new Integer(memberID);
		        Method meth = GrpMsgBuilder.getClass().getMethod("joinGroup", partypes);
	                
	            dc.setMessage(GrpMsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
	            ConnectionManager.connectionManager().requestConnection(dc);
	          }
	          catch (NoSuchMethodException nsme)
	          {
	            throw new NotSupportedException(); 
	          }
          }
          else
          {
	          try
	          {
	            Class partypes[] = new Class[2];
	            partypes[0] = data.getClass();
		        partypes[1] = Integer.TYPE;
			    Object arglist[] = new Object[2];
	            arglist[0] = data;
	            arglist[1] = new Integer(memberID);
		        Method meth = GrpMsgBuilder.getClass().getMethod("createGroup", partypes);
	                
	            dc.setMessage(GrpMsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
	            ConnectionManager.connectionManager().requestConnection(dc);
	          }
	          catch (NoSuchMethodException nsme)
	          {
	            throw new NotSupportedException(); 
	          }
          }
          
          
        }
        else
        {
        	// THIS MAY BE THE LOGOFF MESSAGE
        	if (memberID > 0)
        	{
        		// Only a positive member ID sends a logoff; otherwise the call returns without any
        		// request.
        		try
        		{
        			Class partypes[] = new Class[1];
		        	partypes[0] = Integer.TYPE;
		          
					Object arglist[] = new Object[1];       
			        arglist[0] = new Integer(memberID);
            		Method meth = MsgBuilder.getClass().getMethod("setLogOffDate", partypes);
					dc.setMessage(MsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
				  	ConnectionManager.connectionManager().requestConnection(dc);
				}
				catch (NoSuchMethodException nsme1)
				{
				    throw new NotSupportedException(); 
				}
        	}  
        }
      }
  }

  /**
   * Only a type whose name is exactly binary.familynet.Member is served, by a getMemberInfo
   * request; any other type is only logged.
   */
  public void getDataOfType(int messageID, int memberID, Class type, FSIReceiver receiver)
  {
    // Every Throwable, including the NotSupportedException thrown below, is swallowed, so a failed
    // lookup reaches neither the caller nor the receiver.
    try 
    {
      if (type.getName().equals(strMember)) 
      {
        try
	    {
	      Class partypes[] = new Class[1];
	      partypes[0] = Integer.TYPE;
              
	      Object arglist[] = new Object[1];      
	      arglist[0] = new Integer(memberID);
              
	      Method meth = MsgBuilder.getClass().getMethod("getMemberInfo", partypes);
              
	      // Read requests use the DBConnect constructor that takes the message at once, with no
	      // SaveLock attached.
	      DBConnect dc = new DBConnect(memberID, MsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
          ConnectionManager.connectionManager().requestConnection(dc);
	    }
	    catch (NoSuchMethodException NSME1)
	    {
	      throw new NotSupportedException();
	    }
      }
      else
      {
        Debug.out("got the type: " + type.getName() + " and don't know what to do with it?", 1);
      }
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * MemberDirectory data logs on to the group given as parent, GroupDirectory fetches the member's
   * group list and Member fetches member info; any other class sends nothing.
   */
  public void getItemByID(int messageID, Object parent, SaveLock data, int memberID, FSIReceiver receiver) throws IOException
  {
      if (data instanceof MemberDirectory)
      {
        // log on to the Group supplied as parent
        try
	    {
	      Class partypes[] = new Class[2];
	      // parent must be a Group; otherwise the cast throws ClassCastException, which is not
	      // caught here.
	      partypes[0] = ((Group) parent).getClass();
	      partypes[1] = Integer.TYPE;
		      
		  Object arglist[] = new Object[2];      
	      arglist[0] = (Group)parent;
          arglist[1] = new Integer(memberID);
		      
	      Method meth = MsgBuilder.getClass().getMethod("logonMember", partypes);
		      
	      DBConnect dc = new DBConnect(memberID, MsgBuilder,
                             meth, arglist, messageID, new MemberCallback(messageID, receiver));
              
          ConnectionManager.connectionManager().requestConnection(dc);
	    }
	    catch (NoSuchMethodException NSME)
	    {
	      throw new NotSupportedException();
	    }  
        
        
        
      }
      else if (data instanceof GroupDirectory)
      {
        try
	    {
	      Class partypes[] = new Class[1];
	      partypes[0] = Integer.TYPE;
	      
		  Object arglist[] = new Object[1];      
              // getGrpList leaves out MEMID when this ID is zero or less.
              arglist[0] = new Integer(memberID);
	      
	      Method meth = GrpMsgBuilder.getClass().getMethod("getGrpList", partypes);
	      
	      DBConnect dc = new DBConnect(memberID, GrpMsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
          ConnectionManager.connectionManager().requestConnection(dc);
	    }
	    catch (NoSuchMethodException NSME)
	    {
	      throw new NotSupportedException();
	    }        
        
      }
      else if (data instanceof Member)
      {
        try
	    {
	      Class partypes[] = new Class[1];
	      partypes[0] = Integer.TYPE;
	      
		  Object arglist[] = new Object[1];      
              arglist[0] = new Integer(memberID);
	      
	      Method meth = MsgBuilder.getClass().getMethod("getMemberInfo", partypes);
	      
	      DBConnect dc = new DBConnect(memberID, MsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
          ConnectionManager.connectionManager().requestConnection(dc);
	    }
	    catch (NoSuchMethodException NSME)
	    {
	      throw new NotSupportedException();
	    }      
      }
  }
  /**
   * Raw data is never processed here; every call throws.
   */
  public Object processData(Object rawData) throws FSICannotProcessException
  {
    throw new FSICannotProcessException();
  }

  public Object getItemByID(int messageID, int itemID) throws NotSupportedException
  {
    throw new NotSupportedException();
  }

  /**
   * Only Group data is handled: the member given by memberID is removed from that group; other
   * classes send nothing.
   */
  public void deleteData(int messageID, SaveLock dataToDelete, int memberID ,FSIReceiver receiver) throws IOException
  {
      if (dataToDelete instanceof Group)
      {
        // The connection is opened for the registry's current member rather than for memberID, so
        // setRegistry must have run first or this line throws NullPointerException.
        DBConnect dc = new DBConnect(registry.getCurrentMember().getID());
        dc.setSaveItem(dataToDelete);

        try
	    {
	      Class partypes[] = new Class[2];
	      partypes[0] = Integer.TYPE;
          partypes[1] = Integer.TYPE;
	      
		  Object arglist[] = new Object[2];      
	      arglist[0] = new Integer(memberID);
          arglist[1] = new Integer(((Group)dataToDelete).getGroupID());
	      
	      Method meth = GrpMsgBuilder.getClass().getMethod("deleteMemberFromGrp", partypes); 
	      		      
		  dc.setMessage(GrpMsgBuilder, meth, arglist, messageID, new MemberCallback(messageID, receiver));
		  ConnectionManager.connectionManager().requestConnection(dc);
	    }
	    catch (NoSuchMethodException NSME)
	    {
	      System.out.println(NSME.toString());
          NSME.printStackTrace();
          throw new NotSupportedException(); 
	    }
      }
  }

  public void deleteData(int uniqueID, int messageID) throws NotSupportedException
  {
    throw new NotSupportedException();
  }

  public void updateData(Object updateData, int messageID) throws NotSupportedException
  {
    throw new NotSupportedException();
  }
  
  /**
   * No button pictures are provided; both picture getters return null.
   */
  public Picture getButtonUpPicture()
  {
    return null;
  }
  
  public Picture getButtonDownPicture()
  {
    return null;
  }
  
  public String getName()
  {
    return ServiceName;
  }
}
