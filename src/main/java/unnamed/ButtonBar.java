package unnamed;

/**
 * The dimmed full-screen container that an Alert (Window) is shown in; it is modal, so it consumes
 * every event that the alert leaves.
 */
public class ButtonBar extends View {
	public ButtonBar() {
		super("View");
	}

	public void processEvent(Event event) {
		super.processEvent(event);
		event.consume();
	}
}
