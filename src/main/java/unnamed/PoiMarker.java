package unnamed;

public class PoiMarker extends LuaBinding {
    public String title;
    private LuaCallback delegate;
    private double anchorX = 0.5;
    private double anchorY = 1.0;
    private String leftCalloutImage = null;
    private String rightCalloutImage = null;

    private static Class poiClass;

    public final static void register() {
        if (AppContext.getPlatform().supportsNativeView("MapView")) {
            Class registeredClass = poiClass == null ? (poiClass = classForName("unnamed.PoiMarker")) : poiClass;

            registerClass("POI", registeredClass);

            registerLocalProperty("title");
            registerLocalProperty("delegate");
            registerLocalProperty("anchorX");
            registerLocalProperty("anchorY");
            registerLocalProperty("leftCalloutImage");
            registerLocalProperty("rightCalloutImage");
            registerMethod("new", new CreateObjectFunction());

            commitClass();
        }
    }

    protected PoiMarker() {
        super("POI");
    }

    protected Object localGet(String key) {
        if ("title" == key) { return title; }
        else if ("delegate" == key) { return delegate; }
        else if ("anchorX" == key) { return new Double(anchorX); }
        else if ("anchorY" == key) { return new Double(anchorY); }
        else if ("leftCalloutImage" == key) { return leftCalloutImage; }
        else if ("rightCalloutImage" == key) { return rightCalloutImage; }

        return super.localGet(key);
    }

    protected boolean localSet(String key, double value) {
        if ("anchorX" == key) { anchorX = value; return true; }
        else if ("anchorY" == key) { anchorY = value; return true; }

        return super.localSet(key, value);
    }

    protected boolean localSet(String key, String value) {
        if ("leftCalloutImage" == key) { leftCalloutImage = value; return true; }
        else if ("rightCalloutImage" == key) { rightCalloutImage = value; return true; }
        else if ("title" == key) { title = value; return true; }
        return super.localSet(key, value);
    }

    protected boolean localSet(String key, Object value) {
        if ("delegate" == key) { this.delegate = (LuaCallback) value; return true; }
        return super.localSet(key, value);
    }

    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
