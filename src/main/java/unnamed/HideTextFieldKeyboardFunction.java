package unnamed;

/** TextField "hideKeyboard": field:hideKeyboard() */
final class HideTextFieldKeyboardFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			((TextField)args.get(0)).hideKeyboard();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
