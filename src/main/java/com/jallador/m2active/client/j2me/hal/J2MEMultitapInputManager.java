package com.jallador.m2active.client.j2me.hal;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import unnamed.AppContext;
import unnamed.DeviceScreen;
import unnamed.KeyInputEvent;
import unnamed.KeyListener;
import unnamed.Label;
import unnamed.ModifiedEvent;
import unnamed.MultitapRunnable;
import unnamed.MultitapTask;
import unnamed.ObjectPool;
import unnamed.EventQueue;
import unnamed.View;

/**
 * This class handles multitap keyboard devices, mapping repeated key presses
 * to characters.
 */
public class J2MEMultitapInputManager implements KeyListener, Runnable {

	/** the mappings of all keys to all available alphanumeric and symbol chars */
	private static Hashtable keyCharMap;

	/** last  key pressed */
	private int lastKey = Integer.MAX_VALUE;

	/** index of the char in a set */
	private int charIndex = -1;

	/** 0 = lower case, 1 = capitalise next char, 2 = upper case, 3 = digits only */
	private int inputMode = 0;

	/** the overlay that shows the current input mode */
	private View overlay = null;
	
	/** the label in the overlay */
	private Label modeLabel = null;

	/** used to show the current input mode */
	private Runnable showModeTask = new MultitapTask(this);

	/** hides the input mode overlay */
	private Runnable hideTask = new MultitapRunnable(this);

	/** true while the overlay is shown */
    private boolean overlayShown;

