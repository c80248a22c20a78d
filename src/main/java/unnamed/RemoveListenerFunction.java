package unnamed;

final class RemoveListenerFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 2) {
			final ModelController controller = (ModelController) callStack.get(0);
			if (controller.listeners != null) {
				controller.listeners.removeElement(callStack.get(1));
			}
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting <listener>");
		}
	}
}
