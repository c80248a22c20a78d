/*
 * Event that carries a text string and keeps its item array null.
 */
package unnamed;

public final class ArrayHolder extends Event
{
	String text;
	private Object[] items;

	public ArrayHolder(final String text)
	{
		this.text = text;
		this.items = null;
	}
}
