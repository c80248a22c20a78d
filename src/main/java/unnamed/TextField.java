package unnamed;

public class TextField extends ControlView implements Runnable, ResultHandler {
    private boolean dragging = false;
    private double lastDragX = 0;
    private String text = null;
    private String maskedText = null;
    private char align = 'l';
    private char valign = 'c';
    Font font;
    private int cursorPos = 0;
    private double cursorX = 0;
    private double textOffset = 0;
    private double textWidth = 0;
    private double visibleWidth = 0;
    private boolean lastKeyEchoed = false;
    int inputConstraintType = 0;
    private Object cachedLayout;
    private boolean secure;
    private int capitalizationMode = 0;
    private int autoCapState = 0;
    private String clearButtonMode;
    private Button clearButton;
    private LuaCallback textFieldListener;
    private String placeHolderText;

    public final static void registerView() {
        LuaBinding.registerClass("TextField", cachedClass == null ? (cachedClass = loadClass("unnamed.TextField")) : cachedClass);
        LuaBinding.registerParent("Control");
        LuaBinding.registerMethod("setFont", new SetTextFieldFontFunction());
        LuaBinding.registerMethod("hideKeyboard", new HideTextFieldKeyboardFunction());
        LuaBinding.registerMethod("showKeyboard", new ShowKeyboardFunction());
        LuaBinding.registerLocalProperty("secure");
        LuaBinding.registerLocalProperty("inputConstraint");
        LuaBinding.registerLocalProperty("text");
        LuaBinding.registerLocalProperty("align");
        LuaBinding.registerLocalProperty("valign");
        LuaBinding.registerLocalProperty("capitalization");
        LuaBinding.registerLocalProperty("placeHolder");
        LuaBinding.registerLocalProperty("clearButton");
        LuaBinding.registerLocalProperty("textFieldListener");
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_NONE", new Double(0));
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_FIRST", new Double(1));
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_ALL", new Double(2));
        LuaBinding.commitClass();
    }

    public TextField() {
        super("TextField");
        this.font = FontManager.instance.defaultFont;
        this.focusable = true;
        this.layoutManager = LayoutManagers.borderLayout;

        ImageCache.getInstance().loadImage(null, "Clear-button.326.png",
                Boolean.TRUE);
        ImageCache.getInstance().loadImage(null, "Clear-button_pressed.326.png",
                Boolean.TRUE);
        clearButton = new Button();
        clearButton.normalImage = "Clear-button.326.png";
        clearButton.pressedImage = "Clear-button_pressed.326.png";
        clearButton.preferredWidth = 3.8;
        clearButton.preferredHeight = 3.8;
        clearButton.layoutHint = 3;
        clearButton.focusable = false;
        clearButton.setResultHandler(this);
    }

