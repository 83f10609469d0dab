package binary.message;

/**
 * A class whose public methods build request messages; DBConnect calls them by reflection.
 */
public interface MessageBuilder
{
}
