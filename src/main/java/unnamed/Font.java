/*
 * Font interface for text metrics, measuring, hit testing and layout. layoutText returns an opaque
 * layout object that getLayedoutHeight and offsetInLayedoutText take back.
 */
package unnamed;

public interface Font {

	public abstract String getFontName();

	public abstract double getBaseline();

	public abstract double getSize();

	public abstract double stringWidth(String s);

	public abstract int coordinateToCharacterPosition(String s, double xCoord);

	public abstract Point2 offsetInLayedoutText(Object layedText, int position);

	public abstract double stringHeight(String s);

	public abstract double getLayedoutHeight(Object layedout);

	public abstract double getFontHeight();

	public abstract boolean hasFinishedLoading();

	public abstract void setFontLoaderListener(FontLoaderListener listener);

	/**
	 * Button calls this whenever its font or text colour changes.
	 */
	public abstract Font deriveColoredInstance(int colour);

	/**
	 * The alignment bits are the ones Button builds in paintBackground.
	 */
	public abstract Object layoutText(String text, double maxWidth, double maxHeight, int alignment);

}
