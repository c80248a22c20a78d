package unnamed;

// a typed character; pressed is true while the character is still pending (multitap)
public final class KeyInputEvent extends Event {
	public char character;
	public boolean pressed;

	public final void set(char character, boolean pressed) {
		this.character = character;
		this.pressed = pressed;
	}

	public final void reset() {
		character = 0;
		pressed = false;
		super.reset();
	}
}
