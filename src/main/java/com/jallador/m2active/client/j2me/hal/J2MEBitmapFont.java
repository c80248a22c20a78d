/*
 * Draws text from a bitmap font whose glyphs are packed into encoded image chunks. The font loader
 * fills the metrics through setters. prepareRenderData turns them into a per-glyph table once
 * every piece is present, and setChunks marks loading as complete. Chunk images are decoded only
 * when a glyph is first used, and are recolored when the font is a colored instance. layoutText
 * splits a string into lines and returns a GlyphTable of screen positions, which drawTextBlock and
 * offsetInLayedoutText read. Colored instances come from the root font and share its metrics;
 * instances created before loading finishes wait in a queue until initDerived fills them.
 */
package com.jallador.m2active.client.j2me.hal;

import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Font;
import unnamed.FontLoaderListener;
import unnamed.GlyphTable;
import unnamed.Point2;
import unnamed.WeakCache;

/**
 * Bitmap font implementation that renders glyphs from image chunks
 */
public class J2MEBitmapFont implements Font{
	/**
	 * Holds weak references to colored instances created before loading finished; initDerived
	 * fills them in and then drops the list.
	 */
	private Vector pendingDerived;
	private String fontName;
	private double size;
	/**
	 * A value of -1 means not yet set, and prepareRenderData waits until it changes.
	 */
	private int baseline = -1;
	private byte[][] chunks;
	/**
	 * Has one slot per entry in chunks, decoded lazily. Each colored instance gets its own array
	 * so recolored images are never shared.
	 */
	private Image[] chunkImages;
	/**
	 * A glyph's index is the position of its character in this string; characters not in it are
	 * skipped when measuring and drawing.
	 */
	private String charmap;
	private int[][] pixelBounds;
	private int[][] spacing;
	private int chunkSize;
	private int fontHeight = 0x00000000;
	private int leading = 0x00000000;
	private int ascent = 0x00000000;
	private int descent = 0x00000000;
	/**
	 * Zero keeps the chunk's own colors. Any other value replaces the RGB of every pixel and keeps
	 * the alpha.
	 */
	private int colorArgb = 0x00000000;

	/**
	 * This is set only on colored instances, which send further derive requests back to the root
	 * font.
	 */
	private J2MEBitmapFont parentFont = null;
	private WeakCache derivedCache = null;

	private int lineOffset = 0x00000000;

	private FontLoaderListener fontLoaderListener;
	/**
	 * Holds one row per glyph: chunk, x, width, y, height, x offset and advance, all in pixels.
	 */
	private int[][] renderData;

	protected J2MEBitmapFont(String fontName, double size) {
		this.fontName = fontName;
		this.size = size;
	}

	/**
	 * Used only by deriveColoredInstance, which copies the fields in itself.
	 */
	private J2MEBitmapFont() {
	}

	public double getBaseline() {
		return (double)baseline / J2MEScreen.scaleFactor;
	}

	/**
	 * Chunks are set last during loading, so non-null chunks means every metric is already in
	 * place.
	 */
	public boolean hasFinishedLoading(){
		if(chunks == null){
			return false;
		} else {
			return true;
		}
	}

	protected void setBaseline(int baseline) {
		this.baseline = baseline;
		prepareRenderData();
	}

	/**
	 * The loader calls this after all the metrics, so the listener is notified only when the font
	 * can be measured and drawn.
	 */
	protected void setChunks(byte[][] chunks){
		this.chunks = chunks;
		chunkImages = new Image[chunks.length];
		if(fontLoaderListener != null){
			fontLoaderListener.onLoaded();
		}
	}

	protected void setCharmap(String charmap) {
		this.charmap = charmap;
		prepareRenderData();
	}

	protected void setPixelBounds(int[][] pixelBounds) {
		this.pixelBounds = pixelBounds;
		prepareRenderData();
	}

	public void setSpacing(int[][] spacing){
		this.spacing = spacing;
		prepareRenderData();
	}

	public String getFontName() {
		return fontName;
	}

	public double getSize() {
		return size;
	}

	public void setChunkSize(int chunkSize){
		this.chunkSize = chunkSize;
		prepareRenderData();
	}

	public void setFontHeight(int h){
		fontHeight = h;
		// This reads baseline as it is now, so setBaseline must come first. For example, a height
		// of 20 with baseline 15 gives an offset of 5.
		lineOffset = fontHeight - baseline;
	}

	public void setFontLeading(int t){
		leading = t;
	}

