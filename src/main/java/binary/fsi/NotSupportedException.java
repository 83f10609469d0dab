package binary.fsi;

import java.io.IOException;

/**
 * Thrown by a service for a request it does not handle.
 */
public class NotSupportedException extends IOException
{
}
