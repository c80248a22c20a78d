package unnamed;

public interface Easing {
	// value between start and end at time now, for an animation running from t0 to t1
	public double interpolate(double start, double end, double t0, double t1, double now);
}
