package unnamed;

/** ScrollView "scrollToBottom": scrollView:scrollToBottom([animated]) */
final class ScrollToBottomFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1 || argc == 2) {
			boolean animated = argc == 2 && Boolean.TRUE.equals(args.get(1));
			((ScrollView)args.get(0)).snapToBottom(animated);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting 'self' and optional animated flag");
	}
}
