/*
 * Publishes a static Lua object named "Mis" for logging and session tracking. Lua log calls pass
 * straight to the network transport. beginSession and endSession manage one process-wide session
 * held in static fields. The read-only properties report that session along with the store and
 * profile id from AppContext.
 */
package unnamed;

public class AnalyticsService extends LuaBinding {

	private static AnalyticsService instance = null;
	/**
	 * Start time in milliseconds, used only for sessionAge and reset to 0 when the session ends.
	 */
	private static long sessionStartTime = 0;
	private static String sessionId = null;

	public static void register(){
		LuaBinding.registerClass("Mis", AnalyticsService.class);
		LuaBinding.registerMethod("log", new LogFunction());
		LuaBinding.registerMethod("beginSession", new BeginSessionFunction());
		LuaBinding.registerMethod("endSession", new EndSessionFunction());
		LuaBinding.registerLocalProperty("store");
		LuaBinding.registerLocalProperty("sessionActive");
		LuaBinding.registerLocalProperty("sessionId");
		LuaBinding.registerLocalProperty("sessionAge");
		LuaBinding.registerLocalProperty("profileId");
		
		instance = new AnalyticsService();
		LuaBinding.commitStaticClass(instance);
	}


	static final class LogFunction implements Function 
	{
		private LogFunction(){}

		/**
		 * Logs an action of a service with its parameters.
		 */
		public final int call(Arguments arguments, int answer)
		{
			// The count must be exactly three, in the order service, action, params table; any
			// other count throws.
			if(answer == 3)
			{
				String service = (String) arguments.get(0);
				String action = (String) arguments.get(1);
				LuaCallback params = (LuaCallback) arguments.get(2);
				NetworkTransport.getInstance().log(service,action,params);
				return 0;
			}
			else
				throw new RuntimeException("Incorrect number of arguments, expecting <service>,<action>,<params>");
		}
	}

	static final class BeginSessionFunction implements Function 
	{
		private BeginSessionFunction(){}

		public final int call(Arguments arguments, int answer)
		{
			if(answer == 0)
			{
				beginSession();
				return 0;
			}
			else
				throw new RuntimeException("Incorrect number of arguments, expecting none");
		}
	}

	static final class EndSessionFunction implements Function 
	{
		private EndSessionFunction(){}

		public final int call(Arguments arguments, int answer)
		{
			if(answer == 0)
			{
				endSession();
				return 0;
			}
			else
				throw new RuntimeException("Incorrect number of arguments, expecting none");
		}
	}

	protected AnalyticsService(){
		super("Mis");
	}
	
	public static void beginSession(){
		// Calling beginSession while a session exists keeps the old id and start time, so repeated
		// calls don't restart the age.
		if(sessionId == null){
			sessionStartTime = System.currentTimeMillis();
			sessionId = ColorUtil.generateSessionId();
		}
	}
	
	public static void endSession(){
		sessionStartTime=0;
		sessionId = null;
	}
	
	public static boolean hasSession(){
		if(sessionId != null){
			return true;
		}else{
			return false;
		}
	}
		
	public static String getSessionId(){
		return sessionId;
	}

	protected Object localGet(String key){
		if("store" == key){
			return AppContext.getInstance().getStore();
		}else if("profileId" == key){
			return new Double(AppContext.getInstance().getProfileId().doubleValue());
		}else if("sessionId" == key){
			return sessionId;
		}else if("sessionActive" == key){
			if(sessionId != null){
				return Boolean.TRUE;
			}else{
				return Boolean.FALSE;
			}
		}else if("sessionAge" == key){
			if(sessionId != null){
				// Age in whole seconds by integer division: a session begun 2500 ms ago reports 2.
				return new Double((System.currentTimeMillis()-sessionStartTime)/1000L);
			}else{
				return new Double(0);
			}
		}
		// Unknown keys yield null here rather than falling back to the parent class.
		return null;
	}

	/**
	 * Each setter overload refuses every key, so none of these properties can be assigned from
	 * Lua.
	 */
	protected boolean localSet(String key, boolean value){
		return false;
	}

	protected boolean localSet(String key, double value){
		return false;
	}

	protected boolean localSet(String key, String value){
		return false;
	}

	protected boolean localSet(String key, Delegate value){
		return false;
	}

	protected boolean localSet(String key, Object value){
		return false;
	}

}
