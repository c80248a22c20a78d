package unnamed;

public class LocationObject extends LuaBinding
{
    public double            longitude;
    public double            latitude;
    public double            speed;
    public boolean           speedValid;
    public double            direction;
    public boolean           directionValid;
    public double            accuracy;
    private long timestamp;
    public boolean           valid;

    public static void register() {
        registerClass("Location", LocationObject.cachedClass == null ? (LocationObject.cachedClass = loadClass("unnamed.LocationObject")) : LocationObject.cachedClass);
        registerLocalProperty("longitude");
        registerLocalProperty("latitude");
        registerLocalProperty("speed");
        registerLocalProperty("speedValid");
        registerLocalProperty("direction");
        registerLocalProperty("directionValid");
        registerLocalProperty("accuracy");
        registerLocalProperty("timestamp");
        registerLocalProperty("valid");
        commitClass();
    }

    public LocationObject() {
        super("Location");
    }

    protected boolean localSet(final String s, final boolean b) {
        if(("valid" == s)) {
            this.valid = b;
            return true;
        }
        if(("speedValid" == s)) {
            this.speedValid = b;
            return true;
        }
        if(("directionValid" == s)) {
            this.directionValid = b;
            return true;
        }
        return false;
    }

    protected boolean localSet(final String s, final double longitude) {
        if(("longitude" == s)) {
            this.longitude = longitude;
            return true;
        }
        if(("latitude" == s)) {
            this.latitude = longitude;
            return true;
        }
        if(("speed" == s)) {
            this.speed = longitude;
            return true;
        }
        if(("direction" == s)) {
            this.direction = longitude % 360.0;
            return true;
        }
        if(("accuracy" == s)) {
            this.accuracy = longitude;
            return true;
        }
        if(("timestamp" == s)) {
            this.timestamp = (long)longitude;
            return true;
        }
        return false;
    }

    protected Object localGet(final String s) {
        if(("longitude" == s)) {
            return new Double(this.longitude);
        }
        if(("latitude" == s)) {
            return new Double(this.latitude);
        }
        if(("speed" == s)) {
            return new Double(this.speed);
        }
        if(("direction" == s)) {
            return new Double(this.direction);
        }
        if(("accuracy" == s)) {
            return new Double(this.accuracy);
        }
        if(("timestamp" == s)) {
            return new Double(this.timestamp);
        }
        if(("valid" == s)) {
            if(this.valid) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else if(("speedValid" == s)) {
            if(this.speedValid) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else {
            if(("directionValid" == s)) {
                if(this.directionValid) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            return super.localGet(s);
        }
    }

    private static Class cachedClass;

    private static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
