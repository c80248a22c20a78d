/*
 * Keeps four static free lists so event and point objects can be reused instead of allocated. Each
 * obtain method locks its own list and takes the first pooled object, or constructs a new one when
 * the list is empty. recycle appends an object to the list for its runtime type. Neither path
 * resets fields, so values from an earlier use remain until the caller overwrites them.
 */
package unnamed;

public final class ObjectPool {
    private static final PreallocatedVector pointerEventPool = new PreallocatedVector();
    private static final PreallocatedVector pointPool = new PreallocatedVector();
    private static final PreallocatedVector modifiedEventPool = new PreallocatedVector();
    private static final PreallocatedVector keyInputEventPool = new PreallocatedVector();

    public static final PointerEvent obtainPointerEvent() {
        synchronized(pointerEventPool) {
            if (pointerEventPool.size() == 0) {
                return new PointerEvent();
            } else {
                // Objects are taken from the front while recycle appends at the back, so the
                // longest-idle object is reused first.
                PointerEvent pt = (PointerEvent)pointerEventPool.elementAt(0);
                pointerEventPool.removeElementAt(0);
                return pt;
            }
        }
    }

    public static final Point obtainPoint() {
        synchronized(pointPool) {
            if (pointPool.size() == 0) {
                return new Point();
            } else {
                Point point = (Point)pointPool.elementAt(0);
                pointPool.removeElementAt(0);
                return point;
            }
        }
    }

    public static final ModifiedEvent obtainModifiedEvent() {
        synchronized(modifiedEventPool) {
            if (modifiedEventPool.size() == 0) {
                return new ModifiedEvent();
            } else {
                ModifiedEvent propertyChange = (ModifiedEvent)modifiedEventPool.elementAt(0);
                modifiedEventPool.removeElementAt(0);
                return propertyChange;
            }
        }
    }

    public static final KeyInputEvent obtainKeyInputEvent() {
        synchronized(keyInputEventPool) {
            if (keyInputEventPool.size() == 0) {
                return new KeyInputEvent();
            } else {
                KeyInputEvent keyEvent = (KeyInputEvent)keyInputEventPool.elementAt(0);
                keyInputEventPool.removeElementAt(0);
                return keyEvent;
            }
        }
    }

    /**
     * The type checks run in order and the first match wins; an object of any other type is not
     * kept in any pool.
     */
    public static final void recycle(Event obj) {
        if (obj instanceof PointerEvent) {
            pointerEventPool.addElement(obj);
        } else if (obj instanceof Point) {
            pointPool.addElement(obj);
        } else if (obj instanceof ModifiedEvent) {
            modifiedEventPool.addElement(obj);
        } else if (obj instanceof KeyInputEvent) {
            keyInputEventPool.addElement(obj);
        }

    }
}