    static
    {
    	keyCharMap = new Hashtable();

    	// Each string is the key's cycle order. Its last character is the key's digit, sent alone
    	// in digit mode and skipped by cycling. E.g. key 2 cycles a, b, c, 2, then the remaining
    	// characters, then back to a.
    	keyCharMap.put(new Integer(Canvas.KEY_NUM0), " 0.,?!'-()@/:_;+&%*=<>\u00a5\u00a4[]{}~^\u00a1\u00bf\u00a7#|0");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM1), "1.,?!@'-_():;&/%*#+<=>\"$1");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM2), "abc2\u00e4\u00e1\u00e0\u00e2\u00e3\u00e5\u00e6\u00e72");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM3), "def3\u00eb\u00e9\u00e8\u00ea3");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM4), "ghi4\u00ef\u00ed\u00ec\u00ee4");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM5), "jkl5\u00a35");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM6), "mno6\u00f6\u00f3\u00f2\u00f4\u00f5\u00f8\u00f16");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM7), "pqrs7\u00df$7");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM8), "tuv8\u00fc\u00fa\u00f9\u00fb8");
    	keyCharMap.put(new Integer(Canvas.KEY_NUM9), "wxyz9\u00ff\u00fd\u00fe9");
    }

    /** key codes host devices use for left soft key */
    private static int[] leftSoftKeys = new int[] {
		-6,
		-10,
		-21,
		21,
		57345,
    };

    /** key codes host devices use for right soft key */
	private static int[] rightSoftKeys = new int[] {
		-7,
		-11,
		-22,
		22,
		57346,
    };

	/** key codes host devices use for delete */
	private static int[] deleteKeys = new int[] {
		-8,
		127,
    };

	/** key codes host devices use for enter */
    private static int[] enterKeys = new int[] {
    	10,
    	13,
    };

	/** key code that cycles through the input modes */
    protected int modeKey = Canvas.KEY_POUND;

    private Canvas canvas;
    
    /** constructor */
    public J2MEMultitapInputManager() {
       	
    	// now conver the interface to a canvas, multitap is only on canvas interfaces
       	DeviceScreen s = AppContext.getInstance().getScreen();
       	// Game actions are read from the Canvas, so any other screen type is rejected at
       	// construction.
       	if (s instanceof Canvas) {
       		canvas = (Canvas)s;
       	}
       	else {
       		throw new IllegalStateException("Screen is not a Canvas, are you combining drivers that don't match ?");
       	}

		// now setup the mode key
       	modeKey = Canvas.KEY_POUND;
    }

    public void keyPressed(int key) {
    	// The pending commit is cancelled on every press. A cycled character is therefore
    	// committed only after one second with no presses, or when a different key is pressed.
    	EventQueue.getInstance().cancel(this);

    	// see if anything changed and we need to post the current char
    	if (-1 != charIndex && key != lastKey) {
    		postCurrentChar();
    	}
    	lastKey = key;

    	// see if this is a char toggle for the current key
    	if (toggleChar(key)) {
    		// The character is sent as provisional (true) and committed by run() when this timer
    		// fires.
    		EventQueue.getInstance().schedule(this, 1 * 1000);
    		return;
    	}

    	// deal with game keys
    	int action = canvas.getGameAction(key);
    	// Mapped keys return above, so a digit key that is also a game action never produces a
    	// navigation event. Flags are single bits: 1 up, 2 down, 4 left, 8 right, 16 fire or
    	// enter, 32 left soft, 64 right soft, 128 delete.
    	if (Canvas.UP == action || Canvas.DOWN == action || Canvas.LEFT == action || Canvas.RIGHT == action || Canvas.FIRE == action || isEnterKey(key)) {
    		int flag = 0;

			switch (action) {
				
				case Canvas.UP:
					flag = 1;
					break;

				case Canvas.DOWN:
					flag = 2;
					break;

				case Canvas.LEFT:
					flag = 4;
					break;

				case Canvas.RIGHT:
					flag = 8;
					break;

				default:
					flag = 16;
					break;

			}

			ModifiedEvent e = ObjectPool.obtainModifiedEvent();
			e.flags = flag;
			EventQueue.getInstance().schedule(e);

		}
		else if (modeKey == key) {
			// Modes cycle 0, 1, 2, 3, then back to 0.
			inputMode++;
			if (inputMode > 3) {
				inputMode = 0;
			}
			showMode();
		}
		else if (isLeftSK(key)) {
			ModifiedEvent e = ObjectPool.obtainModifiedEvent();
			e.flags = 32;
			EventQueue.getInstance().schedule(e);
		}
		else if (isRightSK(key)) {
			ModifiedEvent e = ObjectPool.obtainModifiedEvent();
			e.flags = 64;
			EventQueue.getInstance().schedule(e);
		}
		else if (isDeleteKey(key)) {
			ModifiedEvent e = ObjectPool.obtainModifiedEvent();
			e.flags = 128;
			EventQueue.getInstance().schedule(e);
		}

    }

    /**
     * Is this the k00l nonda that is the left soft key?
     */
    private boolean isLeftSK(int key) {
    	for (int i = 0; i < leftSoftKeys.length; i++) {
    		if (leftSoftKeys[i] == key) return true;
    	}
    	return false;
    }

    /**
     * Is this the k00l nonda that is the right soft key?
     */
    private boolean isRightSK(int key) {
    	for (int i = 0; i < rightSoftKeys.length; i++) {
    		if (rightSoftKeys[i] == key) return true;
    	}
    	return false;
    }

    /**
     * Is this the k00l nonda that is the delete key?
     */
    private boolean isDeleteKey(int key) {
    	for (int i = 0; i < deleteKeys.length; i++) {
    		if (deleteKeys[i] == key) return true;
    	}
    	return false;
    }

    /**
     * Is this the k00l nonda that is the enter key?
     */
    private boolean isEnterKey(int key) {
    	for (int i = 0; i < enterKeys.length; i++) {
    		if (enterKeys[i] == key) return true;
    	}
    	return false;
    }

    /**
     * Does nothing unless a character is being cycled. Mode 1 capitalises exactly one committed
     * character, then falls back to lower case.
     */
    private void postCurrentChar() {
    	if (-1 != charIndex) {
    		Integer k = new Integer(lastKey);
    		String s = (String)keyCharMap.get(k);
    		if (s != null) {
    			char c = s.charAt(charIndex);
    			if (2 == inputMode || 
    					1 == inputMode) {
    				c = Character.toUpperCase(c);
    			}
    			if (1 == inputMode) {
    				inputMode = 0;
    				showMode();
    			}
    			
    			KeyInputEvent e = ObjectPool.obtainKeyInputEvent();
    			e.set(c, false);
    			EventQueue.getInstance().schedule(e);
    			charIndex = -1;
    		}
    	}
    }

    private boolean toggleChar(int key) {
    	Integer k = new Integer(key);
    	String s = (String)keyCharMap.get(k);
    	if (s != null) {
    		// Digit mode sends the key's last character as committed at once. charIndex stays -1,
    		// so nothing is left pending.
    		if (inputMode == 3) {
    			char c = s.charAt(s.length() - 1);
				KeyInputEvent e = ObjectPool.obtainKeyInputEvent();
				e.set(c, false);
				EventQueue.getInstance().schedule(e);
				return true; // the digit is the key's whole meaning: no game action follows
    		}
    		else {
	    		// E.g. key 3's string has nine characters, so charIndex runs from 0 to 7 and then
	    		// wraps to 0.
	    		charIndex++;
	    		// dont include the last char, always the number!!!!
	    		if (charIndex >= (s.length() - 1)) charIndex = 0;
	    		
	    		char c = s.charAt(charIndex);
    			if (2 == inputMode || 
    					1 == inputMode) {
    				c = Character.toUpperCase(c);
    			}

	    		KeyInputEvent e = ObjectPool.obtainKeyInputEvent();
				e.set(c, true);
				EventQueue.getInstance().schedule(e);
				return true;
    		}
    	}
    	return false;
    }

    public void run() {
		postCurrentChar();
	}
    
    private void showMode() {
		EventQueue.getInstance().schedule(showModeTask);
    }

    /**
     * Static accessors over the overlay state and the input mode.
     */
    public static View getOverlay(J2MEMultitapInputManager m) {
    	return m.overlay;
    }

    public static void setOverlay(J2MEMultitapInputManager m, View overlay) {
    	m.overlay = overlay;
    }

    public static Label getModeLabel(J2MEMultitapInputManager m) {
    	return m.modeLabel;
    }

    public static void setModeLabel(J2MEMultitapInputManager m, Label label) {
    	m.modeLabel = label;
    }

    public static Runnable getHideTask(J2MEMultitapInputManager m) {
    	return m.hideTask;
    }

    public static boolean isOverlayShown(J2MEMultitapInputManager m) {
    	return m.overlayShown;
    }

    public static void setOverlayShown(J2MEMultitapInputManager m, boolean shown) {
    	m.overlayShown = shown;
    }

    public static int getInputMode(J2MEMultitapInputManager m) {
    	return m.inputMode;
    }
}
