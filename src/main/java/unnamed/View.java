/*
 * Defines a view node that scripts drive through named properties and methods registered with the
 * binding layer, and that Java code arranges into a parent/child tree. Painting walks the tree
 * depth-first, translating the graphics context to each child's origin and skipping children
 * outside the clip. Pointer events are routed down by hit-testing; key and modified events go down
 * the chain of focused children first and fall back up through processEvent on each level.
 * Changing a layout-affecting property marks the view and every ancestor dirty, and validate then
 * re-lays out children. Attach, show, pause and destroy states are pushed recursively to every
 * descendant.
 */
package unnamed;

public class View extends LuaBinding
{
	/**
	 * Registers the scripted class name, its callable methods, its animatable and plain properties
	 * and three visibility constants; commitClass comes last, after every registration.
	 */
	public static void registerView() {
		registerClass("View", View.class);
		registerMethod("addSubView", new AddSubViewFunction());
		registerMethod("rootView", new RootViewFunction());
		registerMethod("repaint", new RepaintFunction());
		registerMethod("needsLayout", new NeedsLayoutFunction());
		registerMethod("removeAllSubViews", new RemoveAllSubViewsFunction());
		registerMethod("removeFromSuperView", new RemoveFromSuperViewFunction());
		registerMethod("setMargins", new SetMarginsFunction());
		registerMethod("setPadding", new SetPaddingFunction());
		registerMethod("layout", new LayoutFunction());
		registerLocalAnimatableProperty("x");
		registerLocalAnimatableProperty("y");
		registerLocalAnimatableProperty("width");
		registerLocalAnimatableProperty("height");
		registerLocalAnimatableProperty("preferredWidth");
		registerLocalAnimatableProperty("preferredHeight");
		registerLocalAnimatableProperty("marginLeft");
		registerLocalAnimatableProperty("marginRight");
		registerLocalAnimatableProperty("marginTop");
		registerLocalAnimatableProperty("marginBottom");
		registerLocalAnimatableProperty("paddingLeft");
		registerLocalAnimatableProperty("paddingRight");
		registerLocalAnimatableProperty("paddingTop");
		registerLocalAnimatableProperty("paddingBottom");
		registerLocalAnimatableProperty("layoutHint");
		registerLocalAnimatableProperty("borderWidth");
		registerLocalAnimatableProperty("focusedBorderWidth");
		registerLocalAnimatableProperty("backColorOpacity");
		registerLocalAnimatableProperty("focusedBackColorOpacity");
		registerLocalProperty("layoutManager");
		registerLocalProperty("backColor");
		registerLocalProperty("backImage");
		registerLocalProperty("backLayout");
		registerLocalProperty("focusedBackColor");
		registerLocalProperty("focusedBackImage");
		registerLocalProperty("resizeToContent");
		registerLocalProperty("subViews");
		registerLocalProperty("navigationHandler");
		registerLocalProperty("enabled");
		
		registerLocalProperty("visible");
		// These are the same 0/1/2 values that the "visible" setter stores into visibility.
		registerConstant("VIEW_VISIBLE", new Double(0));
		registerConstant("VIEW_INVISIBLE", new Double(1));
		registerConstant("VIEW_HIDDEN", new Double(2));
		registerLocalProperty("displayed");
		registerLocalProperty("clipView");
		registerLocalProperty("parent");
		registerLocalProperty("parentController");
		registerLocalProperty("border");
		registerLocalProperty("borderColor");
		registerLocalProperty("focusedBorderColor");
		registerLocalProperty("description");
		registerLocalProperty("opaque");
		registerLocalProperty("focusable");
		registerLocalProperty("exitOption");
		commitClass();
	}
	private String name=null;
	/**
	 * Created on the first insert, so null means no child was ever added; every loop over it
	 * checks for null first.
	 */
	protected volatile PreallocatedVector subViews;
	/**
	 * Set by insertSubViewAt and cleared on removal; null for a view with no parent.
	 */
	protected View superView;
	/**
	 * Updated on each paint by the parent's clip test and set by attach; requestRepaint2 only asks
	 * for a repaint while this is true.
	 */
	private  boolean onScreen;
	protected boolean enabled = true;
	// 0 visible, 1 invisible, 2 hidden
	protected int visibility = 0;
	/**
	 * Starts true so a new view is laid out by its first validate.
	 */
	protected boolean layoutDirty = true;
	/**
	 * Nothing shown changes this private flag, so validate always calls layoutSubViews.
	 */
	private boolean relayoutOnValidate = true;
	
	/**
	 * screenX and screenY hold the graphics translation captured at the start of paintBackground.
	 */
	public double x,y,width,height,screenX,screenY;
	
	/**
	 * validate compares the current size against these to decide whether cached background bitmaps
	 * must be dropped.
	 */
	protected double previousWidth,previousHeight;
	
	public double preferredWidth=-1,preferredHeight=-1;
	
	protected double marginTop=0,marginBottom=0,marginLeft=0,marginRight=0;
	
	protected double paddingTop=0,paddingBottom=0,paddingLeft=0,paddingRight=0;
	
	public int layoutHint;

	public LayoutManager layoutManager;
	
	/**
	 * Only the low 24 bits are used; paintBackground merges backColorOpacity in as the alpha byte,
	 * and with the default opacity of 0 no fill is drawn.
	 */
	public int backColor=0xFFFFFF;
	
	public int backColorOpacity = 0;
	
