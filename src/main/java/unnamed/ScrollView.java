package unnamed;

import java.lang.ref.WeakReference;

/**
 * Implements the base all containers that scroll their content. Includes the logic to scroll
 * the container, and the translation of touch and key events to the content.
 * <p>
 * It has one child that contains entire content. It can handle scrolling in both directions
 * though it can optionally be disabled on either.
 * </p>
 */
public class ScrollView extends ControlView {

    /**
     * Constant indicating that the scroll view is allowed to scroll in both directions.
     */
    public static final int ORIENTATION_BOTH = 0;

    /**
     * Constant indicating that the scroll view is allowed to scroll only in a vertical direction.
     */
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * Constant indicating that the scroll view is allowed to scroll only in a horizontal direction.
     */
    public static final int ORIENTATION_HORIZONTAL = 2;

    private static final int SCROLL_SLOP = 3;

    /**
     * True while receiving a drag event; false otherwise.
     */
    private boolean dragging = false;

    /**
     * True if the delayed click must not be sent on release, because the touch stopped a running
     * animation of the container; false otherwise.
     */
    private boolean flingSkipped = false;

    /**
     * True once the user has started scrolling; false otherwise.
     */
    private boolean scrollStarted = false;

    /**
     * Used to stored the last position of the finger while the user is doing the gesture.
     */
    private double lastTouchX = 0;
    private double lastTouchY = 0;

    /**
     * The view that contains the scrollable content.
     */
    protected View container = null;

    private boolean pendingReset = true;
    private double lastWidth = 0, lastHeight = 0;

    // Delayed click task, run right away once a scroll starts
    private WeakReference pendingTask;
    private long lastFrameTime = 0;
    private double prevTouchX = 0;
    private double prevTouchY = 0;

    /**
     * Used to project the direction in which the container should continue moving by the fling,
     * at the time the finger is removed from the screen.
     */
    private double velocityX = 0;
    private double velocityY = 0;

    private int scrollOrientation = ORIENTATION_BOTH;
    private boolean bounceEnabled = true;
    private boolean alwaysBounceHorizontal = false;
    private boolean alwaysBounceVertical = false;
    private boolean horizontalScrollbarEnabled = true;
    private boolean verticalScrollbarEnabled = true;

    public static void registerView() {
        LuaBinding.registerClass("ScrollView", 
                scrollViewClass == null ? (scrollViewClass = loadClass("unnamed.ScrollView")) : scrollViewClass);
        LuaBinding.registerParent("Control");
        LuaBinding.registerMethod("scrollToTop", new ScrollToTopFunction());
        LuaBinding.registerMethod("scrollToBottom", new ScrollToBottomFunction());
        LuaBinding.registerMethod("scrollToAndFocus", new FocusViewFunction());

        LuaBinding.registerLocalProperty("scrollOrientation");
        LuaBinding.registerLocalProperty("bounceEnabled");
        LuaBinding.registerLocalProperty("alwaysBounceHorizontal");
        LuaBinding.registerLocalProperty("alwaysBounceVertical");
        LuaBinding.registerLocalProperty("horizontalScrollbarEnabled");
        LuaBinding.registerLocalProperty("verticalScrollbarEnabled");

        LuaBinding.registerConstant("ORIENTATION_BOTH", new Double(ORIENTATION_BOTH));
        LuaBinding.registerConstant("ORIENTATION_VERTICAL", new Double(ORIENTATION_VERTICAL));
        LuaBinding.registerConstant("ORIENTATION_HORIZONTAL", new Double(ORIENTATION_HORIZONTAL));

        LuaBinding.commitClass();
    }

    public ScrollView() {
        super("ScrollView");
    }

    protected ScrollView(String className) {
        super(className);
    }

    /**
     * Called when the scroll view gains focus; moves the container vertically back into view.
     */
    protected final void snapContainerVertically() {
        boolean animated = Animator.hasDelay();

        double titleHeight = Screen.getFreeHeight();
        if (container.y > 0 || container.height <= height) {
            // Scroll to top
            if (animated) {
                container.rawset("y", new Double(0));
            } else {
                container.y = 0;
            }
        } else if (height >= container.height + container.y + titleHeight) {
            // Scroll a little bit down to make the focus object visible
            double y = height - container.height - titleHeight;
            y = Screen.snapToPixel(y);

            if (animated) {
                container.rawset("y", new Double(y));
            } else {
                container.y = y;
            }
        }
    }

