// Stand-in for the Picture of Netscape's IFC (Internet Foundation Classes), which no registry
// serves; the member directory service has no button pictures, so it is empty.
package netscape.application;

public class Picture
{
}
