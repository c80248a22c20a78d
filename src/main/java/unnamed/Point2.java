package unnamed;

public class Point2 {
	public double x;
	public double y;

	public Point2(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return x + "," + y;
	}
}
