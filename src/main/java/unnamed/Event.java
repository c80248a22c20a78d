/*
 * Base event carrying a consumed flag; recycle clears the flag before handing the event to
 * ObjectPool.
 */
package unnamed;

public abstract class Event {
	private boolean consumed = false;
	
	public final boolean isConsumed() {
		return consumed;
	}
	
	public void consume() {
		consumed = true;
	}
	
	public void reset() {
		consumed = false;
	}
	
	public void recycle() {
		reset();
		ObjectPool.recycle(this);
	}

}