	public void setFontAscent(int t){
		ascent = t;
	}

	public void setFontDescent(int t){
		descent = t;
	}

	/**
	 * Every metric setter calls this, and it builds only once all five inputs are present, so the
	 * setters may run in any order.
	 */
	private void prepareRenderData() {
		if(-1!=baseline && spacing!=null && charmap!=null && chunkSize!=0 && pixelBounds!=null){
			char[] chars = charmap.toCharArray();
			renderData = new int[chars.length][7];
			for(int c = 0; c < chars.length; c++){ // 7: chunk, x, width, y, height, x offset, advance
				// Glyphs are stored chunkSize per chunk. For example, with 16 per chunk, glyph 35
				// is in chunk 2.
				renderData[c][0] = c / chunkSize;

				// A negative source x leaves the column at its default of 0.
				if(pixelBounds[c][0]>=0) {
					renderData[c][1] = pixelBounds[c][0];
					}

				renderData[c][2] = pixelBounds[c][2];
				renderData[c][3] = baseline + pixelBounds[c][1];
				renderData[c][4] = pixelBounds[c][3];
				renderData[c][5] = spacing[c][0];
				renderData[c][6] = spacing[c][1];
			}
		}
	}


	/**
	 * Adds up the advances of the characters found in the charmap, then converts pixels to logical
	 * units. Returns 0 until loading has finished.
	 */
	public double stringWidth(String str){
		double width = 0;
		if(hasFinishedLoading()){
			int thisWidth = 0;
			char[] chars = str.toCharArray();
			int len = str.length();
			for(int pos = 0; pos < len; pos++){
				int glyph = charmap.indexOf(chars[pos]);
				if(-1 != glyph){
					thisWidth += renderData[glyph][6];
				}
			}
			width = thisWidth / J2MEScreen.scaleFactor;
		}
		return width;
	}

	/**
	 * Finds the closest character to the passed pixel distance
	 */
	public int coordinateToCharacterPosition(String stringToSample, double distance) {
		// The -2 value means no glyph reached the distance, so the position becomes the end of the
		// string.
		int pointer = -2;
		int pixelDistance = (int)(distance * J2MEScreen.scaleFactor);

		char[] chars = stringToSample.toCharArray();
		int len = stringToSample.length();
		int x = 0;
		for(int pos = 0; pos < len; pos++){
			int glyph = charmap.indexOf(chars[pos]);
			if(-1 != glyph) {
				x += renderData[glyph][6];
				if (x > pixelDistance) {

					int charWidth = renderData[glyph][6];
					// Picks the nearer edge of the glyph that crosses the point. For example, with
					// advances of 10 and a distance of 14, the glyph crossing is the second one
					// (x=20); its edges are 6 and 4 away, so the result is 1.
					if ((x - pixelDistance) < (pixelDistance-(x-charWidth))) {
						pointer = pos + 1;
					} else {
						pointer = pos;
					}
					break;
				}
			}
		}

		if (pointer == -2) {
			pointer = len;
		}
		return pointer;
	}

	/**
	 * Every string has the same height: one line of the font.
	 */
	public double stringHeight(String str){
		return getFontHeight();
	}

	/**
	 * Flag bit 0x1000 gives a 90-degree rotation and bit 0x2000 gives 270. If both are set, 270 is
	 * used because it is checked last.
	 */
	private int getTransformation(int textDirection){
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		if((textDirection & 0x1000) != 0){
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
		}
		if((textDirection & 0x2000) != 0){
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
		}
		return transform;
	}

