/*
 * Maps keys to weakly referenced values in a Hashtable. get returns null when a key is absent or
 * its value was collected, and it also removes entries whose value was collected.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public final class WeakCache {
	
	private Hashtable entries = new Hashtable();
	
	public final Object get(Object k) {
        Reference ent;
		if ((ent = (WeakReference)this.entries.get(k)) != null) {
			Object obj = ent.get();
			if (obj == null) {
				this.entries.remove(k);
			}
			return obj;
		} else 
			return null;
	}
	
	public final void put(Object k, Object v) {
		this.entries.put(k, new WeakReference(v));
	}
	
}
