package unnamed;

// The screen: the root view holding the root layer (the Lua content) and the pushed components
// (modal menus, alerts) above it, the overlay layer on top of everything (keyboard, input mode),
// the soft key labels and the pixel size. All sizes are in mm; pixelSize is one device pixel.
public final class Screen {
	public static double pixelSize = 1.0;
	public static boolean useNativeLabel = false;

	private static double scaleFactor = 1.0;
	private static DeviceScreen device;
	private static View rootView;
	private static View rootLayer;
	private static View overlayLayer;
	private static PreallocatedVector components = new PreallocatedVector();

	private static Button currentSoftkey;
	private static String leftLabel, rightLabel, menuLabel, exitLabel, otherLabel, defaultLabel;
	private static boolean exitKey = false;

	// builds the layers; runs after View is registered
	public static final void register() {
		reset();
	}

	public static final void reset() {
		components.removeAllElements();
		rootView = new View();
		rootView.setRoot(true);
		rootLayer = new View();
		rootView.addSubView(rootLayer);
		overlayLayer = new View();
		overlayLayer.setRoot(true);
		overlayLayer.layoutManager = LayoutManagers.borderLayout;
		rootView.attach();
		rootView.show();
		currentSoftkey = null;
		exitKey = false;
		useNativeLabel = false;
		leftLabel = rightLabel = menuLabel = exitLabel = otherLabel = defaultLabel = null;
		if (device != null) {
			setOrigin(device.getPhysicalWidth(), device.getPhysicalHeight() - getSoftkeyBarHeight());
		}
	}

	public static final void setDevice(DeviceScreen screen) {
		device = screen;
		setOrigin(screen.getPhysicalWidth(), screen.getPhysicalHeight() - getSoftkeyBarHeight());
	}

	public static final void setScaleFactor(double factor) {
		scaleFactor = factor;
		pixelSize = 1.0 / factor;
	}

	public static final double snapToPixel(double mm) {
		return Math.floor(mm * scaleFactor + 0.5) / scaleFactor;
	}

	public static final double floorToPixel(double mm) {
		return Math.floor(mm * scaleFactor) / scaleFactor;
	}

	public static final View getRootView() {
		return rootView;
	}

	public static final View getRootLayer() {
		return rootLayer;
	}

	public static final View getOverlayLayer() {
		return overlayLayer;
	}

	// the screen size without the soft key bar
	public static final void setOrigin(double width, double height) {
		if (rootView == null) {
			return;
		}
		rootView.x = overlayLayer.x = 0;
		rootView.y = overlayLayer.y = 0;
		rootView.width = overlayLayer.width = width;
		rootView.height = overlayLayer.height = height;
		relayout();
	}

	public static final void relayout() {
		if (rootView == null) {
			return;
		}
		rootView.invalidateLayout();
		overlayLayer.invalidateLayout();
		rootView.validate();
		overlayLayer.validate();
		if (device != null) {
			device.requestRepaint();
		}
	}

	// the height of the overlay's content (the on-screen keyboard) from the bottom of the screen
	public static final double getFreeHeight() {
		double top = overlayLayer.height;
		PreallocatedVector subs = overlayLayer.getSubViews();
		for (int i = 0; subs != null && i < subs.size(); i++) {
			View v = (View) subs.elementAt(i);
			if (v.visibility == 0 && v.y < top) {
				top = v.y;
			}
		}
		return overlayLayer.height - (top < 0 ? 0 : top);
	}

	public static final void pushComponent(View component) {
		components.addElement(component);
		rootView.addSubView(component);
		rootLayer.enabled = false;
		updateSoftkeys(component);
		relayout();
	}

	public static final void popComponent() {
		if (components.size() > 0) {
			removeComponent((View) components.elementAt(components.size() - 1));
		}
	}

	public static final void removeComponent(View component) {
		if (components.contains(component)) {
			components.removeElement(component);
			component.removeFromSuperView();
		}
		if (components.size() == 0) {
			rootLayer.enabled = true;
		}
		View current = getCurrentComponent();
		updateSoftkeys(current != null ? current : rootLayer);
		relayout();
	}

	public static final View getCurrentComponent() {
		if (components.size() == 0) {
			return null;
		}
		return (View) components.elementAt(components.size() - 1);
	}