    protected final void paintBackground(GraphicsContext g) {
        super.paintBackground(g);

        visibleWidth = width - this.paddingLeft - this.paddingRight;
        if (AppContext.getInstance().getScreen().hasPointerSupport()) {
            // Make room for clear button
            if (shouldShowClearButton() && text != null && text.length() > 0) {
                // 0 = visible
                clearButton.visibility = 0;
                visibleWidth -= 3.8;
            }
        }
        String displayText = getDisplayText();
        if (!focused && placeHolderText != null && placeHolderText.length() > 0 && (displayText == null || displayText.length() == 0)) {
            displayText = placeHolderText;
        }

        double offset = 0;

        if (displayText != null && font != null) {
            g.setFont(font);
            double textAreaHeight = height - (paddingTop + paddingBottom);
            // Layout flags: horizontal alignment combined with vertical alignment
            int flags = 1;
            if ('r' == align) {
                flags = 8;
            } else if ('l' == align) {
                flags = 4;
            }
            if (textWidth > visibleWidth) {
                flags = 4;
            }
            if (resizeToContent) {
                textAreaHeight = Double.MAX_VALUE;
                flags |= 0x10;
            } else if ('c' == valign) {
                flags |= 2;
            } else if ('t' == valign) {
                flags |= 0x10;
            } else if ('b' == valign) {
                flags |= 0x20;
                // ignore descent when aligning to bottom
                if (font.getFontHeight() < font.getBaseline()) {
                    offset = font.getBaseline() - font.getFontHeight();
                }
            }

            if (cachedLayout == null) {
                cachedLayout = g.layoutText(displayText, visibleWidth, textAreaHeight - offset, flags | 0x100);
            }
            if (cachedLayout != null) {
                g.pushState();
                g.reduceClip(paddingLeft, paddingTop, visibleWidth, height
                        - paddingTop - paddingBottom);
                g.drawTextBlock(cachedLayout, textOffset + paddingLeft,
                        paddingTop);
                g.popState();
            }

            if (resizeToContent && cachedLayout != null) {
                double usedHeight = g.getLayedoutTextHeight(cachedLayout) + (paddingTop + paddingBottom);
                if (0 != usedHeight && usedHeight > preferredHeight) {
                    preferredHeight = usedHeight;
                    invalidateLayout();
                }
            }
        }

        if (focused) {
            updateCursorMetrics(cursorPos);

            g.setForegroundColor(0xFF000000);

            double vcenter = 0;
            if ('t' == valign) {
                vcenter = paddingTop + font.getFontHeight() / 2.0;
            } else if ('b' == valign) {
                vcenter = paddingTop + (height - (paddingTop + paddingBottom) - font.getFontHeight() / 2.0);
            } else {
                vcenter = paddingTop + (height - (paddingTop + paddingBottom)) / 2.0;
            }

            double y1 = vcenter - font.getFontHeight() / 2.0;
            double y2 = vcenter + font.getFontHeight() / 2.0;

            // Position on screen
            double x = Screen.snapToPixel(cursorX + paddingLeft);
            if (align != 'l' && textWidth > visibleWidth) {
                x = Screen.snapToPixel(cursorX + paddingLeft - getAlignOffset() + textOffset);

            }

            // Prevent first column of pixels clipping
            if (0 >= x) {
                x += Screen.pixelSize;
            }
            
            if ((!dragging || !(x - paddingLeft < 0))
                    && !(x - paddingLeft > visibleWidth)) {
                g.drawLine(x, y1, x, y2);
            }
        }
    }

    private void setText(String text) {
        this.text = text;
        this.cachedLayout = null;
        requestRepaint2();

        runMethodOnObject(textFieldListener, "textDidChange", new Object[] { this, text });
    }

    private void resetText(String text) {
        setText(text);
        if (this.text == null || this.text.equals("")) {
            cursorPos = 0;
            cursorX = 0;
            textOffset = 0;
        } else if (cursorPos > this.text.length()) {
            cursorPos = this.text.length();
        }
    }

    private void updateMask(String text) {
        if (text != null) {
            StringBuffer maskedChars = new StringBuffer(text.length());
            for (int ii = 0; ii < text.length(); ii++) {
                maskedChars.append('*');
            }
            maskedText = maskedChars.toString();
        }
    }

    public final void validate() {
        visibleWidth = width - this.paddingLeft - this.paddingRight;

        super.validate();
        cachedLayout = null;
    }

    protected final void focusGained(int mode) {
        if (!focused && text != null && mode != 0x100) {
            cursorPos = text.length();
            moveCursor(8);
        }
        
        if (!AppContext.getInstance().getScreen().hasPointerSupport()) {
            KeyboardManager.instance.applyConstraint(1);
        }
        
        super.focusGained(mode);
        cachedLayout = null;
        Bootstrap.setSecondaryComponent(this);
        requestRepaint2();
    }

    protected final void focusLost(int mode) {
        Bootstrap.clearSecondaryComponent(this);
        cachedLayout = null;

        super.focusLost(mode);
        requestRepaint2();
    }

    // dir is 4 to move the cursor left, 8 to move it right
    private void moveCursor(int dir) {
        boolean left = dir == 4;
        boolean right = dir == 8;

        if (text != null && (left || right)) {
            if (left && cursorPos > 0) {
                cursorPos--;
            } else if (right && cursorPos < text.length()) {
                cursorPos++;
            }
            String txt = getDisplayText();
            textWidth = font.stringWidth(txt);
            updateCursorMetrics(cursorPos);

            cursorX = Screen.snapToPixel(cursorX);
            textWidth = Screen.snapToPixel(textWidth);

            double xpos = getCursorX();

            if (right) {
                if (Screen.snapToPixel(xpos) >= Screen.snapToPixel(visibleWidth)) {
                    textOffset -= (xpos - visibleWidth) + Screen.pixelSize;
                }

                if (text != null && cursorPos + 2 <= text.length()
                        && xpos + font.stringWidth(txt.substring(cursorPos, cursorPos + 2)) > visibleWidth) {
                    double so = font.stringWidth(txt.substring(cursorPos,
                            cursorPos + 2))
                            + (xpos - visibleWidth);
                    textOffset -= Screen.snapToPixel(so);
                }
            } else if (left) {
                if (cursorPos > 1 && textOffset != 0
                        && xpos < font.stringWidth(txt.substring(
                                cursorPos - 2, cursorPos))) {
                    double so = font.stringWidth(txt.substring(
                            cursorPos - 2, cursorPos))
                            - xpos;
                    textOffset += Screen.snapToPixel(so);
                }
            }
        }
    }

