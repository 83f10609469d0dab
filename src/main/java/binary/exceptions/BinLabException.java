package binary.exceptions;

/**
 * An error with the status code that tells what went wrong.
 */
public class BinLabException extends Exception
{
  private int status;

  /**
   * The status is kept as given, with no range checked.
   */
  public BinLabException(String message, int status)
  {
    super(message);
    this.status = status;
  }

  public int getStatus()
  {
    return status;
  }
}
