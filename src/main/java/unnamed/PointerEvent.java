package unnamed;

public final class PointerEvent extends Event {
	// 0 = down, 1 = up, 2 = drag, 3 = cancel
	public int type;
	public double x;
	public double y;

	public final void set(int type, double x, double y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}

	// moves the event into the coordinates of a view at (dx,dy)
	public final void translate(double dx, double dy) {
		x -= dx;
		y -= dy;
	}

	public final PointerEvent copy() {
		PointerEvent e = ObjectPool.obtainPointerEvent();
		e.set(type, x, y);
		return e;
	}

	public final void reset() {
		type = 0;
		x = 0;
		y = 0;
		super.reset();
	}
}