    public final void processEvent(Event e) {
        if (e instanceof KeyInputEvent) {
            KeyInputEvent ke = (KeyInputEvent) e;
            char c = ke.character;
            if (c != '\n') {
                if ((capitalizationMode == 1 && autoCapState == 1)
                        || this.capitalizationMode == 2) {
                    autoCapState = 0;
                    c = Character.toUpperCase(c);
                }

                if (lastKeyEchoed && text != null && text.length() > 0
                        && cursorPos > 0) {
                    setText(text.substring(0, cursorPos - 1) + text.substring(cursorPos));
                    maskedText = maskedText.substring(0, cursorPos - 1) + maskedText.substring(cursorPos);
                    moveCursor(4);
                }

                if (null != text) {
                    text = text.substring(0, cursorPos) + c + text.substring(cursorPos);
                    if (ke.pressed) {
                    maskedText = maskedText.substring(0, cursorPos) + c + maskedText.substring(cursorPos);
                    } else {
                        maskedText = maskedText.substring(0, cursorPos) + '*' + maskedText.substring(cursorPos);
                    }
                    setText(text);
                    moveCursor(8);
                } else {
                    // Edge case for first char
                    if (ke.pressed) {
                        maskedText = "" + c;
                    } else {
                        maskedText = "*";
                    }
                    setText("" + c);
                    moveCursor(8);
                }
            }
            lastKeyEchoed = ke.pressed;
            ke.consume();
        } else if (e instanceof ModifiedEvent) {
            ModifiedEvent me = (ModifiedEvent) e;
            if (me.isDelete()) {
                // delete the character before the cursor
                if (text != null && text.length() > 0 && cursorPos > 0) {
                    if (textOffset < 0) {
                        double x = font.stringWidth(getDisplayText().substring(cursorPos - 1,
                                cursorPos));
                        textOffset += x;

                        double w2 = Screen.snapToPixel(font.stringWidth(getDisplayText().substring(0, cursorPos - 1)));

                        if (align != 'l') {
                            if (textOffset > 0) {
                                textOffset = 0;
                            }
                        }
                        if (align == 'l') {
                            if (cursorX > w2) {
                                textOffset -= cursorX - w2;
                            }
                        }
                    }

                    setText(text.substring(0, cursorPos - 1) + text.substring(cursorPos));
                    maskedText = maskedText.substring(0, cursorPos - 1) + maskedText.substring(cursorPos);
                    if (cursorPos == 1 && capitalizationMode == 1) {
                        autoCapState = 1;
                    }

                    // Nothing left: reset and hide the clear button
                    if (getDisplayText().length() == 0) {
                        resetText("");
                        updateMask("");
                        
                        // 1 = hidden
                        clearButton.visibility = 1;
                    }

                    moveCursor(4);
                    requestRepaint2();
                }
                me.consume();
            }

            if (me.isLeft()) {
                // cursor left
                if (cursorPos > 0) {
                    if (cursorPos == 1 && capitalizationMode == 1) {
                        autoCapState = 1;
                    }
                    moveCursor(4);
                    requestRepaint2();
                    me.consume();
                }
            } else if (me.isRight()) {
                // cursor right
                if (text != null && cursorPos < text.length()) {
                    if (capitalizationMode == 1) {
                        autoCapState = 0;
                    }
                    moveCursor(8);
                    requestRepaint2();
                    me.consume();
                }
            } else if (me.isSelect()) {
                // return key
                if (AppContext.getInstance().getScreen().hasPointerSupport()
                        && !KeyboardManager.instance.isKeyboardShown()) {
                    KeyboardManager.instance.applyConstraint(1);
                    EventQueue.getInstance().schedule(this, 300);
                } else if (textFieldListener != null) {
                    Object retval = runMethodOnObject(textFieldListener, "textFieldShouldReturn", this);
                    if (retval != null && retval instanceof Boolean
                            && (Boolean) retval) {
                        // Done editing
                    } else {
                        hideKeyboard();
                    }
                } else {
                    hideKeyboard();
                }
                me.consume();
            }
            if (text != null) {
                updateCursorMetrics(cursorPos);
                cursorX = Screen.snapToPixel(cursorX);
            }
        } else if (e instanceof PointerEvent) {
            PointerEvent pe = (PointerEvent) e;
            // type 2 = drag
            if (pe.type == 2) {
                dragging = true;

                double offset = getAlignOffset();

                if (textWidth > visibleWidth) {
                    offset = this.textOffset;
                }

                boolean dbLeft = this.lastDragX > pe.x;
                boolean dbRight = this.lastDragX < pe.x;

                if (focused) {
                    if (textWidth > visibleWidth) {
                        if ((Screen.snapToPixel(offset) < Screen.pixelSize && Screen.snapToPixel(offset) != 0 && dbRight || dbLeft)
                                && (offset + textWidth > visibleWidth
                                        + Screen.pixelSize && dbLeft || dbRight)) {
                            // Adjust offset
                            textOffset -= lastDragX - pe.x;
                            
                            if (textOffset > Screen.pixelSize && dbRight) {
                                textOffset = Screen.pixelSize;
                            }
                            
                            if (textOffset + textWidth < visibleWidth && dbLeft) {
                                textOffset = textOffset
                                        - ((textOffset + textWidth) - visibleWidth - Screen.pixelSize);
                            }
                            this.lastDragX = pe.x;

                            requestRepaint2();
                        }
                    }
                }
            }

            if (!dragging) {
                // type 1 = release
                if (pe.type == 1 && focused
                        && (text != null || (secure && maskedText != null))) {

                    double offset = getAlignOffset();
                    if (textWidth > visibleWidth) {
                        offset = this.textOffset;
                    }

                    double localOffset = pe.x - offset
                            - paddingLeft;

                    // Taps outside the visible text area are clamped to its edges
                    boolean scrolled = false;
                    if (pe.x < paddingLeft) {
                        scrolled = true;
                        localOffset = paddingLeft - offset
                                - paddingLeft;
                    } else if (pe.x > visibleWidth + paddingLeft) {
                        scrolled = true;
                        localOffset = visibleWidth
                                + paddingLeft - offset
                                - paddingLeft;
                    }
                    if (secure) {
                        cursorPos = font.coordinateToCharacterPosition(
                                maskedText, localOffset);
                    } else {
                        cursorPos = font.coordinateToCharacterPosition(
                                text, localOffset);
                    }
                    updateCursorMetrics(cursorPos);

                    if (scrolled) {
                        scrollToCursor();
                    }
                }
            }

            // type 0 = press
            if (pe.type == 0) {
                lastDragX = pe.x;
                Bootstrap.setPrimaryComponent(this);
            }

            if (pe.type == 1) {
                if (dragging) {
                    scrollToCursor();
                }
                dragging = false;
                Bootstrap.clearPrimaryComponent(this);
                if (superView != null) {
                    superView.setFocusedChild(this, 256);
                    
                    if (!KeyboardManager.instance.isKeyboardShown()) {
                        KeyboardManager.instance.applyConstraint(inputConstraintType);
                        EventQueue.getInstance().schedule(this, 300);
                    }else{
                        KeyboardManager.instance.applyConstraint(inputConstraintType);
                    }
            	}                
            }
        }

        super.processEvent(e);
    }

