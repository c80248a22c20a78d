/*
 * Creates fonts from a source and charset, and fills a created font with received data.
 */
package unnamed;

public interface FontFactory
{
	void fontReceived(Font font, RecordMessage data);
	Font createFont(String source, String charset, double height, boolean bold);
}
