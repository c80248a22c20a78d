package unnamed;

public final class Point extends Event {
	public double posX;
	public double posY;
	
	public final void setPosition(double x, double y) {
		posX = x;
		posY = y;
	}
	
	public final void onUpdate() {
		
	}
	public final void reset() {
		posX = 0;
		posY = 0;
		super.reset();
	}
}
