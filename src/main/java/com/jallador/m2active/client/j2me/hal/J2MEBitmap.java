package com.jallador.m2active.client.j2me.hal;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawSurface;
import unnamed.GraphicsContext;
import unnamed.Screen;

/**
 * The actual bits of a bitmap
 */
public class J2MEBitmap extends DrawSurface {
	protected Image image;

	protected J2MEBitmap(Image img){
		image = img;
	}

	/**
	 * Logical size is the pixel size divided by the screen scale factor, then snapped; for
	 * example, 96 pixels at scale 2 gives 48.
	 */
	public double getHeight() {
		return Screen.snapToPixel(image.getHeight() / J2MEScreen.scaleFactor);
	}

	public double getWidth() {
		return Screen.snapToPixel(image.getWidth() / J2MEScreen.scaleFactor);
	}

	public int getPixelsWidth() {
		return image.getWidth();
	}

	public int getPixelsHeight() {
		return image.getHeight();
	}

	/**
	 * Returned ARGB values are row-major with scan length equal to the width, so pixel (x, y) is
	 * at y * width + x.
	 */
	public int[] getPixelData() {
		int[] data = new int[image.getWidth() * image.getHeight()];
		image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return data;
	}

	/**
	 * Can be used when writing special platform specific code for this class.
	 *
	 * @return An object appropriate for innvocation on this platform only.
	 */
	public Graphics getLowLevelGraphics(){
		return image.getGraphics();
	}

		public GraphicsContext getGraphics() {
			return new J2MEGraphics(image.getGraphics());
		}

		public void cleanup() {
			image = null;
		}

		/**
		 * Valid until cleanup drops the image; after that the size and graphics methods throw
		 * NullPointerException.
		 */
		public boolean isValid() {
			if(image != null){
				return true;
			} else {
				return false;
			}
		}

}
