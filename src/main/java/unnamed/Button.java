/*
 * Script-bound control that draws one of four state bitmaps, an optional pressed backdrop and
 * aligned text, and turns pointer and select-key events into listener callbacks. Script property
 * writes arrive through the localSet overloads, which update fields and drop cached bitmaps or the
 * cached text layout so that the next paint rebuilds them. validate discards bitmaps when the size
 * changes, then reloads them and lets stretched images raise padding and minimum size.
 * paintBackground repeats that load, picks a bitmap by state and lays the text out once into
 * layoutCache. Every completed press ends in press(), which calls the listener's buttonClicked, or
 * contextAction in context mode.
 */
package unnamed;

public class Button extends ControlView {
	/**
	 * Image names resolved through ImageCache; each matching bitmap field below holds the instance
	 * built for the current size and is set to null to force a reload in loadImages.
	 */
	protected String normalImage;
	protected String pressedImage;
	protected String focusedImage;
	protected String disabledImage;
	protected DrawSurface normalBitmap;
	protected DrawSurface pressedBitmap;
	protected DrawSurface focusedBitmap;
	protected DrawSurface disabledBitmap;
	/**
	 * Drawn as a rounded rectangle only when no valid state bitmap is available.
	 */
	protected boolean border = false;
	protected boolean pressed = false;
	
	/**
	 * Flipped on pointer release or cancel when toggle is set; while selected and not focused, the
	 * pressed bitmap is shown.
	 */
	private boolean selected = false;
	private boolean toggle = false;
	
	/**
	 * align 'r' and 'l' pick right and left, and any other value centres; valign 'c', 't' and 'b'
	 * add a vertical bit, and any other value adds none.
	 */
	protected char align = 'c';
	protected char valign = 'c';
	protected String text = null;
	/**
	 * Opaque layout returned by g.layoutText and reused across paints; any change to text, font,
	 * alignment, focus or size sets it to null.
	 */
	private Object layoutCache = null;
	protected Font font = null;
	private Font focusedFont = null;
	public LuaCallback buttonListener;
	private ResultHandler actionHandler = null;
	private int fontColor;
	private boolean focusedFontColorSet = false;
	/**
	 * True from a pointer press until its release; dragging outside clears it, so the later
	 * release fires no click.
	 */
	private boolean pointerDown = false;
	protected boolean contextualAction = false;
	protected boolean backButton = false;
	
	protected String pressedBackImage;
	/**
	 * -1 means no pressed colour; the opacity from 0 to 255 becomes the alpha byte of the fill.
	 */
	protected int pressedBackColor = -1;
	protected int pressedBackColorOpacity = 255;
	
	/**
	 * In context mode, press() sends contextArgument to contextAction instead of calling
	 * buttonClicked.
	 */
	public String contextArgument = null;
	public boolean contextMode = false;
	
	public MenuProvider callback;
	
	/**
	 * Exposes Button to Lua with Control as its parent; the property names listed here are the
	 * ones handled by the localSet and localGet overloads below.
	 */
	public static void register() {
		LuaBinding.registerClass("Button", Button.class);
		LuaBinding.registerParent("Control");
		LuaBinding.registerMethod("setFont", new SetFontCommand());
		LuaBinding.registerLocalProperty("text");
		LuaBinding.registerLocalProperty("align");
		LuaBinding.registerLocalProperty("valign");
		LuaBinding.registerLocalProperty("fontColor");
		LuaBinding.registerLocalProperty("focusedFontColor");
		LuaBinding.registerLocalProperty("normalImage");
		LuaBinding.registerLocalProperty("pressedImage");
		LuaBinding.registerLocalProperty("focusedImage");
		LuaBinding.registerLocalProperty("disabledImage");
		LuaBinding.registerLocalProperty("pressedBackImage");
		LuaBinding.registerLocalProperty("pressedBackColor");
		LuaBinding.registerLocalProperty("pressedBackColorOpacity");
		LuaBinding.registerLocalProperty("buttonListener");
		LuaBinding.registerLocalProperty("contextualAction");
		LuaBinding.registerLocalProperty("backButton");
		LuaBinding.registerLocalProperty("toggle");
		LuaBinding.registerLocalProperty("selected");
		LuaBinding.commitClass();
	}
	