    // ///////////////////////////////////////////////////////////////////////
    // /// Property Handling
    // ///////////////////////////////////////////////////////////////////////

    protected boolean localSet(String property, boolean value) {
        if ("secure" == property) {
            this.secure = value;
            cachedLayout = null;
            requestRepaint2();
            return true;
        }

        return super.localSet(property, value);
    }

    protected boolean localSet(String property, double value) {
        if ("inputConstraint" == property) {
            inputConstraintType = (int)value;
            return true;
        }
        
        if ("capitalization" == property) {
            int i = (int)value;
            if (i == 2) {
                capitalizationMode = 2;
                autoCapState = -1;
            }else if (i == 1){
                capitalizationMode = 1;
                autoCapState = 1;
            }else if(i == 0){
                autoCapState = 0;
                capitalizationMode = 0;
            }
            return true;
        }
        
        return super.localSet(property, value);
    }

    protected boolean localSet(String property, String value) {
        if ("text" == property) {
            resetText(value);
            updateMask(value);
            return true;
        }
        if ("align" == property) {
            this.align = value.charAt(0);
            cachedLayout = null;
            requestRepaint2();
            return true;
        }
        if ("valign" == property) {
            this.valign = value.charAt(0);
            cachedLayout = null;
            requestRepaint2();
            return true;
        }
        if ("width" == property) {
            requestRepaint2();
            return true;
        }
        if ("placeHolder" == property) {
            placeHolderText = value;
            setText(text);
            updateMask(text);
            return true;
        }
        if ("clearButton" == property) {
            clearButtonMode = value;
            if (AppContext.getInstance().getScreen().hasPointerSupport() && shouldShowClearButton()) {
                this.addSubView(clearButton);
            }
        }

        return super.localSet(property, value);
    }

