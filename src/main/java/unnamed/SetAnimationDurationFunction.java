/*
 * Script function that passes its single numeric argument, truncated to an int, to
 * Animator.setDelay.
 */
package unnamed;

final class SetAnimationDurationFunction implements Function {
	
	public final int call(Arguments args, int count) {
		if (1 == count) {
			Animator.setDelay(((Double)args.get(0)).intValue());
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting int animation duration");	
		}	
	}
}
