package com.jallador.m2active.client.j2me.hal;

import javax.microedition.lcdui.Image;

import unnamed.DrawSurface;
import unnamed.Paddable;
import unnamed.Screen;
import unnamed.WeakCache;

/**
 * Padding is stored in pixels and returned in millimetres. stretchColumns and stretchRows must be
 * ascending indices inside the image.
 */
public class J2MEStretchableBitmap implements Paddable {
	private Image image;
	private int[] stretchColumns;
	private int[] stretchRows;
	private double paddingLeft;
	private double paddingRight;
	private double paddingTop;
	private double paddingBottom;

	// stretched instances keyed by size and source image
	private static final WeakCache stretchCache;

	static {
		stretchCache = new WeakCache();
	}

	public J2MEStretchableBitmap(byte[] data, int[] stretchColumns, int[] stretchRows, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
		image = Image.createImage(data, 0, data.length);
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.stretchColumns = stretchColumns;
		this.stretchRows = stretchRows;
	}

	public double getPaddingBottom() {
		return paddingBottom / J2MEScreen.scaleFactor;
	}

	public double getPaddingLeft() {
		return paddingLeft / J2MEScreen.scaleFactor;
	}

	public double getPaddingRight() {
		return paddingRight / J2MEScreen.scaleFactor;
	}

	public double getPaddingTop() {
		return paddingTop / J2MEScreen.scaleFactor;
	}
	
	public double getMinimumHeight() {
		return image.getHeight() / J2MEScreen.scaleFactor;
	}

	public double getMinimumWidth() {
		return image.getWidth() / J2MEScreen.scaleFactor;
	}
	
	public DrawSurface getStretchedInstance(double width, double height) {
		DrawSurface bmp;
		String key;
		
		// The key covers the requested size and the source image. Entries are weakly held, so a
		// miss just rebuilds the stretched image.
		key = "" + width + "," + height + "," + image.hashCode();
		bmp = (DrawSurface) stretchCache.get(key);
		
		if (bmp == null) {
			int targetWidth;
			int targetHeight;
			
			targetWidth = (int) (Screen.snapToPixel(width) * J2MEScreen.scaleFactor);
			targetHeight = (int) (Screen.snapToPixel(height) * J2MEScreen.scaleFactor);
			bmp = new J2MEBitmap(decode(image, targetWidth, targetHeight, stretchColumns, stretchRows));
			bmp.setStretchedBitmap(this);
			stretchCache.put(key, bmp);
		}
		
		return bmp;
	}
	
	/**
	 * The target is never smaller than the source. Extra pixels are split evenly over the stretch
	 * columns or rows, and the remainder goes one each to the first ones. Stretching 10 px wide to
	 * 17 with two columns gives the first 4 extra copies and the second 3.
	 */
	public static Image decode(Image image, int targetWidth, int targetHeight, int[] stretchColumns, int[] stretchRows) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		int w = image.getWidth();
		int h = image.getHeight();

		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

		if (targetWidth < w) {
			targetWidth = w;
		}

		if (targetHeight < h) {
			targetHeight = h;
		}

		int sw = targetWidth - w;
		int sh = targetHeight - h;

		int csw = stretchColumns.length;
		int csh = stretchRows.length;
		int swe = 0;

		if (csw != 0) {
			swe = sw / (stretchColumns.length);
		}

		int she = 0;

		if (csh != 0) {
			she = sh / (stretchRows.length);
		}

		int swrem = sw - (swe * csw);
		int shrem = sh - (she * csh);

		int[] newRgb = new int[targetWidth * targetHeight];
		int doc = 0;
		int dot = 0;

		int stw;
		int stn;

		// A stretch row is copied stn times here and once more by the next copy run, because doc
		// does not advance.
		for (int stind = 0; stind < stretchRows.length; stind++) {
			stw = stretchRows[stind];

			while (doc < stw) {
				// process line
				doLine(doc, dot, stretchColumns, swe, swrem, w, targetWidth, rgb, newRgb);
				doc++;
				dot++;
			}

			stn = she;

			if (shrem > 0) {
				stn++;
				shrem--;
			}

			// process that line stn times
			for (int i = 0; i < stn; i++) {
				// swrem is passed by value, so every row spreads the column remainder the same way
				// and columns stay aligned.
				doLine(doc, dot, stretchColumns, swe, swrem, w, targetWidth, rgb, newRgb);
				dot++;
			}
		}

		// do remaining lines
		int rdot = h - doc; // the source's rows left (with no stretch rows the rest stays clear)
		for (int i = 0; i < rdot; i++) {
			doLine(doc, dot, stretchColumns, swe, swrem, w, targetWidth, rgb, newRgb);
			doc++;
			dot++;
		}

		// true keeps each pixel's alpha.
		return Image.createRGBImage(newRgb, targetWidth, targetHeight, true);
	}

	/**
	 * Copies source row doc into target row dot, repeating each stretch column pixel swn extra
	 * times. Here sw is the source width.
	 */
	private static void doLine(int doc, int dot, int[] stretchColumns, int swe, int swrem, int sw, int tw, int[] rgb, int[] newRgb) {
		int swc;
		int swn;

		swc = 0;

		int dlin = dot * tw;
		int dlau = doc * sw;
		int dloc = 0;
		int swind;
		int sww;

		for (swind = 0; swind < stretchColumns.length; swind++) {
			sww = stretchColumns[swind];

			while (swc < sww) {
				// copy pixel dlau -> dlin
				newRgb[dlin + dloc] = rgb[dlau + swc];
				dloc++;
				swc++;
			}

			swn = swe;

			if (swrem > 0) {
				swn++;
				swrem--;
			}

			for (int i = 0; i < swn; i++) {
				// copy pixel dlau -> dlin
				newRgb[dlin + dloc] = rgb[dlau + swc];
				dloc++;
			}
		}

		// finish up line
		int rc = sw - swc; // the source's pixels left (with no stretch columns the rest stays clear)

		for (int i = 0; i < rc; i++) {
			newRgb[dlin + dloc] = rgb[dlau + swc];
			swc++;
			dloc++;
		}
	}
}
