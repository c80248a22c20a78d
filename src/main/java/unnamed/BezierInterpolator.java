/*
 * Maps a time ms within rs..re to a value between s and e along a cubic Bezier curve, whose inner
 * control points come from the two handle factors; re must differ from rs.
 */
package unnamed;

// Cubic Bezier easing between a start and an end value
//
public final class BezierInterpolator implements Easing
{

    public BezierInterpolator()
    {
        startHandle = 1.0D;
        endHandle = 1.0D;
    }

    public final double interpolate(double s, double e, double rs, double re, double ms)
    {
        double time = (ms - rs) / (re - rs);
        double f = 1.0D - time;
        double cp0 = s;
        double cp2 = e;
        double span = e - s;
        double cp1 = cp0 + span * startHandle;
        double cp4 = cp2;
        double cp0tan = cp0;
        double cp2tan = cp0 + span * endHandle;

        // With both handles at 1.0 both inner points equal e, so halfway (f = 0.5) gives s*0.125 +
        // e*0.875, e.g. 87.5 for 0 to 100.
        double a = f * f * f * cp0tan + f * 3D * f * time * cp1 + f * 3D * time * time * cp2tan + time * time * time * cp4;
        return a;
    }

    private double startHandle;
    private double endHandle;
}
