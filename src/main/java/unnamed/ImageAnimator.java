package unnamed;

public interface ImageAnimator {
	public void addAnimation(String name, Object start, long startTime, long duration);
	
	public boolean animate(long time);
}
