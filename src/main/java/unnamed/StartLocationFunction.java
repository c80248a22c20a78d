/*
 * Script function that starts location updates and pushes whether they started as a Boolean,
 * ignoring its argument count.
 */
package unnamed;

import com.jallador.m2active.client.location.LocationProvider;

public final class StartLocationFunction implements Function {
    public final int call(final Arguments arguments, final int n) {
        if (LocationProvider.getInstance().startLocationUpdates()) {
            arguments.push(Boolean.TRUE);
        }
        else {
            arguments.push(Boolean.FALSE);
        }
        return 1;
    }
}