	/**
	 * Works in two passes. The first adds up the advances and decodes any chunks that are needed,
	 * so alignment can use the full width. The second draws each glyph.
	 */
	protected void renderToGraphics(Graphics g, String str, int x, int y, int width, int height, int flags) {
		int fullWidth = 0; // total string width

		int visibleStart = g.getClipX();
		int visibleEnd = g.getClipX() + g.getClipWidth();

		int strLen = str.length();

		int y_add = 0;
		int x_add = 0;

		int transformation = getTransformation(flags);

		char[] chars = str.toCharArray();
		// calculate total width
		for(int pos = 0; pos < strLen; pos++) {
			int glyph = charmap.indexOf(chars[pos]);
			if(-1 != glyph) {
				instantiateBitmapIfNeeded(glyph);
				fullWidth += renderData[glyph][6];
			}
		}

		if((flags & 0x20) != 0){ // align bottom
			y_add = height - fontHeight;
		} else if((flags & 0x02) != 0){ // center vertically
			y_add = (height - fontHeight) >> 1;
		}

		if((flags & 0x01) != 0){ // center horizontally
			x_add = (width - fullWidth) / 2;
		} else if((flags & 0x08) != 0){ // align right
			x_add = width - fullWidth;
		}

		for(int pos = 0; pos<strLen; pos++){
			int glyph = charmap.indexOf(chars[pos]);
			if(-1 != glyph){
				// Glyphs fully outside the horizontal clip are not drawn, but they still move the
				// pen below.
				if(x + x_add <= visibleEnd && x + x_add + renderData[glyph][2] >= visibleStart){
					int width_advance = renderData[glyph][5];
					int height_advance = renderData[glyph][3];

					// A height of -1 marks a blank glyph, which has no pixels to draw.
					if(renderData[glyph][4]!=-1){
						int xPos = x + x_add - width_advance;
						int yPos = y + y_add + height_advance + lineOffset;
						int anchorPoint = Graphics.TOP | Graphics.LEFT;
						// When rotated, the glyph's x and y offsets swap axes, so the position is
						// worked out per direction.
						if(transformation == javax.microedition.lcdui.game.Sprite.TRANS_ROT90){
							xPos = x + x_add + height_advance + lineOffset;
							yPos = y + y_add - width_advance;
						} else if(transformation == javax.microedition.lcdui.game.Sprite.TRANS_ROT270){
							xPos = x + x_add + height_advance + lineOffset;
							yPos = y + y_add + width_advance;
							anchorPoint = Graphics.BOTTOM | Graphics.LEFT;

						}
						g.drawRegion(chunkImages[renderData[glyph][0]], renderData[glyph][1], renderData[glyph][3], renderData[glyph][2], renderData[glyph][4], transformation, xPos, yPos, anchorPoint);
					}
				}

				// a glyph outside the clip advances too
				if(transformation == javax.microedition.lcdui.game.Sprite.TRANS_ROT90){
					y += renderData[glyph][6];
				} else if(transformation == javax.microedition.lcdui.game.Sprite.TRANS_ROT270){
					y -= renderData[glyph][6];
				} else {
					x += renderData[glyph][6];
				}
			}
		}
	}

	/**
	 * Converts the logical box size to pixels before laying out the text.
	 */
	public Object layoutText(String str, double width, double height, int flags){
		return layoutText(str, (int)(width * J2MEScreen.scaleFactor), (int)(height * J2MEScreen.scaleFactor), flags);
	}

