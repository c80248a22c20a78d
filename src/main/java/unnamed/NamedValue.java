/*
 * Holds one text string, set by the constructor and read by getText.
 */
package unnamed;

public class NamedValue {
	public String text;
	
	private NamedValue () {
		
	}
	
	public NamedValue(String value, double length, double value1) {
		text = value;
	}

	public String getText() {
		return text;
	}
}
