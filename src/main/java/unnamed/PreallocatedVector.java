/*
 * Vector subclass whose sized constructors preset capacity: 12, or ip growing by 1.
 */
package unnamed;

import java.util.Vector;

public final class PreallocatedVector extends Vector {

	public PreallocatedVector() {
	}
	
	public PreallocatedVector(int ip, int incr) {
		super(ip, 1);
	}
	
	public PreallocatedVector(int size) {
		super(12);
	}
	
}
