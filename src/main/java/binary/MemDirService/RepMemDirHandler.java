package binary.MemDirService;

import binary.exceptions.BinLabException;
import binary.familynet.Member;
import binary.familynet.MemberDirectory;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.TagTypes;

import netscape.util.Vector;

/**
 * Builds a MemberDirectory from a MEMBERLOGON reply: the logged-on member's own fields, then a
 * MEMDIR of MEMBER aggregates.
 */
public class RepMemDirHandler {

	public MemberDirectory handle(Aggregate a) throws BinLabException {
		// Here we are going to take the aggregate and proceeed to parse and
		// build the member directory for return.

		int tempint = -1;
		String tempstring;
		Element e = null;
		Aggregate a1 = null;
		TagTypes currentTag = null;
		TagTypes parentTag = null;
		int activecount = 0;
		int groupID = -1;

		Vector tempvect = null;
		Member tempmember = new Member();
		tempvect = new Vector();
		Member currentmember = new Member();
		try {

			parentTag = a;
			currentTag = a;
			currentTag = currentTag.getChild();

			// Here is the while loop used instead of a for cause we want to
			// process the sequence of
			// elements
			// within the aggregate the have been passed. Note, we don't want to
			// go through the aggregate and
			// kick out every single element that is find within that aggregate.
			while (currentTag != null) {
				if (currentTag.isElement()) {
					e = (Element)currentTag; // switch what we
																	// think the
																	// class
																	// object is.
					tempstring = e.getElementTag(); // grab its tag

					// These elements describe the logged-on member, not the directory entries.
					if (tempstring.equalsIgnoreCase("MEMBERID")) {
						tempint = e.getInt();
						if (tempint > 0) {
							currentmember.setID(tempint);
						}
						else {
							throw new BinLabException(
									"Current Member info had no MEMBERID cannot process.",
									829);
						}
					}
					else if (tempstring.equalsIgnoreCase("ACTIVESTATUS")) {
						tempint = e.getInt();
						// ACTIVESTATUS must be exactly 0 or 1; any other value is rejected with
						// 829.
						if (tempint == 0) {
							currentmember.setActive(false);
						}
						else if (tempint == 1) {
							currentmember.setActive(true);
						}
						else {
							throw new BinLabException(
									"CurrentMember info had no ACTIVESTATUS cannot process.",
									829);
						}
					} // eLSE IF
					else if (tempstring.equalsIgnoreCase("GROUPID")) {
						tempint = e.getInt();
						if (tempint > 0) {
							currentmember.setGroupID(tempint);
							// Kept apart from currentmember so the directory itself can carry the
							// group id.
							groupID = tempint;
						}
						else {
							throw new BinLabException(
									"Current Member info had no GroupID cannot process.",
									829);
						}
					}
					currentTag = currentTag.getNext();

					if (currentTag == null) {
						parentTag = parentTag.getNext();
						// MEMBERLOGON must be the last sibling of the reply; a following sibling
						// fails with 829.
						if (parentTag != null) {
								throw new BinLabException(
										"Problem in parsing from MEMBERLOGON reply to MEMDIR info.",
										829);
						
						}

						currentTag = null;
					} // END IF
					else if (currentTag.isAggregate()) {
						// Steps down into the first nested aggregate; an empty one fails with 833.
						parentTag = currentTag;
						currentTag = currentTag.getChild();
						if (currentTag == null) {
							throw new BinLabException(
									"Member info cannot be processed.",
									833);
						}

					} // END ELSE IF
					else if (currentTag.isUnknown()) {
						System.out
								.print("Got an unknown tag in the Member Info parsing.");
					} // END ELSE IF
				} // END IF
				else if (currentTag.isAggregate()) {
					a1 = (Aggregate) currentTag;
					tempstring = a1.getTag();
					if (tempstring.equalsIgnoreCase("MEMBER")) {
						// Each MEMBER is parsed on its own and added in arrival order; activecount
						// counts them for the log line.
						tempmember = new RepMemberHandler().handle(a1);

						if (tempmember instanceof Member) {
							tempvect.addElement(tempmember);
							activecount++;
							parentTag = currentTag;
							currentTag = currentTag.getNext();
							// Once the last MEMBER is consumed, currentTag goes null and the loop
							// ends.
							if (currentTag == null) {
								System.out
										.println("Finished building the Member Directory with: "
												+ String.valueOf(activecount)
												+ " members.");
							}
						}
						else {
							throw new BinLabException(
									"Member directory had a bogus aggregate not of class Member cannot process.",
									833);
						}

					} // END IF
					else if (tempstring.equalsIgnoreCase("MEMDIR")) {
						// Descends into MEMDIR so its MEMBER children are walked as siblings.
						currentTag = currentTag.getChild();
						parentTag = currentTag;
					}
					else {
						// An unknown aggregate is skipped.
						System.out
								.println("Got some bogus aggregate other than Member");
						currentTag = currentTag.getNext();
					} // END ELSE IF
				} // END ELSE IF
				else {
					// An unknown tag is skipped.
					currentTag = currentTag.getNext();
				} // END ELSE
			} // END WHILE LOOP
		}
		catch (Throwable e1) {
			// A status thrown while parsing is passed on as it is; any other error hit after
			// currentTag became null is dropped and a directory is still built.
			if (e1 instanceof BinLabException) {
				throw (BinLabException) e1;
			}
			if (currentTag != null) {
				System.out
						.println("Something went wrong when building the Member Directory.");
				e1.printStackTrace();
				throw new BinLabException("Member info cannot be processed.",
						833);
			}
		}
		MemberDirectory returnMemberDir = new MemberDirectory(tempvect);
		// The current member is looked up in the directory by id, so it is whatever getMember
		// returns when that id is absent from the list.
		returnMemberDir.setCurrentMember(returnMemberDir.getMember(currentmember
				.getID()));
    // Stays -1 when no positive GROUPID element was read.
    returnMemberDir.setGroupID(groupID);
    return returnMemberDir;
	} // END HANDLE
} // END CLASS
