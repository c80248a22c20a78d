/*
 * Callbacks that receive location updates and changes in location state.
 */
package unnamed;

public interface LocationListener {
    public void locationUpdated(LocationObject loc);

    public void locationStateChange(int newState);
}