	public Button() {
		super("Button");
		// Default image names come from getString lookups; the bitmaps themselves load lazily in
		// loadImages.
		normalImage = getString("defaultNormalImage");
		focusedImage = getString("defaultFocusedImage");
		disabledImage = getString("defaultDisabledImage");
		pressedImage = getString("defaultPressedImage");
		font = FontManager.instance.defaultFont;
		focusable = true;
		resizeToContent = true;
	}
	
	public final void setText(String text) {
		this.text  = text;
        layoutCache = null;
	}
	
	/**
	 * A non-zero fontColor is reapplied to the newly loaded font, and the cached layout is dropped
	 * so the text is measured again with it.
	 */
	public final void applyFont(String name, String style, double size, Boolean cache, boolean bold) {
		font = FontManager.instance.loadFont(name, style, size, cache, bold);
		if (fontColor != 0)
			font = font.deriveColoredInstance(fontColor);
		layoutCache = null;
	}
	
	/**
	 * Drops the cached layout because focus can switch the text to focusedFont.
	 */
	protected final void focusGained(int button) {
		super.focusGained(button);
		layoutCache = null;
	}
	
	protected final void focusLost(int button) {
		super.focusLost(button);
		layoutCache = null;
	}
	
	/**
	 * Precedence is disabled, then pressed, then focused, then normal, and a state only wins if
	 * its bitmap exists. Pressed applies when pressed, or when selected and not focused; so a
	 * selected toggle that has focus shows the focused bitmap.
	 */
	protected DrawSurface selectBitmap() {
		DrawSurface bitmap = normalBitmap;
		if(!enabled && disabledBitmap != null) bitmap = disabledBitmap;
		else if ((selected && !focused || pressed) && pressedBitmap != null) {
			bitmap = pressedBitmap;
		} else if(focused && focusedBitmap != null) {
			bitmap = focusedBitmap;
		}
		return bitmap;
	}
	
	protected final boolean isFocusable() {
		if(!focusable) return false;
		if(!enabled) return false;
		// Visibility 2 excludes the button. Back and contextual buttons cannot take focus without
		// pointer support, matching paintBackground, which draws nothing for them then.
		if(visibility == 2) return false;
		if(!AppContext.getInstance().getScreen().hasPointerSupport() && (backButton || contextualAction))
			return false;
		return true;
	}
	
	protected void paintBackground(GraphicsContext g) {
		// Back and contextual buttons are not drawn at all on screens without pointer support.
		if((backButton || contextualAction) && !AppContext.getInstance().getScreen().hasPointerSupport())
			return;
		super.paintBackground(g);
		if(pressed && -1 != pressedBackColor && pressedBackColorOpacity != 0) {
			// Opacity fills the top byte and the colour fills the low 24 bits; for example,
			// opacity 128 with 0xFF0000 gives 0x80FF0000.
			g.setBackgroundColor((pressedBackColorOpacity << 24) + (0xFFFFFF & pressedBackColor));
			g.setForegroundColor((pressedBackColorOpacity << 24) + (0xFFFFFF & pressedBackColor));
			g.drawRect(0, 0, width, height);
		}
		if(pressed && pressedBackImage != null) {
			// The backdrop image is requested at the button's size and drawn centred.
			DrawSurface backImage = ImageCache.getInstance().getImage(pressedBackImage, width, height, 0);
			if(backImage != null && backImage.isValid()) {
				g.drawBitmap(backImage, (width / 2d) - (backImage.getWidth() / 2d),
						(height / 2d) - (backImage.getHeight() / 2d));
			}
			applyStretchPadding(backImage);
		}
		// Loading and stretch adjustment run before selectBitmap, so missing bitmaps are built and
		// padding matches the bitmap about to be drawn.
		loadImages();
		adjustForStretchedImage();
		DrawSurface bitmap = selectBitmap();
		
		// Centred: a width of 100 and a bitmap width of 60 give x = 50 - 30 = 20.
		if(bitmap != null && bitmap.isValid())
			g.drawBitmap(bitmap, (width / 2d) - (bitmap.getWidth() / 2d), (height / 2d) - (bitmap.getHeight() / 2d));
		else if(border) {
			g.setForegroundColor(0xFF000000);
			int prevStyle = g.setStyle(1);
			g.drawRoundRect(0, 0, width, height, 8, 8);
			g.setStyle(prevStyle);
		}
		if(text != null && font != null) {
			double offset = 0;
			Font drawFont = font;
			if(focusedFontColorSet && focused) {
				drawFont = focusedFont;
			}
			g.setFont(drawFont);
			// Horizontal bits are 1 for centre, 4 for left and 8 for right; vertical bits are 2,
			// 0x10 and 0x20; 0x80 is always added. For example, align 'l' with valign 'b' gives 4
			// | 0x20 | 0x80 = 0xA4.
			int alignment = 1;
			if('r' == align)
				alignment = 8;
			else if('l' == align)
				alignment = 4;

			if('c' == valign)
				alignment |= 2;
			else if('t' == valign)
				alignment |= 0x10;
			else if('b' == valign) {
				alignment |= 0x20;
				// When the baseline exceeds the font height, the gap shrinks the layout height;
				// for example, baseline 14 and height 12 give an offset of 2.
				if(drawFont.getFontHeight() < drawFont.getBaseline())
					offset = drawFont.getBaseline() - drawFont.getFontHeight();
			}
			alignment |= 0x80;
			
			// Text is laid out only once per cache, into the size minus padding.
			if(layoutCache == null)
				layoutCache = g.layoutText(text, width - (paddingLeft + paddingRight),
						height - (paddingTop + paddingBottom + offset), alignment);
			
			if (layoutCache != null)
				g.drawTextBlock(layoutCache, paddingLeft, paddingTop);
			
			// Only grows preferredHeight, to the text height plus vertical padding; for example,
			// text of 40 with padding 5 + 5 raises a preferred height of 30 to 50 and invalidates
			// the layout.
			if (resizeToContent && layoutCache != null) {
				double textHeight = g.getLayedoutTextHeight(layoutCache);
				textHeight += paddingTop + paddingBottom;
				if(0 != textHeight && textHeight > preferredHeight) {
					preferredHeight = textHeight;
					invalidateLayout();
				}
			}
		}
	}
	
