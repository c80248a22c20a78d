/*
 * Runs a tab view: a bar of TabButtons, each mapped in contentByButton to a content view, with
 * only the selected content added as a subview. A button press reaches handle through
 * ResultHandler, which may ask the script callback shouldSelectTab, then swaps content through
 * selectContent and closes the menu. On pointer devices the bar sits directly in the controller,
 * and menuOpen tracks whether it is visible. Otherwise the bar lives in menuButtonContainer, which
 * openMenu pushes onto Screen with an animation and closeMenu animates out and removes 300 ms
 * later. registerView exposes the class, its methods and its local properties to scripts through
 * LuaBinding, and localSet and localGet serve those properties.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class TabController extends ControllerView implements ViewChooser, ResultHandler
{

    /**
     * Class object cached by registerView on its first call.
     */
    private static Class registeredClass;
    /**
     * Per-tab record; addTab sets iconName to the name plus ".png" and copies it into normalIcon
     * and selectedIcon, and index is 1-based.
     */
    public final class TabItem
    {

        public String iconName;
        public String normalIcon;
        public String selectedIcon;
        public String label;
        public int index;

        protected TabItem(){

    }
}

    // the bar containing the buttons

    final class TabBar extends View
    {

        /**
         * Remembers the first child ever added, so requestFocus has a default target;
         * insertSubView does the same.
         */
        public final void addSubView(View sys)
        {
            if(firstContent == null)
            {
                firstContent = sys;
            }
            super.addSubView(sys);
        }

        protected final void insertSubView(View sys, boolean flag)
        {
            if(firstContent == null)
            {
                firstContent = sys;
            }
            super.insertSubView(sys, flag);
        }

        public final boolean updateChildren()
        {
            return true;
        }

        /**
         * Records the last focused button so requestFocus can restore it.
         */
        public final void setFocusedChild(View sys, int i)
        {
            lastContent = sys;
            super.setFocusedChild(sys, i);
        }

        /**
         * Acts at most once per bar, because closed latches, and only without pointer support: it
         * focuses the first button and then, if a button was focused earlier, moves focus on to
         * that one.
         */
        protected final void requestFocus()
        {
            if(!closed && firstContent != null && !AppContext.getInstance().getScreen().hasPointerSupport())
            {
                closed = true;
                if(lastContent == null)
                {
                    super.setFocusedChild(firstContent, 8);
                    return;
                }
                super.setFocusedChild(firstContent, 8);
                super.setFocusedChild(lastContent, 8);
            }
        }

        /**
         * Dividing by the scale factor keeps lines one device pixel wide; for example, d = 2 gives
         * a width of 0.5.
         */
        protected final void paintBackground(GraphicsContext graphics)
        {
            DeviceScreen devicescreen = AppContext.getInstance().getScreen();
            double d = devicescreen.getScaleFactor();
            graphics.setLineWidth(1.0D / d);
            // Half the bar height, snapped, bounds the gradient, and the rectangle is drawn about
            // that line.
            double dtmp = Screen.snapToPixel((double)height / 2D);
            graphics.fillGradient(0.0D, 0.0D, width, dtmp, -13750738, -15395563);
            graphics.setBackgroundColor(-16777216);
            int i = graphics.setStyle(2);
            graphics.drawRect(0.0D, dtmp - 2D / d, width, dtmp + 2D / d);
            // Restores the style returned by setStyle so later painting is not affected.
            graphics.setStyle(i);
            graphics.setForegroundColor(-12369085);
            graphics.drawLine(0.0D, 0.0D, width, 0.0D);
            super.paintBackground(graphics);
        }

        /**
         * A disabled bar swallows every event. Without pointer support, either soft key closes an
         * open menu and is consumed, so super never sees it.
         */
        public final void processEvent(Event event)
        {
            if(!enabled)
            {
                event.consume();
                return;
            }
            if(event instanceof ModifiedEvent)
            {
                ModifiedEvent modifiedevent = (ModifiedEvent)event;
                if(((owner).menuOpen) && (modifiedevent.isRightSoftKey() || modifiedevent.isLeftSoftKey()) && !AppContext.getInstance().getScreen().hasPointerSupport())
                {
                    (owner).closeMenu(false);
                    event.consume();
                }
            }
            if(!event.isConsumed())
            {
                super.processEvent(event);
                return;
            } else
            {
                return;
            }
        }

        /**
         * Outer controller, used to read menuOpen and call closeMenu.
         */
        private final TabController owner = TabController.this;
        /**
         * Latch that keeps requestFocus's focus restoration from running more than once.
         */
        private boolean closed;
        private View firstContent;
        private View lastContent;

        TabBar()
        {
            closed = false;
            firstContent = null;
            lastContent = null;
        }
    }

    // the button for each tab

    final class TabButton extends Button implements BitmapFilter
    {

        /**
         * Only stores the flag; it shows on the next paint, through selectBitmap.
         */
        public final void setSelected(boolean flag)
        {
            selected = flag;
        }

        /**
         * Loads each state bitmap only if it is not yet cached, passing this as the filter with an
         * index that apply turns into a tint: 0 for disabled, 1 for pressed, 2 for focused and 3
         * for normal.
         */
        protected final void loadImages()
        {
            if(disabledBitmap == null)
            {
                disabledBitmap = loadStretchedImage(disabledImage, this, 0);
            }
            if(pressedBitmap == null)
            {
                pressedBitmap = loadStretchedImage(pressedImage, this, 1);
            }
            if(focusedBitmap == null)
            {
                focusedBitmap = loadStretchedImage(focusedImage, this, 2);
            }
            if(normalBitmap == null)
            {
                normalBitmap = loadStretchedImage(normalImage, this, 3);
            }
        }

        /**
         * For indexes 1 to 3, fills a surface one Screen.pixelSize larger on each axis with a
         * gradient and combines it with the source through bitmapOperation mode 2. Index 0 and
         * unknown indexes return the source unchanged.
         */
        public final DrawSurface apply(DrawSurface bitmap, int colorIndex)
        {

            DrawSurface resultBitmap = AppContext.getInstance().getBitmapFactory().createBitmap(bitmap.getWidth() + Screen.pixelSize, bitmap.getHeight() + Screen.pixelSize);
            switch(colorIndex)
            {
            case 0: // normal icon, keep it as is
                return bitmap;
            case 1: // selected
            case 2: // focused
                resultBitmap.getGraphics().fillGradient(0.0D, 0.0D, resultBitmap.getWidth(), resultBitmap.getHeight(), -1837826, -16711681);
                break;
            case 3:
                resultBitmap.getGraphics().fillGradient(0.0D, 0.0D, resultBitmap.getWidth(), resultBitmap.getHeight(), -5263441, -11513776);
                break;
            default:
                return bitmap;
            }
            return resultBitmap.getGraphics().bitmapOperation(bitmap, resultBitmap, 2);
        }
        /**
         * After normal handling, a type 1 pointer event on an unfocused button, with coordinates
         * inside 0..width and 0..height (edges included), moves the bar's focus to this button.
         */
        public final void processEvent(Event sysevent)
        {
            super.processEvent(sysevent);
            if(enabled && sysevent instanceof PointerEvent)
            {
                PointerEvent pointerEvent = (PointerEvent)sysevent;
                if(!(focused) && pointerEvent.type == 1 && pointerEvent.x >= 0.0D && pointerEvent.x <= (double)width && pointerEvent.y >= 0.0D && pointerEvent.y <= (double)height)
                {
                    superView.setFocusedChild(this, 256);
                }
            }
        }

        /**
         * Focused and not selected gives normalBitmap, but only once pressedBitmap is loaded.
         * Selected gives pressedBitmap, which addTab loads from the same file as the normal icon.
         * Any other case falls back to Button's choice.
         */
        protected final DrawSurface selectBitmap()
        {

            if((focused) && pressedBitmap != null)
            {
                if(!(selected))
                {
                    return normalBitmap;

                }
            }
            if(selected)
            {
                return pressedBitmap;
            } else
            {
                return super.selectBitmap();
            }
        }

        protected final void paintBackground(GraphicsContext graphics)
        {
            // Draws the focus highlight before anything else, so it is present even when painting
            // stops early below.
            if(focused)
            {
                graphics.setBackgroundColor(1090519039);
                int i = graphics.setStyle(2);
                graphics.drawRect(0.0D, 0.0D, Screen.snapToPixel(width), Screen.snapToPixel(height));
                graphics.setStyle(i);
            }
            // Without pointer support a pressed button paints only the focus highlight.
            if(pressed && !AppContext.getInstance().getScreen().hasPointerSupport())
            {
                return;
            }

            if(pressed && -1 != pressedBackColor && pressedBackColorOpacity != 0)
            {
                // The opacity goes into the top byte and the color keeps its low 24 bits; for
                // example, opacity 128 and color 0x00FF00 give 0x8000FF00.
                graphics.setBackgroundColor((pressedBackColorOpacity << 24) + (pressedBackColor & 0xffffff));
                graphics.setForegroundColor((pressedBackColorOpacity << 24) + (pressedBackColor & 0xffffff));
                graphics.drawRect(0.0D, 0.0D, width, height);
            }

            // Draw the contents
            //
            if(pressed && pressedBackImage != null)
            {
                DrawSurface ds = ImageCache.getInstance().getImage(pressedBackImage, width, height, 0);
                if(ds != null && ds.isValid())
                {

                    // Centers the pressed image in the button.
                    graphics.drawBitmap(ds, (double)width / 2D - (double)ds.getWidth() / 2D, (double)height / 2D - (double)ds.getHeight() / 2D);
                }
                applyStretchPadding(ds);
            }
            loadImages();
            adjustForStretchedImage();
            DrawSurface bitmap = selectBitmap();
            double d = height;
            double d1 = width;
            // if a label is present, leave room for the text
            if(text != null)
            {
                // With a label, the icon is centered in the space above the text; for example,
                // height 60 and font height 16 center it at y 22.
                d = (double)height - (double)font.getFontHeight();
            }
            if(bitmap != null && bitmap.isValid())
            {
                graphics.drawBitmap(bitmap, (double)d1 / 2D - (double)bitmap.getWidth() / 2D, (double)d / 2D - (double)bitmap.getHeight() / 2D);
            } else
            if(border)
            {
                graphics.setForegroundColor(-16777216);
                int j = graphics.setStyle(1);
                graphics.drawRoundRect(0.0D, 0.0D, width, height, 8D, 8D);
                graphics.setStyle(j);
            }
            // Saves the state images so they can be cleared while Button's own background painting
            // runs.
            DrawSurface bitmap1 = normalBitmap;
            String s = normalImage;
            DrawSurface bitmap2 = pressedBitmap;
            String s1 = pressedImage;
            DrawSurface bitmap3 = focusedBitmap;
            String s2 = focusedImage;
            normalBitmap = null;
            normalImage = null;
            pressedBitmap = null;
            pressedImage = null;
            focusedBitmap = null;
            focusedImage = null;
            // Runs with all three images and bitmaps null; they are put back right after, so the
            // loaded bitmaps stay cached for the next paint.
            super.paintBackground(graphics);
            normalBitmap = bitmap1;
            normalImage = s;
            pressedBitmap = bitmap2;
            pressedImage = s1;
            focusedBitmap = bitmap3;
            focusedImage = s2;
        }

        public TabItem item;
        private boolean selected;

        public TabButton()
        {
            // No label or icon is set here; createTabButton fills them in.
            selected = false;
            item = null;
            clipView = false;
            resizeToContent = false;
        }
    }

    // removes the given view from the screen when run
    final class DelayedRemoval implements Runnable
    {

        /**
         * Scheduled by closeMenu 300 ms after the closing animation starts, so the menu leaves the
         * Screen once the slide-out has had its time.
         */
        public final void run()
        {
            Screen.removeComponent(content);
        }

        private View content;

        public DelayedRemoval(View push)
        {
            content = push;
        }
    }


    /**
     * Vertical stack of menuContainer above tabBar; it is placed in a view only when there is no
     * pointer support.
     */
    private View tabContainer;
    public TabController()
    {
        super("TabControllerView", (byte) 0);
        // navigator is set again to the border layout further down in this constructor.
        navigator = this;
        tabContainer = new View();
        tabContainer.layoutManager = LayoutManagers.verticalBoxLayout;
        tabContainer.navigator = LayoutManagers.verticalBoxLayout;
        tabContainer.resizeToContent = true;
        tabContainer.layoutHint = 2;
        tabBar = new TabBar();
        layoutManager = LayoutManagers.borderLayout;
        navigator = LayoutManagers.borderLayout;
        // Bar height of 8 units, snapped to whole pixels.
        tabBar.preferredHeight = Screen.snapToPixel(8D);
        tabTextStyle = FontManager.instance.defaultFont;
        tabTextStyle = tabTextStyle.deriveColoredInstance(16777215);
        focusable = true;
        // if touchscreen, just show the horizontal bar
        if(AppContext.getInstance().getScreen().hasPointerSupport())
        {
            tabBar.layoutHint = 2;
            addSubView(tabBar);
            menuOpen = true;
            return;
        }
        // menuButtonContainer is not added to this view; openMenu pushes it onto Screen, and
        // closeMenu later removes it.
        menuButtonContainer = new View();
        menuButtonContainer.layoutManager = LayoutManagers.borderLayout;
        menuContainer = new View();
        menuContainer.resizeToContent = true;
        // Starts at zero height and grows with the commands that openMenu builds into it.
        menuContainer.preferredHeight = 0.0D;
        menuContainer.backColorOpacity = 160;
        menuContainer.backColor = 16777215;
        tabContainer.addSubView(menuContainer);
        tabContainer.addSubView(tabBar);
        // Focus inside the stack starts on the tab bar rather than the menu.
        tabContainer.focusedChild = tabBar;
        menuButtonContainer.addSubView(tabContainer);
    }

    /**
     * Also closes the tab menu; with pointer support closeMenu(false) only resets the softkey
     * mode.
     */
    public final void hideMenu(){
        super.hideMenu();
        closeMenu(false);

    }
    
    /**
     * Hide the "software keys" (menus) when the tab controller is displayed
     */
    public final void show(){
        super.show();
        Screen.setSoftkeyMode(0);
    }
    /**
     * Binds the named module to this instance under the view type name.
     */
    public final void onValue(String modulename){
        bindModule(modulename, "TabControllerView");
    }

    /**
     * Adds a tab without changing the selection unless no content is shown yet, in which case the
     * new tab is selected, focused and shown. The grid gets one cell per tab; a third tab, for
     * example, gets index 3 and getGridLayout(3, 1).
     */
    public final void addTab(String label, String iconName, View content){

        TabItem item = new TabItem();
        // String concatenation turns a null iconName into "null.png", so item.iconName is never
        // null and createTabButton always sets images.
        item.iconName = iconName + ".png";
        item.normalIcon = item.iconName;
        item.selectedIcon = item.iconName;
            
        item.label = label;           //显示标签
        item.index = tabItems.size() + 1;  //栏目顺序位置
        tabItems.addElement(item);
        TabButton tabbutton = createTabButton(item);
        tabbutton.valign = 'b';
        // baseStyle is non-null only after applyBaseStyle, and its font then overrides
        // tabTextStyle for new buttons.
        if(baseStyle != null)
        {
            tabbutton.font = baseStyle;
        }
        // 存入view 和 button 的对应list
        //
        contentByButton.put(tabbutton, content);
        tabBar.addSubView(tabbutton);
        if(selectedContent == null)
        {
            selectedButton = tabbutton;
            tabbutton.setSelected(true);
            tabBar.setFocusedChild(tabbutton, 256);
            content.layoutHint = 0;
            selectedContent = content;
            addSubView(content);
        }
        updateTabBarLayout();
    }
    /**
     * Like addTab, except the new tab always becomes the selected one and its content is swapped
     * in through selectContent. When it is the first tab, selectContent has no old content to
     * remove.
     */
    public final void addSelectedTab(String label, String iconName, View content){

        TabItem item = new TabItem();
        item.iconName = iconName + ".png";
        item.normalIcon = item.iconName;
        item.selectedIcon = item.iconName;
            
        item.label = label;           //显示标签
        item.index = tabItems.size() + 1;  //栏目顺序位置
        tabItems.addElement(item);
        TabButton tabbutton = createTabButton(item);
        tabbutton.valign = 'b';
        if(baseStyle != null)
        {
            tabbutton.font = baseStyle;
        }
        // 存入view 和 button 的对应list
        //
        contentByButton.put(tabbutton, content);
        tabBar.addSubView(tabbutton);
        tabBar.setFocusedChild(tabbutton, 256);
        if(selectedButton != null)
        {
            // Clears the previous highlight before the new button takes it.
            selectedButton.setSelected(false);
        }
        selectedButton = tabbutton;
        tabbutton.setSelected(true);
        updateTabBarLayout();
        selectContent(content);
    }
    /**
     * Applies the font to every existing bar button; each child of the bar must be a Button. The
     * font, tinted, is kept as baseStyle for tabs added later.
     */
    public final void applyBaseStyle(String fontName, String style, double size, Boolean cache, boolean bold){
        if(null != tabBar.subViews)
        {
            int i = (tabBar.subViews).size();
            for(int j = 0; j < i; j++)
            {
                ((Button)(tabBar.subViews).elementAt(j)).applyFont(fontName, style, size, cache, bold);
            }

        }
        baseStyle = FontManager.instance.loadFont(fontName, style, size, cache, bold).deriveColoredInstance(16777215);
    }

    /**
     * Rebuilds the grid with one cell per tab and uses the same manager for navigation, then
     * invalidates both the bar and the controller.
     */
    private void updateTabBarLayout()
    {
        tabBar.layoutManager = LayoutManagers.getGridLayout(tabItems.size(), 1);
        tabBar.navigator = tabBar.layoutManager;
        tabBar.invalidateLayout();
        invalidateLayout();
    }

    /**
     * A label is centered at the bottom with 0.3 bottom padding. pressedImage comes from
     * normalIcon and focusedImage from selectedIcon, and addTab makes all three the same file. The
     * controller becomes the result handler, so presses reach handle.
     */
    private TabButton createTabButton(TabItem tabitem)
    {
        TabButton tabbutton = new TabButton();
        tabbutton.layoutManager = LayoutManagers.borderLayout;  // 布局
        tabbutton.item = tabitem;
        if(tabitem.label != null)
        {
            tabbutton.setText(tabitem.label);
            tabbutton.setFont(tabTextStyle);
            tabbutton.align = 'c';
            tabbutton.valign = 'b';
            tabbutton.paddingBottom = 0.3D;
        }
        if(tabitem.iconName != null)
        {
            tabbutton.normalImage = tabitem.iconName;
            tabbutton.pressedImage = tabitem.normalIcon;
            tabbutton.focusedImage = tabitem.selectedIcon;
        }
        tabbutton.setResultHandler(this);
        return tabbutton;
    }

    public final void handle(Button button)
    {
        if(button instanceof TabButton)
        {
            TabButton tabbutton = (TabButton)button;
            int i = tabbutton.item.index;
            // Passes the 1-based tab index to the shouldSelectTab callback. A null result is
            // treated as permission to select.
            Boolean boolean1 = (Boolean)runMethodOnObject(this, shouldSelectTabCallback, new Double(i));
            boolean flag;
            if(boolean1 != null)
            {
                flag = boolean1.booleanValue();
            }else{
                flag = true;
            }
            if(flag)
            {
                View sys = (View)contentByButton.get(button);
                if(button instanceof TabButton)
                {
                    if(selectedButton != null){
                        selectedButton.setSelected(false);
                    }
                    selectedButton = (TabButton)button;
                    selectedButton.setSelected(true);
                }

                // Choosing a different tab swaps the content. Choosing the current tab again pops
                // a NavigationController content back to its root.
                if(sys != selectedContent && selectedContent != null)
                {
                    selectContent(sys);
                } else if(selectedContent instanceof NavigationController){
                    // if a controller is reselected, pop to root
                    NavigationController navigationcontroller = (NavigationController)selectedContent;
                    navigationcontroller.popToRoot();
                }

                // Runs whether or not the tab was selected; with pointer support it does nothing
                // beyond resetting the softkey mode.
                closeMenu(false);
            } else{
                closeMenu(false);
            }
        }
    }

    // swaps the shown content and updates the selection state of the buttons
    private void selectContent(View content)
    {
        // The old content loses focus before it is removed, and the new one is added with the same
        // layout hint that addTab uses.
        if(selectedContent != null)
        {
            selectedContent.focusLost(256);
            selectedContent.removeFromSuperView();
        }
        content.layoutHint = 0;
        addSubView(content);
        Enumeration enumeration = contentByButton.keys();
        // Visits every button; only the buttons mapped to the new content or to the old content
        // change state, and the rest are left as they are.
        do
        {
            if(!enumeration.hasMoreElements())
            {
                break;
            }
            TabButton tabbutton = (TabButton)enumeration.nextElement();
            View sys1 = (View)contentByButton.get(tabbutton);
            if(sys1 != null && sys1.equals(content))
            {
                tabbutton.setSelected(true);
            } else if(sys1 != null && sys1.equals(selectedContent))
            {
                tabbutton.setSelected(false);
            }
        } while(true);
        // Updated only after the loop, because the loop compares against the old content.
        // selectedButton is not changed here.
        selectedContent = content;
        Screen.updateSoftkeys(content);
        // Softkeys are updated for the new content before focus moves into it.
        selectedContent.moveFocus(256);
    }

    /**
     * Returns the selected content whenever the second view is not it, and null when it is; the
     * first view and the int are not used.
     */
    public final View chooseView(View sys, View sys1, int i)
    {
        if(sys1 != selectedContent){
            return selectedContent;
        } else{
            return null;
        }
    }

    private void openMenu(boolean flag)
    {
        // Resets the softkey mode even when the menu is already open.
        Screen.setSoftkeyMode(0);
        
        if(menuOpen) return;
        if(!AppContext.getInstance().getScreen().hasPointerSupport())
        {
            if(menuContainer != null)
            {
                // Fills menuContainer with this controller's commands before the menu is shown.
                Screen.buildCommandList(menuContainer, this);
            }
            Screen.setLeftLabel(closeMenuLabel);
            // Lays out once under edgeLayout before pushing. The switch to borderLayout then falls
            // between Animator.setDelay(300) and commitAnimations, so the change between the two
            // layouts is animated.
            menuButtonContainer.layoutManager = LayoutManagers.edgeLayout;
            Screen.pushComponent(menuButtonContainer);
            menuButtonContainer.validate();
            Animator.setDelay(300);
            menuButtonContainer.layoutManager = LayoutManagers.borderLayout;
            menuButtonContainer.validate();
            menuButtonContainer.requestFocus();
            Animator.getInstance().commitAnimations();
            menuOpen = true;
            return;
        }else if(flag){
            tabBar.visibility = 0;
            invalidateLayout();
            menuOpen = true;
            return;
        }
    }

    public final void closeMenu(boolean flag)
    {
        // Resets the softkey mode even when the menu is already closed.
        Screen.setSoftkeyMode(0);
        
        if(!menuOpen) return;
        
        if(!AppContext.getInstance().getScreen().hasPointerSupport())
        {
            Screen.setLeftLabel(openMenuLabel);
            Animator.setDelay(300);
            // Animates back to edgeLayout, and the scheduled DelayedRemoval takes the container
            // off the Screen after the same 300 ms.
            menuButtonContainer.layoutManager = LayoutManagers.edgeLayout;
            menuButtonContainer.validate();
            Animator.getInstance().commitAnimations();
            EventQueue timer = EventQueue.getInstance();
            timer.schedule(new DelayedRemoval(menuButtonContainer), 300L);
            menuOpen = false;
            return;
        }
        // With pointer support only an explicit request hides the bar, with visibility 2; hideMenu
        // and handle pass false and change nothing.
        if(flag)
        {
            tabBar.visibility = 2;
            invalidateLayout();
            menuOpen = false;
            return;
        }
    }

    public final void processEvent(Event event)
    {
        // While the root layer is disabled, every event is consumed here.
        if(!Screen.getRootLayer().enabled)
        {
            event.consume();
            return;
        }
        if(event instanceof ModifiedEvent){
            ModifiedEvent modifiedevent = (ModifiedEvent)event;
            // Without pointer support, the left soft key opens a closed menu. super.processEvent
            // still receives the event, now marked consumed.
            if(!menuOpen && modifiedevent.isLeftSoftKey() && !AppContext.getInstance().getScreen().hasPointerSupport())
            {
                openMenu(false);
                event.consume();
            }
        }
        super.processEvent(event);
    }

    /**
     * Opens the menu; with pointer support the false flag makes this do nothing.
     */
    protected final void hasFocusableChild()
    {
        openMenu(false);
    }

    protected boolean localSet(String s, boolean flag)
    {
        // Keys are compared with ==, so only identical interned strings, such as literals, match.
        // True hides the bar through closeMenu(true), and false shows it through openMenu(true).
        if(s == "tabBarHidden")
        {
            if(flag)
            {
                closeMenu(true);
            } else
            {
                openMenu(true);
            }
            return true;
        } else
        {
            return super.localSet(s, flag);
        }
    }

    protected boolean localSet(String s, String s1)
    {
        // Each label is stored and also pushed to Screen at once. The open label is shown again by
        // closeMenu, and the close label by openMenu.
        if(s == "closeMenuLabel")
        {
            closeMenuLabel = s1;
            Screen.setOtherLabel(s1);
            return true;
        }
        if(s == "openMenuLabel")
        {
            openMenuLabel = s1;
            Screen.setLeftLabel(s1);
            return true;
        }
        if(s == "exitAppLabel")
        {
            // The exit label is applied to four Screen label slots.
            exitAppLabel = s1;
            Screen.setExitLabel(exitAppLabel);
            Screen.setMenuLabel(exitAppLabel);
            Screen.setRightLabel(exitAppLabel);
            Screen.setDefaultLabel(exitAppLabel);
            return true;
        } else
        {
            return super.localSet(s, s1);
        }
    }

    protected boolean localSet(String s, Delegate luavalue)
    {
        if(s == "shouldSelectTab")
        {
            // Stored delegate, called by handle before a tab is selected; a null delegate is what
            // is stored when none is set.
            shouldSelectTabCallback = luavalue;
            return true;
        } else
        {
            return super.localSet(s, luavalue);
        }
    }

    protected Object localGet(String s)
    {
        // Reports the inverse of menuOpen: on pointer devices that is bar visibility, otherwise
        // whether the menu is pushed.
        if(s == "tabBarHidden")
        {
            if(menuOpen)
            {
                return Boolean.FALSE;
            } else
            {
                return Boolean.TRUE;
            }
        } else
        {
            return super.localGet(s);
        }
    }

    public final boolean updateChildren()
    {
        return true;
    }

    /**
     * Static way into the private selectContent. It does not update selectedButton, so a later
     * handle clears the highlight on the button recorded there.
     */
    static void setActiveContent(TabController controller, View content)
    {
        controller.selectContent(content);
    }

    private PreallocatedVector tabItems;
    /**
     * Maps each TabButton to its content view. Hashtable enumeration order is not defined, so
     * selectContent does not depend on order.
     */
    private Hashtable contentByButton;
    private TabButton selectedButton;
    private View selectedContent;
    private Font tabTextStyle;
    private TabBar tabBar;
    /**
     * Without pointer support, true while menuButtonContainer is pushed. With pointer support it
     * starts true and stays in step with the bar's visibility.
     */
    boolean menuOpen;
    private View menuButtonContainer;
    private View menuContainer;
    private Font baseStyle;
    private Delegate shouldSelectTabCallback;
    private String closeMenuLabel;
    private String openMenuLabel;
    private String exitAppLabel;

    {
        // This block runs before the constructor body, so the tabContainer null set here is
        // replaced by the constructor. The label defaults are in place before scripts set them.
        tabItems = new PreallocatedVector();
        contentByButton = new Hashtable();
        selectedButton = null;
        selectedContent = null;
        menuOpen = false;
        menuButtonContainer = null;
        tabContainer = null;
        menuContainer = null;
        baseStyle = null;
        shouldSelectTabCallback = null;
        closeMenuLabel = "Close Menu";
        openMenuLabel = "Menu";
        exitAppLabel = "Exit";
    }

    /**
     * Registers the class as TabControllerView under ControllerView, adds five script methods, one
     * callback property and four local properties between registerClass and commitClass, then
     * commits.
     */
    public static void registerView() {
        String classname = "unnamed.TabController";
        // Resolves the Class on the first call and reuses the cached one afterwards.
        LuaBinding.registerClass("TabControllerView", registeredClass == null ? (registeredClass = forClassName(classname)) : registeredClass);
        LuaBinding.registerParent("ControllerView");
        LuaBinding.registerMethod("addTabItem", new AddTabItemFunction());
        LuaBinding.registerMethod("addSelectedTabItem", new AddSelectedTabItemFunction());
        LuaBinding.registerMethod("newController", new NewTabControllerFunction());
        LuaBinding.registerMethod("setFont", new SetTabFontFunction());
        LuaBinding.registerMethod("setActiveTab", new SetActiveTabFunction());
        LuaBinding.registerLocalCallbackProperty("shouldSelectTab");
        LuaBinding.registerLocalProperty("tabBarHidden");
        LuaBinding.registerLocalProperty("closeMenuLabel");
        LuaBinding.registerLocalProperty("openMenuLabel");
        LuaBinding.registerLocalProperty("exitAppLabel");
        LuaBinding.commitClass();
    }
    private static Class forClassName(String classname)
    {
       try
       {
           // A ClassNotFoundException is turned into a NoClassDefFoundError that keeps its
           // message, so callers need no checked handler.
           return Class.forName(classname);
       }catch(ClassNotFoundException classnotfoundexception)
       {
           throw new NoClassDefFoundError(classnotfoundexception.getMessage());
       }
    }
    TabController(String modulename)
    {
        // Builds the full view first. An unloaded module then raises a RuntimeException after
        // construction, leaving the module unbound.
        this();
        if(ModuleManager.isLoaded(modulename)){
            bindModule(modulename, "TabControllerView");
            return;
        }else{
            throw new RuntimeException("Module not loaded yet");
        }
    }

}
