package unnamed;

/** An upvalue: open while it points into a live register array, closed when it holds its own value. */
final class UpValue {
	Object[] regs;
	int index;
	Object value;
	UpValue next; // next open upvalue of the same frame

	UpValue(Object[] regs, int index) {
		this.regs = regs;
		this.index = index;
	}

	Object get() {
		return regs != null ? regs[index] : value;
	}

	void set(Object v) {
		if (regs != null)
			regs[index] = v;
		else
			value = v;
	}

	void close() {
		value = regs[index];
		regs = null;
	}
}
