package unnamed;

final class PresentModalFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            ControllerView view = (ControllerView)frame.getArg(0);
            ControllerView controller = view;
            ControllerView subject = view;
            view.ensureViewLoaded();
            Screen.pushComponent(subject);
            subject.y = subject.height;
            subject.rawset("y", new Double(subject.height));
            Animator.setDelay(300);
            subject.rawset("y", new Double(0.0D));
            Animator.getInstance().commitAnimations();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expect <controllerview>");
        }
    }
}
