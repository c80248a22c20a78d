/*
 * Lua value type with settable latitude and longitude numbers; Lua creates instances through the
 * registered new function.
 */
package unnamed;

public class Coordinate extends LuaBinding {

	public Coordinate(){
		super("Coordinate");
	}
	
	public static final void register() {
		// The class is registered only on platforms with a native MapView, so elsewhere Lua has no
		// Coordinate.
		if(!AppContext.getPlatform().supportsNativeView("MapView")){return;}
		
		LuaBinding.registerClass("Coordinate", Coordinate.class );
		LuaBinding.registerLocalProperty("longitude");
		LuaBinding.registerLocalProperty("latitude");
		
		LuaBinding.registerMethod("new", new CreatePointFunction());
		
		LuaBinding.commitClass();
	}

	public double latitude;
	public double longitude;
	
	/**
	 * Only number assignments to the two fields are stored here; other keys go to the parent
	 * class.
	 */
	protected boolean localSet(String key, double value){
		if("latitude" == key){
			latitude = value;
			return true;
		}else if("longitude" == key){
			longitude = value;
			return true;
		}
		return super.localSet(key, value);
	}
	
	protected Object localGet(String key){
		if("latitude" == key){
			return new Double(latitude);
		}else if("longitude" == key){
			return new Double(longitude);
		}
		return super.localGet(key);
	}
	
	
	
}
