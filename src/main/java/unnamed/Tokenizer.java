package unnamed;

/**
 * Splits a string at any of the delimiter characters, skipping empty tokens (StringTokenizer, which CLDC lacks).
 */
public final class Tokenizer {

	private final String text;
	private final String delimiters;
	private int position;

	public Tokenizer(String text, String delimiters) {
		this.text = text;
		this.delimiters = delimiters;
	}

	private void skipDelimiters() {
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) >= 0) {
			position++;
		}
	}

	public boolean hasMoreTokens() {
		skipDelimiters();
		return position < text.length();
	}

	public String nextToken() {
		skipDelimiters();
		if (position >= text.length()) {
			throw new java.util.NoSuchElementException();
		}
		int start = position;
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) < 0) {
			position++;
		}
		return text.substring(start, position);
	}
}
