package unnamed;

/**
 * The dimmed full-screen container that an Alert (Window) is shown in; it is modal, so it consumes
 * every event that the alert (and its buttons) leave.
 */
public class ButtonBar extends View {
	public ButtonBar() {
		super("View");
	}

	public void handleEvent(Event event) {
		super.handleEvent(event);
		event.consume();
	}
}
