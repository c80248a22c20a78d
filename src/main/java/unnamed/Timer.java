package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class Timer extends LuaBinding implements LuaCallListener
{
    static volatile Timer instance;
    private Hashtable timers;
    private Hashtable timerTimes;

    public static void register() {
        registerClass("Timer", Timer.cachedClass == null ? (Timer.cachedClass = loadClass("unnamed.Timer")) : Timer.cachedClass);
        registerMethod("startTimer", new ScheduleFunction());
        registerMethod("cancelTimer", new CancelTimerFunction());
        registerMethod("getTimezoneOffsetAt", new LocalTimeOffsetFunction());
        registerLocalProperty("currentTime");
        registerLocalProperty("localTime");
        LuaBinding.commitStaticClass(Timer.instance = new Timer());
    }

    protected Timer() {
        super("Timer");
        this.timers = null;
        this.timerTimes = null;
        this.timers = new Hashtable();
        this.timerTimes = new Hashtable();
    }

    public static void cancelAll() {
        if(Timer.instance != null) {
            final Timer timer = Timer.instance;
            synchronized(timer.timers) {
                final Enumeration elements = timer.timers.keys();
                while(elements.hasMoreElements()) {
                    timer.cancelTimer((String)elements.nextElement());
                }
                timer.timers.clear();
                timer.timerTimes.clear();
            }
        }
    }

    protected final void startTimer(final String s, final LuaCallback luaCallback, final long n, final boolean b) {
        final LuaCall luaCall = new LuaCall(luaCallback, this.getClosure(luaCallback, "timeout"), s);
        luaCall.result = Timer.instance;
        this.scheduleTimer(s, luaCall, n, b);
    }

    private void scheduleTimer(final String s, final LuaCall luaCall, final long n, final boolean b) {
        synchronized(this.timers) {
            if(this.timers.containsKey(s)) {
                this.cancelTimer(s);
            }
            this.timers.put(s, luaCall);
            if(b) {
                this.timerTimes.put(luaCall, new Long(n));
            }
        }
        this.runMethodOnMainThreadAfterDelay(luaCall, n);
    }

    public final void cancelTimer(final String s) {
        synchronized(this.timers) {
            final LuaCall luaCall = (LuaCall)this.timers.get(s);
            if(luaCall != null) {
                EventQueue.getInstance().cancel((Object)luaCall);
                this.timerTimes.remove(luaCall);
            }
        }
    }

    protected boolean localSet(final String s, final double n) {
        if(("currentTime" == s)) {
            throw new RuntimeException("Changing the time is not possible in this reality");
        }
        return false;
    }

    protected Object localGet(final String s) {
        if(("currentTime" == s)) {
            return new Double(AppContext.getInstance().getDevice().getUnixTimestamp());
        }
        if(("localTime" == s)) {
            return new Double(AppContext.getInstance().getDevice().getLocalTime());
        }
        return super.localGet(s);
    }

    public final void deliver(final LuaCall luaCall) {
        synchronized(this.timers) {
            final Enumeration elements = this.timers.keys();
            String nextElement = null;
            int n = 0;
            while(n == 0 && elements.hasMoreElements()) {
                nextElement = (String)elements.nextElement();
                if(this.timers.get(nextElement) == luaCall) {
                    n = 1;
                    this.timers.remove(nextElement);
                }
            }
            if(nextElement != null && this.timerTimes.get(luaCall) != null) {
                this.scheduleTimer(nextElement, luaCall, ((Long)this.timerTimes.get(luaCall)).longValue(), true);
            }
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
