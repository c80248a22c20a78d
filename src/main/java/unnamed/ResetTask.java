package unnamed;

final class ResetTask implements Runnable {
	public void run() {
	    // Remove all overlay views and mark the keyboard as hidden
	    Screen.getOverlayLayer().removeAllSubViews();
	    owner.keyboardShown = false;   
	}

	private ResetTask(KeyboardManager dc1, byte flag) {
			owner = dc1;
	}
	
	private final KeyboardManager owner;
	
	ResetTask(KeyboardManager dc1) {
		this(dc1, (byte) 0);
	}
}
