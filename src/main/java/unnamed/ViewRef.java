/*
 * Plain holder that pairs a numeric id and a name with a ResponseHandler.
 */
package unnamed;

public final class ViewRef {
	int id;
	ResponseHandler handler;
	String name;
	
	ViewRef(final int id, final ResponseHandler handler, final String name) {
		this.id = id;
		this.handler = handler;
		this.name = name;
	}
}
