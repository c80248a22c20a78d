/*
 * Script method that adds a listener to a ModelController, whose notifyListeners later calls each
 * stored listener in turn; argument 0 is the controller and argument 1 the listener.
 */
package unnamed;

final class AddListenerFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 2) {
			final ModelController controller = (ModelController) callStack.get(0);
			final LuaCallback listener = (LuaCallback) callStack.get(1);
			// The list is created on first use, so a controller that never gets a listener keeps
			// it null.
			if (controller.listeners == null) {
				controller.listeners = new PreallocatedVector();
			}
			// The contains check makes a repeated add of the same listener do nothing, so it is
			// called once per event.
			if (!controller.listeners.contains(listener)) {
				controller.listeners.addElement(listener);
			}
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting <listener>");
		}
	}
}