	/**
	 * Returns null for a null name. Otherwise it loads the image with caching, prefers a
	 * stretchable instance sized to the current width and height, falls back to the plain bitmap,
	 * and then applies the optional filter.
	 */
	protected final DrawSurface loadStretchedImage(String imgName, BitmapFilter filter, int filterFlags) {
		if(imgName == null) return null;
		ImageCache.getInstance().loadImage(null, imgName, Boolean.TRUE);
		DrawSurface image = null;
		if(imgName != null) {
			Paddable paddable = ImageCache.getInstance().getStretchable(imgName);
			if(paddable != null)
				image = paddable.getStretchedInstance(width, height);
			else
				image = ImageCache.getInstance().getBitmap(imgName);
			if(filter != null && image != null) {
				image = filter.apply(image, filterFlags);
			}
		}
		return image;
	}
	
	/**
	 * Fills only the null slots, so bitmaps persist until validate or a localSet call clears them.
	 */
	protected void loadImages() {
		if(disabledBitmap == null)
			disabledBitmap = loadStretchedImage(disabledImage, null, 0);
		if(focusedBitmap == null)
			focusedBitmap = loadStretchedImage(focusedImage, null, 0);
		if(pressedBitmap == null)
			pressedBitmap = loadStretchedImage(pressedImage, null, 0);
		if(normalBitmap == null)
			normalBitmap = loadStretchedImage(normalImage, null, 0);
	}
	
	/**
	 * Raises the preferred size to the stretched bitmap's minimum only when the current size is
	 * non-zero and both the size and the preferred size are below that minimum; for example,
	 * height 20, preferred 24 and minimum 32 give a preferred height of 32. Padding is only ever
	 * raised, and the layout is invalidated once if anything changed.
	 */
	protected final void adjustForStretchedImage() {
		DrawSurface bitmap = selectBitmap();
		if(bitmap != null && bitmap.isStretched()) {
			Paddable bitmapRef = bitmap.getStretchedBitmap();
			if (bitmapRef != null) {
				boolean invalidate = false;
				if(0 != height && height < bitmapRef.getMinimumHeight() && preferredHeight < bitmapRef.getMinimumHeight()) {
					preferredHeight = bitmapRef.getMinimumHeight();
					invalidate = true;
				}
				if(0 != width && width < bitmapRef.getMinimumWidth() && preferredWidth < bitmapRef.getMinimumWidth()) {
					preferredWidth = bitmapRef.getMinimumWidth();
					invalidate = true;
				}
				if(paddingLeft < bitmapRef.getPaddingLeft()) {
					paddingLeft = bitmapRef.getPaddingLeft();
					invalidate = true;
				}
				if(paddingRight < bitmapRef.getPaddingRight()) {
					paddingRight = bitmapRef.getPaddingRight();
					invalidate = true;
				}
				if(paddingTop < bitmapRef.getPaddingTop()) {
					paddingTop = bitmapRef.getPaddingTop();
					invalidate = true;
				}
				if(paddingBottom < bitmapRef.getPaddingBottom()) {
					paddingBottom = bitmapRef.getPaddingBottom();
					invalidate = true;
				}
				if(invalidate) invalidateLayout();
			}
		}
	}
	
