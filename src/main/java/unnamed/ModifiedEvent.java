/*
 * Holds key presses as bits in flags, one bit per key as listed beside the field, and answers each
 * per-key query by masking that bitfield.
 */
package unnamed;

public final class ModifiedEvent extends Event {
    // the keys, one bit each: up 0x01, down 0x02, left 0x04, right 0x08, select 0x10, left soft key 0x20,
    // right soft key 0x40, delete 0x80
    public int flags = 0;
    
    /**
     * Each test checks a single bit, so several can be true at once; flags 0x11 makes isUp and
     * isSelect true and the others false.
     */
    public final boolean isUp() {
        if ((flags & 0x01) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isDown() {
        if ((flags & 0x02) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isLeft() {
        if ((flags & 0x04) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isRight() {
        if ((flags & 0x08) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isSelect() {
        if ((flags & 0x10) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isLeftSoftKey() {
        if ((flags & 0x20) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isRightSoftKey() {
        if ((flags & 0x40) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isDelete() {
        if ((flags & 0x80) != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Clears every key bit, then leaves the rest of the reset to Event.
     */
    public final void reset() {
        flags = 0;
        super.reset();
    }
}