	/**
	 * Builds one line per pass. The inner loop adds advances until a newline or an overflow. The
	 * second loop then writes a screen position for each glyph on that line. The lines vector
	 * collects the index where each line ends, and the next line starts there.
	 */
	public Object layoutText(String str, int width, int height, int flags) {
		int strlen = str.length();

		int x = 0; // width of the current line
		int checkStrlen = 0;
		int lineStart = 0;
		int relative_x = 0;
		int tw = 0;
		int cy = 0;

		int iBegin = 0;
		int strRenderBeginX = 0;

		char[] chars = str.toCharArray();
		GlyphTable table = new GlyphTable(this);
		// Has one row per character. Rows for characters not in the charmap stay zero.
		table.rows = new int[chars.length][8];
		Vector lines = new Vector();
		lines.addElement(new Integer(0));

		int fullHeight = 0;

		int cropWidth = 0;

		// Looks up the ellipsis glyph; cropping happens only if the charmap has it and flag 0x80
		// is set.
		int ellipsisIdx = charmap.indexOf((char)0x2026);
		int cropIdx = -1;
		int cropX = -1;
		boolean ellipsisUsed = false;

		// crop overflowing text with an ellipsis
		if(-1!=ellipsisIdx && (flags & 0x80)!=0){
			cropWidth = renderData[ellipsisIdx][6];
			cropIdx = 0;
			cropX = 0;
		}

		// okFound turns true at the first glyph with a nonzero pixel width. While it is false, any
		// glyph that reaches the width becomes a place where the line can break.
		int okStart;
		boolean okFound = false;
		while(!okFound && checkStrlen < strlen){
			okStart = charmap.indexOf(chars[checkStrlen]);
			if(-1 != okStart){
				if(renderData[okStart][2]!=0){
					okFound = true;
				}
			}
			checkStrlen++;
		}

		int charCounter = 0;
		while(charCounter < strlen){
			for(; charCounter < strlen; charCounter++){
				int glyph = charmap.indexOf(chars[charCounter]);
				if('\n' == chars[charCounter]){
					charCounter++;
					iBegin = 0;
					break;
				}
				if(-1 != glyph) {
					instantiateBitmapIfNeeded(glyph);
					int cw = renderData[glyph][6];

					// Zero-width glyphs such as spaces mark where a line can wrap, and x at that
					// point becomes the wrapped line's width.
					if(renderData[glyph][2]==0 || (!okFound && x + cw >= width)){ // space chars, and words that don't fit on current line
						iBegin = charCounter;
						strRenderBeginX = x;
					}

					// true when no further line fits in the box
					boolean lastLine = (cy + (fontHeight << 1) > height);

					// single line mode
					if((flags & 0x100)!=0){
						lastLine = true;
					}

					// Remembers the last glyph after which the ellipsis still fits, so an overflow
					// can be cut back to it.
					if(cropWidth!=0 && lastLine && (x + cw + cropWidth) <= width){
						cropIdx = charCounter;
						cropX = x;
					}

					// On overflow the code tries three things in turn: crop with the ellipsis on
					// the last line, wrap at the last break point, or break right before this
					// glyph. In single line mode the text just runs past the width.
					if((x + cw) > width){
						if(lastLine && cropIdx!=-1){
							charCounter = cropIdx + 1;
							x = cropX + cropWidth;
							instantiateBitmapIfNeeded(ellipsisIdx);
							ellipsisUsed = true;
							break;
						}
						// The break-point character itself is skipped, unless it is the last
						// character of the string.
						if(iBegin > lineStart && (flags & 0x100)==0){
							charCounter = iBegin;
							if(iBegin < strlen - 1){
								charCounter++;
							}
							x = strRenderBeginX;
							break;
						}
						if((flags & 0x100)==0){
							// Setting x to width makes the alignment offset of a hard-broken line
							// zero.
							x = width;
							break;
						}
					}

					x += cw;
				}
			}

			// Applies the alignment to each line using that line's measured width.
			if((flags & 0x01)!=0){
				relative_x = (width - x) / 2;
			} else if((flags & 0x08)!=0){
				relative_x = width - x;
			}

			for(int pos = lineStart; pos < charCounter; pos++){
				int glyph;
				// The ellipsis glyph is drawn at the crop position. Characters after it are left
				// out because charCounter stops at cropIdx + 1.
				if(pos == cropIdx && ellipsisUsed){
					glyph = ellipsisIdx;
				} else {
					glyph = charmap.indexOf(chars[pos]);
				}
				if(-1!= glyph){
					if(renderData[glyph][4]!=-1){ // Skip rendering blank characters
						table.rows[pos][0] = renderData[glyph][0]; // Chunk
						table.rows[pos][1] = renderData[glyph][1]; // X
						table.rows[pos][2] = renderData[glyph][3]; // Y
						table.rows[pos][3] = renderData[glyph][2]; // Width
						table.rows[pos][4] = renderData[glyph][4]; // Height
						table.rows[pos][5] = tw + relative_x - renderData[glyph][5]; // X position on screen
						table.rows[pos][6] = cy + renderData[glyph][3]; // Y position on screen
						table.rows[pos][7] = renderData[glyph][6]; // XAdvance

						// fullHeight keeps the lowest point reached by any glyph bottom or line
						// bottom, and it becomes the block height.
						int glyphBottom = cy + renderData[glyph][3] + renderData[glyph][4];
						if (glyphBottom > fullHeight) {
							fullHeight = glyphBottom;
						}
						if ((cy + fontHeight) > fullHeight) {
							fullHeight = (cy + fontHeight);
						}
					}
					tw = tw + renderData[glyph][6];
				} else if( '\n' == chars[pos] ){
					// A newline gets only a position, so a caret can be placed after it.
					table.rows[pos][5] = tw+relative_x;
					table.rows[pos][6] = cy;
				}
			}
			// advances ends up as 0 followed by the end index of each line, and each end index is
			// also the start of the next line.
			lines.addElement(new Integer(charCounter));
			cy += fontHeight;
			if(cy + fontHeight > height || (flags & 0x100)!=0){
				// no further line fits, or single line mode
				break;
			}
			tw = 0;
			lineStart = charCounter;
			x = 0;
		}

		// drawTextBlock uses this value as the line pitch.
		table.ascent = fontHeight;


		// lineHeight holds the block's vertical offset. For example, centering 44 pixels of lines
		// in a 100-pixel box gives 50 - 22 = 28.
		int heightOfLine = cy - leading;
		if((flags & 0x10)!=0){ // align top
			table.lineHeight = -(baseline - ascent);
		} else if((flags & 0x20)!=0){ // align bottom
			table.lineHeight = height - heightOfLine;
		} else {
			table.lineHeight = (int)((double)height/2.0 - (double)heightOfLine/2.0);
		}
		table.advances = new int[lines.size()];
		// getLayedoutHeight reads this value as the full height of the laid-out text.
		table.descent = fullHeight;
		for(int z = 0; z < lines.size(); z++){
			table.advances[z] = ((Integer)lines.elementAt(z)).intValue();
		}

		return table;
	}

