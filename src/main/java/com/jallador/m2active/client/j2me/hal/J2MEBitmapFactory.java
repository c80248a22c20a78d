/*
 * Creates J2MEBitmap surfaces from resources, encoded bytes or a logical size, and also creates
 * stretchable bitmaps. Sizes given to it are logical units, which it multiplies by the screen
 * scale factor to get pixels. It also reports the display's color depth in bytes and fills a
 * surface by tiling a source image.
 */
package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppContext;
import unnamed.BitmapFactory;
import unnamed.DeviceScreen;
import unnamed.DrawSurface;
import unnamed.Paddable;
import unnamed.Screen;

/**
 * Provides way to call platform specific methods for bitmap stuff
 */
public class J2MEBitmapFactory implements BitmapFactory {

	/**
	 * Returns null when the resource cannot be loaded, so callers must handle a missing bitmap.
	 */
	public DrawSurface createBitmap(String resource) {
		try {
			J2MEBitmap bitmap = new J2MEBitmap(Image.createImage(resource));
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public DrawSurface createBitmap(byte[] bitsData){
		J2MEBitmap bitmap = new J2MEBitmap(Image.createImage(bitsData, 0, bitsData.length));
		return bitmap;
	}

	/**
	 * The desired size is not used; the image keeps its natural pixel size.
	 */
	public DrawSurface createBitmap(byte[] bitsData, double desiredWidth, double desiredHeight){
		return createBitmap(bitsData);
	}

	public DrawSurface createBitmap(double width, double height){
		DeviceScreen screen = AppContext.getInstance().getScreen();
		// Converts logical units to pixels. For example, a width of 10 at scale 1.5 gives 15
		// pixels.
		int widthInPixels = (int)(Screen.snapToPixel(width * screen.getScaleFactor()));
		int heightInPixels = (int)(Screen.snapToPixel(height * screen.getScaleFactor()));
		return new J2MEBitmap(Image.createImage(widthInPixels, heightInPixels));
	}


	public Object createBitmapFromSource(String name, byte[] bitmapData) {
		return createBitmap(bitmapData);
	}

	public Paddable createStretchableBitmap(byte[] bitsData, int[] horizontalStretch, int[] verticalStretch,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom){
		return new J2MEStretchableBitmap(bitsData, horizontalStretch, verticalStretch, paddingLeft, paddingRight, paddingTop, paddingBottom);

	}

	/**
	 * Counts one byte for each color threshold passed and one more for real alpha blending. For
	 * example, 65536 colors with 256 alpha levels gives 3.
	 */
	public int getBytesPerPixel() {
		int numColors = Display.getDisplay(Client.instance).numColors();
		int numAlphaLevels = Display.getDisplay(Client.instance).numAlphaLevels();
		int bytes = 0;
		if(numColors >= 256){
			bytes++;
		}
		if(numColors > 0xFFFF){
			bytes++;
		}
		if(numColors > 0xFFFFFF){
			bytes++;
		}
		if(numAlphaLevels > 2){ // 2 is no blending, only full transparency
			bytes++;
		}
		return bytes;
	}

	/**
	 * Draws the source from the top-left corner in a grid that has one extra column and one extra
	 * row, so partial tiles fill the remainder; the surface clips the overflow.
	 */
	public DrawSurface tileImage(DrawSurface source, double width, double height) {
		J2MEBitmap surface = (J2MEBitmap)createBitmap(width, height);
		Graphics g = surface.getLowLevelGraphics();
		J2MEBitmap image = (J2MEBitmap)source;
		int imgWidth = image.getPixelsWidth();
		int imgHeight = image.getPixelsHeight();
		int xLength = surface.getPixelsWidth();
		int yLength = surface.getPixelsHeight();
		// For example, a 100-pixel surface with a 30-pixel tile gives 100/30+1 = 4 tiles, drawn at
		// 0, 30, 60 and 90.
		int xIterations = (xLength /  imgWidth) + 1;
		int yIterations = (yLength / imgHeight) + 1;
		int y = 0;
		for(int yIt = 0; yIt < yIterations; yIt++){
			int x = 0;
			for(int xIt = 0; xIt < xIterations; xIt++){
				g.drawImage(image.image, x, y, Graphics.TOP | Graphics.LEFT);
				x = x + imgWidth;
			}
			y = y + imgHeight;
		}
		return surface;
	}
}
