package unnamed;

import com.jallador.m2active.client.location.LocationProvider;

/**
 * LocationProvider.openGPSSettings(): true when the platform is expected to open its GPS settings.
 */
public final class OpenGpsSettingsFunction implements Function {
    public final int call(final Arguments arguments, final int n) {
        if (LocationProvider.getInstance().openGPSSettings()) {
            arguments.push(Boolean.TRUE);
        }
        else {
            arguments.push(Boolean.FALSE);
        }
        return 1;
    }
}
