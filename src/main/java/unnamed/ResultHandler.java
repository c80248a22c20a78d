package unnamed;

/** Told when a Button is clicked (Button.setResultHandler). */
public interface ResultHandler {
	public void handle(Button button);
}
