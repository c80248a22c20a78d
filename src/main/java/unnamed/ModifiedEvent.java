package unnamed;

public final class ModifiedEvent extends Event {
    // bit set; hasFlagN tests bit N-1
    public int flags = 0;
    
    public final boolean hasFlag1() {
        if ((flags & 0x01) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag2() {
        if ((flags & 0x02) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag3() {
        if ((flags & 0x04) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag4() {
        if ((flags & 0x08) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag5() {
        if ((flags & 0x10) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag6() {
        if ((flags & 0x20) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag7() {
        if ((flags & 0x40) != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasFlag8() {
        if ((flags & 0x80) != 0) {
            return true;
        }
        return false;
    }
    
    public final void reset() {
        flags = 0;
        super.reset();
    }
}
