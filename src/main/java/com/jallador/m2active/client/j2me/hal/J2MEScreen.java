/*
 * Paints the app onto a full-screen MIDP canvas and turns device input into events on the shared
 * EventQueue. Pixel values are divided by scaleFactor (pixels per millimetre) before they leave
 * this class. Repaints are coalesced: requestRepaint queues at most one run(), which updates
 * animations, paints into the off-screen buffer and flushes it. run() requeues itself while
 * animations are running.
 */
package com.jallador.m2active.client.j2me.hal;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Animator;
import unnamed.AppContext;
import unnamed.DeviceScreen;
import unnamed.ObjectPool;
import unnamed.PointerEvent;
import unnamed.Point;
import unnamed.Screen;
import unnamed.EventQueue;
import unnamed.Tokenizer;

public class J2MEScreen extends GameCanvas implements Runnable, DeviceScreen {
	/**
	 * Pixels per millimetre, about 6.299 for 160 DPI. It is static, so setDPI changes it for every
	 * instance.
	 */
	public static double scaleFactor = 160.0 / 25.4;

	/**
	 * Volatile so a write from one thread is seen by the thread that checks it in requestRepaint.
	 */
	private volatile boolean repaintRequested;
	private Graphics graphics;
	private J2MEGraphics j2meGraphics;
	private double lastSoftkeyBarHeight;

	public J2MEScreen() {
		// Passing false keeps key events flowing to keyPressed and keyRepeated.
		super(false);
		repaintRequested = false;
		lastSoftkeyBarHeight = 0;

		Screen.setScaleFactor(scaleFactor);
		setFullScreenMode(true);

		graphics = getGraphics();
		j2meGraphics = new J2MEGraphics(graphics);

		requestRepaint();
	}

	protected void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		setFullScreenMode(true);

		// The buffer is fetched again after a resize so painting targets the current surface.
		graphics = getGraphics();

		// For a 240x320 screen, x = (int)(240 + 3.15) = 243, giving 38.58 mm. y = 323, giving
		// 51.28 mm minus the softkey bar height and 0.5.
		int x = (int) (width + scaleFactor / 2);
		int y = (int) (height + scaleFactor / 2);
		Point point;

		point = ObjectPool.obtainPoint();
		double yd = y / scaleFactor - Screen.getSoftkeyBarHeight() - 0.5;
		point.setPosition(x / scaleFactor, yd);
		EventQueue.getInstance().post(point);
	}

	public void doPaint(Graphics g) {
		// Relayout runs only when the softkey bar height differs from the last paint, and it is
		// deferred so it does not run inside the paint.
		if (Screen.getSoftkeyBarHeight() != lastSoftkeyBarHeight) {
			lastSoftkeyBarHeight = Screen.getSoftkeyBarHeight();
			
			// relayout on the event queue
			EventQueue.getInstance().invokeLater(new Runnable() {
				public final void run() {
					Screen.relayout();
				}
			});
		}

		if (null == Screen.getRootLayer()) {
			// if the layer tree is not (yet) loaded paint the screen black
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			return;
		}
		
		// The wrapper is reset and rebound on every paint because callers may pass a Graphics
		// other than the stored buffer.
		j2meGraphics.reset();
		j2meGraphics.setGraphics(g);
		Screen.paint(j2meGraphics);
	}

	protected void pointerPressed(int x, int y) {
		PointerEvent e;

		e = ObjectPool.obtainPointerEvent();

		// The type code is 0 here, 2 in pointerDragged and 1 in pointerReleased.
		e.set(0, x / scaleFactor, y / scaleFactor);
		EventQueue.getInstance().post(e);
	}

	protected void pointerDragged(int x, int y) {
		PointerEvent e;

		e = ObjectPool.obtainPointerEvent();

		e.set(2, x / scaleFactor, y / scaleFactor);
		EventQueue.getInstance().post(e);
	}

	protected void pointerReleased(int x, int y) {
		PointerEvent e;

		e = ObjectPool.obtainPointerEvent();

		e.set(1, x / scaleFactor, y / scaleFactor);
		EventQueue.getInstance().post(e);
	}

	protected void keyRepeated(int keyCode) {
		// Held keys repeat as presses, except the FIRE action, which is not re-sent while held.
		if (getGameAction(keyCode) != FIRE) {
			keyPressed(keyCode);
		}
	}

	protected void keyPressed(int keyCode) {
		AppContext.getInstance().getInputManager().keyPressed(keyCode);
	}

	public void drawError(String s) {
		Graphics g;

		// Draws straight to the buffer and flushes at once, without waiting for the event queue.
		g = getGraphics();
		g.setColor(0, 0, 244);
		g.drawString("E: " + s, 0, 0, Graphics.TOP | Graphics.LEFT);
		flushGraphics();
	}

	public void requestRepaint() {
		if (!repaintRequested) {
			repaintRequested = true;

			// schedule run() to paint the screen
			EventQueue.getInstance().invokeLater(this);
		}
	}

	public void run() {
		// The flag is cleared before painting so a request made during this paint queues another
		// run.
		repaintRequested = false;

		if (Animator.getInstance().hasRunningAnimations()) {
			Animator.getInstance().updateAnimations();
		}
		
		doPaint(graphics);
		flushGraphics();

		if (Animator.getInstance().hasRunningAnimations()) {
			// keep repainting while animations are running
			requestRepaint();
		}
	}

	public int getDPI() {
		// Truncates, so a DPI of 163.9 set through setDPI reads back as 163.
		return (int) (scaleFactor * 25.4);
	}

	public void setDPI(double dpi) {
		scaleFactor = dpi / 25.4;

		Screen.setScaleFactor(scaleFactor);
		// Re-posts the screen size, now in the new millimetre units.
		sizeChanged(getWidth(), getHeight());
	}

	public double getScaleFactor() {
		return scaleFactor;
	}

	public void setOrientation(int orientation) {
	}

	public boolean hasPointerSupport() {
		return hasPointerEvents();
	}
	
	public boolean requiresSoftkeyIndicators() {
		if (!hasPointerSupport()) {
			return true;
		}
		
		return false;
	}

	public double getPhysicalWidth() {
		return getWidth() / scaleFactor;
	}

	public double getPhysicalHeight() {
		return getHeight() / scaleFactor;
	}
	
	public void reset() {
		repaintRequested = false;
		sizeChanged(getWidth(), getHeight());
	}
	
	public void log(String message) {
		if (message == null) {
			return;
		}

		// Line spacing is 5 mm in pixels, (int)(5 * 6.299) = 31 at the default scale. Nothing is
		// flushed here, so the text shows on the next flushGraphics.
		int dy = (int) (5 * getScaleFactor());
		int y = 10;
		Tokenizer tokenizer;

		tokenizer = new Tokenizer(message, "\n");
		
		while (tokenizer.hasMoreTokens()) {
			graphics.setColor(0xff0000);
			graphics.drawString(tokenizer.nextToken(), 15, y, 0);
			y += dy;
		}
	}
}
