/*
 * Shows an overlay naming the manager's multitap input mode. Each run cancels the pending hide
 * task and builds the overlay and label if the manager has none. It then sets the label text from
 * the input mode, attaches the overlay to the root view unless the shown flag is already set, and
 * reschedules the hide task. All state lives on the manager and is reached through its static
 * accessors.
 */
package unnamed;

import com.jallador.m2active.client.j2me.hal.J2MEMultitapInputManager;
import com.jallador.m2active.client.j2me.hal.J2MEScreen;

public final class MultitapTask implements Runnable {
    private final J2MEMultitapInputManager manager;

    public MultitapTask(J2MEMultitapInputManager manager) {
        this.manager = manager;
    }

    public final void run() {
        // Cancelling here and rescheduling at the end keeps a single hide task pending, with its
        // 2000 delay always counted from the latest run.
        EventQueue.getInstance().cancel((Object)J2MEMultitapInputManager.getHideTask(manager));
        // Built only on the first run; later runs reuse it and change only the label text.
        if (null == J2MEMultitapInputManager.getOverlay(manager)) {
            J2MEMultitapInputManager.setOverlay(manager, new View());
            J2MEMultitapInputManager.getOverlay(manager).layoutManager = LayoutManagers.centerLayout;
            View labelBox;
            (labelBox = new View()).preferredHeight = 4.0D;
            labelBox.layoutHint = 1;
            labelBox.layoutManager = LayoutManagers.centerLayout;
            J2MEMultitapInputManager.setModeLabel(manager, new Label());
            J2MEMultitapInputManager.getModeLabel(manager).layoutHint = 3;
            J2MEMultitapInputManager.getModeLabel(manager).horizontalAlign = 99;
            J2MEMultitapInputManager.getModeLabel(manager).verticalAlign = 99;
            J2MEMultitapInputManager.getModeLabel(manager).drawBackground = true;
            J2MEMultitapInputManager.getModeLabel(manager).backgroundAlpha = 224;
            // Inverse of the screen scale factor, e.g. a factor of 2.0 gives a render scale of
            // 0.5.
            J2MEMultitapInputManager.getModeLabel(manager).renderScale = 1.0D / J2MEScreen.scaleFactor;
            J2MEMultitapInputManager.getModeLabel(manager).backgroundColor = 0;
            J2MEMultitapInputManager.getModeLabel(manager).setTextColor(16777215);
            J2MEMultitapInputManager.getModeLabel(manager).preferredWidth = 7.0D;
            J2MEMultitapInputManager.getOverlay(manager).addSubView(labelBox);
            labelBox.addSubView(J2MEMultitapInputManager.getModeLabel(manager));
        }
        // Modes outside 0 to 3 keep whatever text the label already shows.
        switch(J2MEMultitapInputManager.getInputMode(manager)) {
            case 0:
                J2MEMultitapInputManager.getModeLabel(manager).setText("abc");
                break;
            case 1:
                J2MEMultitapInputManager.getModeLabel(manager).setText("Abc");
                break;
            case 2:
                J2MEMultitapInputManager.getModeLabel(manager).setText("ABC");
                break;
            case 3:
                J2MEMultitapInputManager.getModeLabel(manager).setText("123");
                break;
            default:
                break;
        }

        // The flag stops the same overlay from being added to the root view twice.
        if (!J2MEMultitapInputManager.isOverlayShown(manager)) {
            J2MEMultitapInputManager.setOverlayShown(manager, true);
            Screen.getRootView().addSubView(J2MEMultitapInputManager.getOverlay(manager));
        }

        EventQueue.getInstance().schedule(J2MEMultitapInputManager.getHideTask(manager), 2000L);
    }
}
