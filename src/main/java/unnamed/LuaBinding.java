/*
 * Connects Java objects to Lua tables in two phases. In the static phase, each class name gets a
 * prototype table in the VM environment. Instances then wrap a backing table whose __index points
 * at that prototype. The prototype field gates registration: registerClass opens a class, the
 * other register calls fill it, and commitClass closes it and records the name so migrateVM can
 * copy it into another VM's environment. Per-class property, animatable and callback name lists
 * sit in static hashtables keyed by class name, and each instance reads them when constructed. At
 * run time, rawget and rawset send keys through the localGet/localSet hooks before the backing
 * table, and animatable writes go to the Animator. The run helpers either call Lua closures at
 * once through vm.pcall or queue LuaCall objects on the EventQueue.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for Java objects exposed to Lua as tables.
 *
 * Static registration:
 *  registerClass(String, Class);
 *  registerParent(String);
 *  registerMethod(String, Function);
 *  registerConstant(String, Object);
 *  registerLocalProperty(String);
 *  commitClass();
 */
public abstract class LuaBinding implements LuaCallback, ImageAnimator {
    /**
     * Shared VM used by every register call and every instance. registerVM must set it before any
     * class is registered, or each register call throws IllegalStateException.
     */
    public static volatile LuaVm vm;

    /**
     * Table of the class being registered. It is non-null only between registerClass and
     * commitClass, which is how registerClass detects an open registration and the other register
     * calls detect that none is open.
     */
    private static volatile LuaCallback prototype;

    /**
     * Name under which the open registration files its property, animatable and callback names;
     * null outside a registration.
     */
    private static volatile String currentClassName;

    /**
     * Every global name set up through commitClass or registerGlobalFunction, in call order;
     * migrateVM copies exactly these keys to a new VM.
     */
    private static volatile PreallocatedVector globalNames;

    /**
     * Maps a class name to its vector of property names. Instances keep the vector fetched from
     * here rather than building their own list.
     */
    private static final Hashtable propertyNames;

    /**
     * Maps a class name to the names whose writes rawset may hand to the Animator instead of
     * storing them.
     */
    private static final Hashtable animatableNames;

    /**
     * Maps a class name to the names added through registerLocalCallbackProperty, read back by
     * getLocalCallbackList.
     */
    private static final Hashtable callbackNames;

    /**
     * Backing table for plain values; the constructor points its __index at the class prototype
     * and makes it its own metatable.
     */
    private LuaCallback luaTable = null;

    /**
     * This class's property-name list from propertyNames; it drives localGet("properties"), len
     * and the first stage of next.
     */
    private PreallocatedVector localProperties;

    /**
     * This class's animatable names; rawset tests membership with contains on every write.
     */
    private PreallocatedVector animatedNames;

    /**
     * Active animations keyed by property name, created on the first addAnimation of a Double, so
     * null means none were ever added.
     */
    private Hashtable animations = null;

    public String className;

    /**
     * Hands out the backing table itself, so writes made through it skip localSet and animation
     * handling.
     */
    public LuaCallback getLuaTable() {
        return luaTable;
    }

    /**
     * Builds a fresh prototype that is its own metatable and publishes it in the environment under
     * className, where instances and registerParent look it up. It then adds "new" and "__class"
     * entries and creates empty name lists for the class. commitClass must follow before another
     * registerClass.
     */
    public static final void registerClass(String className, Class clazz) {
        if (vm == null) {
            throw new IllegalStateException(
               "VM not registered 1");
        }

        // See if we're in the process of registering a class (to avoid overlap)
        if (prototype != null) {

            throw new IllegalStateException(
                "Previous class registration incomplete!");
        }

        prototype = new DefaultTable();

        if (className == null) {
            throw new IllegalStateException("Class name not registered");
        }

        // Create the metatable that will hold the index methods
        prototype.setMetatable(prototype);
        // Store the metatable in the global finder, so we can access it
        // from index call for '__index'
        vm.getEnvironment().rawset(className, prototype);

        // Register the constructor function
        registerMethod("new", new ConstructorFunction(clazz));
        // "__class" stores the Java class in the prototype next to the methods; the "new" function
        // holds the same class for instantiation.
        prototype.rawset("__class", clazz);

        currentClassName = className;

        // Hashtable.put replaces earlier lists, so registering a name again starts it with empty
        // lists.
        propertyNames.put(className,
            new PreallocatedVector());

        animatableNames.put(className,
            new PreallocatedVector());

        callbackNames.put(className,
            new PreallocatedVector());

        // Register some basic type information, so we know
        // what class and properties we have available at any given time
        registerLocalProperty("className");
        // Every class lists "className" and "properties" first; localGet answers both for any
        // instance, so neither needs a backing-table entry.
        registerLocalProperty("properties");
    }