	/**
	 * paintBackground uses the focused fill only when this is not -1 and the focused opacity is
	 * nonzero.
	 */
	public int focusedBackColor = -1;
	
	public int focusedBackColorOpacity = 0xFF;
	
	public String backImage = null;
	
	protected String focusedBackImage = null;
	
	/**
	 * Loaded lazily from ImageCache on paint and cleared by validate when the size changes, so it
	 * is reloaded at the new size.
	 */
	protected DrawSurface backBitmap = null;
	
	private DrawSurface focusedBackBitmap = null;
	
	/**
	 * 1 when the backLayout property starts with 't', otherwise 0; passed to ImageCache along with
	 * the size.
	 */
	private int backLayout = 0;
	
	public boolean resizeToContent = false;
	
	/**
	 * The child that sees key and modified events before this view does; focusLost leaves it set
	 * so focusGained can restore it.
	 */
	protected View focusedChild = null;
	
	public boolean focusable = false;
	
	public boolean focused = false;
	
	protected boolean clipView = true;
	
	/**
	 * When null, focus search falls back to ElementNavigator.INSTANCE; setting a layout manager
	 * also installs it here unless a chooser of another kind is already set.
	 */
	protected ViewChooser navigator = null;
	
	/**
	 * A root view attaches and shows children as soon as they are inserted, and claims focus
	 * during paint on screens without pointer support.
	 */
	private boolean isRoot = false;
	
	public boolean displayed = false;
	
	public boolean border = false;
	
	/**
	 * The property setter adds 0xFF000000 to the scripted value.
	 */
	private int borderColor = 0xFF000000;
	
	public double borderWidth = 0;
	
	private int focusedBorderColor = 0xFF000000;
	
	private double focusedBorderWidth = 0;

	public boolean opaque = false;
	
	private boolean exitOption = false;
	
	// 0 attached, 1 shown, 2 paused, 3 destroyed
	private int lifecycleState = 3;
	
	/**
	 * Its handleNavigation method gets first refusal on every modified event reaching
	 * processEvent.
	 */
	private LuaCallback navigationHandler;
	
	/**
	 * Assigns directly; unlike most property setters, neither this nor setWidth invalidates layout
	 * or requests a repaint.
	 */
	public final void setHeight(double d) {
		height=d;
	}
	
	public final void setWidth(double d) {
		width=d;
	}
	
	public final double getMarginTop() {
		return marginTop;
	}

	public final double getMarginBottom() {
		return marginBottom;
	}

	public final double getMarginLeft() {
		return marginLeft;
	}

	public final double getMarginRight() {
		return marginRight;
	}	
	
	/**
	 * Writes all four margins through rawset as boxed Doubles instead of assigning the fields
	 * directly.
	 */
	public final void setAllMargins(double margin) {
		rawset("marginTop", new Double(margin));	
		rawset("marginBottom", new Double(margin));
		rawset("marginLeft", new Double(margin));
		rawset("marginRight", new Double(margin));
	}

	public final void setAllPaddings(double padding) {
		rawset("paddingTop", new Double(padding));	
		rawset("paddingBottom", new Double(padding));
		rawset("paddingLeft", new Double(padding));
		rawset("paddingRight", new Double(padding));
	}
	
	public final int getLayoutHint() {
		return layoutHint;
	}
	
	public View() {
		this("View");
	}

	public View(String kind) {
		super(kind);
		setValue("layoutManager", (Object) null);
	}

	/**
	 * Only visibility 0 draws, so invisible (1) and hidden (2) views and their children are
	 * skipped; pushState/popState keep this view's clip and colors from leaking to siblings. The
	 * order is background, then children, then the border on top; a zero or negative size skips
	 * drawing but still balances the state stack.
	 */
	public final void paint(GraphicsContext g) {
		if (visibility==0) {
			g.pushState();		
			if (clipView) g.reduceClip(0,0,width,height);
			if ((width > 0) && (height > 0)) {
				paintBackground(g);
				paintChildren(g);
				GraphicsContext g1 = g;
				View that = this;
	
				if (that.border) {
					if (that.focused) {
						g1.setLineWidth(that.focusedBorderWidth);
						g1.setForegroundColor(that.focusedBorderColor);
					} else {
						g1.setLineWidth(that.borderWidth);
						g1.setForegroundColor(that.borderColor);
					}
					
					// setStyle returns the previous style, which is restored after the outline is
					// drawn.
					int orig = g1.setStyle(1);
					g1.drawRect(0,0,that.width,that.height);
					g1.setStyle(orig);
				}
				
			}
			g.popState();
		}
	}
	
	/**
	 * Asks the chooser for the candidate after child in the given direction (bits 1 up, 2 down, 4
	 * left, 8 right, as moveFocus passes them) and keeps asking from each rejected candidate until
	 * one is focusable or the chooser returns null. The scroll test looks at this view's parent,
	 * and when a candidate fails it the whole search ends with null instead of trying further
	 * candidates.
	 */
	private View findNextChild(View child, int direction) {
		boolean isScroller = superView!=null && superView instanceof ScrollView;
		
		ViewChooser nav = navigator;
		if (nav==null) {
			nav = ElementNavigator.INSTANCE;
		}
		View next = nav.chooseView(this, child, direction);
		while (next!=null) {
			if (next.isFocusable()) {
				Rect r1 = getLocalBounds(next);
				Rect r = getLocalBounds();
				if (isScroller) {
					// inside a scroll view only a visible child or one just past the visible edge qualifies
					Rect visible = next.getLocalBounds();
					if (!(visible.height>0 && visible.width>0)
						&& (((direction&2)==0) || !(r1.y < r.height-r.y+10))
						&& (((direction&1)==0) || !(next.y > r.y-10))
						&& (((direction&8)==0) || !(r1.x < r.width-r.x+10))
						&& (((direction&4)==0) || !(next.x > r.x-10))) {
						return null;
					}
				}
				return next;
			}
			next = nav.chooseView(this, next, direction);
		}
		return null;
	}
	
