package unnamed;

public interface LuaCallback {

    /**
     * rawset and rawget act on the table directly, bypassing any metatable.
     */
    void rawset(Object key, Object value);

    Object rawget(Object key);

    Object next(Object currentKey);

    /**
     * @return an array containing all of the keys used in this table.
     */
    public Object[] getKeys();
    
    public int len();

    void setMetatable(LuaCallback metatable);

    LuaCallback getMetatable();
    
    public void updateWeakSettings(boolean weakkeys, boolean weakvalues);
}
