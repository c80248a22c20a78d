/*
 * Script-callable function that commits the pending animations of the Animator from peekInstance;
 * it takes no arguments and returns no values.
 */
package unnamed;

final class CommitAnimationsFunction implements Function {
    CommitAnimationsFunction() {
    }

    public final int call(Arguments args, int nargs) {
        if (nargs == 0) {
            Animator anim = Animator.peekInstance();
            anim.commitAnimations();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting none");
        }
    }
}
