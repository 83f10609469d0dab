package binary.MemDirService;

import binary.exceptions.BinLabException;
import binary.familynet.Member;
import binary.message.Aggregate;
import binary.message.Element;
import binary.message.TagTypes;

/**
 * Turns a MEMBER aggregate into a Member; each recognised field sets the matching property.
 */
public class RepMemberHandler {

	/**
	 * This method takes an aggregate and from it builds a Member object
	 * and returns it to the calling object.
	 */
	public Member handle(Aggregate a) throws BinLabException {
		int tempint = -1;
		String tempstring;
		Element e = null;
		TagTypes currentTag = null;
		TagTypes parentTag = null;

		Member tempmember = new Member();
		try {
			parentTag = a;
			currentTag = a;
			currentTag = currentTag.getChild();
			tempstring = "";

			// Here is the while loop used instead of a for cause we want to
			// process the sequence of elements within the aggregate the have
			// been passed. Note, we don't want to go through the aggregate and
			// kick out every single element that is find within that aggregate.
			while (currentTag != null) {
				if (currentTag.isElement()) {
					e = (Element) currentTag; // switch what we think the class
					// object is.
					tempstring = e.getElementTag(); // grab its tag
					// In this section we are going to want to take each of the
					// elements and add them iteratively to the member as the
					// sections are processed.
					if (tempstring.equalsIgnoreCase("MEMBERID")) {
						tempint = e.getInt();
						// MEMBERID and GROUPID must be positive, or parsing fails with 829 and
						// 822.
						if (tempint > 0) {
							tempmember.setID(tempint);
						}
						else {
							throw new BinLabException("Member info had no MEMBERID cannot process.", 829);
						}
					}
					else if (tempstring.equalsIgnoreCase("GROUPID")) {
						tempint = e.getInt();
						if (tempint > 0) {
							tempmember.setGroupID(tempint);
						}
						else {
							throw new BinLabException("Member had no GROUPID cannot process.", 822);
						}
					} // eLSE IF
					else if (tempstring.equalsIgnoreCase("ACTIVESTATUS")) {
						tempint = e.getInt();
						// Only 0 means inactive; any other value, including negative ones, means
						// active.
						if (tempint == 0) {
							tempmember.setActive(false);
						} else {
							tempmember.setActive(true);
						}
					}
					else if (tempstring.equalsIgnoreCase("LASTNAME")) {
						// A single space stands for a missing value and is rejected; an empty
						// string is accepted as is.
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setLastName(tempstring);
						}
						else {
							throw new BinLabException("Member had no LASTNAME cannot process.", 814);
						}
					}
					else if (tempstring.equalsIgnoreCase("FIRSTNAME")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setFirstName(tempstring);
						}
						else {
							throw new BinLabException("Member had no FIRSTNAME cannot process.", 813);
						}
					}
					else if (tempstring.equalsIgnoreCase("USERNAME")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setUserName(tempstring);
						}
						else {
							// Rejected USERNAME reports a missing USERID under status 820.
							throw new BinLabException("Member had no USERID cannot process.", 820);
						}
					}
					else if (tempstring.equalsIgnoreCase("EMAIL")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setEmail(tempstring);
						}
						else {
							throw new BinLabException("Member had no Email cannot process.", 805);
						}
					}
					else if (tempstring.equalsIgnoreCase("GENDER")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setGender(tempstring);
						}
						else {
							throw new BinLabException("Member had no Gender cannot process. It is a eunich", 807);
						}
					}
					else if (tempstring.equalsIgnoreCase("BIRTHYEAR")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setBirthYear(tempstring);
						}
						else {
							throw new BinLabException("Member had no BirthYear cannot process.", 809);
						}
					}
					else if (tempstring.equalsIgnoreCase("EDUCATION")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setEducation(tempstring);
						}
						else {
							throw new BinLabException("Member had no Education cannot process.", 815);
						}
					}
					else if (tempstring.equalsIgnoreCase("MARITAL")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setMarital(tempstring);
						}
						else {
							throw new BinLabException("Member had no MARITAL cannot process.", 816);
						}
					}
					else if (tempstring.equalsIgnoreCase("CHILDREN")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setChildren(tempstring);
						}
						else {
							throw new BinLabException("Member had no CHILDREN cannot process.", 817);
						}
					}
					else if (tempstring.equalsIgnoreCase("EMPLOYMENT")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setEmployment(tempstring);
						}
						else {
							throw new BinLabException("Member had no Employment cannot process.", 819);
						}
					}
					else if (tempstring.equalsIgnoreCase("JOB")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setJob(tempstring);
						}
						else {
							throw new BinLabException("Member had no JOB cannot process.", 844);
						}
					}
					else if (tempstring.equalsIgnoreCase("INCOME")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setIncome(tempstring);
						}
						else {
							throw new BinLabException("Member had no INCOME cannot process.", 845);
						}
					}
					else if (tempstring.equalsIgnoreCase("STATE")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setState(tempstring);
						}
						else {
							throw new BinLabException("Member had no STATE cannot process.", 818);
						}
					}
					else if (tempstring.equalsIgnoreCase("ZIPCODE")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setZip(tempstring);
						}
						else {
							throw new BinLabException("Member had no ZIPCODE cannot process.", 831);
						}
					}
					else if (tempstring.equalsIgnoreCase("PROVINCE")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setProvince(tempstring);
						}
						else {
							throw new BinLabException("Member had no PROVINCE cannot process.", 846);
						}
					}
					else if (tempstring.equalsIgnoreCase("COUNTRY")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setCountry(tempstring);
						}
						else {
							throw new BinLabException("Member had no COUNTRY cannot process.", 847);
						}
					}
					else if (tempstring.equalsIgnoreCase("COMPUTERUSE")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setComputerUse(tempstring);
						}
						else {
							throw new BinLabException("Member had no COMPUTERUSE cannot process.", 848);
						}
					}
					else if (tempstring.equalsIgnoreCase("HOBBIES")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setHobbies(tempstring);
						}
						else {
							throw new BinLabException("Member had no HOBBIES cannot process.", 849);
						}
					}
					else if (tempstring.equalsIgnoreCase("SPORTS")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setSports(tempstring);
						}
						else {
							throw new BinLabException("Member had no SPORTS cannot process.", 850);
						}
					}
					else if (tempstring.equalsIgnoreCase("OTHER")) {
						tempstring = e.getElementData();
						if (!tempstring.equals(" ")) {
							tempmember.setOther(tempstring);
						}
						else {
							throw new BinLabException("Member had no OTHER cannot process.", 851);
						}
					}
					// Moves to the next sibling; if the children are exhausted, the walk returns
					// to the parent's sibling.
					currentTag = currentTag.getNext();
					if (currentTag == null) { 
// 						If we have no more children 
// 						Then we have to go back and get the next sibling of the parent element
						parentTag = parentTag.getNext(); 
						if (parentTag != null) {
							// Assumes the parent's sibling is an aggregate; any other kind throws
							// ClassCastException, which surfaces as 832 only while currentTag is
							// non-null.
							if (((Aggregate)parentTag).getTag().equalsIgnoreCase("MEMBER")) {
								// A following MEMBER belongs to the next member, so parsing of
								// this one stops there.
								currentTag = null; // If so then kick out of this loop
							}
							else {
								// A non-MEMBER sibling aggregate is entered on the next pass, so
								// its fields merge into this same Member.
								currentTag = parentTag;
							}
						}
					}
					else if (currentTag.isAggregate()) {
						System.out.println("ERROR -- parsing member info found a 2nd level subaggregate!");
						// Nested aggregates inside a member are not parsed; the walk skips to the
						// parent's next sibling, or ends when there is none.
						parentTag = parentTag.getNext();
						if (parentTag != null) {
							currentTag = parentTag;
						}
						else {
							currentTag = null;
						}
					}
					else if (currentTag.isUnknown()) {
						System.out.print("Got an unknown tag in the Member Info parsing.");
					}
				}
				else if (currentTag.isAggregate()) {
					// Reassigns the parameter; from here on a points at the aggregate being
					// inspected, not the one passed in.
					a = (Aggregate) currentTag;
					tempstring = a.getTag();
					if (tempstring.equalsIgnoreCase("MEMBER")) {
						// A MEMBER aggregate met as a child ends the loop, so nested members are
						// never read.
						currentTag = null;
					}
					else {
						parentTag = currentTag;
						// Steps into a non-MEMBER aggregate so its elements add to the same
						// Member.
						currentTag = currentTag.getChild();
					}
				}
				else {
					// An unknown tag is skipped.
					currentTag = currentTag.getNext();
				}

			} // END WHILE LOOP
		}
		catch (Throwable e1) {
			// A status thrown while parsing is passed on as it is; any other failure is rethrown as
			// 832 only while a tag was being processed, otherwise the partly filled Member is
			// returned.
			if (e1 instanceof BinLabException) {
				throw (BinLabException) e1;
			}
			if (currentTag != null) {
				System.out.println("Something went wrong when building the Member.");
				e1.printStackTrace();
				throw new BinLabException("Member info cannot be processed.", 832);
			}
		}
		return tempmember;
	} // END HANDLE
} // END CLASS
