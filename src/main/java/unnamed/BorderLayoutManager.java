/*
 * Places up to four child views around a parent by each child's layoutHint: hints 1, 2, 3 and 4
 * fill the north, south, east and west slots. layoutChildren first scans the parent's subviews to
 * fill the slots. It then sizes and places each filled slot whose visibility is not 2, through
 * rawset when Animator reports a delay, or else by writing fields directly and calling validate.
 * chooseView scans the same list on its own and returns the child with hint 2.
 */
package unnamed;

import java.util.Vector;

public final class BorderLayoutManager implements LayoutManager {
    public final void layoutChildren(final View parent) {
        final Vector subViews = parent.getSubViews();
        // A parent with no subview vector is left untouched.
        if(subViews != null) {
            View childNorth = null, childSouth = null,
            childEast = null, childWest = null, tempChild;
            
            final int size = subViews.size();
            // Each slot keeps the last child seen with its hint, so when two children share a hint
            // the earlier one is not placed. Hints outside 1-4 are printed and otherwise ignored.
            for(int j = 0; j < size; j++) {
                tempChild = (View)subViews.elementAt(j);
                
                switch(tempChild.layoutHint) {
                    case 1:
                        childNorth = tempChild;
                        break;
                    case 2:
                        childSouth = tempChild;
                        break;
                    case 3:
                        childEast = tempChild;
                        break;
                    case 4:
                        childWest = tempChild;
                        break;
                    default:
                        System.out.println("Invalid layout hint for BorderLayout: " + tempChild.getLayoutHint());
                }
            }
            // For example, a 200x100 parent with a north child of preferredHeight 20 gives that
            // child x 0, y -20, width 200 and height 20. A south child gets y 100 and an east
            // child x 200.
            final double width = parent.width;
            final double height = parent.height;
           
            //apply layout
            if(Animator.hasDelay()) {
                // Children whose visibility is 2 get no size or position in either branch.
                if(childNorth != null && childNorth.visibility != 2) {
                    childNorth.rawset("height", new Double(childNorth.preferredHeight));
                    childNorth.rawset("width", new Double(width));
                    childNorth.rawset("x", new Double(0.0));
                    childNorth.rawset("y", new Double(-childNorth.preferredHeight));
                }
                
                if (childSouth != null && childSouth.visibility != 2) {
                    childSouth.rawset("height", new Double(childSouth.preferredHeight));
                    childSouth.rawset("width", new Double(width));
                    childSouth.rawset("x", new Double(0.0));
                    childSouth.rawset("y", new Double(height));
                } 
                                
                // West and east children span the full parent height at their preferred width; a
                // west child with preferredWidth 30 sits at x -30.
                if (childWest != null && childWest.visibility != 2) {
                    childWest.rawset("height", new Double(height));
                    childWest.rawset("width", new Double(childWest.preferredWidth));
                    childWest.rawset("x", new Double(-childWest.preferredWidth));
                    childWest.rawset("y", new Double(0.0));
                } 
                
                if (childEast != null && childEast.visibility != 2) {
                    childEast.rawset("height", new Double(height));
                    childEast.rawset("width", new Double(childEast.preferredWidth));
                    childEast.rawset("x", new Double(width));
                    childEast.rawset("y", new Double(0.0));
                }
            } 
            else {
                if(childNorth != null && childNorth.visibility != 2) {
                    childNorth.height = (childNorth.preferredHeight);
                    childNorth.width = (width);
                    childNorth.x = (0.0);
                    childNorth.y = (-childNorth.preferredHeight);
                    childNorth.validate();
                } 
                if (childSouth != null && childSouth.visibility != 2) {
                    childSouth.height = (childSouth.preferredHeight);
                    childSouth.width = (width);
                    childSouth.x = (0.0);
                    childSouth.y = (height);
                    childSouth.validate();
                } 
                if (childWest != null && childWest.visibility != 2) {
                    childWest.width = (childWest.preferredWidth);
                    childWest.height = (height);
                    childWest.x = (-childWest.preferredWidth);
                    childWest.y = (0.0);
                    childWest.validate();
                } 
                if (childEast != null && childEast.visibility != 2) {
                    childEast.width = (childEast.preferredWidth);
                    childEast.height = (height);
                    childEast.x = (width);
                    childEast.y = (0.0);
                    childEast.validate();
                }
            }
        }
    }
    
    /**
     * Returns the last subview whose layoutHint is 2, or null if there is none; c and index do not
     * affect the result. getSubViews must return a vector here, since its size is read directly.
     */
    public final View chooseView(final View parent, final View c, final int index) {
        View curView, centerView = null;
        final Vector subViews = parent.getSubViews();
        
        final int size = subViews.size();
        for(int i = 0; i < size; i++) {
            curView = (View)subViews.elementAt(i);
            
            switch (curView.layoutHint) {
                case 1:
                case 3:
                case 4:
                    //Don't do anything for these
                    break;
                case 2:
                    centerView = curView;
                    break;
                default:
                    System.out.println("Invalid layout hint for BorderLayout: " + curView.getLayoutHint());
            }
        }
        return centerView;
    }
}
