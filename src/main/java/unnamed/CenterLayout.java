package unnamed;

import java.util.Vector;

/**
 * Center layout: every subview gets its preferred size (the view's size less its margins where that is -1)
 * and is centered in the view.
 */
final class CenterLayout implements LayoutManager {
	public final void layoutChildren(View parent) {
		Vector subViews = parent.getSubViews();
		if (subViews == null) return;
		int size = subViews.size();
		for (int i = 0; i < size; i++) {
			View v = (View)subViews.elementAt(i);
			if (v.visibility == 2) continue;
			double w = v.preferredWidth;
			if (w == -1) w = parent.width - v.getMarginLeft() - v.getMarginRight();
			double h = v.preferredHeight;
			if (h == -1) h = parent.height - v.getMarginTop() - v.getMarginBottom();
			BorderLayout.place(v, (parent.width - w) / 2, (parent.height - h) / 2, w, h);
		}
	}

	public final View chooseView(View parent, View from, int direction) {
		return ElementNavigator.INSTANCE.chooseView(parent, from, direction);
	}
}