	/**
	 * Each chunk is decoded once, recolored if this is a colored instance, and kept in this font's
	 * chunkImages.
	 */
	private void instantiateBitmapIfNeeded(int glyph) {
		if(-1 != glyph){
			if(null == chunkImages[renderData[glyph][0]]){
				Image img = Image.createImage(chunks[renderData[glyph][0]], 0, chunks[renderData[glyph][0]].length);
				if(colorArgb!=0){
					img = colorBitmap(img, colorArgb);
				}
				chunkImages[renderData[glyph][0]] = img;
			}
		}
	}

	public void drawTextBlock(Graphics g, Object text, int x, int y) {
		int visibleStart = g.getClipX();
		int visibleTop = g.getClipY();
		int visibleEnd = g.getClipX() + g.getClipWidth();
		int visibleBottom = g.getClipY() + g.getClipHeight();
		if(text instanceof GlyphTable){
			GlyphTable t = (GlyphTable) text;
			int[][] renderData = t.rows;
			int lineHeight = t.lineHeight;
			int y2 = y + lineHeight;
			int startLine = (visibleTop - y2) / t.ascent;
			if(startLine < 0){
				startLine = 0;
			} else if(startLine >= t.advances.length){
				startLine = t.advances.length - 1;
			}
			int glyph = t.advances[startLine];
			while(glyph < renderData.length){
				int xPos = x + renderData[glyph][5];
				int yPos = y2 + renderData[glyph][6];
				if(yPos > visibleBottom){
					break;
				} else {
					if(!(xPos <= visibleEnd || x + renderData[glyph][1] + renderData[glyph][3] < visibleStart) ||
							null == chunkImages[renderData[glyph][0]]){
						glyph++;
						continue;
					}
					g.drawRegion(chunkImages[renderData[glyph][0]], renderData[glyph][1], renderData[glyph][2], renderData[glyph][3], renderData[glyph][4], javax.microedition.lcdui.game.Sprite.TRANS_NONE, xPos, yPos, Graphics.TOP | Graphics.LEFT);
				}
				glyph++;
			}
		} else {
			// Only GlyphTable objects made by layoutText can be drawn.
			throw new IllegalArgumentException("Argument was not a layed out text object created by this font implementation"); //$NON-NLS-1$
		}
	}

	public void setFontLoaderListener(FontLoaderListener l) {
		fontLoaderListener = l;
	}

	/**
	 * Returns 0 for any object that is not a GlyphTable.
	 */
	public double getLayedoutHeight(Object text) {
		double height = 0;
		if(text instanceof GlyphTable){
			GlyphTable t = (GlyphTable) text;
			height = (double)t.descent / J2MEScreen.scaleFactor;
		}
		return height;
	}

	public double getFontHeight() {
		return (double)fontHeight / J2MEScreen.scaleFactor;
	}

	/**
	 * Keeps each pixel's alpha and replaces its RGB. For example, 0x80FFFFFF with 0xFF0000FF
	 * becomes 0x800000FF.
	 */
	private static Image colorBitmap(Image image, int arrgbColor){
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		int color = arrgbColor & 0x00FFFFFF;
		for(int pixIdx = 0; pixIdx < rgb.length; pixIdx++){
			rgb[pixIdx] = (rgb[pixIdx] & 0xFF000000) + color;
		}
		image = Image.createRGBImage(rgb, w, h, true);
		return image;
	}

