package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Casting helpers for the contents of untyped Vectors.
 */
public final class VectorCasts {

	/**
	 * Copies all contents from source to target
	 */
	public static void appendAll(Vector target, Vector source) {
		// Capacity grows once up front, so the loop does not resize repeatedly.
		target.ensureCapacity(target.size() + source.size());
		for (Enumeration elements = source.elements(); elements.hasMoreElements();) {
			target.addElement(elements.nextElement());
		}
	}

	/**
	 * One instance shared by every caller, so it must stay empty.
	 */
	public static final Vector emptyVector = new Vector(); 

	/**
	 * Casts value to a string
	 */
	public static String castString(Object value) {
		return (String) value;
	}

	public static ByteData castByteData(Object value) {
		return (ByteData) value;
	}

	public static int castInt(Object value) {
		// Throws ClassCastException unless value is an Integer, and NullPointerException on null.
		return ((Integer) value).intValue();
	}

	public static Object wrapString(String value) {
		return value;
	}

	public static Object wrapByteData(ByteData value) {
		return value;
	}

	public static Object wrapInt(int value) {
		return new Integer(value);
	}
}