	public static final void paint(GraphicsContext g) {
		if (rootView.isLayoutDirty()) {
			rootView.validate();
		}
		if (overlayLayer.isLayoutDirty()) {
			overlayLayer.validate();
		}
		rootView.paint(g);
		overlayLayer.paint(g);
		double bar = getSoftkeyBarHeight();
		if (bar > 0) {
			int style = g.setStyle(2);
			g.setBackgroundColor(0xff000000);
			g.drawRect(0, rootView.height, rootView.width, bar);
			g.setStyle(style);
			g.setForegroundColor(0xffffff);
			if (FontManager.instance != null && FontManager.instance.defaultFont != null) {
				g.setFont(FontManager.instance.defaultFont);
			}
			String left = leftLabel != null ? leftLabel : menuLabel;
			String right = shouldShowExitKey() ? exitLabel : rightLabel;
			if (currentSoftkey != null) {
				right = currentSoftkey.text != null ? currentSoftkey.text : defaultLabel;
			}
			if (useNativeLabel) {
				left = otherLabel != null ? otherLabel : left;
			}
			if (left != null) {
				g.drawString(left, 1, rootView.height, rootView.width / 2 - 1, bar, 0);
			}
			if (right != null) {
				g.drawString(right, rootView.width / 2, rootView.height, rootView.width / 2 - 1, bar, 8);
			}
		}
	}

	// key events go to the current component (or the root layer); pointer events to the
	// overlay when they hit one of its views
	public static final void dispatchEvent(Event event) {
		if (rootView == null) {
			return;
		}
		if (event instanceof PointerEvent) {
			PointerEvent pe = (PointerEvent) event;
			if (overlayLayer.findSubViewAt(pe.x, pe.y) != null) {
				overlayLayer.handleEvent(event);
				return;
			}
		}
		View current = getCurrentComponent();
		(current != null ? current : rootLayer).handleEvent(event);
	}

	public static final double getSoftkeyBarHeight() {
		if (device != null && device.requiresSoftkeyIndicators()) {
			return 5.0;
		}
		return 0;
	}

	public static final Button getCurrentSoftkey() {
		return currentSoftkey;
	}

	public static final boolean shouldShowExitKey() {
		return exitKey;
	}

	public static final void setSoftkeyMode(int mode) {
		if (device != null) {
			device.requestRepaint();
		}
	}

	// the right soft key presses the back button of the view shown; without one it exits
	// the application when the view offers that. The back button may stand beside the view (a
	// navigation bar's), so it is looked up from the top of the view's tree: its layer or component
	public static final void updateSoftkeys(View top) {
		while (top != null && top.superView != null && top.superView != rootView) {
			top = top.superView;
		}
		currentSoftkey = top == null ? null : (Button) top.getBackButtonView();
		exitKey = top != null && currentSoftkey == null && top.hasExitOption();
		if (device != null) {
			device.requestRepaint();
		}
	}

	// fills the container with one button per contextual menu entry of the view shown
	public static final void buildCommandList(View container, MenuProvider provider) {
		container.removeAllSubViews();
		View current = getCurrentComponent();
		PreallocatedVector entries = new PreallocatedVector();
		(current != null ? current : rootLayer).collectContextualMenus(entries);
		if (container.layoutManager == null) {
			container.layoutManager = LayoutManagers.verticalBoxLayout;
		}
		for (int i = 0; i < entries.size(); i++) {
			Object[] entry = (Object[]) entries.elementAt(i);
			Button b = new Button();
			b.setText((String) entry[0]);
			b.buttonListener = (LuaCallback) entry[1];
			b.contextArgument = (String) entry[2];
			b.contextMode = true;
			b.callback = provider;
			container.addSubView(b);
		}
	}

	public static final void setLeftLabel(String s) {
		leftLabel = s;
	}

	public static final void setRightLabel(String s) {
		rightLabel = s;
	}

	public static final void setMenuLabel(String s) {
		menuLabel = s;
	}

	public static final void setExitLabel(String s) {
		exitLabel = s;
	}

	public static final void setOtherLabel(String s) {
		otherLabel = s;
	}

	public static final void setDefaultLabel(String s) {
		defaultLabel = s;
	}
}
