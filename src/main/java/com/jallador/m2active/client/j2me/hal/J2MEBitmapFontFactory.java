/*
 * Loads bitmap fonts from resource files named after the font and its scale. It puts the new font
 * in the FontManager cache before loading it. It then parses the resource into a RecordMessage,
 * and fontReceived maps the record's fields onto the font's setters. If the resource is missing or
 * fails to parse, the font is still returned but stays unloaded.
 */
package com.jallador.m2active.client.j2me.hal;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppContext;
import unnamed.Font;
import unnamed.FontFactory;
import unnamed.FontManager;
import unnamed.CodedInputStream;
import unnamed.RecordMessage;

/**
 * Creates Font instances
 */
public class J2MEBitmapFontFactory implements FontFactory {

	public Font createFont(String fontFamily, String fontName, double scaleFactor, boolean premultipliedAlpha) {
		return createFont(fontFamily, fontName, scaleFactor, premultipliedAlpha, null);
	}

	public Font createFont(String fontFamily, String fontName, double scaleFactor, boolean premultipliedAlpha, String[] fallbacks) {
		// The scale is multiplied by ten and truncated. For example, font "Sans" at scale 1.5
		// gives "Sans.15.fnt".
		String scaledFontName = fontName + "." + (int)(scaleFactor*10) + ".fnt"; //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
		InputStream is = AppContext.getPlatform().openResource("/" + scaledFontName); //$NON-NLS-1$
		Font font = new J2MEBitmapFont(fontName, scaleFactor);
		FontManager fontManager = FontManager.instance;
		// The cache key is the name and size joined by a comma, and the font is cached even if
		// loading fails.
		fontManager.fontCache.put(font.getFontName() + "," + font.getSize(), font); //$NON-NLS-1$
		if(is != null){
			try {
				RecordMessage record = RecordMessage.parseFrom(CodedInputStream.newInstance(is));
				fontReceived(font, record);
			} catch (IOException e) {
				// the font stays unloaded
			} finally {
				// Errors on close are ignored, since the font has already been read or given up.
				try { is.close(); } catch (IOException e) { }
			}
		}
		return font;
	}

	/**
	 * Baseline is set first because setFontHeight reads it to compute the line offset. Chunks are
	 * set last because setChunks notifies the listener and marks the font as loaded. initDerived
	 * then fills any colored instances waiting for this font, and a repaint shows the new glyphs.
	 */
	public void fontReceived(Font font, RecordMessage record) {
		if(font instanceof J2MEBitmapFont){
			J2MEBitmapFont theFont = (J2MEBitmapFont)font;
			theFont.setBaseline(record.getTotal());


			int chunkCount = record.getItemCount();
			byte[][] chunkData = new byte[chunkCount][];
			for(int chunkIt = 0; chunkIt < chunkCount; chunkIt++){
				chunkData[chunkIt] = record.getItem(chunkIt).getData();
			}

			theFont.setCharmap(record.getLabel());

			int metricsCount = record.getCodes5Count();
			// Builds per-glyph arrays. pixelBounds holds x, y, width and height in a chunk, and
			// spaceBounds holds the x offset and advance.
			int[][] pixelBounds = new int[metricsCount][4];
			int[][] spaceBounds = new int[metricsCount][2];
			for(int metricIt = 0; metricIt < metricsCount; metricIt++){
				pixelBounds[metricIt][0] = record.getCodes5(metricIt);
				pixelBounds[metricIt][1] = record.getCodes6(metricIt);
				pixelBounds[metricIt][2] = record.getCodes7(metricIt);
				pixelBounds[metricIt][3] = record.getCodes8(metricIt);
				spaceBounds[metricIt][0] = record.getCodes9(metricIt);
				spaceBounds[metricIt][1] = record.getCodes10(metricIt);
			}

			theFont.setChunkSize(record.getOffset());
			theFont.setPixelBounds(pixelBounds);
			theFont.setSpacing(spaceBounds);
			theFont.setFontHeight(record.getLimit());
			theFont.setFontLeading(record.getStart());
			theFont.setFontAscent(record.getEnd());
			theFont.setFontDescent(record.getFlags());
			theFont.setChunks(chunkData);
			theFont.initDerived();
			AppContext appContext = AppContext.getInstance();
			appContext.getScreen().requestRepaint();

		} else {
			// Any other Font type is rejected with an exception.
			throw new IllegalArgumentException("FontFactory receive called for a non-J2MEBitmapFont, should never happen!"); //$NON-NLS-1$
		}

	}

}
