/*
 * Lets a type report its name as a string.
 */
package unnamed;

public interface HasName
{
    String getName();
}
