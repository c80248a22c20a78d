package unnamed;

import java.util.Stack;

public class NavigationController extends ControllerView implements LayoutManager, ResultHandler {
  private double animationOffset = 0.0d;

  private View previousView = null;

  private boolean barEnabled = true;

  private boolean navigationBarVisible = true;

  private Button backButton = null;

  private View navigationBar = null;

  private Stack viewStack = new Stack();

  String barTitle;
  int titleFontColor = 16777215;
  Font titleFont;
  View leftItem;
  View rightItem;

  public NavigationController() {
    super("NavigationControllerView", (byte)0);
    this.layoutManager = this;
    this.navigationBar = new NavigationBar();
    this.navigationBar.layoutManager = LayoutManagers.borderLayout;
    this.navigationBar.preferredHeight = 6.5D;
    this.navigationBar.backColor = 8355711;
    this.backButton = new Button();
    this.backButton.setText("Back");
    this.backButton.resizeToContent = true;
    this.backButton.preferredWidth = 8.0D;
    this.backButton.setAllMargins(1.0D);
    this.backButton.normalImage = "backbutton_normal.326.9.png";
    this.backButton.pressedImage = "backbutton_pressed.326.9.png";
    this.backButton.focusedBackImage = "backbutton_focused.326.9.png";
    this.backButton.layoutHint = 4;
    this.backButton.setResultHandler(this);
    this.backButton.backButton = true;
    this.titleFont = FontManager.instance.defaultFont;
    addSubView(this.navigationBar);
  }

  // Makes this view class, its script methods and its properties known to the script runtime
  public static void registerView() {
    registerClass("NavigationControllerView", viewClass == null ? (viewClass = forClassName("unnamed.NavigationController")) : viewClass);

    registerParent("ControllerView");
    registerMethod("newWithRootController", new NewWithRootFunction());
    registerMethod("popControllerView", new PopFunction());
    registerMethod("pushControllerView", new PushFunction());
    registerMethod("popToRoot", new PopToRootFunction());
    registerMethod("setTitleFont", new SetTitleFontFunction());
    registerLocalProperty("navigationBar");
    registerLocalProperty("backButton");
    registerLocalProperty("titleBarColor");
    registerLocalProperty("titleFontColor");
    registerLocalProperty("navigationBarHidden");
    commitClass();
  }

  public final void onValue(String moduleName) {
    bindModule(moduleName, "NavigationControllerView");
  }

  public final void attach()
  {
    super.attach();

    if ((this.viewStack != null) && (this.viewStack.size() > 0)) {
      ControllerView current = (ControllerView)this.viewStack.peek();

      ControllerView previous = null;

      if (this.viewStack.size() > 1) {
        previous = (ControllerView)this.viewStack.elementAt(this.viewStack.size() - 2);
      }

      if (current != null)
        updateBar(current, previous);
    }
  }

  private void updateBar(ControllerView current, ControllerView previous)
  {
    this.leftItem = null; this.rightItem = null; View titleItem = null;

    this.navigationBar.removeAllSubViews();

    if (current.rightBarView != null) {
      this.rightItem = current.rightBarView;
      this.rightItem.marginLeft = 1.25D;
      this.rightItem.marginRight = 0.5D;
      this.rightItem.layoutHint = 3;
      this.navigationBar.addSubView(this.rightItem);
    }

    if (current.leftBarView != null) {
      this.leftItem = current.leftBarView;
    }
    else if ((previous != null) && (previous.backView != null)) {
      this.leftItem = previous.backView;
    }
    else if ((previous != null) && (previous.backTitle != null)) {
      this.leftItem = this.backButton;
      this.backButton.setText(previous.backTitle);
    }

    if (this.leftItem != null) {
      this.leftItem.marginRight = 1.25D;
      this.leftItem.marginLeft = 0.5D;
      this.leftItem.layoutHint = 4;
      this.navigationBar.addSubView(this.leftItem);
    }

    if (current.titleView != null) {
      titleItem = current.titleView;
    }
    else if (current.title != null) {
      this.barTitle = current.title;
    }

    if (titleItem != null) {
      titleItem.layoutHint = 0;
      this.navigationBar.addSubView(titleItem);
    }

    this.backButton.backButton = (this.viewStack.size() > 1);

    Screen.updateSoftkeys(current);
  }