    /**
     * Scroll the content of the scroll view by a given x and y amount.
     *
     * @param x
     *            Amount to scroll the content horizontally, in pixels
     * @param y
     *            Amount to scroll the content vertically, in pixels
     * @param animated
     *            Indication if the scroll should be done with animation or not
     * @return True if the content was scrolled; false otherwise.
     */
    public boolean scrollBy(double x, double y, boolean animated) {
        if (scrollOrientation == ORIENTATION_HORIZONTAL) {
            y = 0;
        } else if (scrollOrientation == ORIENTATION_VERTICAL) {
            x = 0;
        }

        double destX = container.x + x;
        double destY = container.y + y;

        if (!bounceEnabled) {
            double keyboardY = getKeyboardOverlap();
            
            x = width - container.width;
            x = Screen.snapToPixel(x);
            if (x > 0) {
                x = 0;
            }
    
            if (destX > 0) {
                destX = 0;
            } else if (destX < x) {
                destX = x;
            }
            
            y = height - keyboardY - container.height;
            y = Screen.snapToPixel(y);
            if (y > 0) {
                y = 0;
            }
            
            if (destY > 0) {
                destY = 0;
            } else if (destY < y) {
                destY = y;
            }
        } else {
            if (!alwaysBounceHorizontal) {
                // Is the container wider than the view?
                x = width - container.width;
                x = Screen.snapToPixel(x);
                if (x >= 0) { // Snap to 0
                    destX = 0;
                }
            }
            
            if (!alwaysBounceVertical) {
                // More complicated condition for vertical: also include the keyboard
                double keyboardY = getKeyboardOverlap();

                // Is the container higher than the view AND the keyboard?
                y = height - keyboardY - container.height;
                y = Screen.snapToPixel(y);

                if (y >= 0) { // Snap to 0
                    destY = 0;
                }
                
            }
        }

        if (animated) {
            Animator.setDelay(175);
        }
        
        destX = Screen.snapToPixel(destX);
        destY = Screen.snapToPixel(destY);

        boolean scrolled = container.x != destX || container.y != destY;

        container.rawset("x", new Double(destX));
        container.rawset("y", new Double(destY));

        if (animated) {
            Animator.getInstance().commitAnimations();
        } else {
            requestRepaint2();
        }

        return scrolled;
    }

    protected final double getKeyboardOverlap() {
        double intersectionHeight = 0;

        // If the keyboard is shown, adjust the container if it would fall behind the keyboard
        if (KeyboardManager.instance.isKeyboardShown()) {
            double keyboardY = Screen.getFreeHeight();
            View topView = getTopView();
            double visibleHeight = topView.height - keyboardY;

            intersectionHeight = screenY + height - visibleHeight;
            if (intersectionHeight < 0) {
                intersectionHeight = 0;
            }
        }

        return intersectionHeight;
    }

    public final void handleEvent(Event event) {
        // Disallow any modified events while the user is dragging or the container is moving
        if (event instanceof ModifiedEvent && (scrollStarted || container.isAnimating())) {
            event.consume();
            return;
        }

        super.handleEvent(event);

        // If this is a touch/drag event that scrolled the view in any direction,
        // snap if possible
        if (event instanceof ModifiedEvent && event.isConsumed()) {
            snapIntoBounds();
        } else if (event instanceof ModifiedEvent && !event.isConsumed()) {
            ModifiedEvent me = (ModifiedEvent) event;
            double destY = height - getKeyboardOverlap() - container.height;
            double destX;

            destY = Screen.snapToPixel(destY);
            if (destY > 0) {
                destY = 0;
            }

            destX = width - container.width;
            destX = Screen.snapToPixel(destX);
            if (destX > 0) {
                destX = 0;
            }

            double smallestScrollUnit = 10;

            // Handle scrolling by keyboard, 10 units per event
            // ... Scroll down
            if (me.isDown() && container.y > destY) {
                double y = Screen.snapToPixel(container.y - smallestScrollUnit);

                // Do not scroll too much!
                if (y <= destY) {
                    smallestScrollUnit = container.y - destY;
                }

                if (scrollBy(0, -smallestScrollUnit, true)) {
                    event.consume();
                }
            } // ... Scroll up
            else if (me.isUp() && container.y < 0) {
                double y = Screen.snapToPixel(container.y + smallestScrollUnit);

                // Do not scroll too much!
                if (y > 0) {
                    smallestScrollUnit = 0 - container.y;
                }

                if (scrollBy(0, smallestScrollUnit, true)) {
                    event.consume();
                }
            } // ... Scroll left
            else if (me.isLeft() && container.x < 0) {
                double x = container.x + smallestScrollUnit;
                x = Screen.snapToPixel(x);

                // Do not scroll too much!
                if (x > 0) {
                    smallestScrollUnit = 0 - container.x;
                }

                if (scrollBy(smallestScrollUnit, 0, true)) {
                    event.consume();
                }
            } // ... Scroll right
            else if (me.isRight() && container.x > destX) {
                double x = container.x - smallestScrollUnit;
                x = Screen.snapToPixel(x);

                // Do not scroll too much!
                if (x <= destX) {
                    smallestScrollUnit = container.x - destX;
                }

                if (scrollBy(-smallestScrollUnit, 0, true)) {
                    event.consume();
                }
            }
        }
    }