    /**
     * Missing keys in the open prototype fall through __index to the parent's environment entry.
     * The parent's property and animatable names are appended to this class's lists; callback
     * names are not copied.
     */
    public static final void registerParent(String parentClassName) {
        if (vm == null) {
            throw new IllegalStateException(
              "VM not registered 2");
        }

        if (prototype == null) {
            throw new IllegalStateException(
              "Prototype unknown, class not registered or already committed");
        }

        // The parent is found by its environment entry, so it must have been registered before
        // this call.
        Object classMetaTableEntry = vm.getEnvironment().rawget(parentClassName);

        if (classMetaTableEntry == null) {
            throw new IllegalStateException(
              "Parent class not registered!");
        }

        // Step 1: Register the metatable of the parent as our index
        prototype.rawset("__index", classMetaTableEntry);

        Vector parentProperties = (PreallocatedVector)propertyNames.get(parentClassName);
        Vector parentAnimatables = (PreallocatedVector)animatableNames.get(parentClassName);
        Vector myProperties = (PreallocatedVector)propertyNames.get(currentClassName);
        Vector myAnimatables = (PreallocatedVector)animatableNames.get(currentClassName);

        // Step 2: Copy in the properties (we own both objects)
        int pl = parentProperties.size();

        // Names are appended after whatever this class already lists, so call order sets the order
        // of the "properties" list.
        for (int i = 0; i < pl; i++) {
            myProperties.addElement(parentProperties.elementAt(i));
        }

        pl = parentAnimatables.size();

        for (int i = 0; i < pl; i++) {
            myAnimatables.addElement(parentAnimatables.elementAt(i));
        }
    }

    /**
     * Stores the function in the open prototype, where every instance of the class reaches it
     * through __index.
     */
    public static final void registerMethod(String methodName,
        Function method) {
        if (vm == null) {
            throw new IllegalStateException(
               "VM not registered 3");
        }

        // See if we're in the process of registering a class (to avoid overlap)
       if (prototype == null) {
            throw new IllegalStateException(
                "Prototype unknown, class not registered or already committed");
        }

        // Insert the method in the metatable as a function
        prototype.rawset(methodName, method);
    }

    /**
     * Stores any value in the open prototype, reachable from every instance through __index just
     * like a method.
     */
    public static final void registerConstant(String constantName,
        Object value) {
        if (vm == null) {
            throw new IllegalStateException(
               "VM not registered 4");
        }

        // See if we're in the process of registering a class (to avoid overlap)
       if (prototype == null) {
           throw new IllegalStateException(
                 "Prototype unknown, class not registered or already committed");
        }

        prototype.rawset(constantName, value);
    }

   /**
    * Unlike the other register calls, this checks neither vm nor prototype. It works only between
    * registerClass and commitClass, because currentClassName is null otherwise and Hashtable.get
    * throws NullPointerException on a null key.
    */
   public static final void registerLocalProperty(String propertyName) {
       Vector myProperties = (PreallocatedVector)propertyNames.get(currentClassName);
       myProperties.addElement(propertyName);
    }

   /**
    * Records the name both as a callback and as an ordinary property, so it also appears in the
    * "properties" list.
    */
   public static final void registerLocalCallbackProperty(String propertyName) {
       Vector myCallbacks = (PreallocatedVector)callbackNames.get(currentClassName);
       myCallbacks.addElement(propertyName);

       registerLocalProperty(propertyName);
    }

   /**
    * Records the name as a property and as animatable; rawset then diverts writes to it whenever
    * Animator.hasDelay() is true.
    */
   public static final void registerLocalAnimatableProperty(String propertyName) {
      registerLocalProperty(propertyName);

      Vector myAnimatables = (PreallocatedVector)animatableNames.get(currentClassName);
      myAnimatables.addElement(propertyName);
   }