  public final void pushView(ControllerView toView)
  {
    if (0.0D != this.animationOffset) {
      return;
    }

    toView.ensureViewLoaded();

    if (this.viewStack.size() > 0) {
      this.animationOffset = 1.0D;
    }

    ControllerView oldTop = null;

    if (this.viewStack.size() > 0)
    {
      oldTop = (ControllerView)this.viewStack.peek();
    }

    this.viewStack.push(toView);

    boolean focused = false;

    if (null != oldTop) {
      focused = oldTop.focused;
    }

    if ((null != oldTop) && (null != oldTop.superView)) {
      this.previousView = oldTop;
      oldTop.pause();
      removeSubView(this.previousView);
      oldTop.superView = null;
    }

    toView.navigationController = this;
    toView.layoutHint = 0;

    addSubView(toView);

    updateBar(toView, oldTop);

    if (focused) {
      setFocusedChild(toView, 256);
    }

    if (0.0D != this.animationOffset)
      animateTransition(true);
    else
      requestRepaint2();
  }

  public final void popView()
  {
    if (0.0D != this.animationOffset) {
      return;
    }

    if (this.viewStack.size() <= 1) {
      return;
    }

    this.previousView = ((View)this.viewStack.pop());

    boolean focused = this.previousView.focused;

    if (null != this.previousView.superView) {
      this.previousView.pause();
      removeSubView(this.previousView);
      this.previousView.superView = null;
    }

    ControllerView newTop = (ControllerView)this.viewStack.peek();

    insertSubView(newTop, false);

    ControllerView leftOfTop = null;

    if (this.viewStack.size() > 1) {
      leftOfTop = (ControllerView)this.viewStack.elementAt(this.viewStack.size() - 2);
    }

    if (focused) {
      setFocusedChild(newTop, 256);
    }

    updateBar(newTop, leftOfTop);

    if (this.viewStack.size() != 0)
      animateTransition(false);
    else
      requestRepaint2();
  }

  public final void popToRoot()
  {
    if (0.0D != this.animationOffset) {
      return;
    }

    if (this.viewStack.size() <= 1) {
      return;
    }

    this.previousView = ((View)this.viewStack.pop());

    if (null != this.previousView.superView) {
      this.previousView.pause();
      removeSubView(this.previousView);
      this.previousView.superView = null;
    }

    while (this.viewStack.size() > 1) {
      this.viewStack.pop();
    }

    ControllerView newTop = (ControllerView)this.viewStack.peek();

    addSubView(newTop);

    ControllerView leftOfTop = null;

    if (this.viewStack.size() > 1) {
      leftOfTop = (ControllerView)this.viewStack.elementAt(this.viewStack.size() - 2);
    }

    updateBar(newTop, leftOfTop);

    if (this.viewStack.size() != 0)
      animateTransition(false);
    else
      requestRepaint2();
  }

  public final void processEvent(Event event)
  {
    if ((event instanceof ModifiedEvent)) {
      ModifiedEvent modifiedEvent;
      if ((modifiedEvent = (ModifiedEvent)event).isRightSoftKey()) {
        Button activeSoftkey;

        if ((activeSoftkey = Screen.getCurrentSoftkey()) != null)
          activeSoftkey.press();
        else
          popView();
      }
    }

    super.processEvent(event);
  }

  private void animateTransition(boolean forward)
  {
    if (forward)
      this.animationOffset = 1.0D;
    else {
      this.animationOffset = -1.0D;
    }

    Animator.setDelay(500);
    Animator.getInstance().addPendingAnimation(this, "animationOffset", new Double(0.0D));
    Animator.getInstance().commitAnimations();
  }

