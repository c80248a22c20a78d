/*
 * Applies a TextField's input constraint type to the keyboard manager. If the keyboard is not
 * shown, it schedules the field on the event queue with a delay of 300.
 */
package unnamed;

final class ShowKeyboardFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            TextField field = (TextField)frame.getArg(0);
            KeyboardManager.instance.applyConstraint(field.inputConstraintType);
            // The constraint is applied even when the keyboard is already shown.
            if (!KeyboardManager.instance.isKeyboardShown()) {
                EventQueue.getInstance().schedule(field, 300L);
            }

            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting none");
        }
    }
}