	/**
	 * Starting at -1 makes the first validate always discard the bitmaps.
	 */
	private double lastWidth = -1;
	private double lastHeight = -1;
	
	public final void validate() {
		super.validate();
		// Stretched bitmaps and the text layout were built for the old size, so a size change
		// drops them all before reloading.
		if(width != lastWidth || height != lastHeight) {
			lastHeight = height;
			lastWidth = width;
			normalBitmap = null;
			pressedBitmap = null;
			focusedBitmap = null;
			disabledBitmap = null;
			layoutCache = null;
		}
		loadImages();
		adjustForStretchedImage();
        
	}
	
	public void processEvent(Event event) {
		if(enabled && event instanceof PointerEvent) {
			PointerEvent ptrEvt;
			// cancel
			if((ptrEvt = (PointerEvent)event).type == 3) {
				Bootstrap.clearPrimaryComponent(this);
				if(toggle)
					selected = !selected;
				pressed = false;
				pointerDown = false;
				focused = false;
				requestRepaint2();
				event.consume();
			}
            // press
            if (ptrEvt.type == 0) {
                Bootstrap.setPrimaryComponent(this);
                pressed = true;
                requestRepaint2();
                pointerDown = true;
                if (!contextMode) {
                    runMethodOnObject(buttonListener, "buttonPressed", this);
                }
                event.consume();
            }
            // release
            if (ptrEvt.type == 1) {
                Bootstrap.clearPrimaryComponent(this);
                focused = false;
                // A release clicks only if the press was not cancelled by moving outside the
                // bounds.
                if (pointerDown) {
                    if(toggle)
                        selected = !selected;
                    pressed = false;
                    pointerDown = false;
                    requestRepaint2();
                    event.consume();
                    press();
                }
            }
            // move outside the button
            else if (ptrEvt.type == 2  && (ptrEvt.x < 0 || ptrEvt.x > width || ptrEvt.y < 0 || ptrEvt.y > height) ) {
                if (pressed) {
                    requestRepaint2();
                }
                pressed = false;
                pointerDown = false;
            }
            else if (ptrEvt.type == 2) {
                if (!pressed) {
                    requestRepaint2();
                }
            }
        }
        if(enabled && event instanceof ModifiedEvent) {
            ModifiedEvent evt = (ModifiedEvent)event;
            // In context mode the left soft key hides the menu; otherwise a select key acts as a
            // click.
            if(contextMode && evt.isLeftSoftKey()) {
            	if(callback != null)
            		callback.hideMenu();
            } else if(evt.isSelect()) {
                event.consume();
                press();
            }
        }
        // Moves and ignored keys are not consumed, so the parent still sees them.
        if(!event.isConsumed()) {
        	super.processEvent(event);
        }
	}
	
	public final void setResultHandler(ResultHandler handler) {
		actionHandler = handler;
	}
	
	/**
	 * In context mode the menu is hidden before contextAction runs. Otherwise the listener, then
	 * the result handler, run, and a back button also dismisses the keyboard.
	 */
	public final void press() {
		if (contextMode) {
			if(callback != null)
				callback.hideMenu();
			runMethodOnObject(buttonListener, "contextAction", contextArgument);
		} else {
			runMethodOnObject(buttonListener, "buttonClicked", this);
	        if(actionHandler != null)
	        	actionHandler.handle(this);
	        if(backButton)
	        	KeyboardManager.instance.dismiss();
        }
	}
	
