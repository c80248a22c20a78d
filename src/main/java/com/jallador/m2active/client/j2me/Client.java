/*
 * Runs the application as a MIDlet. The first call to startApp sets the platform layer and starts
 * Bootstrap. Every call, including a resume after pauseApp, puts the app screen on the display.
 * destroyApp shuts Bootstrap down. The constructor stores the instance so the static openUrl can
 * reach platformRequest.
 */
package com.jallador.m2active.client.j2me;

import com.jallador.m2active.client.j2me.hal.J2MEPlatform;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.Bootstrap;
import unnamed.DeviceScreen;

public class Client extends MIDlet {
	public static Client instance;
	private boolean started = false;

	public Client(){
		super();
		instance = this;
	}

    public void destroyApp(boolean unconditional) {
		Bootstrap.shutdown();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
		// startApp can run again after a pause, so the started flag makes sure setup runs only
		// once.
		if(!started){
			// The class prefix and platform are set before Bootstrap.init runs.
			AppContext.classPrefix = "com.jallador.m2active.client.j2me.hal."; //$NON-NLS-1$
			AppContext.setPlatform(new J2MEPlatform());
			Bootstrap.init();
			Bootstrap.start();
	        started = true;
		}
		DeviceScreen screen = AppContext.getInstance().getScreen();
        Display.getDisplay(this).setCurrent((Displayable)screen);
    }

	public static boolean openUrl(String url, boolean redirect){
		try {
			// This uses the instance stored by the constructor, so openUrl works only once the
			// MIDlet has been created.
			instance.platformRequest(url);
			return true;
		} catch (ConnectionNotFoundException e) {
		}
		// Returns false when the platform cannot handle the URL.
		return false;
	}
}
