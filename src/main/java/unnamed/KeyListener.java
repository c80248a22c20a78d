/*
 * Callback receiving each key press as one int argument.
 */
package unnamed;

public interface KeyListener {
    void keyPressed(int px);
}