    /**
     * Handles pointer events and passes modified and key input events to the container.
     */
    public final void processEvent(Event event) {
        // Check if we got work for our container
        if (container != null) {
            // Stylus event?
            if (event instanceof PointerEvent) {
                PointerEvent pe = (PointerEvent) event;
                PointerEvent pointerEvent = pe;
                switch (pe.type) {
                    case 2: { // Drag

                        // When are coming from a click we need to start a touch and update the last
                        // stored touch positions
                        if (!dragging) {
                            startTouch(pointerEvent);
                        }

                        double deltaX = lastTouchX - pointerEvent.x;
                        double deltaY = lastTouchY - pointerEvent.y;

                        long currentFrameTime = System.currentTimeMillis();
                        long elapsedFrameTime = currentFrameTime - lastFrameTime;

                        if (scrollStarted) {
                            // Moving the container
                            scrollBy(pointerEvent.x - lastTouchX, pointerEvent.y - lastTouchY, false);
                            lastTouchX = pointerEvent.x;
                            lastTouchY = pointerEvent.y;

                            // Calculate velocity based on average finger travel speed (last time frames)
                            double travelX = (prevTouchX - pointerEvent.x);
                            double travelY = (prevTouchY - pointerEvent.y);

                            if (elapsedFrameTime > 15) {
                                long div = elapsedFrameTime;
                                if (Screen.snapToPixel(container.width) > Screen.snapToPixel(width)) {
                                    velocityX = (travelX / div) * 1000;
                                }

                                if (Screen.snapToPixel(container.height) > Screen.snapToPixel(height)) {
                                    velocityY = (travelY / div) * 1000;
                                }
                            }

                            // Reset the velocity on the axis opposite to the orientation
                            if (scrollOrientation == ORIENTATION_HORIZONTAL) {
                                velocityY = 0;
                            } else if (scrollOrientation == ORIENTATION_VERTICAL) {
                                velocityX = 0;
                            }

                            lastFrameTime = currentFrameTime;
                            prevTouchX = pointerEvent.x;
                            prevTouchY = pointerEvent.y;
                        }

                        // Check if the wants to start the scroll view
                        if (deltaX > SCROLL_SLOP || deltaX < -SCROLL_SLOP || deltaY > SCROLL_SLOP
                                || deltaY < -SCROLL_SLOP) {

                            scrollStarted = true;

                            // Creating delta click by saving delta mouse movement
                            PointerEvent cancelEvent = pointerEvent.copy();

                            // (So we can remember what to do in case the drag doesn't work)
                            pointerEvent.translate(deltaX, deltaY);

                            // Later, send a cancel event to the child.
                            cancelEvent.type = 3;
                            ScrollTask task = new ScrollTask(cancelEvent);
                            EventQueue.getInstance().post(task);
                        }

                        requestRepaint2();

                        /*
                         * Cancel any scroll view delay we might have. If scrollStarted is still
                         * false, the view will be in drag mode, so even though we would cancel a
                         * finger click that happened in the last 150 ms, there is nothing we can do
                         * about that. Basically it means you got fed up with the inner workings of
                         * the scroll view and wanted to scroll by hand, so let's give you a chance.
                         */
                        if (scrollStarted && this.pendingTask != null) {
                            Object queuedTask = this.pendingTask.get();
                            if (queuedTask != null) {
                                EventQueue.getInstance().post(queuedTask);
                            }
                            pendingTask = null;
                        }
                    }
                        break;

                    case 1: { // Release
                        // Try to emulate the 'throw' behavior which is used when
                        // a finger is released from the screen before stopping its movement
                        // Apply a little deceleration so it gradually becomes still

                        dragging = false;
                        Bootstrap.clearPrimaryComponent(this);

                        if (!scrollStarted) {
                            if (!flingSkipped) {
                                ScrollTask task = new ScrollTask(pointerEvent.copy());
                                EventQueue.getInstance().postDelayed(task, 150L);
                            }
                        } else {
                            // Successful or not, we're done
                            scrollStarted = false;
                            pointerEvent.consume();

                            double keyboardY = getKeyboardOverlap();
                            double destY = height - keyboardY - container.height;
                            if (destY > 0) {
                                destY = 0;
                            }

                            double dstX = width - container.width;
                            if (dstX > 0) {
                                dstX = 0;
                            }

                            // Should we fling?
                            if (velocityY > 8 || velocityY < -8
                                    || velocityX > 8 || velocityX < -8) {

                                // The initial velocities should not be greater/smaller than a given treshold
                                if (velocityY > 60) {
                                    velocityY = 60;
                                } else if (velocityY < -60) {
                                    velocityY = -60;
                                }
                                if (velocityX > 60) {
                                    velocityX = 60;
                                } else if (velocityX < -60) {
                                    velocityX = -60;
                                }

                                // The distance traveled by the container depends on the initial velocity
                                double distX = Math.abs(2 * (velocityX / 60));
                                double distY = Math.abs(2 * (velocityY / 60));

                                // Assume that the velocity follow an asymptotic bahavior
                                double flingEndX = container.x - (velocityX * distX);
                                double flingEndY = container.y - (velocityY * distY);

                                // Must snap against the finger scroll limits
                                double animTime;

                                if (flingEndX > 0) {
                                    animTime = container.x > 0 ? 0.2 : container.x / velocityX;
                                    flingEndX = 0;
                                } else if (flingEndX < dstX) {
                                    animTime = container.x < dstX ? 0.2 : (container.x - dstX)
                                            / velocityX;
                                    flingEndX = dstX;
                                } else {
                                    animTime = distX;
                                }

                                Animator.setDelay((int) (animTime * 1000));
                                container.rawset("x", new Double(Screen.snapToPixel(flingEndX)));
                                Animator.getInstance().commitAnimations();

                                if (flingEndY > 0) {
                                    animTime = container.y > 0 ? 0.2 : container.y / velocityY;
                                    flingEndY = 0;
                                } else if (flingEndY < destY) {
                                    animTime = container.y < destY ? 0.2 : (container.y - destY)
                                            / velocityY;
                                    flingEndY = destY;
                                } else {
                                    animTime = distY;
                                }

                                Animator.setDelay((int) (animTime * 1000));
                                container.rawset("y", new Double(Screen.snapToPixel(flingEndY)));
                                Animator.getInstance().commitAnimations();
                            } else {
                                // Snap into position
                                if (container.x > 0 || container.width <= width) {
                                    Animator.setDelay(200);
                                    container.rawset("x", new Double(0));
                                    Animator.getInstance().commitAnimations();
                                } else if (container.x < dstX) {
                                    Animator.setDelay(200);
                                    container.rawset("x", new Double(Screen.snapToPixel(dstX)));
                                    Animator.getInstance().commitAnimations();
                                }

                                if (container.y > 0 || container.height <= height - keyboardY) {
                                    Animator.setDelay(200);
                                    container.rawset("y", new Double(0));
                                    Animator.getInstance().commitAnimations();
                                } else if (container.y < destY) {
                                    Animator.setDelay(200);
                                    container.rawset("y", new Double(Screen.snapToPixel(destY)));
                                    Animator.getInstance().commitAnimations();
                                }
                            }
                            return;
                        }
                    }
                        break;

                    case 0: { // Press
                        startTouch(pointerEvent);
                    }
                        break;
                }

                event.consume();
            }

            // Check container for key events since we cannot differentiate them
            if (event instanceof ModifiedEvent) {
                container.handleEvent(event);

                if (event.isConsumed()) {
                    snapIntoBounds();
                }
            }

            // Check container for key events since we cannot differentiate them
            if (event instanceof KeyInputEvent) {
                container.handleEvent(event);
            }
        }

        // Check for other events in the controller
        if (!event.isConsumed()) {
            super.processEvent(event);
        }
    }

