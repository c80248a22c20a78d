/*
 * Stops location updates whatever the argument count and returns no results.
 */
package unnamed;

import com.jallador.m2active.client.location.LocationProvider;

public final class StopLocationFunction implements Function {
    @Override
    public final int call(Arguments frame, int argCount) {
        LocationProvider.getInstance().stopLocationUpdates();
        return 0;
    }
}
