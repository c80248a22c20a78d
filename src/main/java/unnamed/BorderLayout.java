package unnamed;

import java.util.Vector;

/**
 * Border layout: layoutHint 1 north, 2 south, 3 east and 4 west get their preferred height (north, south) or
 * width (east, west) along that edge inside the view; any other subview fills the center that is left.
 * BorderLayoutManager puts the same edge views just outside the edges, so that switching between the two
 * inside an Animator block slides them in or out.
 */
final class BorderLayout implements LayoutManager {
	public final void layoutChildren(View parent) {
		Vector subViews = parent.getSubViews();
		if (subViews == null) return;
		double top = 0, bottom = parent.height, left = 0, right = parent.width;
		int size = subViews.size();
		for (int i = 0; i < size; i++) {
			View v = (View)subViews.elementAt(i);
			if (v.visibility == 2) continue;
			if (v.layoutHint == 1) {
				place(v, 0, 0, parent.width, v.preferredHeight);
				top = v.preferredHeight;
			} else if (v.layoutHint == 2) {
				place(v, 0, parent.height - v.preferredHeight, parent.width, v.preferredHeight);
				bottom = parent.height - v.preferredHeight;
			}
		}
		for (int i = 0; i < size; i++) {
			View v = (View)subViews.elementAt(i);
			if (v.visibility == 2) continue;
			if (v.layoutHint == 3) {
				place(v, parent.width - v.preferredWidth, top, v.preferredWidth, bottom - top);
				right = parent.width - v.preferredWidth;
			} else if (v.layoutHint == 4) {
				place(v, 0, top, v.preferredWidth, bottom - top);
				left = v.preferredWidth;
			}
		}
		for (int i = 0; i < size; i++) {
			View v = (View)subViews.elementAt(i);
			if (v.visibility != 2 && (v.layoutHint < 1 || v.layoutHint > 4)) {
				place(v, left, top, right - left, bottom - top);
			}
		}
	}

	static void place(View v, double x, double y, double w, double h) {
		x = Screen.snapToPixel(x);
		y = Screen.snapToPixel(y);
		w = Screen.snapToPixel(w);
		h = Screen.snapToPixel(h);
		if (Animator.hasDelay()) {
			v.rawset("x", new Double(x));
			v.rawset("y", new Double(y));
			v.rawset("width", new Double(w));
			v.rawset("height", new Double(h));
		} else {
			boolean resized = v.width != w || v.height != h;
			v.x = x;
			v.y = y;
			v.width = w;
			v.height = h;
			if (resized || v.layoutDirty) v.validate();
		}
	}

	public final View chooseView(View parent, View from, int direction) {
		return ElementNavigator.INSTANCE.chooseView(parent, from, direction);
	}
}