    private void startTouch(PointerEvent pointerEvent) {
        dragging = true;
        flingSkipped = false;

        // Request for any away clicks
        Bootstrap.setPrimaryComponent(this);

        lastTouchX = pointerEvent.x;
        lastTouchY = pointerEvent.y;

        prevTouchX = pointerEvent.x;
        prevTouchY = pointerEvent.y;
        velocityX = 0;
        velocityY = 0;

        lastFrameTime = System.currentTimeMillis();

        // If the container is currently moving, the click should stop it, instead of starting
        // a new one
        if (container.isAnimating()) {
            double keyboardY = getKeyboardOverlap();

            // Stop the animation when not scrolling out of bounds
            // Out of bounds animations cannot be frozen because having a non-relative y coordinate
            // in rawset confuses the system when un-slocking (it automatically snaps the view to
            // a fixed positon)
            if (!(container.x > 0 || container.x < width - container.width || container.y > 0 || container.y < height
                    - keyboardY - container.height)) {

                Animator.setDelay(1);
                container.rawset("x", new Double(container.x));
                container.rawset("y", new Double(container.y));
                Animator.getInstance().commitAnimations();
            }

            // The click event that frozed the container must not go through
            pointerEvent.consume();
            flingSkipped = true;
        } else {
            // The system waits for 150 ms in case the user intends to press and hold.
            ScrollTask task = new ScrollTask(pointerEvent.copy());
            this.pendingTask = new WeakReference(task);

            EventQueue.getInstance().postDelayed(task, 150L);
        }
    }

