package binary.MemDirService;

import binary.exceptions.BinLabException;
import binary.familynet.GroupDirectory;
import binary.familynet.Member;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.TagTypes;

/**
 * Reads a GROUPLOGON reply into a GroupDirectory and stamps it with the member id it carries.
 */
public class RepGrpDirHandler {
  /**
       * This method takes a GROUPLOGON aggregate and from it builds a GroupDirectory
       * and returns it to the calling object.
       */
      public GroupDirectory handle(Aggregate a) throws BinLabException {
        int tempint = -1;
        Element e = null;
        TagTypes currentTag = null;
        TagTypes parentTag = null;
        String tempstring = null;

        GroupDirectory tempDirectory = null;
        Member tempmember = new Member();

        try {
          parentTag = a;
          currentTag = a;

          currentTag = currentTag.getChild();
          tempstring = "";

          // Here is the while loop used instead of a for cause we want to process the sequence of elements
          // within the aggregate the have been passed. Note, we don't want to go through the aggregate and
          // kick out every single element that is find within that aggregate.
          while (currentTag != null) {
            if (currentTag.isElement()) {
              e = (Element) currentTag;
              tempstring = e.getElementTag();

              // MEMBERID must be positive; zero or negative stops parsing with status 829.
              if (tempstring.equalsIgnoreCase("MEMBERID")) {
                tempint = e.getInt();
                if (tempint > 0) {
                  tempmember.setID(tempint);
                }
                else {
                  throw new BinLabException("Current Member info had no MEMBERID cannot process.", 829);
                }
              }
              else if (tempstring.equalsIgnoreCase("GROUPLIST")) {
                // A directory is created only when GROUPLIST is present, even if that list is
                // empty.
                tempDirectory = new GroupDirectory();
                String tempinput = e.getElementData();
                if (tempinput.length() != 0) {
                  // The literal "empty" means no groups, like an empty string, and leaves the
                  // group list unset.
                  if (!tempinput.equals("empty")) {
                    tempDirectory.setGroupList(tempinput);
                  }
                }
                else {
                  System.out.println("This member does not belong to any groups!");
                }
              } // END ELSE IF
              currentTag = currentTag.getNext();
              if (currentTag == null) { // If we have no more children
                parentTag = parentTag.getNext(); // Then we have to go back and get the next sibling of the parent element
                if (parentTag != null) {
                  // GROUPLOGON must be the last sibling; anything after it is treated as a parse
                  // failure.
                  throw new BinLabException("Problem in parsing from GROUPLOGON reply to GROUPLOGON info.", 829);
                }
              }
              else if (currentTag.isAggregate()) {
                // Nested aggregates are not allowed in GROUPLOGON and stop parsing with status
                // 833.
                throw new BinLabException("Member info cannot be processed.", 833);
              }
              else if (currentTag.isUnknown()) {
                System.out.print("Got an unknown tag in the GROUPLOGON parsing.");
              }
            } // END IF
            else if (currentTag.isAggregate()) {
              // A leading child aggregate is skipped.
              System.out.println("Got some bogus aggregate in GROUPLOGON");
              currentTag = currentTag.getNext();
            }
            else {
              // An unknown tag is skipped.
              currentTag = currentTag.getNext();
            }
          } // END WHILE LOOP
        }
        catch (Throwable e1) {
          // A status thrown while parsing is passed on as it is; any other failure raised after
          // currentTag went null is swallowed and the method goes on to return normally.
          if (e1 instanceof BinLabException) {
            throw (BinLabException) e1;
          }
          if (currentTag != null) {
            System.out.println("Something went wrong when building the Group Directory.");
            e1.printStackTrace();
            throw new BinLabException("Group Directory info cannot be processed.", 833);
          }
        }
        // A reply without a GROUPLIST element has no directory to return.
        if (tempDirectory == null) {
          throw new BinLabException("Group Directory info cannot be processed.", 833);
        }
        tempDirectory.setCurrentMemberID(tempmember.getID());
        return tempDirectory;
        }
}
