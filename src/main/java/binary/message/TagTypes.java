package binary.message;

/**
 * A node of a message tree, an Aggregate or an Element; each node links to the next child of its
 * parent.
 */
public abstract class TagTypes
{
  /**
   * Set by Aggregate.add. It is null on a parent's last child and on a node not yet added.
   */
  TagTypes next = null;

  public TagTypes getChild()
  {
    return null;
  }

  public TagTypes getNext()
  {
    return next;
  }

  public boolean isAggregate()
  {
    return false;
  }

  public boolean isElement()
  {
    return false;
  }

  public boolean isUnknown()
  {
    return !isAggregate() && !isElement();
  }

  /**
   * Writes the node in the text form that Message.read reads back.
   */
  abstract void write(StringBuilder out);
}
