package unnamed;

import java.util.Vector;

/**
 * Top-to-bottom Block Layout manager: stacks visible subviews vertically and centers them horizontally.
 */
public final class BlockLayout implements LayoutManager {

	/**
	 * Places each visible subview below the previous one, clamps it to the parent's bounds, and
	 * re-validates any child whose size changed.
	 */
	@Override
	public void layoutChildren(View view) {
		double viewHeight = view.height;
		Vector subViews = view.getSubViews();
		
		//nothing to lay out without subviews
		if(subViews == null) {
			return;
		}
		
		int viewCount = subViews.size();
		double currentY = 0.0;
		double maxMarginBottom = 0.0;
		
		//stop once the parent's height is filled
		for(int i =0; i < viewCount && currentY < viewHeight; i++) {
			View subView = (View) subViews.elementAt(i);
			
			//skip gone subviews (visibility 2)
			if(subView.visibility == 2) {
				continue;
			}
			
			double oldWidth = subView.width;
			double oldHeight = subView.height;
						
			// A preferred height of -1 means fill the parent's full height.
			double subViewHeight = Screen.snapToPixel(subView.preferredHeight);
			if(-1.0 == subView.preferredHeight) {
				subViewHeight = Screen.snapToPixel(view.height);
			}
			
			//setup subview width, -1 fills the parent
			double subViewWidth = Screen.snapToPixel(subView.preferredWidth);
			if(-1.0 == subView.preferredWidth) {
				subViewWidth = Screen.snapToPixel(view.width);
			}
			
			//set the starting y according to the larger of marginTop and the previous marginBottom
			double marginTop = Screen.snapToPixel(subView.getMarginTop());
			// Adjacent margins collapse: with a previous bottom margin of 8 and a top margin of 12
			// the gap is 12, not 20.
			double startingY = currentY + ((maxMarginBottom < marginTop) ? marginTop : maxMarginBottom);
			
			//if we're animating, we need to set the values via rawset
			if(Animator.hasDelay()) {
				// Animated values skip the height clamp below, so a child can reach past the
				// parent's bottom.
				subView.rawset("y", new Double(startingY));
				subView.rawset("height", new Double(subViewHeight));
			} else {
				//no animation, just set the fields directly
				subView.y = startingY;
				
				//roll over height
				if((startingY + subViewHeight) > viewHeight) {
					// E.g. parent 100 high, child starts at 80 and wants 40: its height is cut to
					// 20.
					subView.height = viewHeight - startingY;
				} else {
					subView.height = subViewHeight;
				}
			}
			
			//next y starts below this subview
			currentY = startingY + subViewHeight;
			
			//middle width by default, or fill
			double singleMarginBottom = Screen.snapToPixel(subView.getMarginBottom());
			// Only the latest visible child's bottom margin carries over to the next child.
			maxMarginBottom = singleMarginBottom;
			double singleMarginLeft = Screen.snapToPixel(subView.getMarginLeft());
			double singleMarginRight = Screen.snapToPixel(subView.getMarginRight());
			double startingX = singleMarginLeft;
			
			//ensure we're not rolling over full view, if we are, fill inside the margins
			if((subViewWidth + singleMarginRight + singleMarginLeft) > view.width) {
				// Too wide for the parent plus margins: shrink to fit between the margins from the
				// left margin. Otherwise centre it, ignoring its own margins.
				subViewWidth = view.width - singleMarginRight - singleMarginLeft;
			} else {
				//center if we have space
				startingX = (view.width - subViewWidth)/2.0;
			}
			
			//if we're animating, we need to set the values via rawset
			if(Animator.hasDelay()) {
				subView.rawset("x", new Double(startingX));
				subView.rawset("width", new Double(subViewWidth));
			} else {
				subView.width = subViewWidth;
				subView.x = startingX;
			}
			
			//allow immediate resizing of dirty items
			if(subView.layoutDirty || subView.width != oldWidth || subView.height != oldHeight) {
				subView.validate();
			}
		}
		
		//if we're set to resize based on content, take the content height plus the last bottom margin
		if(view.resizeToContent && currentY + maxMarginBottom != view.preferredHeight) {
			// Content height includes the last bottom margin; changing it invalidates this view,
			// which can lead to another layout pass.
			view.preferredHeight = currentY + maxMarginBottom;
			//we must invalidate as we changed our size
			view.invalidateLayout();
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.LayoutManager#chooseView(unnamed.View, unnamed.View, int)
	 */
	@Override
	public View chooseView(View parent, View fromSibling, int direction) {
		// Direction 2 gives the next subview, 1 the previous, anything else null; with no sibling
		// the index is -1, so next yields the first subview.
		Vector<View> subviews = parent.getSubViews();
		
		int siblingIndex = -1;
		if(fromSibling != null) {
			siblingIndex = subviews.indexOf(fromSibling);
		}
		
		switch(direction) {
			case 2: //next
				if(siblingIndex < (subviews.size() -1)) {
					return (View) subviews.elementAt(siblingIndex + 1);
				}
				break;
			case 1: //previous
				if(siblingIndex > 0) {
					return (View) subviews.elementAt(siblingIndex - 1);
				}
				break;
		}
		//no focus
		return null;
	}
}
