package unnamed;

/**
 * KeyboardManager "sendKey": KeyboardManager.sendKey(key) posts what a key of the on-screen keyboard typed,
 * as the device's input manager would: "\b" deletes, "\n" is the return key, any other string types its
 * first character. The main loop hands it to the focused text view or field.
 */
final class SendKeyFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1 || argc == 2) {
			String key = (String)args.get(argc - 1);
			if ("\b".equals(key) || "\n".equals(key)) {
				ModifiedEvent e = ObjectPool.obtainModifiedEvent();
				e.flags = "\b".equals(key) ? 0x80 : 0x10;
				EventQueue.getInstance().post(e);
			} else if (key != null && key.length() > 0) {
				KeyInputEvent e = ObjectPool.obtainKeyInputEvent();
				e.set(key.charAt(0), false);
				EventQueue.getInstance().post(e);
			}
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting key");
	}
}