  public final void layoutChildren(View view)
  {
    double barHeight = 0.0D;
    double remaining = this.height;

    if (view == this) {
      if ((this.navigationBarVisible) && (this.barEnabled)) {
        this.navigationBar.x = 0.0D;
        this.navigationBar.y = 0.0D;
        double oldWidth = this.navigationBar.width;
        double oldHeight = this.navigationBar.height;

        if (this.navigationBar.preferredHeight > 0.0D) {
          this.navigationBar.height = this.navigationBar.preferredHeight;
        }

        this.navigationBar.width = this.width;

        if ((this.navigationBar.layoutDirty) || (this.navigationBar.width != oldWidth) || (this.navigationBar.height != oldHeight)) {
          this.navigationBar.validate();
        }

        barHeight = this.navigationBar.height;
        remaining -= barHeight;
      }

      if (this.viewStack.size() == 1)
      {
        View top = (View)this.viewStack.peek();

        top.x = 0.0D;
        top.y = barHeight;
        top.width = this.width;
        top.height = remaining;
        top.validate();
      } else if (this.viewStack.size() >= 2) {
        View oldTop = (View)this.viewStack.peek();
        View newTop = null;

        if (this.animationOffset < 0.0D) {
          newTop = (View)this.viewStack.elementAt(this.viewStack.size() - 2);
        } else if (this.animationOffset > 0.0D) {
          newTop = this.previousView;
        }

        oldTop.x = 0.0D;
        oldTop.y = barHeight;
        oldTop.width = this.width;
        oldTop.height = remaining;
        oldTop.validate();

        if (null != newTop) {
          newTop.x = 0.0D;
          newTop.y = barHeight;
          newTop.width = this.width;
          newTop.height = remaining;
          newTop.validate();
        }
      }
    }
    else
      throw new IllegalArgumentException("I can only layout myself");
  }

  protected final void paintChildren(GraphicsContext canvas)
  {
    if ((this.navigationBarVisible) && (this.barEnabled)) {
      this.navigationBar.paint(canvas);
    }

    if ((this.viewStack == null) || (this.viewStack.size() <= 0)) {
      return;
    }

    double delta;
    if (0.0D == this.animationOffset) {
      View top = (View)this.viewStack.peek();

      canvas.translate(top.x, top.y);
      top.paint(canvas);
      canvas.translate(-top.x, -top.y);
    }
    else {
      delta = this.width * this.animationOffset;

      View top = (View)this.viewStack.peek();
      View under = null;

      if ((this.animationOffset > 0.0D) && (this.viewStack.size() > 1))
        under = (View)this.viewStack.elementAt(this.viewStack.size() - 2);
      else if (this.animationOffset < 0.0D) {
        under = this.previousView;
      }

      canvas.translate(delta, top.y);
      top.paint(canvas);
      canvas.translate(-delta, -top.y);

      if ((this.animationOffset > 0.0D) && (this.viewStack.size() > 1))
        delta -= this.width;
      else if (this.animationOffset < 0.0D) {
        delta += this.width;
      }

      canvas.translate(delta, top.y);

      if (under != null) {
        under.paint(canvas);
      }

      canvas.translate(-delta, -top.y);
    }
  }

  protected boolean localSet(String propertyName, double s) {
    if ("animationOffset" == propertyName) {
      this.animationOffset = s;
      if (0.0D == s) {
        if (this.previousView != null) {
          this.previousView.destroy();
        }
        this.previousView = null;
      }

      return true;
    }
    if ("titleBarColor" == propertyName) {
      if (this.navigationBar != null) {
        this.navigationBar.backColor = (int)s;
      }
      return true;
    }
    if ("titleFontColor" == propertyName) {
      this.titleFontColor = (int)s;

      if (this.titleFont != null) {
        this.titleFont = this.titleFont.deriveColoredInstance(this.titleFontColor);
      }

      this.backButton.localSet("fontColor", s);

      return true;
    }
    return super.localSet(propertyName, s);
  }

  protected boolean localSet(String propertyName, boolean value) {
    if ("navigationBarHidden" == propertyName) {
      this.navigationBarVisible = (!value);

      if (this.navigationBarVisible)
        this.navigationBar.visibility = 0;
      else
        this.navigationBar.visibility = 2;

      invalidateLayout();

      return true;
    }
    return super.localSet(propertyName, value);
  }

  public final View chooseView(View rootView, View selectedView, int direction)
  {
    if (this.viewStack.size() > 1) {
      return (View)this.viewStack.peek();
    }
    return null;
  }

  protected Object localGet(String propertyName) {
    if ("animationOffset" == propertyName) {
      return new Double(this.animationOffset);
    }
    if ("backButton" == propertyName) {
      return this.backButton;
    }
    if ("navigationBar" == propertyName) {
      return this.navigationBar;
    }
    return super.localGet(propertyName);
  }

  protected boolean localSet(String propertyName, Object value) {
    if ("backButton" == propertyName) {
      throw new RuntimeException("backButton is a read-only property");
    }
    if ("navigationBar" == propertyName) {
      throw new RuntimeException("navigationBar is a read-only property");
    }
    return super.localSet(propertyName, value);
  }

  public final void handle(Button button) {
    popView();
  }