    /**
     * Scrolls so that the absolute bounds of the container fall inside the visible area, on each
     * axis where they fit in it.
     */
    protected final void snapIntoBounds() {
        Rect absoluteBounds = container.getAbsoluteBounds();
        Rect absBounds = null;
        double dstX = 0;
        double dstY = 0;

        absBounds = new Rect(absoluteBounds.x, absoluteBounds.y, absoluteBounds.width,
                absoluteBounds.height);

        clampBounds(absBounds);

        // Aligns the container in the scroll view
        double keyboardY = getKeyboardOverlap();
        Rect bounds = absoluteBounds;

        if (bounds.height <= height - keyboardY) {
            if (bounds.y + bounds.height > height - keyboardY) {
                double top = bounds.y - (height - keyboardY) + bounds.height;
                dstY = -top;
            } else if (bounds.y < 0) {
                dstY = -bounds.y;
            }
        }

        if (bounds.width <= width) {
            if (bounds.x + bounds.width > width) {
                double left = bounds.x - width + bounds.width;
                dstX = -left;
            } else if (bounds.x < 0) {
                dstX = -bounds.x;
            }
        }

        // Move the container ONLY if one of the deltas is not 0
        if (0 != dstX || 0 != dstY) {
            scrollBy(dstX, dstY, true);
        }
    }

    /**
     * Focuses a child of the container and scrolls so that the container is visible.
     * Throws if the view is not a child of the container.
     */
    protected final void focusFrom(View child) {
        if (!container.subViews.contains(child)) {
            throw new RuntimeException("Cannot focus a subview that is not a child of this scrollview's container");
        }

        container.setFocusedChild(child, 256);
        snapIntoBounds();

        if (focusedChild == null) {
            child.focusLost(256);
        }
    }

    /**
     * Scroll the view so the entire rectangle given is visible.
     * 
     * @param rect The rectangle to bring into view
     * @param animate If the view should be scrolled the screen with animation
     */
    protected final void scrollToRect(final Rect rect, boolean animate) {
        double horizontalOffset = container.x;
        double verticalOffset = container.y;
        double keyboardY = getKeyboardOverlap();
        double h =  height - keyboardY;
        double y = -container.y;
        
        // Compute the vertical alignment
        if (rect.height <= h) {
            if (rect.y > y + h) {
                verticalOffset = -rect.y - rect.height + h;
            } else if (rect.y < y) {
                verticalOffset = -rect.y;
            }
        } else {
            verticalOffset = -rect.y;
        }
        
        // Compute the horizontal alignment
        double x = -container.x;
        if (rect.width <= width) {
            if (rect.x > x + width) {
                horizontalOffset = -rect.x - rect.width + width;
            } else if (rect.x < x) {
                horizontalOffset = -rect.x;
            }
        } else {
            horizontalOffset = -rect.x;
        }
        
        if (animate) {
            Animator.setDelay(175);
        }
        
        boolean wasScrolled = (container.x != horizontalOffset || container.y != verticalOffset);
        
        if (wasScrolled) {
            scrollBy(horizontalOffset - container.x, verticalOffset - container.y, animate);
        }
    }
    
