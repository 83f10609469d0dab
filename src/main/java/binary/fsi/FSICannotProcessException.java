package binary.fsi;

/**
 * Thrown by a service that cannot process the data handed to it.
 */
public class FSICannotProcessException extends Exception
{
}
