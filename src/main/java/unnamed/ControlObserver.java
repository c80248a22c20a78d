package unnamed;

/**
 * Forwards unconsumed events to its owner and notifies the owner when its y position changes.
 */
final class ControlObserver extends View {

	private final ObjectStore owner;

	ControlObserver(ObjectStore manager) {
		this.owner = manager;
	}
	
	public final void processEvent(Event event) {
		super.processEvent(event);
		// Only events the view itself left unconsumed reach the owner.
		if (!event.isConsumed()) {
			owner.handleEvent(event);
		}
	}

	protected final boolean localSet(String property, double value) {
		boolean ret = super.localSet(property, value);
		// Layout is refreshed after the base class has applied the value.
		if ("y" == property) {
			owner.updateLayout(false);
		}
		return ret;
	}
}
