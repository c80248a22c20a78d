/*
 * Contract for objects that queue timed property animations and advance them to a given time.
 */
package unnamed;

public interface ImageAnimator {
	public void addAnimation(String property, Object value, long startTime, long endTime);
	
	public boolean animate(long time);
}