    protected boolean localSet(String property, Object value) {
        if ("textFieldListener" == property) {
            textFieldListener = (LuaCallback) value;
            return true;
        }
        return super.localSet(property, value);
    }

    protected Object localGet(String property) {
        if ("text" == property) {
            return text;
        }

        return super.localGet(property);
    }

    public final void hideKeyboard() {
        if (KeyboardManager.instance.isKeyboardShown()) {
            KeyboardManager.instance.dismiss();
        }
        EventQueue.getInstance().schedule(new AnimationTask(this), 300);
    }

    public void run() {
        ScrollView p = getForm();
        if (p != null) {
            p.snapContainerVertically();
            p.snapIntoBounds();
        }

    }

    private String getDisplayText() {
        return secure ? maskedText : text;
    }

    private double getAlignOffset() {
        double offset = 0;
        if (this.align == 'l') {
            offset = this.textOffset;
        } else if (this.align == 'c') {
            offset = (visibleWidth - this.textWidth) / 2.0;
        } else if (this.align == 'r') {
            offset = (visibleWidth - this.textWidth);
        }
        return offset;
    }

    private double getCursorX() {
        // Position on screen
        double x = cursorX;
        if (align != 'l') {
            x = cursorX - getAlignOffset() + textOffset;
        }
        return x;
    }

    private void scrollToCursor() {
        double xpos = getCursorX();
        if (textWidth > visibleWidth) {
            if (xpos > visibleWidth) {
                while (xpos > visibleWidth) {
                    moveCursor(4);
                    xpos = getCursorX();
                }
                // then two characters further
                for (int ii = 0; ii < 2; ii++) {
                    moveCursor(4);
                }
            } else if (0 > xpos) {
                while (0 > xpos) {
                    moveCursor(8);
                    xpos = getCursorX();
                }
                // then two characters further
                for (int ii = 0; ii < 2; ii++) {
                    moveCursor(8);
                }
            }
        }
    }

    private void updateCursorMetrics(int pos) {
        String str = getDisplayText();
        if (str != null) {
            textWidth = font.stringWidth(str);
        } else {
            textWidth = 0;
        }

        double align = getAlignOffset();
        double cxf = 0;
        if (text != null) {
            cxf = font.stringWidth(str.substring(0, pos));
        }

        this.cursorX = align + cxf - Screen.pixelSize;
    }

    private boolean shouldShowClearButton() {
        if (clearButtonMode == null) {
            return false;
        }
        if (this.clearButtonMode.equals("never")) {
            return false;
        } else if (this.clearButtonMode.equals("always")) {
            return true;
        } else if (this.clearButtonMode.equals("whileediting")) {
            if (!focused || text == null || text.equals("")) {
                return false;
            } else {
                return true;
            }
        } else if (this.clearButtonMode.equals("unlessediting")) {
            if (!focused || text == null || text.equals("")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final void handle(Button b) {
        resetText("");
        updateMask("");
        // 1 = hidden
        clearButton.visibility = 1;
    }


    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Class cachedClass;
}
