/*
 * Builds a modal alert with a title, a message and up to two buttons, exposed to scripts as Alert.
 * Scripts set its properties, add buttons and then show it. showAlert pushes it inside a dimmed
 * container. A button press, or the right soft key, pops that container and calls the listener's
 * alertDismissed with the choice. Button image properties are read as each button is added, so
 * they must be set first.
 */
package unnamed;

public class Window extends View implements ResultHandler {

    public Label titleLabel;
    public Label messageLabel;
    private Button firstButton;
    private Button secondButton;
    private String firstButtonImage;
    private String secondButtonImage;
    /**
     * Decides whether the next button is the first or the second; a third add throws.
     */
    private int buttonCount = 0;
    private View buttonRow = null;
    private LuaCallback listener = null;
    /**
     * Button reported when the right soft key cancels; null means the soft key does not dismiss.
     */
    private Button cancelButton = null;
    
    public static void register() {
        LuaBinding.registerClass("Alert", Window.class);
        LuaBinding.registerMethod("addButton", new AddButtonFunction());
        LuaBinding.registerMethod("addCancelButton", new AddCancelButtonFunction());
        LuaBinding.registerMethod("show", new ShowFunction());
        LuaBinding.registerMethod("dismiss", new HideFunction());
        LuaBinding.registerLocalProperty("title");
        LuaBinding.registerLocalProperty("message");
        LuaBinding.registerLocalProperty("listener");
        LuaBinding.registerLocalProperty("button1BackImage");
        LuaBinding.registerLocalProperty("button2BackImage");
        LuaBinding.commitClass();
    }

    public Window() {
        super("Alert");
        this.marginLeft = this.marginRight = 3.0;
        this.preferredHeight = 0.0;
        this.resizeToContent = true;
        // Requests the background from the image cache before naming it as this view's back image.
        ImageCache.getInstance().loadImage(null, "alertbox_back.300.9.png", Boolean.TRUE);
        this.backImage = "alertbox_back.300.9.png";
        this.layoutManager = LayoutManagers.verticalBoxLayout;

        this.titleLabel = new Label();
        this.titleLabel.horizontalAlign = 'c';
        this.titleLabel.setTextColor(0xFFFFFF);
        this.titleLabel.preferredHeight = 4.0;
        this.titleLabel.layoutHint = 1;

        this.messageLabel = new Label();
        this.messageLabel.horizontalAlign = 'c';
        this.messageLabel.setTextColor(0xFFFFFF);
        this.messageLabel.setFontScale(2.0);
        this.messageLabel.preferredHeight = 8.0;
        this.messageLabel.resizeToContent = true;

        this.buttonRow = new View();
        this.buttonRow.preferredHeight = 7.6;

        this.buttonRow.layoutHint = 2;
        
        // The vertical box layout stacks the children in this order: title, message, then button
        // row.
        this.addSubView(this.titleLabel);
        this.addSubView(this.messageLabel);
        this.addSubView(this.buttonRow);
    }

    public final void validate() {
        super.validate();
    }

    /**
     * title and message go straight to the labels. The image names are only recorded for later
     * addButton calls, and other names go to View.
     */
    protected boolean localSet(String name, String value) {
        if (name == "title") {
            titleLabel.setText(value);
            return true;
        } else if (name == "message") {
            messageLabel.setText(value);
            return true;
        } else if (name == "button1BackImage") {
            firstButtonImage = value;
            return true;
        } else if (name == "button2BackImage") {
            secondButtonImage = value;
            return true;
        }

        return super.localSet(name, value);
    }

    protected boolean localSet(String name, Object value) {
        if (name == "listener") {
            listener = (LuaCallback)value;
            return true;
        }

        return super.localSet(name, value);
    }

    /**
     * Each button gets this alert as its result handler, so presses come back through handle.
     */
    public final void addButton(String buttonText, boolean cancelButton) {
        
        ++this.buttonCount;
        Button button;
        (button = new Button()).setTextColor(0xFFFFFF);
        
        button.setText(buttonText);
        button.preferredHeight = 8.0;
        
        button.setResultHandler(this);

        // The first button fills the row alone, using the left-side images unless button1BackImage
        // was set. When it was set, that one image serves the normal, focused and pressed states.
        if (this.buttonCount == 1) {
        	
            this.firstButton = button;

            if (this.firstButtonImage == null) {
                this.firstButton.normalImage = "alertbox_button_left.300.9.png";
                this.firstButton.focusedImage = "alertbox_button_left_sel.300.9.png";
                this.firstButton.pressedImage = "alertbox_button_left_sel.300.9.png";
            } else {
                this.firstButton.normalImage = this.firstButtonImage;
                this.firstButton.focusedImage = this.firstButtonImage;
                this.firstButton.pressedImage = this.firstButtonImage;
            }
            buttonRow.addSubView(this.firstButton);
            
        } else if (this.buttonCount == 2) {

            // A second button switches the row to a two-column grid so the buttons sit side by
            // side, using the right-side images or button2BackImage.
            buttonRow.layoutManager = LayoutManagers.getGridLayout(2, 1);
            this.secondButton = button;

            if (this.secondButtonImage == null) {
                this.secondButton.normalImage = "alertbox_button_right.300.9.png";
                this.secondButton.focusedImage = "alertbox_button_right_sel.300.9.png";
                this.secondButton.pressedImage = "alertbox_button_right_sel.300.9.png";
            } else {
                this.secondButton.normalImage = this.secondButtonImage;
                this.secondButton.focusedImage = this.secondButtonImage;
                this.secondButton.pressedImage = this.secondButtonImage;
            }
            buttonRow.addSubView(this.secondButton);
            
        } else {
            throw new RuntimeException("Alert supports a maximum of 2 buttons");
        }

        // The button becomes the cancel button only when flagged; otherwise the earlier one is
        // kept, so the last flagged button wins.
        this.cancelButton = cancelButton ? button : this.cancelButton;
    }

    public final void showAlert() {
        // Dimmed full-screen container that centers the alert
        View container = new ButtonBar();
        container.backColorOpacity = 0x80;
        container.backColor = 0x0;
        container.layoutManager = LayoutManagers.centerLayout;
        container.addSubView(this);
        // The container is pushed rather than the alert itself; handle removes it with
        // Screen.popComponent.
        Screen.pushComponent(container);
    }

    public final void onCancel() {
        this.handle(this.cancelButton);
    }

    /**
     * Pops the top component, expected to be the showAlert container, then calls alertDismissed
     * with this alert, the button text and the button's number. The second button gives (alert,
     * text, 2); a null button gives (alert, null, null).
     */
    public final void handle(Button button) {
        Screen.popComponent();
        String buttonName = null;

        if (button != null) {
            buttonName = button.text;
        }

        Double buttonNumber = null;

        if (this.firstButton == button) {
        	
            buttonNumber = new Double(1);
            
        } else if (this.secondButton == button) {
        	
            buttonNumber = new Double(2);
        }
        
        Object[] args = { this, buttonName, buttonNumber };
        runMethodOnObject(this.listener, "alertDismissed", args);
    }

    public final void processEvent(Event event) {
        if (event instanceof ModifiedEvent) {
            ModifiedEvent commandEvent = (ModifiedEvent)event;
            // The right soft key cancels only when a cancel button exists. The event is consumed
            // but still passed to View.processEvent.
            if (commandEvent.isRightSoftKey() && this.cancelButton != null) {
                onCancel();
                event.consume(); 
            }
        }
        super.processEvent(event);
    }
}
