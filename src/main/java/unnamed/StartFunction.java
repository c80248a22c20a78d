package unnamed;

final class StartFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            ActivityIndicator av = (ActivityIndicator)frame.getArg(0);
            ActivityIndicator indicator = av;
            View v = av;
            av.animating = true;
            Animator.getInstance().addRunningAnimation(v);
            v.requestRepaint2();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting none");
        }
    }
}