    protected final ScrollView getForm() {
        return this;
    }

    protected final void focusLost(int cause) {
        if (container != null) {
            container.focusLost(cause);
        }

        focused = false;
    }

    protected final void focusGained(int cause) {
        if (container != null) {
            container.focusGained(cause);
            focusedChild = container;
            snapContainerVertically();
        }

        focused = true;
        requestRepaint2();
    }

    protected final boolean isFocusable() {
        if (container != null) {
            if (container.height > height) {
                return true;
            }

            return container.isFocusable();
        }

        return false;
    }

    /**
     * Paint the child with a given graphics context, using the container's coordinate system,
     * and the scroll bars while the content is scrolling.
     * 
     * @param g
     *            The graphics context to paint this View on
     */
    protected final void paintChildren(GraphicsContext g) {
        if (container != null) {
            // Save context, translate the the container origin point and paint
            g.pushState();

            // Set a clipping zone equal to the view vile the scroll view is
            // being clipped by the parent's clip region
            g.reduceClip(paddingLeft, 0, width - paddingLeft - paddingRight, height);
            g.translate(container.x + paddingLeft, container.y);
            container.paint(g);

            g.translate(-container.x - paddingLeft, -container.y);
            g.popState();

            if (!scrollStarted && !container.isAnimating()) {
                return;
            }

            int slh = 1;

            // Draw the scroll bar
            g.setBackgroundColor(0x66000000);

            // TODO: We need to take into account the insets of the current scrollview because
            // if not, when putting the horizontal scrollbar, it does not fit in the area the
            // content is actually allowed to cover
            // This does not apply to the vertical scrollbar because in that case the 100% of the
            // scrollview content area is being used
            if (horizontalScrollbarEnabled && container.width > width) {
                double w = width / container.width * width;
                w = w < slh ? slh : w; // Min bar length

                double hx = 0;
                if (container.x > 0) {
                    w -= container.x;
                    w = w < slh ? slh : w;
                } else if (container.x < width - container.width) {
                    w -= width - (container.x + container.width);
                    w = w < slh ? slh : w;
                    hx = width - w;
                } else {
                    hx = container.x / (width - container.width) * (width - w);
                }

                g.drawRoundRect(hx,
                        height - slh * 0.3 - slh, // Vertical y pos
                        w, // Length (horizontal orientation)
                        slh, // Thickness (horizontal orientation)
                        slh / 2.0, slh / 2.0);
            }

            if (verticalScrollbarEnabled) {
                double keyboardY = getKeyboardOverlap();

                // Draw the scroll bar adjusting to the keyboard (if it is shown)
                double viewHeight = height - keyboardY;

                if (container.height > viewHeight) {
                    double h = viewHeight / container.height * viewHeight;
                    h = h < slh ? slh : h;

                    double hy = 0;
                    if (container.y > 0) {
                        h -= container.y;
                        h = h < slh ? slh : h;
                    } else if (container.y < viewHeight - container.height) {
                        h -= viewHeight - (container.y + container.height);
                        h = h < slh ? slh : h;
                        hy = viewHeight - h;
                    } else {
                        hy = container.y / (viewHeight - container.height) * (viewHeight - h);
                    }

                    g.drawRoundRect(width - slh * 0.3 - slh,
                            hy, // Vertical y pos
                            slh, // Thickness (vertical orientation)
                            h, // Length (vertical orientation)
                            slh / 2.0, slh / 2.0);
                }
            }
        }
    }

    public final void addSubView(View view) {
        container = view;

        // Clear the subviews first so we can add the new one
        if (subViews != null) {
            subViews.removeAllElements();
        }

        super.addSubView(view);
    }

