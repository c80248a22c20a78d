/*
 * Callback that receives a single string value through onValue.
 */
package unnamed;

public interface StringListener {
    public void onValue(String value);
}
