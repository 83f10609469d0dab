package binary.MemDirService;

import binary.exceptions.BinLabException;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.TagTypes;

/**
 * Reads one MEMGROUP reply aggregate and yields its GROUPID; a non-positive GROUPID is rejected
 * with status 829.
 */
public class RepGroupHandler {
  /**
   * This method takes a MEMGROUP aggregate, reads the GROUPID out of it
   * and returns it to the calling object (-1 when no group id was read).
   */
  public Integer handle(Aggregate a) throws BinLabException {
    int tempint = -1;
    Element e = null;
    TagTypes currentTag = null;
    TagTypes parentTag = null;
    String tempstring = null;

    // Stays -1 when the aggregate has no GROUPID element, so callers must treat -1 as "no group
    // read".
    Integer replyGroupID = new Integer(-1);
    try {
      parentTag = a;
      currentTag = a;
      currentTag = currentTag.getChild();

      // Here is the while loop used instead of a for cause we want to process the sequence of elements
      // within the aggregate the have been passed. Note, we don't want to go through the aggregate and
      // kick out every single element that is find within that aggregate.
      while (currentTag != null) {
        if (currentTag.isElement()) {
          e = (Element)currentTag; // switch what we think the class object is.
          tempstring = e.getElementTag(); // grab its tag

          if (tempstring.equalsIgnoreCase("GROUPID")) {
            tempint = e.getInt();
            if (tempint > 0) {
              replyGroupID = new Integer(tempint);
            }
            else {
              // The message names MEMBERID although this branch is reached only for a GROUPID of
              // zero or less.
              throw new BinLabException("Member info had no MEMBERID cannot process.", 829);
            }
          }

          currentTag = currentTag.getNext();
          if (currentTag == null) { // If we have no more children
            parentTag = parentTag.getNext(); // Then we have to go back and get the next sibling of the parent element
            if (parentTag != null) {
              // Ends the loop once the children run out, so only the first level of MEMGROUP is
              // read.
              currentTag = null;
            }
          }
          else if (currentTag.isAggregate()) {
            System.out.println("ERROR -- parsing MEMGROUP info found a 2nd level subaggregate!");
            // A nested aggregate is not parsed; parsing jumps to the parent's next sibling, and if
            // there is none the loop stays on the aggregate and ends on the next pass.
            parentTag = parentTag.getNext();
            if (parentTag != null) {
              currentTag = parentTag;
            }
          }
          else if (currentTag.isUnknown()) {
            System.out.print("Got an unknown tag in the Member Info parsing.");
          }
        }
        else if (currentTag.isAggregate()) {
            // An aggregate met directly ends the loop, so elements after it are ignored.
            currentTag = null;
        }
        else {
          // An unknown tag is skipped.
          currentTag = currentTag.getNext();
        }
      } // END WHILE LOOP
    }
    catch (Throwable e1) {
      // A status thrown while parsing is passed on as it is; other failures are rethrown only
      // while a tag was being processed, and one with currentTag already null is dropped and -1
      // is returned.
      if (e1 instanceof BinLabException) {
        throw (BinLabException) e1;
      }
      if (currentTag != null) {
        System.out.println("Something went wrong when building the MemGroup.");
        e1.printStackTrace();
        throw new BinLabException("MemGroup info cannot be processed.", 832);
      }
    }

    return replyGroupID;
  }
}
