/*
 * Takes one tab and pauses its player only when a player exists and reports video state 3, then
 * records playback stage 3.
 */
package unnamed;

final class PauseVideoFunction implements Function {

	public final int call(Arguments a, int argCount) {

		if (argCount == 1) {
			
			Tab context = (Tab) a.get(0);

			if (context.player != null && context.player.getVideoState() == 3) {
				context.player.pause();
				context.playbackStage = 3;
			}
			
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 0 arguments");
		}
		return 0;
	}
}
