/*
 * Mutable 2D coordinate event; reset zeroes both coordinates before running the base Event reset.
 */
package unnamed;

public final class Point extends Event {
	public double x;
	public double y;
	
	public final void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public final void onUpdate() {
		
	}
	public final void reset() {
		x = 0;
		y = 0;
		super.reset();
	}
}