	public final void setFont(Font font) {
		this.font = font;
		// A non-zero fontColor is reapplied to the new font.
		if(fontColor != 0)
			this.font = this.font.deriveColoredInstance(fontColor);
        layoutCache = null;
		requestRepaint2();
	}
	
	public final void setTextColor(int color) {
		// Stored so that later setFont and applyFont calls reapply it.
		fontColor = color;
		if(font != null)
			font = font.deriveColoredInstance(color);
		requestRepaint2();
	}

	protected boolean localSet(String name, String value) {
		// Names are compared with ==, which matches only the identical String instance, such as an
		// interned literal.
		if("text" == name) {
			setText(value);
			requestRepaint2();
			return true;
		}
		if("normalImage" == name) {
			normalImage = value;
			normalBitmap = null;
			loadImages();
			requestRepaint2();
			return true;
		}
		if("pressedImage" == name) {
			pressedImage = value;
			pressedBitmap = null;
			loadImages();
			requestRepaint2();
			return true;
		}
		if("focusedImage" == name) {
			focusedImage = value;
			focusedBitmap = null;
			loadImages();
			requestRepaint2();
			return true;
		}
		if("disabledImage" == name) {
			disabledImage = value;
			disabledBitmap = null;
			loadImages();
			requestRepaint2();
			return true;
		}
		if("align" == name) {
			// An empty value throws StringIndexOutOfBoundsException from charAt(0).
			align = value.charAt(0);
			layoutCache = null;
			requestRepaint2();
			return true;
		}
		if("valign" == name) {
			valign = value.charAt(0);
			layoutCache = null;
			requestRepaint2();
			return true;
		}
		if("pressedBackImage" == name) {
			pressedBackImage = value;
			requestRepaint2();
			return true;
		}
		return super.localSet(name, value);
	}
	
	protected boolean localSet(String name, double value) {
		if("fontColor" == name) {
			// The number is truncated to int. The colour is derived from the current font, which
			// the constructor sets to the default font.
			fontColor = (int)value;
			font = font.deriveColoredInstance((int)value);
			layoutCache = null;
			requestRepaint2();
			return true;
		}
		if("focusedFontColor" == name) {
			focusedFontColorSet = true;
			// The focused font is derived from the font at this moment; later setFont calls do not
			// rebuild it.
			focusedFont = font.deriveColoredInstance((int)value);
			layoutCache = null;
			requestRepaint2();
			return true;
		}
		if("pressedBackColor" == name) {
			pressedBackColor = (int)value;
			requestRepaint2();
			return true;
		}
		if("pressedBackColorOpacity" == name) {
			pressedBackColorOpacity = (int)value;
			requestRepaint2();
			return true;
		}
		return super.localSet(name, value);
	}
	
	protected boolean localSet(String name, boolean value) {
		if("border" == name) {
			border = value;
			requestRepaint2();
			return true;
		}
		if("contextualAction" == name) {
			contextualAction = value;
			// Setting either flag makes the button non-focusable, and it becomes focusable again
			// only when both are false.
			focusable = !(backButton || contextualAction);
			return true;
		}
		if("backButton" == name) {
			backButton = value;
			focusable = !(backButton || contextualAction);
			return true;
		}
		if("toggle" == name) {
			toggle = value;
			// Turning toggle off also clears selected.
			if(!toggle)
				selected = false;
			requestRepaint2();
			return true;
		}
		if("selected" == name) {
			selected = value;
			requestRepaint2();
			return true;
		}
		return super.localSet(name, value);
	}
	
	protected boolean localSet(String name, Object value) {
		if("buttonListener" == name) { 
			// Throws ClassCastException if the value is not a LuaCallback.
			buttonListener = (LuaCallback)value;
			return true;
		} 
		return super.localSet(name, value);
	}
		
		
	protected Object localGet(String name) {
		if("text" == name) {
			return text;
		}
		if("toggle" == name) {
			// Booleans are returned boxed for the script side.
			return toggle ? Boolean.TRUE : Boolean.FALSE;
		}
		if("selected" == name) {
			return selected ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.localGet(name);
	}
	
	/**
	 * Returns this button only when it is flagged as a back button, otherwise null.
	 */
	public final View getBackButtonView() {
		if (backButton)
			return this;
		return null;
	}
	
    private static Class classRef;
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps its message.
	 */
	private static Class classForName(String classname) {
		try { return Class.forName(classname); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

}