	/**
	 * Returns the child's rectangle in this view's coordinates, clipped by clampBounds to this
	 * view and every ancestor; any view that is not a direct child is rejected.
	 */
	private Rect getLocalBounds(View child) {
		if (!subViews.contains(child)) {
			throw new IllegalArgumentException("Can only determine visible rect for direct subviews of myself");
		}
		
		Rect r = new Rect(child.x,child.y,child.width,child.height);
		this.clampBounds(r);
		return r;
	}
	
	/**
	 * Delegates up the parent chain; a view with no parent answers null.
	 */
	protected ScrollView getForm() {
		if (superView!=null) return superView.getForm();
		return null;
	}
	
	/**
	 * Fills with the focused color when focused and that color is set with nonzero opacity,
	 * otherwise with backColor if its opacity is nonzero. Example: backColor 0x336699 with opacity
	 * 0x80 gives 0x80336699. Bitmaps are centered: a 40-wide bitmap in a 100-wide view is drawn at
	 * x = 50 - 20 = 30.
	 */
	protected void paintBackground(GraphicsContext g) {
		screenX = g.getTranslatedX();
		screenY = g.getTranslatedY();	
		
		int orig = g.setStyle(2);
		
		if (focused && (focusedBackColor != -1) && (focusedBackColorOpacity != 0)) {
			g.setBackgroundColor(focusedBackColor&0xFFFFFF | (focusedBackColorOpacity<<24));
			g.setForegroundColor(focusedBackColor&0xFFFFFF | (focusedBackColorOpacity<<24));
			g.drawRect(0,0,width,height);
		} else if (backColorOpacity != 0) {
			g.setBackgroundColor(backColor&0xFFFFFF | (backColorOpacity<<24));
			g.setForegroundColor(backColor&0xFFFFFF | (backColorOpacity<<24));
			g.drawRect(0,0,width,height);
		}
		
		g.setStyle(orig);

		if (focused && (focusedBackImage != null)) {
			if (focusedBackBitmap == null) {
				focusedBackBitmap = ImageCache.getInstance().getImage(focusedBackImage, width,height,backLayout);
			}
			if ((focusedBackBitmap != null) && (focusedBackBitmap.isValid())) {
				g.drawBitmap(focusedBackBitmap,(width/2)-(focusedBackBitmap.getWidth()/2.0),(height/2)-(focusedBackBitmap.getHeight()/2.0));
			}
			applyStretchPadding(focusedBackBitmap);
		} else if (backImage != null) {
			if (backBitmap == null) {
				backBitmap = ImageCache.getInstance().getImage(backImage, width,height,backLayout);
			}
			if ((backBitmap != null) && (backBitmap.isValid())) {
				g.drawBitmap(backBitmap,(width/2)-(backBitmap.getWidth()/2.0),(height/2)-(backBitmap.getHeight()/2.0));
			}
			applyStretchPadding(backBitmap);
		}
		// On devices without pointer input, a root with nothing focused takes focus on the first
		// paint, so keyboard navigation has a starting point.
		if (isRoot && (focusedChild == null) && (this.isFocusable()) && ! AppContext.getInstance().getScreen().hasPointerSupport()) {
			requestFocus();
		}	
	}
	
	/**
	 * For a stretched bitmap, raises each padding to at least the bitmap's own padding, reduced by
	 * half the shortfall when the view is smaller than the bitmap's minimum size and floored at 0.
	 * Example: minimum width 50, view width 30, bitmap left padding 15 gives 15 - (50 - 30) / 2 =
	 * 5. Padding only ever grows here, so layout is invalidated only when some side actually
	 * increased.
	 */
	protected final void applyStretchPadding(DrawSurface t) {
		if (t != null) {
			if (!t.isStretched()) return;
			boolean layoutChanged = false;
			Paddable pad = t.getStretchedBitmap();
			double padding;
			
			if (width >= pad.getMinimumWidth()) {
				padding = pad.getPaddingLeft();
			} else {
				padding = (pad.getMinimumWidth() - width)/2;
				padding = pad.getPaddingLeft() - padding;
				if (padding < 0) padding = 0;
			}
			if (padding > paddingLeft) {
				paddingLeft = padding;
				layoutChanged = true;
			}
			
			if (width >= pad.getMinimumWidth()) {
				padding = pad.getPaddingRight();
			} else {
				padding = (pad.getMinimumWidth() - width)/2;
				padding = pad.getPaddingRight() - padding;
				if (padding < 0) padding = 0;
			}
			if (padding > paddingRight) {
				paddingRight = padding;
				layoutChanged = true;
			}
			
			if (height >= pad.getMinimumHeight()) {
				padding = pad.getPaddingTop();
			} else {
				padding = (pad.getMinimumHeight() - height)/2;
				padding = pad.getPaddingTop() - padding;
				if (padding < 0) padding = 0;
			}
			if (padding > paddingTop) {
				paddingTop = padding;
				layoutChanged = true;
			}
			
			if (height >= pad.getMinimumHeight()) {
				padding = pad.getPaddingBottom();
			} else {
				padding = (pad.getMinimumHeight() - height)/2;
				padding = pad.getPaddingBottom() - padding;
				if (padding < 0) padding = 0;
			}
			if (padding > paddingBottom) {
				paddingBottom = padding;
				layoutChanged = true;
			}

			if (layoutChanged) this.invalidateLayout();
		}
	}