    /**
     * The name is recorded for migrateVM before the fields are cleared. Clearing prototype is what
     * lets the next registerClass proceed.
     */
    public static final void commitClass() {
        // Insert the class in the list of classes that
        // we need to restore on a VM change
        globalNames.addElement(currentClassName);

        // Mark as unused
        prototype = null;
        currentClassName = null;
    }

    /**
     * Overwrites the prototype that registerClass published under the current class name with the
     * given table, so that table becomes the environment entry migrateVM later copies. Needs an
     * open registration.
     */
    public static final void commitStaticClass(Object table) {
        vm.getEnvironment().rawset(currentClassName, table);

        commitClass();
    }

    /**
     * Works outside any class registration; the name is recorded so migrateVM carries the function
     * over.
     */
    protected static final void registerGlobalFunction(String functionName,
        Function function) {
        vm.getEnvironment().rawset(functionName, function);

        globalNames.addElement(functionName);
    }

   /**
    * Returns null for a class name that was never registered.
    */
   public static final PreallocatedVector getLocalCallbackList(String className) {
      return (PreallocatedVector)callbackNames.get(className);
   }

    /**
     * Lua numbers are read as Double and truncated by intValue, so 2.9 gives 2. A missing value
     * throws NullPointerException and a non-number throws ClassCastException.
     */
    protected int getInt(String property) {
        return((Double)vm.tableGet(luaTable, property)).intValue();
    }

   public String getString(String property) {
      return (String)vm.tableGet(luaTable, property);
   }

    protected Object getObject(String property) {
        return vm.tableGet(luaTable, property);
    }

    /**
     * Same pattern for booleans: a missing or non-Boolean value throws.
     */
    protected boolean getBoolean(String property) {
        return((Boolean)vm.tableGet(luaTable, property)).booleanValue();
    }

    /**
     * Stores the int as a Double, matching how getInt reads numbers back. All setValue overloads
     * write straight into the backing table, bypassing this object's rawset, so neither localSet
     * hooks nor animation deferral apply.
     */
    protected void setValue(String property, int value) {
        luaTable.rawset(property, new Double(value));
    }

    protected void setValue(String property, String value) {
        luaTable.rawset(property, value);
    }

    protected void setValue(String property, boolean value) {
        // Uses the shared Boolean constants instead of allocating a new Boolean.
        Boolean bVal = Boolean.FALSE;
        if(value) {
            bVal = Boolean.TRUE;
        }

        luaTable.rawset(property, bVal);
    }

    protected void setValue(String property, LuaCallback value) {
        luaTable.rawset(property, value);
    }

    public void setValue(String property, Object value) {
        luaTable.rawset(property, value);
    }

    /**
     * Looks up methodName on object and, if it is a Delegate, calls it at once through vm.pcall
     * with object as the first argument. It returns the single result only when pcall reports
     * success with exactly one value, and null in every other case.
     */
    public Object runMethodOnObject(LuaCallback object, String methodName,
        Object arguments) {
        if (methodName == null) {
            return null;
        }

        if (object == null) {
            return null;
        }

        // Packing: null arguments gives [object], an Object[] {a, b} gives [object, a, b], and any
        // other value c gives [object, c].
        Object[] serializedArgs = new Object[] { object };

        if (arguments != null) {
            if (arguments instanceof Object[]) {
                Object[] args = (Object[])arguments;
                serializedArgs = new Object[args.length + 1];

                for (int i = 0; i < args.length; i++) {
                    serializedArgs[i + 1] = args[i];
                }
            } else {
                serializedArgs = new Object[2];
                serializedArgs[1] = arguments;
            }

            serializedArgs[0] = object;
        }

        // Get the actual method entry
       Object delegateObject = vm.tableGet(object, methodName);

       // A missing entry or a value that is not a Delegate skips the call, and null is returned.
       if (delegateObject != null && delegateObject instanceof Delegate) {
            // Convert to closure form
           Delegate closure = (Delegate)delegateObject;

            // Run the method as a closure
            Object[] returnData = vm.pcall(closure, serializedArgs);

            // Check for error conditions
            if (returnData.length > 0) {
                // Is it the first value a boolean?
                if (returnData[0] instanceof Boolean) {
                    // The pcall result is read as [success, values...]. For example, [true, 5]
                    // returns 5, while [true] or [true, 1, 2] return null, as does a result whose
                    // first element is not a Boolean.
                    boolean success = ((Boolean)returnData[0])
                        .booleanValue();

                    // On failure, each later String is printed as a stack trace and each Throwable
                    // prints its own trace; nothing is rethrown and null is returned.
                    if (success == false) {
                        System.err.println("Error executing script!");

                        for (int i = 1; i < returnData.length; i++) {
                            Object returnVal = returnData[i];

                            if (returnVal instanceof String) {
                                System.out.println("Stacktrace:"
                                    + "\n" + returnVal);
                            }

                            if (returnVal instanceof Throwable) {
                                ((Throwable)returnVal).printStackTrace();
                            }
                        }
                    } else if (returnData.length == 2) {
                        return returnData[1];
                    }
                }
            }
        }

        return null;
    }

