// Stand-in for the Vector of Netscape's IFC (Internet Foundation Classes), which no registry
// serves; it hands on to java.util.Vector.
package netscape.util;

public class Vector extends java.util.Vector<Object>
{
}
