package binary.MemDirService;

import binary.exceptions.BinLabException;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.Message;
import binary.message.TagTypes;

/**
 * Checks a reply message for error status and sends its request aggregate to the matching handler.
 */
public class ReplyMemMessageProcessor
{
  /**
   * Set by checkStatus and never reset, so once a MEMGROUP is seen every later error from this
   * instance is returned negated.
   */
  private boolean memGrpChecker = false;

  /**
   * Walks the reply tree and throws on the first aggregate carrying a
   * non-zero STATUS; also notes whether a MEMGROUP aggregate was seen.
   */
  private boolean checkStatus(TagTypes currentTag) throws BinLabException
  {
    Aggregate a = null;
    Element status = null;
    int statusVal = 0;
    boolean valid = true;
    // An empty reply counts as a status failure with code 801.
    if(currentTag == null)
    {
      System.out.println("no aggregate in reply");
      throw new BinLabException("Reply message contains Status error(s)", 801);
    }
    while(currentTag != null)
    {
      if ( currentTag.isAggregate() )
      {
        a = ( Aggregate )currentTag;
        if( a.getTag().equalsIgnoreCase("MEMGROUP") )
        { memGrpChecker = true; }
        status = a.get("STATUS");
        if(status != null)
        {
          statusVal = status.getInt();
          if(statusVal != 0)
          {
            System.out.println("Got a bad status of : " + String.valueOf(statusVal) );
            // The STATUS value itself becomes the exception status so callers can act on it.
            throw new BinLabException("This is not a good message received", statusVal);
          }
        }
        // Recurses into children so a nested STATUS is checked as well; its result is ignored
        // because failures throw. An aggregate with no children has nothing to check.
        if (currentTag.getChild() != null)
          checkStatus(currentTag.getChild());
      }
      currentTag = currentTag.getNext();
    }
    // Always returns true; failures are reported only by throwing.
    return valid;
  } // END CHECKSTATUS

  /**
   * Main constructor for the Member Handling Objects
   */
  public ReplyMemMessageProcessor()
  {
  }

  /**
   * Checks the reply message and hands its request aggregate to the
   * matching handler; returns the handler's result or the error status.
   */
  public Object processMessage(Message inputDirect)
  {
    // Returns a handler result, an Integer error code, a BinLabException, or null when an
    // unexpected error was swallowed.
    Object msgOut = null;
    TagTypes a1 = null;
    Element e = null;
    try {
      a1 = inputDirect;
      System.out.println("got the first tag");
      if (a1 == null)
      {
        throw new BinLabException("This is not a good message received", 206);
      }
      if (a1.isAggregate())
      {
        if (((Aggregate)a1).isEmpty())
        {
          throw new BinLabException("This is not a good message received", 206);
        }
        try
        {
          if(checkStatus(inputDirect))
          { // once good, get the child
           // The message's first child is skipped and its next sibling is taken as the request
           // aggregate.
           a1 = a1.getChild();
          }
          // the child is the MEMBER, MEMBERLOGON, etc tag
          // once child, get what the child points to it.
          a1 = a1.getNext();
          msgOut = handleRequest( (Aggregate)a1 );
        }
        catch (BinLabException ble)
        {
          int statusCode = ble.getStatus();
          System.out.println("Got a message that contained error status(es): " + String.valueOf(statusCode) );
          // Status 2 is passed back unchanged as an Integer; for MEMGROUP replies other codes are
          // negated, e.g. 829 becomes -829.
          if(statusCode == 2)
          { msgOut = new Integer(statusCode); }
          else if(memGrpChecker)
          { msgOut = new Integer((statusCode * -1)); }
          else
          { msgOut = ble; }
        }
      } // IF IS AGG

      // a1 may be null here after getNext, and the resulting exception is swallowed by the outer
      // catch.
      if (a1.isElement())
      {
        e = (Element)a1;
      }
      if( a1.isUnknown() )
      {
        System.out.println("have an unknown tag here");
      }
    } // TRY
    catch (Throwable e1)
    {
      e1.printStackTrace();
    }
    return msgOut;
  } // END PROCESSMESSAGE

  /**
   * Picks the handler from the aggregate tag, ignoring case; INVITE is accepted but returns null.
   */
  public Object handleRequest(Aggregate a) throws BinLabException {
    Object returnObject = null;
    String tempstring = a.getTag();

    if (tempstring == null) {
      throw new BinLabException("Unknown request aggregate: no tag",
                                206);
    }
    else if (tempstring.equalsIgnoreCase("MEMBER")) {
      System.out.println("Determined that it was member data");
      RepMemberHandler tempHandler = new RepMemberHandler();
      returnObject = tempHandler.handle(a);
    } // END ELSE IF
    else if (tempstring.equalsIgnoreCase("MEMBERLOGON")) {
      System.out.println("Determined that it was a member  logon with a directory");
      RepMemDirHandler tempHandler = new RepMemDirHandler();
      returnObject = tempHandler.handle(a);
    }
    else if (tempstring.equalsIgnoreCase("GROUPLOGON")) {
      System.out.println("Determined that it was a group directory");
      RepGrpDirHandler tempHandler = new RepGrpDirHandler();
      returnObject = tempHandler.handle(a);
    }
    else if (tempstring.equalsIgnoreCase("MEMGROUP")) {
        System.out.println("Determined that it was a group response");
        RepGroupHandler tempHandler = new RepGroupHandler();
        returnObject = tempHandler.handle(a);
    } // END ELSE IF
    else if (tempstring.equalsIgnoreCase("INVITE")) {
      System.out.println("Determined that it was an invitation response");
    }
    else { //  Must have an Exception here in the else if there is no proper tag for the agregate
      // Any unlisted tag is rejected with 802, while a missing tag gets 206.
      throw new BinLabException("Unknown request aggregate: no tag", 802);
    }
    return returnObject;
  } // END HANDLEREQUEST
}
