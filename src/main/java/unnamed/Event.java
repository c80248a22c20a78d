package unnamed;

public abstract class Event {
	private boolean consumed = false;
	
	public final boolean isConsumed() {
		return consumed;
	}
	
	public void consume() {
		consumed = true;
	}
	
	public void release() {
		consumed = false;
		ObjectPool.recycle(this);
	}

}
