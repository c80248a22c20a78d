package unnamed;

/**
 * Native wrapper for the map view widget.
 */
public class ValueStore extends NativeView
{
    private static Class mapViewClass;

    public ValueStore(Coordinate location, Double zoom)
    {
        // Set the native view delegate
        super("MapView", AppContext.getPlatform().getNativeView(
			"MapView",
			new Object[] { location, zoom }
		));
    }

    public static final void register() {
        if (!AppContext.getPlatform().supportsNativeView("MapView")) {
            return;
        }
        LuaBinding.registerClass("MapView",
                                 (mapViewClass == null)
            ? (mapViewClass = ValueStore.loadClass("unnamed.ValueStore")) : mapViewClass);
        LuaBinding.registerParent("View");

        LuaBinding.registerMethod("addPOI", new AddPoiFunction());
        LuaBinding.registerMethod("moveTo", new MoveToFunction());
        LuaBinding.registerMethod("removePOI", new SelectPoiCommand());
        LuaBinding.registerMethod("selectPOI", new SelectPoiCommand());
        LuaBinding.registerMethod("deselectPOI", new SelectPoiCommand());
        LuaBinding.registerMethod("newNativeMapView", new NewMapViewCommand());

        LuaBinding.registerLocalProperty("showCurrentLocation");
        LuaBinding.registerLocalProperty("currentLocationImage");

        LuaBinding.commitClass();
    }

    /**
     * Handles the "showCurrentLocation" local property.
     */
    protected boolean localSet(String key, boolean value)
    {
        if ("showCurrentLocation" == key) {
            (new Object[1])[0] = new Boolean(value);
            return true;
        }
        return super.localSet(key, value);
    }

    /**
     * Handles the "currentLocationImage" local property.
     */
    protected boolean localSet(String key, String value)
    {
        if ("currentLocationImage" == key) {
            (new Object[1])[0] = value;
            return true;
        }
        return super.localSet(key, value);
    }

    /**
     * Loads the class, and throws an Error if the class is not found.
     */
    private static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
