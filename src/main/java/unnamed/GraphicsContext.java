package unnamed;

// The drawing interface views paint through; J2MEGraphics implements it on a MIDP Graphics.
public interface GraphicsContext {
	public void reset();

	public double[] getClip();

	public void drawArc(double x, double y, double width, double height, double startAngle, double arcAngle);

	public void drawTriangle(double x0, double y0, double x1, double y1, double x2, double y2);

	public void drawBitmap(DrawSurface image, double x, double y);

	public void drawScaledBitmap(DrawSurface image, double x, double y, double width, double height, int numberLevels);

	public void drawLine(double x0, double y0, double x1, double y1);

	public void drawRect(double x, double y, double width, double height);

	public void drawRoundRect(double x, double y, double width, double height, double xArc, double yArc);

	public void drawString(String text, double x, double y, double maxWidth, double maxHeight, int options);

	public void popState();

	public void pushState();

	public void reduceClip(double x, double y, double width, double height);

	public void setBackgroundColor(int alpha, int red, int green, int blue);

	public void setClip(double x, double y, double width, double height);

	public void setFont(Font font);

	public void setForegroundColor(int alpha, int red, int green, int blue);

	public void setLineWidth(double lineWidth);

	public void translate(double tx, double ty);

	public double getTranslatedX();

	public double getTranslatedY();

	public void copyArea(double x, double y, double width, double height, double destX, double destY);

	public void copyBitmapArea(DrawSurface image, double x, double y, double width, double height, double destX, double destY);

	public void setBackgroundColor(int background);

	public void setForegroundColor(int foreground);

	public void drawTextBlock(Object textBlock, double x, double y);

	public Object layoutText(String text, double width, double height, int options);

	public double getLayedoutTextHeight(Object textBlock);

	public void setAntialias(boolean antialias);

	public void fillGradient(double x, double y, double width, double height, int color0, int color1);

	public DrawSurface bitmapOperation(DrawSurface image0, DrawSurface image1, int operation);

	public boolean rectVisible(double x, double y, double width, double height);

	public int setStyle(int style);
}
