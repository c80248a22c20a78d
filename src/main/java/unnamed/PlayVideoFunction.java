/*
 * Script function that takes one Tab argument, starts that tab's playback and returns no values.
 */
package unnamed;

final class PlayVideoFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		if (argCount == 1) {
			((Tab)params.get(0)).startPlayback();
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 0 arguments");
		}
	}
}
