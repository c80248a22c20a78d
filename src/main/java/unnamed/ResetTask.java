package unnamed;

final class ResetTask implements Runnable {
	/**
	 * Clears every overlay subview, not only ones the keyboard added.
	 */
	public void run() {
	    // Remove all overlay views and mark the keyboard as hidden
	    Screen.getOverlayLayer().removeAllSubViews();
	    owner.keyboardShown = false;   
	}

	private final KeyboardManager owner;
	
	ResetTask(KeyboardManager owner) {
		this.owner = owner;
	}
}