    // Same as above, except uses a direct closure
    public Object runMethodOnObject(LuaCallback object, Delegate closure,
        Object arguments) {
        // Arguments are packed the same way, with object first. There is no lookup; a null closure
        // short-circuits the condition below, so null is returned without any call.
        if (object == null) {
            return null;
        }

        Object[] serializedArgs = new Object[] { object };

        if (arguments != null) {
            if (arguments instanceof Object[]) {
                Object[] args = (Object[])arguments;
                serializedArgs = new Object[args.length + 1];

                for (int i = 0; i < args.length; i++) {
                    serializedArgs[i + 1] = args[i];
                }
            } else {
                serializedArgs = new Object[2];
                serializedArgs[1] = arguments;
            }

            serializedArgs[0] = object;
        }

        Object[] returnData = null;

        // The assignment inside the condition runs pcall only when closure is non-null.
        if (closure != null && (returnData = vm.pcall(closure,
                    serializedArgs)).length > 0) {
            // Is it the first value a boolean?
            if (returnData[0] instanceof Boolean) {
                boolean success = ((Boolean)returnData[0]).booleanValue();

                if (success == false) {
                    System.err.println("Error executing script!");

                    for (int i = 1; i < returnData.length; i++) {
                        Object returnVal = returnData[i];

                        if (returnVal instanceof String) {
                            System.out.println("Stacktrace:"
                                + "\n" + returnVal);
                        }

                        if (returnVal instanceof Throwable) {
                            ((Throwable)returnVal).printStackTrace();
                        }
                    }
                } else if (returnData.length == 2) {
                    return returnData[1];
                }
            }
        }

        return null;
    }

    /**
     * Calls closure at once with no implicit self. arguments becomes exactly one Lua argument even
     * when it is an Object[], so {a, b} arrives as a single array; null passes no arguments.
     * Result handling matches runMethodOnObject.
     */
    protected Object runFunction(Delegate closure, Object arguments) {
        if (closure == null) {
            // Here a null closure is an error, whereas most other run helpers ignore it.
            throw new IllegalArgumentException(
               "Cannot run null closure");
        }

        Object[] args = new Object[0];

        if (arguments != null) {
            args = new Object[1];
            args[0] = arguments;
        }

        Object[] returnData = null;

        if ((returnData = vm.pcall(closure,
                    args)).length > 0) {
            // Is it the first value a boolean?
            if (returnData[0] instanceof Boolean) {
                boolean success = ((Boolean)returnData[0]).booleanValue();

                if (success == false) {
                    System.err.println("Error executing script!");

                    for (int i = 1; i < returnData.length; i++) {
                        Object returnVal = returnData[i];

                        if (returnVal instanceof String) {
                            System.out.println("Stacktrace:"
                                + "\n" + returnVal);
                        }

                        if (returnVal instanceof Throwable) {
                            ((Throwable)returnVal).printStackTrace();
                        }
                    }
                } else if (returnData.length == 2) {
                    return returnData[1];
                }
            }
        }

        return null;
    }

    protected Object runFunction(Delegate closure) {
        return runFunction(closure, null);
    }

