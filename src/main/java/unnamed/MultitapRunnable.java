/*
 * Runnable that hides the given manager's multitap overlay by removing its view from the superview
 * and clearing the overlay-shown flag.
 */
package unnamed;

import com.jallador.m2active.client.j2me.hal.J2MEMultitapInputManager;

public final class MultitapRunnable implements Runnable {
    private final J2MEMultitapInputManager manager;

    public MultitapRunnable(J2MEMultitapInputManager manager) {
        this.manager = manager;
    }

    public final void run() {
        J2MEMultitapInputManager.getOverlay(manager).removeFromSuperView();
        // Cleared after removal so the flag matches the view state.
        J2MEMultitapInputManager.setOverlayShown(manager, false);
    }
}