	/**
	 * Requests always go to the root font, so colored instances are never derived from each other.
	 * Color 0 returns the root font itself. Each color is cached weakly. A new instance copies the
	 * loaded metrics now, or is queued until loading finishes.
	 */
	public Font deriveColoredInstance(int arrgbColor) {
		if(parentFont == null){
			if(arrgbColor == 0){
				return this;
			}
			J2MEBitmapFont derivedFont = null;
			if(derivedCache != null){
				derivedFont = (J2MEBitmapFont)derivedCache.get(new Integer(arrgbColor));
			}
			if(derivedFont==null){
				derivedFont = new J2MEBitmapFont();
				derivedFont.fontName = fontName;
				derivedFont.size = size;
				derivedFont.colorArgb = arrgbColor;
				derivedFont.parentFont = this;
				if(hasFinishedLoading()){
					derivedFont.baseline = baseline;
					derivedFont.chunks = chunks;
					// A new image array is used because this instance's chunks are recolored
					// separately from the parent's.
					derivedFont.chunkImages = new Image[chunks.length];
					derivedFont.charmap = charmap;
					derivedFont.pixelBounds = pixelBounds;
					derivedFont.spacing = spacing;
					derivedFont.fontHeight = fontHeight;
					derivedFont.leading = leading;
					derivedFont.ascent = ascent;
					derivedFont.descent = descent;
					derivedFont.renderData = renderData;
					derivedFont.lineOffset = lineOffset;
				} else {
					if(pendingDerived == null){
						pendingDerived = new Vector();
					}
					pendingDerived.addElement(new WeakReference(derivedFont));
				}
				if(derivedCache == null){
					derivedCache = new WeakCache();
				}
				derivedCache.put(new Integer(arrgbColor), derivedFont);
			}
			return derivedFont;
		} else {
			return parentFont.deriveColoredInstance(arrgbColor);
		}
	}

	/**
	 * The loader calls this after setChunks. It fills every queued instance that is still
	 * referenced, then clears the queue.
	 */
	public void initDerived(){
		if(pendingDerived != null){
			while(pendingDerived.size()>0){
				WeakReference weakReference = (WeakReference) pendingDerived.firstElement();
				J2MEBitmapFont derived = (J2MEBitmapFont) weakReference.get();
				if(derived != null){
					derived.baseline = baseline;
					derived.chunkImages = new Image[chunks.length];
					derived.charmap = charmap;
					derived.pixelBounds = pixelBounds;
					derived.spacing = spacing;
					derived.fontHeight = fontHeight;
					derived.leading = leading;
					derived.ascent = ascent;
					derived.descent = descent;
					derived.renderData = renderData;
					derived.chunks = chunks;
					derived.lineOffset = lineOffset;
				}
				pendingDerived.removeElementAt(0);
			}
		}
		pendingDerived = null;
	}

	/**
	 * Returns the caret position before the given character, in logical units. The glyph's own y
	 * offset is removed so the point sits at the top of its line. A count equal to the length puts
	 * the caret after the last character, or at the start of the next line when that character is
	 * a newline.
	 */
	public Point2 offsetInLayedoutText(Object text, int numOfCharacters) {
		if(text instanceof GlyphTable){
			GlyphTable gt = (GlyphTable)text;
			if(numOfCharacters < gt.rows.length ){
				int xOffset = gt.rows[numOfCharacters][5];
				int yOffset = gt.rows[numOfCharacters][6] - gt.rows[numOfCharacters][2] + gt.lineHeight;
				return new Point2(xOffset / J2MEScreen.scaleFactor, yOffset / J2MEScreen.scaleFactor);
			} else if(numOfCharacters == gt.rows.length && numOfCharacters > 0){
				// A last row with zero advance is treated as a trailing newline, so the caret
				// moves down one line to x 0.
				if(gt.rows[gt.rows.length - 1][7] == 0){ // new line so it has no XAdvance
					int yOffset = (gt.rows[gt.rows.length - 1][6] - gt.rows[gt.rows.length - 1][2] + gt.lineHeight) + fontHeight;
					return new Point2(0, yOffset / J2MEScreen.scaleFactor);
				} else {
					int xOffset = gt.rows[gt.rows.length - 1][5] + gt.rows[gt.rows.length - 1][7];
					int yOffset = gt.rows[gt.rows.length - 1][6] - gt.rows[gt.rows.length - 1][2] + gt.lineHeight;
					return new Point2(xOffset / J2MEScreen.scaleFactor, yOffset / J2MEScreen.scaleFactor);
				}
			} else if(numOfCharacters == 0){
				return new Point2(0, 0);
			}
		}
		// Returns null for any object that is not a GlyphTable.
		return null;
	}

}