    public void validate() {
        if (height != lastHeight || width != lastWidth) {
            double dstX = 0;
            double dstY = 0;

            // Stay on the same place when expanding and we were scrolling the end of the view
            if (height > lastHeight) {
                dstY = height - getKeyboardOverlap() - container.height;
                dstY = Screen.snapToPixel(dstY);
                if (dstY > 0) {
                    dstY = 0;
                }
                if (container.y < dstY) {
                    dstY = dstY - container.y;
                } else {
                    dstY = 0;
                }
            }

            // Same with the horizontal expansion
            if (width > lastWidth) {
                dstX = width - container.width;
                dstX = Screen.snapToPixel(dstX);
                if (dstX > 0) {
                    dstX = 0;
                }

                if (container.x < dstX) {
                    dstX = dstX - container.x;
                } else {
                    dstX = 0;
                }
            }

            lastWidth = width;
            lastHeight = height;

            // Scroll without animation
            scrollBy(dstX, dstY, false);
        }

        super.validate();
    }

    /**
     * Resets the container position on the first layout and sizes the container to its preferred
     * size, or to the size of this view where no preferred size is set.
     */
    protected void layoutSubViews() {
        if (container != null) {
            if (pendingReset) {
                // Reset the coordinates of the container if the view has not being layouted before
                container.x = 0;
                container.y = 0;

                pendingReset = false;
            }

            // Minimum size check
            if (-1 == container.preferredWidth) {
                container.width = width;
            } else {
                container.width = container.preferredWidth;
            }
            if (-1 == container.preferredHeight) {
                container.height = height;
            } else {
                container.height = container.preferredHeight;
            }

            container.validate();
        }
    }

    protected boolean localSet(String key, double value) {
        if ("scrollOrientation" == key) {
            scrollOrientation = (int) value;
            return true;
        }

        return super.localSet(key, value);
    }

    protected boolean localSet(String key, boolean value) {
        if ("bounceEnabled" == key) {
            bounceEnabled = value;
            return true;
        }
        if ("alwaysBounceHorizontal" == key) {
            alwaysBounceHorizontal = value;
            return true;
        }
        if ("alwaysBounceVertical" == key) {
            alwaysBounceVertical = value;
            return true;
        }
        if ("horizontalScrollbarEnabled" == key) {
            horizontalScrollbarEnabled = value;
            return true;
        }
        if ("verticalScrollbarEnabled" == key) {
            verticalScrollbarEnabled = value;
            return true;
        }

        return super.localSet(key, value);
    }

    protected Object localGet(String key) {
        if ("scrollOrientation" == key) {
            return new Double(scrollOrientation);
        }
        if ("bounceEnabled" == key) {
            return new Boolean(bounceEnabled);
        }
        if ("alwaysBounceHorizontal" == key) {
            return new Boolean(alwaysBounceHorizontal);
        }
        if ("alwaysBounceVertical" == key) {
            return new Boolean(alwaysBounceVertical);
        }
        if ("horizontalScrollbarEnabled" == key) {
            return new Boolean(horizontalScrollbarEnabled);
        }
        if ("verticalScrollbarEnabled" == key) {
            return new Boolean(verticalScrollbarEnabled);
        }

        return super.localGet(key);
    }

    protected final void snapToTop(boolean animated) {
        if (container.y < 0) {
            if (animated) {
                Animator.setDelay(300);
            }

            container.rawset("y", new Double(0.0));

            if (animated) {
                Animator.getInstance().commitAnimations();
            } else {
                requestRepaint2();
            }
        }
    }

    protected final void snapToBottom(boolean animated) {
        double kbY = getKeyboardOverlap();
        double containerY = height - kbY - container.height;

        containerY = Screen.snapToPixel(containerY);

        if (container.y > containerY) {
            if (animated) {
                Animator.setDelay(300);
            }

            container.rawset("y", new Double(containerY));

            if (animated) {
                Animator.getInstance().commitAnimations();
            } else {
                requestRepaint2();
            }
        }
    }

    /**
     * Task that passes a pointer event to the container later, translated by the container
     * position.
     */
    public final class ScrollTask implements Runnable {
        private final ScrollView scrollView;
        private Event event;

        public ScrollTask(Event event) {
            super();
            this.scrollView = ScrollView.this;
            this.event = event;
        }

        /**
         * Translates the event by the container position and passes it to the container.
         */
        public final void run() {
            if (null == scrollView.container) {
                return;
            }
            
            if (event instanceof PointerEvent) {
                PointerEvent pe = (PointerEvent) event;
                PointerEvent cancel = pe;
                
                if (pe.type == 0) {
                    Bootstrap.clearPrimaryComponent(scrollView);
                }
                
                cancel.translate(scrollView.container.x, scrollView.container.y);
                scrollView.container.handleEvent(event);
            }
        }
    }

	private static Class scrollViewClass;

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
