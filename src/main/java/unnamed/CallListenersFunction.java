package unnamed;

final class CallListenersFunction implements Function {

	public int call(Arguments callStack, int count) {
		if (count < 2) {
			throw new RuntimeException("Incorrect number of arguments, expecting <event> and optional data");
		}
		final Object[] data = new Object[count - 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = callStack.get(i + 2);
		}
		((ModelController) callStack.get(0)).notifyListeners((String) callStack.get(1), data);
		return 0;
	}
}
