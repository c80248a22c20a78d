package unnamed;

import com.jallador.m2active.client.j2me.hal.J2MEBitmapFont;

// Text laid out by J2MEBitmapFont.layoutText: one row per character
// {chunk, x, y, width, height, screen x, screen y, advance}, in pixels.
public final class GlyphTable {
	public J2MEBitmapFont font;
	public int[][] rows;
	// line height, total height and vertical offset of the block
	public int ascent;
	public int descent;
	public int lineHeight;
	// index of the first character of each line
	public int[] advances;

	public GlyphTable(J2MEBitmapFont font) {
		this.font = font;
	}
}