  private static Class forClassName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static Class viewClass;
  final class NavigationBar extends View
  {
    private final NavigationController owner;

    NavigationBar()
    {
      this.owner = NavigationController.this;
    }

    private double clamp(double value)
    {
      if (value > 100.0D) {
        System.out.println(new StringBuffer().append("Clamp ").append(value).append(" to 1.0").toString());
        return 100.0D;
      }
      return value;
    }

    protected final void paintBackground(GraphicsContext canvas)
    {
      int rgb;
      int red;
      int green;
      int blue;
      double[] hsl;
      int topStart;
      int topEnd;
      int bottomStart;
      int bottomEnd;
      int border;
      int highlight;
      // The bar background is rendered once into a cached bitmap
      if (this.backBitmap == null) {
        rgb = this.backColor;
        red = rgb >> 16 & 0xFF;
        green = rgb >> 8 & 0xFF;
        blue = rgb & 0xFF;

        hsl = ColorUtil.toHsl(255, red, green, blue);
        topStart = ColorUtil.adjust(hsl[0], hsl[1], hsl[2] * 0.8D, clamp(hsl[3] * 1.5D));
        topEnd = ColorUtil.adjust(hsl[0], hsl[1], hsl[2], clamp(hsl[3] * 1.05D));
        bottomStart = ColorUtil.adjust(hsl[0], hsl[1], hsl[2], hsl[3] * 0.95D);
        bottomEnd = ColorUtil.adjust(hsl[0], hsl[1], hsl[2], hsl[3] * 0.5D);
        border = ColorUtil.adjust(hsl[0], hsl[1], hsl[2] * 0.5D, hsl[3] * 2.8D);
        highlight = ColorUtil.adjust(hsl[0], hsl[1], hsl[2], hsl[3] * 0.31D);

        this.backBitmap = AppContext.getInstance().getBitmapFactory().createBitmap(this.width, this.height);

        GraphicsContext backGraphics = this.backBitmap.getGraphics();

        backGraphics.fillGradient(0.0D, 0.0D, this.backBitmap.getWidth(), this.backBitmap.getHeight() / 2.0D, topStart, topEnd);

        backGraphics.fillGradient(0.0D, this.backBitmap.getHeight() / 2.0D, this.backBitmap.getWidth(), this.backBitmap.getHeight() / 2.0D, bottomStart, bottomEnd);

        backGraphics.setForegroundColor(border);
        backGraphics.drawLine(0.0D, 0.0D, this.width, 0.0D);
        backGraphics.setForegroundColor(highlight);
        backGraphics.setForegroundColor(65280);
        backGraphics.drawLine(0.0D, this.height - Screen.pixelSize, this.width, this.height - Screen.pixelSize);
      }

      if ((this.backBitmap != null) && (this.backBitmap.isValid())) {
        canvas.drawBitmap(this.backBitmap, 0.0D, 0.0D);
      }

      if (null != this.owner.barTitle) {
        canvas.setFont(this.owner.titleFont);

        double stringWidth = this.owner.titleFont.stringWidth(this.owner.barTitle);
        double leftWidth = 0.0D;
        double rightWidth = 0.0D;
        double xOffset;
        if (null != this.owner.leftItem) {
          leftWidth = this.owner.leftItem.width + this.owner.leftItem.marginLeft + this.owner.leftItem.marginRight;
        }
        if (null != this.owner.rightItem) {
          rightWidth = this.owner.rightItem.width + this.owner.rightItem.marginLeft + this.owner.rightItem.marginRight;
        }
        if (stringWidth > this.width - leftWidth - rightWidth)
        {
          Object block = canvas.layoutText(this.owner.barTitle, this.width - leftWidth - rightWidth, this.height, 134);

          canvas.drawTextBlock(block, leftWidth, 0.0D);
        } else {
          xOffset = 0.0D;

          if (this.width / 2.0D - leftWidth < stringWidth / 2.0D)
            xOffset = stringWidth / 2.0D - (this.width / 2.0D - leftWidth);
          else if (this.width / 2.0D - rightWidth < stringWidth / 2.0D) {
            xOffset = -(stringWidth / 2.0D - (this.width / 2.0D - rightWidth));
          }

          canvas.drawString(this.owner.barTitle, this.width / 2.0D - stringWidth / 2.0D + xOffset, 0.0D, stringWidth - xOffset + Screen.pixelSize, this.height, 6);
        }
      }

      super.paintBackground(canvas);
    }
  }
}