	/**
	 * Children draw in insertion order, so later ones land on top; with clipView off, every child
	 * is painted and marked on screen.
	 */
	protected void paintChildren(GraphicsContext g) {
		//paint all children
		if (subViews!=null) {
				int l = subViews.size();
				for (int i=0;i<l;i++) {
					View that = (View)subViews.elementAt(i);
					// The translation is undone after each child, so every child is positioned
					// relative to this view's origin.
					g.translate(that.x,that.y);
	
					if (clipView && !g.rectVisible(0,0,that.width,that.height)) {
						that.onScreen = false;
					} else {
						that.onScreen = true;
						that.paint(g);
					}
					g.translate(-that.x,-that.y);
				}

		}
	}

	/**
	 * Depth-first: true if this view or any descendant has the exit option set.
	 */
	public final boolean hasExitOption()	{
		if (exitOption)	return true;
		if (subViews!=null)	{
			int l = subViews.size();
			for (int i=0;i<l;i++)
				if (((View)subViews.elementAt(i)).hasExitOption())
					return true;
		}
		return false;
	}

	// the first back button among this view's subviews (Button returns itself when it is one)
	public View getBackButtonView() {
		// Children are searched in insertion order and the loop stops at the first non-null
		// answer.
		View that = null;
			if (subViews != null) {
				int l = subViews.size();
				for (int i=0;(that == null)&&(i<l);i++)
					that = ((View)subViews.elementAt(i)).getBackButtonView();
			}
		return that;
	}
	
