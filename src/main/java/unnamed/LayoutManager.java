package unnamed;

/**
 * Places the subviews of a view (layoutChildren) and picks the subview that focus moves to (chooseView).
 * View.validate() calls layoutChildren; View.navigator is a LayoutManager unless set otherwise.
 */
public interface LayoutManager extends ViewChooser {
	public void layoutChildren(View view);
}
