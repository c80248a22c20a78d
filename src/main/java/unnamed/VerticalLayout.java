/*
 * Stacks a container's visible subviews top to bottom and fits each one's width. The gap between
 * neighbours is the larger of one view's bottom margin and the next one's top margin. Values go
 * through rawset while the Animator has a delay, and a child is validated when dirty or resized.
 * chooseView picks a neighbouring sibling by direction.
 */
package unnamed;

import java.util.Vector;

public final class VerticalLayout implements LayoutManager {
    public final void layoutChildren(View container) {
        Vector subViews = container.getSubViews();
        if (subViews != null) {
            double totalY = 0.0D;
            double maxMarginBottom = 0.0D;
            int i = 0;

            for(int n = subViews.size(); i < n; ++i) {
                View box;
                // Views with visibility 2 take no space and are skipped entirely.
                if ((box = (View)subViews.elementAt(i)).visibility != 2) {
                    double width = box.width;
                    double height = box.height;
                    double userHeight = Screen.snapToPixel(box.preferredHeight);
                    // A preferredHeight of -1 fills the container's height, except in a
                    // resizeToContent container, whose height comes from its children, where it
                    // uses 1.
                    if (-1.0D == box.preferredHeight) {
                        if (container.resizeToContent) {
                            userHeight = Screen.snapToPixel(1.0D);
                        } else {
                            userHeight = Screen.snapToPixel(container.height);
                        }
                    }

                    double userWidth = Screen.snapToPixel(box.preferredWidth);
                    if (-1.0D == box.preferredWidth) {
                        userWidth = Screen.snapToPixel(container.width);
                    }

                    double maxMarginTop = Screen.snapToPixel(box.getMarginTop());
                    // Margins collapse: a previous bottom margin of 8 and a top margin of 5 give a
                    // gap of 8, not 13, and the first child uses its own top margin.
                    if (maxMarginBottom < maxMarginTop) {
                        maxMarginBottom = maxMarginTop;
                    }

                    double y = totalY + maxMarginBottom;
                    if (Animator.hasDelay()) {
                        box.rawset("y", new Double(y));
                        box.rawset("height", new Double(userHeight));
                    } else {
                        box.y = y;
                        box.height = userHeight;
                    }

                    totalY = y + userHeight;
                    maxMarginBottom = Screen.snapToPixel(box.getMarginBottom());

                    double maxRealWidth = userWidth;
                    double marginLeft = Screen.snapToPixel(box.getMarginLeft());
                    double marginRight = Screen.snapToPixel(box.getMarginRight());
                    double x = marginLeft;
                    // Too wide: shrink to fit between the margins; otherwise center horizontally.
                    if (maxRealWidth + marginRight + marginLeft > container.width) {
                        // In a container 100 wide with margins of 10 and 10, width 90 shrinks to
                        // 80 at x 10, while width 60 fits and is centred at x 20.
                        maxRealWidth = container.width - marginRight - marginLeft;
                    } else {
                        x = (container.width - maxRealWidth) / 2.0D;
                    }

                    if (Animator.hasDelay()) {
                        box.rawset("x", new Double(x));
                        box.rawset("width", new Double(maxRealWidth));
                    } else {
                        box.width = maxRealWidth;
                        box.x = x;
                    }

                    // width and height were captured before this pass, so a child that is not
                    // dirty and keeps its size skips validate.
                    if (box.layoutDirty || box.width != width || box.height != height) {
                        box.validate();
                    }
                }
            }

            // Heights 20 and 30, each with top margin 4 and bottom margin 6, stack at y 4 and 30,
            // giving 60 plus 6, so 66.
            if (container.resizeToContent && totalY + maxMarginBottom != container.preferredHeight) {
                container.preferredHeight = totalY + maxMarginBottom;
                container.invalidateLayout();
            }
        }

    }

    /**
     * Direction 1 returns the previous sibling and 2 the next; any other direction, or stepping
     * past either end, returns null.
     */
    public final View chooseView(View container, View view, int direction) {
        Vector subViews = container.getSubViews();
        int index = -1;
        if (view != null) {
            // A null or absent view leaves index at -1, so direction 2 yields the first subview,
            // if there is one, and direction 1 yields null.
            index = subViews.indexOf(view);
        }

        switch(direction) {
            case 1:
                if (index > 0) {
                    return (View)subViews.elementAt(index - 1);
                }
                break;
            case 2:
                if (index < subViews.size() - 1) {
                    return (View)subViews.elementAt(index + 1);
                }
                break;
            default:
                break;
        }

        return null;
    }
}