	/**
	 * At this level the method only recurses into children, so subs gains entries only from views
	 * that add to it themselves.
	 */
	public void collectContextualMenus(PreallocatedVector subs) {
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0;i<l;i++) {
				View that = (View)subViews.elementAt(i);
				that.collectContextualMenus(subs);
			}
		}
	}
	
	/**
	 * The loop stops at the first child that reports an update; a view with no children returns
	 * false.
	 */
	public boolean updateChildren() {
		boolean updated=false;
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0;!updated && (i<l);i++) {
				updated |= ((View)subViews.elementAt(i)).updateChildren();
			}
		}
		return updated;
	}
	
	
	public final boolean isLayoutDirty() {
		return layoutDirty;
	}
	
	
	
	/**
	 * The dirty flag is cleared before children are laid out, so invalidations raised during
	 * layout mark it dirty again.
	 */
	public void validate() {
		layoutDirty = false;
		if ((height != previousHeight)||(width != previousWidth)) {
			backBitmap = null;
			focusedBackBitmap = null;
		}
		if (relayoutOnValidate) layoutSubViews();
	}
	
	/**
	 * Without a layout manager every child is stretched to fill this view from the origin. A child
	 * is revalidated only if it is dirty or its size differs, so unchanged subtrees are skipped.
	 */
	protected void layoutSubViews() {
		if (layoutManager != null) {
			layoutManager.layoutChildren(this);
		} else {
			if (subViews != null) {
				int l = subViews.size();
				for (int i=0; i<l; i++) {
					View that = (View)subViews.elementAt(i);
					if (that.layoutDirty || (that.width != width) || (that.height != height)) {
						that.x = 0;
						that.y = 0;
						that.width = width;
						that.height = height;
						that.validate();
					}
				}
			}
		}
	}
	
	public final void addSubViewAt(View subView, int i) {
		insertSubViewAt(subView, i,true);
	}
	
	/**
	 * A view counts as enabled only if it and every ancestor are enabled; the enabled field alone
	 * reflects just this view.
	 */
	public final boolean isEnabled() {
		boolean en = enabled;
		if ((superView != null) && en) en = superView.isEnabled();
		return en;
	}
	
	/**
	 * Attaching depends on this view being root or on its parent being attached (0) or shown (1);
	 * showing the child depends on root or the parent being shown. Inserting a view that already
	 * has a parent throws.
	 */
	private void insertSubViewAt(View subView, int i, boolean invalidateLayout) {
		if (subViews == null) subViews = new PreallocatedVector();
		
		if (isRoot || ((superView != null) && (((View)superView).lifecycleState == 0 || ((View)superView).lifecycleState == 1))) {
			subView.attach();
			
		}
		
		if (subView.superView == null) {
			subView.superView = this;
			if (invalidateLayout) {
				subView.invalidateLayout();
			}
			subViews.insertElementAt(subView, i);
			if (isRoot || ((superView != null) && ((View)superView).lifecycleState == 1)) subView.show();
			return;
		} else {
			throw new RuntimeException("Double parented view");
		}
	}


	public void addSubView(View subView) {
		insertSubView(subView, true);
	}
	
	/**
	 * Appends after the existing children, or at index 0 when there are none.
	 */
	protected void insertSubView(View subView, boolean invalidateLayout) {
		int pos = 0;
		if (subViews != null) pos = subViews.size();
		
		insertSubViewAt(subView, pos, invalidateLayout);
	}
	
	/**
	 * A focused child is told it lost focus before removal so its focused flags are cleared;
	 * removing a view that is not a child only prints a message.
	 */
	protected final void removeSubView(View subView) {
		if (subViews != null) {
			if (subViews.contains(subView) && subView.superView == this) {
				if (subView == focusedChild) {
					subView.focusLost(256);
					focusedChild = null;
				}
				subViews.removeElement(subView);
				subView.superView = null;
				invalidateLayout();
			} else {
				System.err.println("This is not my child!");
			}
		} else {
			System.err.println("Tried to remove subviews but there are none!");
		}
	}
	
	/**
	 * Always takes index 0 because each removal shrinks the vector; every child is paused,
	 * detached and destroyed in turn. Layout is invalidated even when there were no children.
	 */
	public final void removeAllSubViews() {
		while ((subViews != null) && (subViews.size()>0)) {
			View that = (View)subViews.elementAt(0);
			that.removeFromSuperView();
		}
		invalidateLayout();
	}
	
	protected final PreallocatedVector getSubViews() {
		return subViews;
	}
	
	
	/**
	 * Does nothing without a parent; otherwise pauses this subtree, detaches it, then marks it
	 * destroyed.
	 */
	public final void removeFromSuperView() {
		if (superView != null) {
			pause();
			superView.removeSubView(this);
			superView = null;
			destroy();
		}
	}
	
	/**
	 * A disabled view consumes every event, so neither its children nor its ancestors'
	 * processEvent handle it. Pointer events run through this view's processEvent first, then go
	 * to the child under the point in that child's coordinates. A Point event resizes this view to
	 * (point.x, point.y). Key and modified events reach the innermost focused view first and
	 * bubble up while unconsumed; other event types are ignored.
	 */
	public void handleEvent(Event event) {
		if (!enabled) {
			event.consume();
			return;
		}
		if (event instanceof PointerEvent) {
			PointerEvent pointerEvent = (PointerEvent)event;
			processEvent(pointerEvent);
			if (!event.isConsumed()) {
				View sub = this.findSubViewAt(pointerEvent.x,pointerEvent.y);
				if (sub != null) {
					pointerEvent.translate(sub.x, sub.y);
					sub.handleEvent(pointerEvent);
					pointerEvent.translate(-sub.x,-sub.y);
				}
			}
		} else if (event instanceof Point) {
			Point point = (Point)event;
			event.consume();
			height = point.y;
			width = point.x;
			invalidateLayout();
			AppContext.getInstance().getScreen().requestRepaint();
		} else if (event instanceof ModifiedEvent) {
			if (focusedChild != null) focusedChild.handleEvent(event);
			if (!event.isConsumed()) processEvent(event);
		} else if (event instanceof KeyInputEvent) {
			if (focusedChild != null) focusedChild.handleEvent(event);
			if (!event.isConsumed()) processEvent(event);
		}
	}
	
	/**
	 * Returns the first child in insertion order whose bounds contain the point, edges included,
	 * and only children with visibility 0. Example: a child at x=10 with width 20 accepts x from
	 * 10 through 30.
	 */
	protected final View findSubViewAt(double x, double y) {
		if (subViews != null) {
				int l = subViews.size();
				for (int i=0;i<l;i++) {
					View that = (View)subViews.elementAt(i);
					double l1 = that.x+that.width;
					double h1 = that.y+that.height;	
					if ((that.visibility==0)&&(that.x <= x) && (l1 >= x) && (that.y <= y) && (h1 >= y)) {
						return that;
					}
				}

		}
		return null;
	}
	
	
	
	/**
	 * Modified events pass through three stages, each only if still unconsumed: the script handler
	 * (consumes when it returns true), the right soft key (presses the current soft key), then
	 * arrow focus movement. A pointer event of type 1 focuses the focusable child under the
	 * pointer.
	 */
	public void processEvent(Event event) {
		
		
		if (event instanceof ModifiedEvent) {
			ModifiedEvent modEvent = (ModifiedEvent)event;
				if (navigationHandler != null) {
					Object o = runMethodOnObject(navigationHandler, "handleNavigation", new Double(modEvent.flags));
					if ((o != null)
						&& (o instanceof Boolean)
						&& ((Boolean)o).booleanValue())
					 {
						modEvent.consume();
					}
				}
				
				if (!modEvent.isConsumed()) {
				if (modEvent.isRightSoftKey()) {
					Button softkey = Screen.getCurrentSoftkey();
					if ((softkey != null)) {
						softkey.press();
						modEvent.consume();
					}
				}
				}
				
					if (!modEvent.isConsumed()) {
						// Focus moves only among this view's own children; when no neighbor exists
						// the event stays unconsumed and bubbles to the parent, which tries its
						// own children.
						if (modEvent.isDown() && this.moveFocus(2)) {
							modEvent.consume();
						} else if (modEvent.isUp() && this.moveFocus(1)) {
							modEvent.consume();
						} else if (modEvent.isLeft() && this.moveFocus(4)) {
							modEvent.consume();
						} else if (modEvent.isRight() && this.moveFocus(8)) {
							modEvent.consume();
						}
					}

		} else if (event instanceof PointerEvent) {
			PointerEvent pe = (PointerEvent)event;
			if (pe.type == 1) {
				
				View sub = this.findSubViewAt(pe.x,pe.y);
				if ((sub != null)&&(sub.isFocusable()))	{
					setFocusedChild(sub, 256);
				}
			}
		}

	}
	
	/**
	 * Invisible (1) views can still take focus; only hidden (2) or disabled views, or views with
	 * neither the flag nor a focusable descendant, cannot.
	 */
	protected boolean isFocusable() {
		return ((enabled)&&(focusable || hasFocusableChild())&&(visibility!=2));
	}
	
	private boolean hasFocusableChild() {
		boolean focusable = false;
		if (subViews!=null) {
			int max = subViews.size();
			for (int i=0;i<max;i++) {
				View that = (View)subViews.elementAt(i);
				if (that.isFocusable()) {
					focusable = true;
					break;
				}
			}
		}
		return focusable;
	}
	
	/**
	 * Direction 256 re-notifies a still-focusable focused child; otherwise the search starts after
	 * the focused child, or from the start when none is focused. Returns true only when focus
	 * moved.
	 */
	protected final boolean moveFocus(int direction)
	{
			if (subViews != null && subViews.size()>0) {
				View next=null;
				if (direction==256 && focusedChild != null) {
					if (focusedChild.isFocusable()) {
						setFocusedChild(focusedChild, direction);
						return true;
					}
				}

				next = findNextChild(focusedChild, direction);
				if (next != null)	{
					
					if (next.isFocusable()) {
						setFocusedChild(next, direction);
						return true;
					}
				}
			}

		return false;
	}

	/**
	 * Reassigning the same child is ignored unless the direction is 256; the old child always
	 * loses focus before the new one gains it.
	 */
	public void setFocusedChild(View child, int direction) {
		if ((focusedChild != child)||(direction==256))	{
			if (focusedChild != null) {
				focusedChild.focusLost(direction);
			}
			focusedChild = child;
			child.focusGained(direction);
		}

	}
	
	protected void requestFocus() {
		focusFirstChild(256);
	}
	
	/**
	 * Focus descends into the remembered child if it is still focusable, otherwise a new first
	 * child is chosen. With no remembered child, a descendant is picked automatically unless the
	 * direction is 256 on a device with pointer input.
	 */
	protected void focusGained(int direction) {
		if (focusedChild != null) {
			if (focusedChild.isFocusable()) {
				focusedChild.focusGained(direction);
			} else {
				focusedChild.focusLost(256);
				focusedChild = null;
				focusFirstChild(direction);
			}
		} else if (hasFocusableChild() && ((direction!=256) || ! AppContext.getInstance().getScreen().hasPointerSupport())) {
			focusFirstChild(direction);
		}
		focused = true;
		requestRepaint2();
	}
	
	/**
	 * Follows the focused-child chain down; if none is remembered, every child is told instead.
	 */
	protected void focusLost(int direction) {
		if (focusedChild != null) {
			focusedChild.focusLost(direction);
		} else if (subViews != null) {
			for (int i=0;i<subViews.size();i++) {
				View that = (View)subViews.elementAt(i);
				that.focusLost(direction);
			}
		}		
		focused = false;
		requestRepaint2();
	}
	
	// the first slot is overwritten with the requested direction before each search
	private static int[] navigationOrder = new int[] { 0, 2, 8, 4, 1 };
	
	/**
	 * Tries each direction in navigationOrder with no starting child and focuses the first hit,
	 * passing the direction that found it.
	 */
	private void focusFirstChild(int direction) {
		navigationOrder[0] = direction;
		View next=null;
		int i=0;
		while ((next == null) && (i < navigationOrder.length)) {
			direction = navigationOrder[i];
			next = findNextChild(null, direction);
			i++;
		}
		
		if (next != null) {
			setFocusedChild(next, direction);
		}		
	}
	
	/**
	 * Same search as focusFirstChild but starting after the given child, so focus moves to a
	 * neighbor of a view that can no longer hold it.
	 */
	private void focusFrom(View child) {
		int direction = 256;
		navigationOrder[0] = direction;
		View next=null;
		int i=0;
		while ((next == null) && (i < navigationOrder.length)) {
			direction = navigationOrder[i];
			next = findNextChild(child, direction);
			i++;
		}
		

		
		if (next != null) {
			setFocusedChild(next, direction);
		}	
	}
	
	/**
	 * The name is set to "root" whether root is true or false, and toString then prefixes it.
	 */
	public final void setRoot(boolean root) {
		isRoot = root;
		this.name = "root";
	}
	
	public void attach() {
		// onScreen is set here so repaint requests work before the first paint.
		onScreen = true;
		lifecycleState= 0;
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0; i<l; i++) {
				View that = (View)subViews.elementAt(i);
				that.attach();
			}
		}
	}
	
	/**
	 * Returns the outermost ancestor, or null for a view with no parent rather than the view
	 * itself.
	 */
	public final View getTopView() {
		View root = superView;
		while ((root != null) && (root.superView != null)) root = root.superView;
		return root;
	}
	
	/**
	 * The subtree's states are set in order: lifecycleState, then children, then displayed.
	 */
	public void show() {
		lifecycleState = 1;
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0; i<l; i++) {
				View that = (View)subViews.elementAt(i);
				that.show();
			}
		}
		displayed = true;
	}

	/**
	 * Sets state 2 on this view and every descendant.
	 */
	public void pause() {
		lifecycleState = 2;
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0; i<l; i++) {
				View that = (View)subViews.elementAt(i);
				that.pause();
			}
		}
	}
	
	/**
	 * Sets state 3 on this view and every descendant and clears displayed.
	 */
	public void destroy() {
		lifecycleState = 3;
		if (subViews != null) {
			int l = subViews.size();
			for (int i=0; i<l; i++) {
				View that = (View)subViews.elementAt(i);
				that.destroy();
			}
		}
		this.displayed = false;
	}
	
	
	/**
	 * Marks this view and every ancestor dirty; only the top view asks for a repaint, and only
	 * while it is on screen.
	 */
	public final void invalidateLayout() {
		layoutDirty = true;
		if (superView != null) superView.invalidateLayout();
		else {
			requestRepaint2();
		}
	}
	
	public final void requestRepaint2() {
		if (onScreen) AppContext.getInstance().getScreen().requestRepaint();
	}
	
	
	/**
	 * Walks up from this view, itself included, to the nearest ControllerView, or null if no
	 * ancestor is one.
	 */
	protected final Object getParentController() {
		View that = this;
		while (!(that instanceof ControllerView)) {
			if (that.superView == null) return null;
			that = that.superView;
		}
		return that;
	}
	
	
	/**
	 * Names are compared with ==, so only the identical String instances (such as interned
	 * literals) match; unmatched names go to the superclass. The subViews value is a new 1-based
	 * table built on each read, so editing it does not change the children.
	 */
	protected Object localGet(String p) {
		if (p == "x") {
			return new Double(x);
		} else if (p == "y") {
			return new Double(y);
		} else if (p == "width") {	
			return new Double(width);
		} else if (p == "height") {
			return new Double(height);
		} else if (p == "layoutHint") {
			return new Double(layoutHint);
		} else if (p == "preferredWidth") {
			return new Double(preferredWidth);
		} else if (p == "preferredHeight") {		
			return new Double(preferredHeight);
		} else if (p == "marginLeft") {				
			return new Double(marginLeft);
		} else if (p == "marginRight") {
			return new Double(marginRight);
		} else if (p == "marginTop") {			
			return new Double(marginTop);
		} else if (p == "marginBottom") {				
			return new Double(marginBottom);
		} else if (p == "paddingLeft") {
			return new Double(paddingLeft);
		} else if (p == "paddingRight") {	
			return new Double(paddingRight);
		} else if (p == "paddingTop") {	
			return new Double(paddingTop);
		} else if (p == "paddingBottom") {				
			return new Double(paddingBottom);
		} else if (p == "backColor") {		
			return new Double(backColor);
		} else if (p == "backColorOpacity") {
			return new Double(backColorOpacity);
		} else if (p == "focusedBackColorOpacity") {
			return new Double(focusedBackColorOpacity);
		} else if (p == "focusedBorderColor") {
			return new Double(focusedBorderColor);
		} else if (p == "borderColor") {
			return new Double(borderColor);
		} else if (p == "borderWidth") {
			return new Double(borderWidth);
		} else if (p == "focusedBorderWidth") {
			return new Double(focusedBorderWidth);
		} else if (p == "parent") {
			return superView;	
		} else if (p == "displayed") {
			return (displayed)?Boolean.TRUE:Boolean.FALSE;	
		} else if (p == "opaque") {
			return (opaque)?Boolean.TRUE:Boolean.FALSE;	
		} else if (p == "parentController") {
			return (superView != null)?superView.getParentController():null;
		} else if (p == "subViews") {
			if (subViews == null) return null;
			else {
				LuaCallback subs = new DefaultTable();
				int l = subViews.size();
				for (int i=0;i<l;i++) {
					subs.rawset(new Double(i+1), subViews.elementAt(i));
				}
				return subs;
			}
		}
		return super.localGet(p);
	}	
	
	/**
	 * Layout-affecting names invalidate layout, paint-only names just request a repaint, and x, y,
	 * width and height change silently. Returns false for names not handled here.
	 */
	protected boolean localSet(String p, double d) {
		if (p == "x") {
			x = d;
		} else if (p == "y") {
			y = d;	
		} else if (p == "width") {
				width = d;		
		} else if (p == "height") {
				height = d;	
		} else if (p == "layoutHint") {
			layoutHint = (int)d;
			this.invalidateLayout();			
		} else if (p == "preferredWidth") {		
			preferredWidth = d;
			this.invalidateLayout();
		} else if (p == "preferredHeight") {			
			preferredHeight = d;
			this.invalidateLayout();
		} else if (p == "marginLeft") {					
			marginLeft = d;
			this.invalidateLayout();
		} else if (p == "marginRight") {
			marginRight = d;
			this.invalidateLayout();
		} else if (p == "marginTop") {		
			marginTop = d;
			this.invalidateLayout();
		} else if (p == "marginBottom") {					
			marginBottom = d;
			this.invalidateLayout();
		} else if (p == "paddingLeft") {						
			paddingLeft = d;	
			invalidateLayout();
		} else if (p == "paddingRight") {						
			paddingRight = d;
			invalidateLayout();
		} else if (p == "paddingTop") {						
			paddingTop = d;
			invalidateLayout();
		} else if (p == "paddingBottom") {				
			paddingBottom = d;
			invalidateLayout();
		} else if (p == "backColor") {		
			backColor = (int)d;
			requestRepaint2();
		} else if (p == "backColorOpacity") {
			// Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
			backColorOpacity = (int)d;
			if (backColorOpacity < 0) backColorOpacity = 0;
			else if (backColorOpacity > 0xFF) backColorOpacity = 0xFF;
			requestRepaint2();
		} else if (p == "focusedBackColor") {		
			focusedBackColor = (int)d;
			requestRepaint2();
		} else if (p == "focusedBackColorOpacity") {
			focusedBackColorOpacity = (int)d;
			if (focusedBackColorOpacity < 0) focusedBackColorOpacity = 0;
			else if (focusedBackColorOpacity > 0xFF) focusedBackColorOpacity = 0xFF;
			requestRepaint2();
		} else if (p == "borderWidth") {
			borderWidth = d;
			requestRepaint2();
		} else if (p == "borderColor") {
			// Example: 0x336699 becomes 0xFF336699.
			borderColor = 0xFF000000 + (int)d;
			requestRepaint2();
		} else if (p == "focusedBorderWidth") {
			focusedBorderWidth = d;
			requestRepaint2();
		} else if (p == "focusedBorderColor") {
			focusedBorderColor = 0xFF000000 + (int)d;
			requestRepaint2();
		} else if (p == "visible") {
			// Only moves into or out of hidden (2) invalidate layout; switching between 0 and 1
			// only repaints. The value is truncated to int and anything outside 0..2 becomes
			// visible (0).
			if ((visibility != d) && ((visibility == 2)||(d==2)))
				invalidateLayout();
			visibility = (int)d;
			if (visibility < 0 || visibility > 2) visibility = 0;
			requestRepaint2();
		} else
			return false;
		return true;
	}
	
	protected boolean localSet(String p, String d) {
		if (p == "backImage") {
			if ((d != null) && (d.startsWith("res://"))) {
				ImageCache.getInstance().loadImage(null, d, null);
				backImage = d.substring(6);
			} else {
				backImage = d;
			}
			requestRepaint2();
		} else if (p == "description") {
		} else if (p == "focusedBackImage") {
			if ((d != null) && (d.startsWith("res://"))) {
				ImageCache.getInstance().loadImage(null, d, null);
				focusedBackImage = d.substring(6);
			} else {
				focusedBackImage = d;
			}
			if (focused) requestRepaint2();
		} else if (p == "backLayout") {
			// Only the first character counts, and an empty string makes charAt throw.
			char c = d.charAt(0);
			if (c=='t') {
				backLayout = 1;
			} else {
				backLayout = 0;
			}
			requestRepaint2();
		} else
			return false;
		return true;
	}
	
	protected boolean localSet(String p, Object o) {
		if (p == "layoutManager") {
			// The cast throws for values that are not LayoutManager instances.
			layoutManager = (LayoutManager)o;
			if ((navigator==null)||(navigator instanceof LayoutManager)) navigator = layoutManager;
			invalidateLayout();
		} else if (p == "navigationHandler") {
			navigationHandler = (LuaCallback)o;
		} else if (p == "parent")
			throw new RuntimeException("'parent' is a read-only property");
		else {	
			return false;
		}
		return true;
	}

	
	protected boolean localSet(String p, boolean b) {
		if (p == "resizeToContent") {
			resizeToContent = b;
			invalidateLayout();
		} else if (p == "enabled") {
			// Disabling a focused view drops its focus and, if the parent still points at it,
			// moves the parent's focus to a neighbor through focusFrom.
			boolean origEnabled = enabled;
			enabled = b;
			if (origEnabled && !b && focused) {
				focusLost(256);
				if ((superView != null) && (superView.focusedChild == this)) superView.focusFrom(this);
			}
			requestRepaint2();
		} else if (p == "clipView") {
			clipView = b;
			requestRepaint2();
		} else if (p == "border") {
			border = b;
			requestRepaint2();
		} else if (p == "opaque") {
			opaque = b;
			requestRepaint2();
		} else if (p == "focusable") {
			focusable = b;
			// The same focus hand-off as for enabled applies, but only while the view is enabled
			// and focused.
			if (enabled && focused && !focusable) {
				focusLost(256);
				if ((superView != null) && (superView.focusedChild == this)) superView.focusFrom(this);
			}
		} else if (p == "exitOption")
			exitOption = b;
		else  {
			return false;
		}
		return true;	
	}

	public String toString() {
		if (name != null) return (name+" :: "+super.toString());
		else return super.toString();
	}
	
	/**
	 * This view's own area in its coordinates after clipping by every ancestor.
	 */
	private Rect getLocalBounds() {
		Rect r = new Rect(0,0,width,height);
		clampBounds(r);
		return r;
	}

	/**
	 * Clips r, given in this view's coordinates, to 0..width by 0..height, then shifts it into the
	 * parent's space, clips again recursively and shifts back. Example: width 100, r.x = -20,
	 * r.width = 50 gives x 0, width 30.
	 */
	protected final void clampBounds(Rect r) {
		if ((r.height+r.y) > height) r.height = height-r.y;
		if ((r.width+r.x) > width) r.width = width-r.x;
		if (r.x < 0) {
			r.width += r.x;
			if (r.width < 0) r.width = 0;
			r.x = 0;
		}
		if (r.y < 0) {
			r.height += r.y;
			if (r.height < 0) r.height = 0;
			r.y = 0;
		}
		
		if (superView != null) {
			r.x += x;
			r.y += y;
			superView.clampBounds(r);
			r.x -= x;
			r.y -= y;
		}
	}
	
	
	/**
	 * Follows the focused-child chain to its deepest view and adds each level's offset, so the
	 * result is in the coordinate space of this view's parent, not the screen.
	 */
	public final Rect getAbsoluteBounds() {	
		View view = this;
		if (view.focusedChild!=null) {
			Rect r = view.focusedChild.getAbsoluteBounds();
			r.x += view.x;
			r.y += view.y;
			return r;
		} else {
			return new Rect(x,y,width,height);
		}
	}

}