    /**
     * Queues a LuaCall with a null self pointer, so the closure runs later without an implicit
     * self. Nothing is returned and a null closure is ignored.
     */
    public void runFunctionOnMainThread(Delegate closure, Object arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call;

            call = new LuaCall(null, closure, arguments);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    public void runFunctionOnMainThread(Delegate closure, Object[] arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call;

            call = new LuaCall(null, closure, arguments);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    public void runFunctionOnMainThread(Delegate closure) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call;

            call = new LuaCall(null, closure, null);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    /**
     * Same as runFunctionOnMainThread, but queued through invokeLaterWithHighPriority.
     */
    public void runFunctionOnMainThreadWithHighPriority(Delegate closure,
        Object arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call;

            call = new LuaCall(null, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    public void runFunctionOnMainThreadWithHighPriority(Delegate closure,
        Object[] arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call;

            call = new LuaCall(null, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    /**
     * Runs synchronously and discards the result; the null check avoids runFunction's
     * IllegalArgumentException.
     */
    public void runFunctionIfExists(Delegate closure) {
        if (closure != null) {
            runFunction(closure, null);
        }
    }

    protected void runFunctionIfExists(Delegate closure, Object args) {
        if (closure != null) {
            runFunction(closure, args);
        }
    }

    /**
     * Resolves methodName on thisPointer now, when queuing, and queues a LuaCall bound to
     * thisPointer that holds the Delegate found. A null name, a null pointer or a non-Delegate
     * entry does nothing.
     */
    public void runMethodOnMainThread(LuaCallback thisPointer, String methodName,
        Object arguments) {
        if (methodName == null) {
            return;
        }

        if (thisPointer == null) {
            return;
        }

        Object object = vm.tableGet(thisPointer, methodName);

        if (object != null && object instanceof Delegate) {
            Delegate closure = (Delegate)object;
            final LuaCall call = new LuaCall(thisPointer, closure,
                    arguments);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    protected void runMethodOnMainThread(LuaCallback thisPointer,
        String methodName, Object[] arguments) {
       if (methodName == null) {
           return;
       }

       if (thisPointer == null) {
           return;
       }

       Object object = vm.tableGet(thisPointer, methodName);

       if (object != null && object instanceof Delegate) {
           Delegate closure = (Delegate)object;
           final LuaCall call = new LuaCall(thisPointer, closure,
                   arguments);

           EventQueue.getInstance().invokeLater(call);
       }
   }

    /**
     * Binds self to this LuaBinding, whereas the overload taking a single Object binds it to
     * luaTable.
     */
    public void runMethodOnMainThread(Delegate closure) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(this, closure);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    /**
     * Self here is the backing table luaTable rather than this wrapper.
     */
    public void runMethodOnMainThread(Delegate closure, Object arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(luaTable, closure,
                    arguments);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    /**
     * Returns null when the value is missing or not a Delegate, since instanceof is false for
     * null.
     */
    protected Delegate getClosure(LuaCallback object, String property) {
        Object ret;

       if ((ret = vm.tableGet(object, property)) instanceof Delegate) {
            return (Delegate)ret;
        }

        return null;
    }

    /**
     * Queues with luaTable as self, passing delayMillis on to invokeLaterAfterDelay.
     */
    protected void runMethodOnMainThreadAfterDelay(Delegate closure,
        Object args, long delayMillis) {
        // We're calling back into the VM, so
        // wrap this in a VM call
        final LuaCall call = new LuaCall(luaTable, closure, args);

        EventQueue.getInstance().invokeLaterAfterDelay(call, delayMillis);
    }

    /**
     * Queues a prepared LuaCall, so the caller chooses its self pointer and arguments.
     */
    protected void runMethodOnMainThreadAfterDelay(LuaCall luaCall,
        long delayMillis) {
        EventQueue.getInstance().invokeLaterAfterDelay(luaCall, delayMillis);
    }

    protected void runMethodOnMainThread(LuaCallback thisPointer, Delegate closure,
        Object[] args) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(thisPointer, closure, args);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    protected void runMethodOnMainThread(Delegate closure,
        Object[] args) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(this, closure, args);

            EventQueue.getInstance().invokeLater(call);
        }
    }

    /**
     * High-priority queueing. Across these overloads, those without a thisPointer parameter bind
     * self to this binding, and every one skips a null closure.
     */
    protected void runMethodOnMainThreadWithHighPriority(Delegate closure) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(this, closure);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    protected void runMethodOnMainThreadWithHighPriority(LuaCallback thisPointer, Delegate closure,
        Object arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(thisPointer, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    protected void runMethodOnMainThreadWithHighPriority(Delegate closure, Object arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(this, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    protected void runMethodOnMainThreadWithHighPriority(LuaCallback thisPointer, Delegate closure,
        Object[] arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(thisPointer, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    protected void runMethodOnMainThreadWithHighPriority(Delegate closure, Object[] arguments) {
        if (closure != null) {
            // We're calling back into the VM, so
            // wrap this in a VM call
            final LuaCall call = new LuaCall(this, closure, arguments);

            EventQueue.getInstance().invokeLaterWithHighPriority(call);
        }
    }

    /**
     * Wraps filename, closure and expectReturnValue in a ResourceRequest and queues it; this
     * method loads nothing itself and returns at once.
     */
    public void initModuleOnMainThread(String filename,
        Delegate closure, boolean expectReturnValue) {
        final ResourceRequest resourceRequest = new ResourceRequest(filename,
                closure, expectReturnValue);

        EventQueue.getInstance().invokeLater(resourceRequest);
    }

    /**
     * Queues the Delegate itself without a LuaCall wrapper, so no self pointer or arguments are
     * supplied.
     */
    protected void runClosureOnMainThread(Delegate closure) {
        if (closure != null) {
            EventQueue.getInstance().invokeLater(closure);
        }
    }

    /**
     * Only swaps the reference and copies nothing already registered. Call it before any
     * registration; use migrateVM to move to a replacement VM.
     */
    protected static final void registerVM(LuaVm newVm) {
        vm = newVm;
    }

    /**
     * Reads each name in globalNames from the old environment and stores it in the new one, so
     * committed classes and global functions stay reachable. Names from a registration never
     * committed are not moved. A VM must already be registered, since the old VM's environment is
     * read.
     */
    protected static final void migrateVM(LuaVm newVm) {
        LuaVm oldVm = vm;

        vm = newVm;

        int length = globalNames.size();

        for (int i = 0; i < length; i++) {
            String key = (String)globalNames.elementAt(i);

            System.out.println("Migrating " + key);

            Object object = oldVm.getEnvironment().rawget(key);
            vm.getEnvironment().rawset(key, object);
        }
    }

    /**
     * Needs a registered VM and a class published under luaClassName; an unknown name throws
     * IllegalStateException. The name lists are fetched before that check.
     */
    public LuaBinding(String luaClassName) {
        luaTable = new DefaultTable();
        className = luaClassName;
        localProperties = (PreallocatedVector)propertyNames.get(luaClassName);
        animatedNames = (PreallocatedVector)animatableNames.get(luaClassName);

        // Add the metatable
        Object metaLuaTable = vm.getEnvironment()
                                          .rawget(luaClassName);

        if (metaLuaTable == null) {
            throw new IllegalStateException("Class not registered: "
                + luaClassName);
        }

        // With __index set to the class prototype and the table as its own metatable, keys missing
        // from an instance resolve to class methods and constants. They continue through the
        // prototype's own __index to a parent class.
        luaTable.rawset("__index", metaLuaTable);
        // Self reference
        luaTable.setMetatable(luaTable);
    }

    /**
     * Keys are compared by identity with ==, which matches only because rawget interns them first.
     * A non-interned string gets null even for "className".
     */
    protected Object localGet(String key) {
        if ("className" == key) {
            return className;
        } else if ("properties" == key) {
            // Builds a fresh 1-based Lua array on every call, e.g. [className, properties, x]
            // becomes {1.0="className", 2.0="properties", 3.0="x"}, with Double indices as Lua
            // numbers.
            LuaCallback propertyList = new DefaultTable();
            int length = localProperties.size();
            for (int i = 0; i < length; i++) {
                String property = (String)localProperties.elementAt(i);
                propertyList.rawset(new Double(i + 1),
                  property);
            }

            return propertyList;
        }

        // Any other key returns null, which makes rawget fall back to the backing table.
        return null;
    }

    /**
     * These hooks accept nothing in this class. Returning true tells rawset the value was consumed
     * and must not be stored in the backing table.
     */
    protected boolean localSet(String key, boolean value) {
        return false;
    }

    protected boolean localSet(String key, double value) {
        return false;
    }

    protected boolean localSet(String key, String value) {
        return false;
    }

    protected boolean localSet(String key, Delegate value) {
        return false;
    }

    protected boolean localSet(String key, Object value) {
        return false;
    }

    /**
     * luaTable is its own metatable, so this returns the backing table unless setMetatable
     * replaced it.
     */
    public LuaCallback getMetatable() {
        return luaTable.getMetatable();
    }

    /**
     * Counts local property names plus the backing table's length.
     */
    public int len() {
        return luaTable.len() + localProperties.size();
    }

    /**
     * Iterates local properties first, then the backing table. With properties [className,
     * properties, x], next(null) gives "className", next("properties") gives "x", and next("x")
     * switches to luaTable.next(null). Keys are matched with contains and indexOf, so equals is
     * used and interning is not needed.
     */
    public Object next(Object index) {
       if(index == null) {
            if(localProperties.size() > 0) {
                return localProperties.elementAt(0);
            }
            return null;
       } else if (localProperties.contains(index)) {
            int position = localProperties.indexOf(index);
            // After the last local property, continue with the backing table
            if(position == localProperties.size() - 1) {
                return luaTable.next(null);
            }
            return localProperties.elementAt(position + 1);
       }

       return luaTable.next(index);
    }

    /**
    * Returns the value stored under the given <code>index</code>, checking
    * the local properties before the backing table. The key must be a
    * String and is intern()'d before the lookup.
    *
    * @param      index  The element's key.
    *
    * @return     The element at <code>index</code> or null if not found.
    */
    public Object rawget(Object index) {
        // A non-String key throws ClassCastException. Interning lets localGet's identity checks
        // match the literal names.
        if (index != null) {
            String key = (String)index;
            key = key.intern();
            // A non-null localGet result hides any backing-table entry with the same key.
            Object o = localGet(key);
            if (o == null) {
                o = luaTable.rawget(key);
            }

            return o;
        }

        return null;
    }

    /**
    * Put the given <code>value</code> at <code>index</code>. Animatable
    * properties are handed to the animator while it delays changes;
    * otherwise the local setters are tried first and the backing table is
    * used when none of them accepts the value. The key must be a String and
    * is intern()'d.
    *
    * @param      index  The index to put at.
    * @param      value  The value to put.
    */
    public void rawset(Object index, Object value) {
        if (index != null) {
            String key = (String)index;
            key = key.intern();

           // While the Animator reports a delay, a write to an animatable name is handed over with
           // this object, key and value, and nothing is stored here at this point.
           if (Animator.hasDelay() && animatedNames.contains(key)) {
                Animator.getInstance().addPendingAnimation(this,
                    key, value);

                return;
            }

            // Each typed branch calls only its matching localSet; if that declines, the else-if
            // chain goes on to the final localSet(key, Object). For example, Double 3.0 for "x"
            // tries localSet(String, double), then localSet(String, Object), then the backing
            // table. A null value tries the String, Delegate, Object and double setters in that
            // order and stops at the first that accepts; the double setter receives 0.0.
            boolean updated = false;

            // lets do a cascade of sets, stop at first update
            if ((value instanceof Double)
                    && localSet(key, ((Double)value).doubleValue())) {
                updated = true;
            } else if ((value instanceof String)
                    && localSet(key, (String)value)) {
                updated = true;
            } else if ((value instanceof Boolean)
                    && localSet(key, ((Boolean)value).booleanValue())) {
                updated = true;
            } else if ((value instanceof Delegate)
                    && localSet(key, (Delegate)value)) {
                updated = true;
            } else if ((value == null)
                        && (localSet(key, (String)null)
                        || localSet(key, (Delegate)null)
                        || localSet(key, (Object)null)
                        || localSet(key, 0.0))) {
                updated = true;
            } else if (localSet(key, value)) {
                updated = true;
            }

            // Only values that no hook accepted reach the backing table.
            if (!updated) {
                luaTable.rawset(key, value);
            }
        }
    }

    /**
    * Set the metatable of the backing table.
    *
    * @param      metatable  The new metatable.
    */
    public void setMetatable(LuaCallback metatable) {
        luaTable.setMetatable(metatable);
    }

    /**
     * Passed straight to the backing table.
     */
    public void updateWeakSettings(boolean weakKeys, boolean weakValues) {
       luaTable.updateWeakSettings(weakKeys, weakValues);
    }

   /**
    * Only Double targets are animated; other values are ignored. The start value comes from
    * localGet(property), which must return a Double for that property, or an exception is thrown.
    * Hashtable.put replaces any running animation for the same property.
    */
   public void addAnimation(String property, Object newValue, long now,
         long endTime) {
         if (newValue instanceof Double) {
          if (animations == null) {
                animations = new Hashtable();
            }
          animations.put(property, new Animation(
                  ((Double)localGet(property)).doubleValue(),
                  ((Double)newValue).doubleValue(), now, endTime));
        }
   }

    public void removeAnimation(String property) {
        if (animations != null) {
            animations.remove(property);
        }
    }

    // Apply the animations and remove any completed ones.
    // Returns true once no animations remain.
    public boolean animate(long currentTime) {
        boolean done = true;
        Vector removals = null;
        if (animations != null) {
            Enumeration keys = animations.keys();
            while (keys.hasMoreElements()) {
                String s = (String)keys.nextElement();
                Animation anim = (Animation)animations.get(s);
                // A finished animation receives its exact end value instead of an interpolated
                // one, so the property lands on the target even when this call comes late.
                if (currentTime >= anim.endTime) {
                    localSet(s, anim.end);
                    if (removals == null) {
                        removals = new PreallocatedVector();
                    }

                    // Removal waits until enumeration ends, so the Hashtable is not changed while
                    // its keys are enumerated.
                    removals.addElement(s);
                } else {
                    done = false;
                    // A running animation receives the easing's value for currentTime within
                    // startTime..endTime.
                    localSet(s, anim.easing.interpolate(anim.start, anim.end, anim.startTime,
                            anim.endTime, currentTime));
                }
            }

            if (removals != null) {
                for (int i = 0, n = removals.size(); i < n; i++) {
                    animations.remove(removals.elementAt(i));
                }

                // Example: with animations ending at 100 and 200 and currentTime 150, the first is
                // set to its end and removed, the second is interpolated, and false is returned.
                // At 200 the last one is removed and true is returned, as it is when animations is
                // null.
                if (animations.size() == 0) {
                    done = true;
                }
            } else if (animations.size() > 0) {
                done = false;
            }
        }

        return done;
    }

    public boolean isAnimating() {
        if ((animations != null) && (animations.size() > 0)) {
            return true;
        }
        return false;
    }

    public String toString() {
        return className;
    }

    /**
     * Returns only the backing table's keys; the local properties that next visits and len counts
     * are not included.
     */
    public Object[] getKeys() {
        return luaTable.getKeys();
    }

    /**
     * The Lua "new" function registered by registerClass. With no arguments it creates an instance
     * through Class.newInstance, pushes it and reports one result. Instantiation failures are
     * printed and report zero results, and any argument count above zero throws RuntimeException.
     */
    static final class ConstructorFunction implements Function {
        private Class type;

        public ConstructorFunction(Class type) {
            this.type = type;
        }

        public final int call(Arguments arg, int numArgs) {
            // Handle zero argument case
            if (numArgs == 0) {
                try {
                    // The cast requires the registered class to extend LuaBinding, and newInstance
                    // needs an accessible no-argument constructor.
                    arg.push((LuaBinding) type.newInstance());

                    return 1;
                } catch(InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }

                return 0;
            }
            throw new RuntimeException(
                "Incorrect number of arguments, expecting none");
        }
    }

    static {
        // Runs at class initialization, before any static register method can use these
        // collections.
        globalNames = new PreallocatedVector();
        propertyNames = new Hashtable();
        animatableNames = new Hashtable();
        callbackNames = new Hashtable();
    }

    /**
     * One numeric property change from start to end over startTime..endTime; as an inner class,
     * each instance also refers to its enclosing LuaBinding.
     */
    public class Animation {
        double start;
        double end;
        long startTime;
        long endTime;
        Easing easing;

        public Animation(double start, double end, long startTime,
            long endTime) {
            this.start = start;
            this.startTime = startTime;
            this.end = end;
            this.endTime = endTime;
            // Every animation uses a BezierInterpolator; animate passes it start, end, the time
            // range and the current time.
            easing = new BezierInterpolator();
        }
    }
}
