/*
 * Lays out a view by calling validate on each subview whose visibility field is not 2. chooseView
 * picks no view and always returns null.
 */
package unnamed;

import java.util.Vector;

public final class ChildUpdater implements LayoutManager {

	public final void layoutChildren(View view) {
		Vector children;
		if ((children = view.getSubViews()) == null) {
			return;
		} else {
			int top = children.size();
			for (int i = 0; i < top; i++) {
				View child;
				if (
					(child = (View)children.elementAt(i)).visibility 
					!= 2) {
					child.validate();
				}
			}
		}
	}

	public final View chooseView(View container, View child, int gravity) {
		return null;
	}
}
