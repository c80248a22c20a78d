/*
 * Editable multi-line text control exposed to Lua scripts. Property writes arrive through the
 * localSet overloads, and processEvent turns key, modified-key and pointer events into edits and
 * cursor moves. Every edit goes through setText, which drops the cached layout. paintBackground
 * then rebuilds the layout, recomputes cursorBox and adjusts scrollY so the cursor line stays
 * inside the padded area. moveCursor and placeCursorAt read positions from layout, so they do
 * nothing until a paint has produced one. run, which is scheduled after the keyboard constraint is
 * applied, snaps the enclosing form.
 */
package unnamed;

public class TextView extends ControlView
                      implements Runnable
{
   private String text = null;
   /**
    * 'l' gives left alignment and 'r' right; any other character centers the text.
    */
   private char align = 'l';
   Font font;
   private int cursorOffset = 0;
   /**
    * Cursor position in layout coordinates, before padding and scrollY are added. It can be null
    * when the layout yields no position, and the caret is then not drawn.
    */
   private Point2 cursorBox = new Point2(0.0, 0.0);
   /**
    * Added to every drawn y. It goes negative as the text scrolls up to keep the cursor line
    * visible.
    */
   private double scrollY = 0.0;
   /**
    * Holds the pressed flag of the last key event. When it is true, the next typed character
    * replaces the one before the cursor instead of being inserted beside it.
    */
   private boolean lastKeyPending = false;
   /**
    * Cached layout for the current text. Null means paintBackground must lay the text out again.
    */
   Object layout;
   private boolean editable = true;
   private boolean unusedFlag = false;

   /**
    * Takes the values 0, 1 and 2, matching the TEXT_CAPITALIZATION constants. capsPending is 1
    * while mode 1 still owes an upper-case character.
    */
   private int capsMode = 0;
   private int capsPending = 0;
   int fontColor;

   /**
    * Shown only while the view is unfocused and text is null or empty.
    */
   private String placeHolder;

	/**
	 * registerClass must come first and commitClass last. The methods, properties and constants
	 * registered in between attach to the "TextView" class with "Control" as its parent.
	 */
	public static final void registerView() {
		LuaBinding.registerClass("TextView", TextView.class);
		LuaBinding.registerParent("Control");
		LuaBinding.registerMethod("setFont", new SetTextViewFontFunction());
        LuaBinding.registerMethod("hideKeyboard", new HideTextViewKeyboardFunction());
		LuaBinding.registerLocalProperty("text");
		LuaBinding.registerLocalProperty("align");
		LuaBinding.registerLocalProperty("editable");
        LuaBinding.registerLocalProperty("fontColor");
        LuaBinding.registerLocalProperty("capitalization");
        LuaBinding.registerLocalProperty("placeHolder");
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_NONE", new Double(0.0));
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_FIRST", new Double(1.0));
        LuaBinding.registerConstant("TEXT_CAPITALIZATION_ALL", new Double(2.0));
        LuaBinding.commitClass();
	}

   public TextView() {
      super("TextView");

      FontManager fm = FontManager.instance;
      this.font = fm.defaultFont;
      // Focus is needed because the caret is drawn and keys are edited only while focused.
      this.focusable = true;
   }


   /**
    * Paints the text or placeholder through a cached layout and rebuilds that layout and scrollY
    * when it has been invalidated. It can grow preferredHeight when resizeToContent is set, then
    * draws the caret.
    */
   protected final void paintBackground(GraphicsContext g) {
      super.paintBackground(g);

      String text = this.text;

      // The placeholder replaces only the local copy. this.text, cursorOffset and editing still
      // refer to the real text.
      if (focused==false && placeHolder!=null && placeHolder.length()>0 &&
          (text==null || text.length()==0)) {
         text = placeHolder;
      }

      if (text != null && this.font != null) {
         g.setFont(this.font);
         // horizontal alignment: 1 centered, 8 right, 4 left; 0x10 aligns to the top
         int alignmentFlag = 1;

         if ('r' == align) {
            alignmentFlag = 8;
         } else if ('l' == align) {
            alignmentFlag = 4;
         }

         // The top flag is always ORed in. For example, 'r' gives 8 | 0x10 = 0x18, and a centering
         // character gives 0x11.
         alignmentFlag |= 0x10;

         // Lay the text out again if it was invalidated
         if (layout == null) {
            // Width excludes the horizontal padding, and the height is unbounded, so text wraps
            // but is never cut off vertically.
            layout = g.layoutText(text,
                                  width - paddingLeft - paddingRight,
                                  Double.MAX_VALUE, alignmentFlag);
            // The cursor box is recomputed from the new layout because positions from an older
            // layout no longer apply.
            cursorBox = font.offsetInLayedoutText(layout, cursorOffset);
            double h = height - paddingBottom - paddingTop;

            /*
             Scrolling can be a little confusing. scrollY is managed such
             that every pixel of "this.text" can always be scrolled to
             as long as the bottom edge of the text box is not below the
             bottom edge of the box. If the text does not extend to/beyond
             the bottom of the box we keep scrollY at zero.
             */

            if (Screen.snapToPixel(h) > Screen.snapToPixel(font.getFontHeight())) {
               // When the box is taller than one line and the cursor starts inside the visible
               // height, scrolling restarts from zero. The loops below then move it only as far as
               // needed.
               if (cursorBox != null &&
                   Screen.snapToPixel(cursorBox.y) < Screen.snapToPixel(h)) {
                  scrollY = 0;
               }

               // Scrolls up one line at a time until the cursor line's bottom fits above the
               // bottom padding. Example with no padding, height 100, font height 20 and cursor y
               // 130: scrollY steps 0, -20, -40, -60 and stops once -60 + 150 <= 100.
               while (cursorBox!=null &&
                      Screen.snapToPixel(scrollY+paddingTop+cursorBox.y+
                                         font.getFontHeight()) >
                      Screen.snapToPixel(height-paddingBottom)) {
                  double y = cursorBox.y;
                  double spaceBelow = (h-cursorBox.y)-scrollY;

                  // When less than a full line but more than zero remains below the cursor, that
                  // gap is added first, so the cursor line ends flush with the bottom. With h 100,
                  // font height 20 and cursor y 90: spaceBelow is 10, scrollY becomes 10 - 20 =
                  // -10, and -10 + 110 = 100 ends the loop.
                  if (Screen.snapToPixel(font.getFontHeight())>Screen.snapToPixel(spaceBelow) &&
                      Screen.snapToPixel(spaceBelow)>0 &&
                      y+scrollY<h &&
                      Screen.snapToPixel(h)>
                      Screen.snapToPixel(font.getFontHeight())) {
                     scrollY += spaceBelow;
                  }
                  scrollY -= font.getFontHeight();
               }

               // Scrolls back down one line at a time while the cursor's top would sit above the
               // top edge, for example after text was deleted. The partial-gap correction here is
               // subtracted, mirroring the loop above.
               while (cursorBox!=null &&
                      cursorBox.y >= 0 &&
                      Screen.snapToPixel(scrollY+cursorBox.y)<0 &&
                      (Screen.snapToPixel(h) > Screen.snapToPixel(font.getFontHeight()) ||
                       Screen.snapToPixel(cursorBox.y)==0D)) {

                  scrollY += font.getFontHeight();
                  double y = cursorBox.y;
                  double spaceBelow = (h-cursorBox.y)-scrollY;

                  if (Screen.snapToPixel(font.getFontHeight())>Screen.snapToPixel(spaceBelow) &&
                      Screen.snapToPixel(spaceBelow)>0 &&
                      y+scrollY<h &&
                      Screen.snapToPixel(h)>
                      Screen.snapToPixel(font.getFontHeight())) {
                     scrollY -= spaceBelow;
                  }
               }
            } else {
               // When the box holds at most one line, the cursor line is pinned to the top. One
               // pass sets scrollY to -cursorBox.y, for example -40 for a cursor at y 40.
               while (cursorBox!=null &&
                      Screen.snapToPixel(scrollY+cursorBox.y)!=0) {
                  scrollY -= scrollY+cursorBox.y;
               }
            }
         }

         if (layout != null) {
            // The clip to the padded area is bracketed by pushState and popState, so it covers
            // only the text block. The caret drawn later is not clipped by it.
            g.pushState();
            g.reduceClip(paddingLeft, paddingTop,
                         width - paddingLeft - paddingRight,
                         height - paddingTop - paddingBottom);
            g.drawTextBlock(layout, paddingLeft, scrollY+paddingTop);

            g.popState();
         }

         // preferredHeight only ever grows here and never shrinks. For example, a laid-out height
         // of 60 with padding 5 and 5 gives an extent of 70, which replaces a preferredHeight of
         // 50 and invalidates the parent's layout.
         if (resizeToContent && layout != null) {

            double layedoutHeight = g.getLayedoutTextHeight(layout);
            double extent = layedoutHeight + (paddingTop + paddingBottom);

            if (0D != extent && extent>preferredHeight) {
                preferredHeight = extent;
                invalidateLayout();
            }
         }
      }

      // The caret is drawn only when the view is editable and focused and a cursor position is
      // known.
      if (editable && focused && cursorBox != null) {
         g.setForegroundColor(0xff000000);
         double x = Screen.snapToPixel(paddingLeft+cursorBox.x);
         double y = Screen.snapToPixel(scrollY+paddingTop+cursorBox.y);

         // A caret at x 0 is moved one pixel right so the line is not drawn on the left edge.
         if (0 == x) {
            x += Screen.pixelSize;
         }

         g.drawLine(x, y, x, y+font.getFontHeight());
      }
   }

   /**
    * Every text change discards the layout. cursorOffset is left to the caller, and cursorBox and
    * scrollY are recomputed on the next paint.
    */
   private void setText(String newText) {
      this.text = newText;
      layout = null;
      this.requestRepaint2();
   }

   public final void validate() {
      super.validate();
      // A size change alters line wrapping, so the layout is dropped.
      layout = null;
   }

   protected final void focusGained(int direction) {
      super.focusGained(direction);
      // Besides registering with Bootstrap, the layout is dropped because the placeholder is shown
      // or hidden depending on focus.
      Bootstrap.setSecondaryComponent(this);
      layout = null;
      this.requestRepaint2();
   }

   protected final void focusLost(int direction) {
      super.focusLost(direction);
      Bootstrap.clearSecondaryComponent(this);
      layout = null;
      this.requestRepaint2();
   }

   /** Set the current cursor position to the character closest to (x,y) */
   private boolean placeCursorAt(double x, double y) {
      // Returns false when there is no text or no layout yet. The pointer event is then not
      // consumed. x and y are in layout coordinates, with padding and scrollY already removed by
      // the caller.
      if (text != null && layout != null) {
         Point2 offset = font.offsetInLayedoutText(layout, 0);

         if (offset != null) {
            int textLength = text.length();
            int index = 0;

            // Advances while the character lies on a line above the clicked one or left of the
            // click.
            while (index<textLength &&
                   (offset.y<=y-font.getFontHeight() || offset.x<x)) {
               ++index;
               offset = font.offsetInLayedoutText(layout, index);
               if (offset.y > y) {
                  offset = font.offsetInLayedoutText(layout, index--);
                  break;
               }
            }

            // Check which side of the current character we clicked
            if (index != textLength && index>0) {
               Point2 prevOffset = font.offsetInLayedoutText(layout, index-1);

               if (offset.y == prevOffset.y &&
                   x - prevOffset.x < offset.x - x) {
                  --index;
               }
            }

            cursorOffset = index;
            this.requestRepaint2();
            return true;
         }
      }
      return false;
   }

   /** Moves the cursor; direction 4 is left, 8 right, 1 up and 2 down. */
   private boolean moveCursor(int manhattanDirection) {
      // Returns false when there is no text or layout, or when the cursor cannot move, so callers
      // leave the event unconsumed.
      if (text != null) {
         if (manhattanDirection == 4 && cursorOffset > 0) {
            if (layout != null) {
               --cursorOffset;
               Point2 offset = font.offsetInLayedoutText(layout, cursorOffset);
               // scroll up to show the cursor if needed
               while (offset != null && scrollY + offset.y < 0) {
                  // Subtracting scrollY + offset.y sets scrollY to -offset.y in one step, which
                  // places the cursor line at the top.
                  scrollY -= scrollY + offset.y;
               }
               this.requestRepaint2();
               return true;
            }
         } else if (manhattanDirection==8 && cursorOffset<text.length()) {
            if (layout != null) {
               ++cursorOffset;
               Point2 offset = font.offsetInLayedoutText(layout, cursorOffset);
               // scroll down to show the cursor if needed
               double h = height - paddingBottom - paddingTop;

               // The same scroll-down pass as in paintBackground, except that a gap exactly one
               // line high also counts as a partial line here.
               while (offset!=null &&
                      Screen.snapToPixel(scrollY+paddingTop+offset.y+
                                         font.getFontHeight()) >
                      Screen.snapToPixel(height-paddingBottom)) {
                  double spaceBelow = (h-offset.y)-scrollY;
                  if (Screen.snapToPixel(font.getFontHeight())>=Screen.snapToPixel(spaceBelow) &&
                      Screen.snapToPixel(spaceBelow)>0 &&
                      offset.y+scrollY<h) {
                     scrollY += spaceBelow;
                  }
                  scrollY -= font.getFontHeight();
               }

               this.requestRepaint2();
               return true;
            }
         } else if (manhattanDirection == 1) {
            if (layout != null) {
               Point2 offset = font.offsetInLayedoutText(layout, cursorOffset);
               Point2 startOffset = offset;
               int index = cursorOffset;

               // Walks backward until it reaches a character on an earlier line at or left of the
               // starting column.
               while (offset != null && index > 0 &&
                      (offset.y >= startOffset.y || offset.x > startOffset.x)) {
                  --index;

                  offset = font.offsetInLayedoutText(layout, index);

                  // When the previous character already sits on a still earlier line, index is the
                  // first character of the target line. The walk stops there because that line
                  // ends before the starting column.
                  if (index>0 && offset.y < startOffset.y) {
                     Point2 prevOffset =
                       font.offsetInLayedoutText(layout, index-1);

                     // Previous character is already on an earlier line
                     if (prevOffset!=null && prevOffset.y<offset.y)
                        break;
                  }
               }

               // Pick the side of the character nearest to the cursor's column
               if (index != 0 && index < text.length()-1) {
                  Point2 nextOffset = font.offsetInLayedoutText(layout, index+1);
                  if (nextOffset != null && offset!=null &&
                      offset.y == nextOffset.y &&
                      cursorBox.x - offset.x > nextOffset.x - cursorBox.x) {
                     ++index;
                  }
               }

               // scroll up to show the cursor if needed
               while (offset != null && scrollY + offset.y < 0) {
                  scrollY -= scrollY + offset.y;
               }

               // An unchanged index, such as when the cursor is on the first line at offset 0,
               // returns false so the key goes on to super.processEvent.
               if (index != cursorOffset) {
                  cursorOffset = index;
                  this.requestRepaint2();
                  return true;
               } else {
                  return false;
               }
            }
         } else if (manhattanDirection == 2) {
            if (layout != null) {
               Point2 offset = font.offsetInLayedoutText(layout, cursorOffset);
               Point2 startOffset = offset;
               int textLength = text.length();
               int index = cursorOffset;

               // Walks forward until it reaches a character on a later line at or right of the
               // starting column.
               while (offset != null && index < textLength &&
                      (offset.y <= startOffset.y || offset.x < startOffset.x)) {
                  ++index;
                  offset = font.offsetInLayedoutText(layout, index);

                  // When the next character is on a still later line, index is the last position
                  // of the target line. The walk stops there because that line is shorter than the
                  // starting column.
                  if (offset.y > startOffset.y) {
                     Point2 nextOffset =
                        font.offsetInLayedoutText(layout, index+1);
                     if (nextOffset!=null && nextOffset.y>offset.y)
                        break;
                  }
               }

               // Pick the side of the character nearest to the cursor's column
               if (index != textLength && index > 0) {
                  Point2 prevOffset = font.offsetInLayedoutText(layout, index-1);
                  if (offset!=null && prevOffset!=null && offset.y == prevOffset.y &&
                      cursorBox.x - prevOffset.x < offset.x - cursorBox.x) {
                     --index;
                  }
               }

               // scroll down to show the cursor if needed
               while (offset!=null &&
                      Screen.snapToPixel(scrollY+paddingTop+offset.y+
                                         font.getFontHeight()) >
                      Screen.snapToPixel(height-paddingBottom)) {
                  double h = height - paddingBottom - paddingTop;
                  double spaceBelow = (h-offset.y)-scrollY;
                  if (Screen.snapToPixel(font.getFontHeight())>Screen.snapToPixel(spaceBelow) &&
                      Screen.snapToPixel(spaceBelow)>0 &&
                      offset.y+scrollY<h) {
                     scrollY += spaceBelow;
                  }
                  scrollY -= font.getFontHeight();
               }

               if (index != cursorOffset) {
                  cursorOffset = index;
                  this.requestRepaint2();
                  return true;
               } else {
                  return false;
               }
            }
         }
      }
      return false;
   }

   /**
    * Events are edited only while the view is editable. Every event, consumed or not, still goes
    * to super.processEvent at the end.
    */
   public final void processEvent(Event event) {
      if (editable) {
         if (event instanceof KeyInputEvent) {
            KeyInputEvent wcc = (KeyInputEvent)event;
            char c = wcc.character;

            // Mode 2 upper-cases every character. Mode 1 upper-cases only while capsPending is 1
            // and clears it after that character.
            if ((capsMode==1 && capsPending==1) || capsMode==2) {
               capsPending = 0;
               c = Character.toUpperCase(c);
            }

            // With lastKeyPending set, the character before the cursor is removed first, so the
            // new one replaces it. For example, "ab" with the cursor at 2 becomes "a" with the
            // cursor at 1, then typing 'c' gives "ac" with the cursor at 2.
            if (lastKeyPending && text != null && text.length() > 0 &&
                cursorOffset > 0) {
               setText(text.substring(0,cursorOffset-1)+
                       text.substring(cursorOffset));
               --cursorOffset;
               // setText has just cleared layout, so this moveCursor call returns without moving.
               // Scrolling is left to the next paint.
               moveCursor(4);
            }

            if (text != null) {
               // Inserts at the cursor and advances it by one. The following moveCursor is again a
               // no-op because layout was just cleared.
               setText(text.substring(0,cursorOffset)+c+
                       text.substring(cursorOffset));
               ++cursorOffset;
               moveCursor(8);
            } else {
               setText(""+c);
               ++cursorOffset;
               moveCursor(8);
            }

            lastKeyPending = wcc.pressed;
            wcc.consume();
         } else if (event instanceof ModifiedEvent) {
            ModifiedEvent me = (ModifiedEvent)event;

            // Removes the character before the cursor. At offset 0 or with empty text nothing
            // changes, but the event is still consumed.
            if (me.isDelete()) {
               if (text != null && text.length() > 0 && cursorOffset > 0) {
                  setText(text.substring(0,cursorOffset-1)+
                          text.substring(cursorOffset));
                  --cursorOffset;

                  // Mode 1 re-arms capitalization when deleting brings the cursor back to the
                  // start.
                  if (cursorOffset == 0 && capsMode==1) {
                     capsPending = 1;
                  }

                  moveCursor(4);
               }

               me.consume();
            }
            // Left is tested on its own, so a delete event that also reports left passes through
            // here too.
            if (me.isLeft()) {
               if (moveCursor(4)) {
                  // Mode 1 re-arms capitalization when moving left lands the cursor at offset 1.
                  if (cursorOffset == 1 && capsMode==1) {
                     capsPending = 1;
                  }

                  me.consume();
               }
            } else if (me.isRight()) {
               if (moveCursor(8)) {
                  if (capsMode == 1) {
                     capsPending = 0;
                  }

                  me.consume();
               }
            } else if (me.isUp()) {
               if (moveCursor(1)) {
                  me.consume();
               }
            } else if (me.isDown()) {
               if (moveCursor(2)) {
                  me.consume();
               }
            } else if (me.isSelect()) {
               // Newline
               if (AppContext.getInstance().getScreen().hasPointerSupport() &&
                    KeyboardManager.instance.isKeyboardShown() == false) {

                  KeyboardManager.instance.applyConstraint(1);
                  EventQueue.getInstance().schedule(this, 300L);
               } else {
                  KeyboardManager.instance.applyConstraint(1);

                  if (text != null) {
                     setText(text.substring(0,cursorOffset)+"\n"+
                             text.substring(cursorOffset));
                     ++cursorOffset;
                     moveCursor(8);
                  } else {
                     setText("\n");
                     ++cursorOffset;
                     moveCursor(8);
                  }
               }

               me.consume();
            }

            if (layout != null) {
               // Refreshes the caret position for the new offset. After setText the layout is
               // null, so the refresh waits for the next paint.
               cursorBox = font.offsetInLayedoutText(layout, cursorOffset);
            }
         } else if (event instanceof PointerEvent) {
            PointerEvent pe = (PointerEvent)event;
            if (this.focused == true && layout != null) {
               // The caret box is refreshed before hit-testing so it matches the current offset.
               cursorBox = font.offsetInLayedoutText(layout, cursorOffset);
            }

            if (pe.type == 0) {
               // Pointer coordinates are turned into layout coordinates by subtracting the padding
               // and scrollY.
               if (placeCursorAt(pe.x - paddingLeft,
                                 pe.y - paddingTop - scrollY)) {
                  pe.consume();
               }
               Bootstrap.setPrimaryComponent(this);
            }
            // For type 1, primary status is released and the parent is asked to focus this view.
            // The keyboard constraint is applied, and run is scheduled after 300 ms only if the
            // keyboard was hidden.
            if (pe.type == 1) {
               Bootstrap.clearPrimaryComponent(this);
               if (superView != null) {
                  superView.setFocusedChild(this, 256);
                  if (KeyboardManager.instance.isKeyboardShown() == false) {
                     KeyboardManager.instance.applyConstraint(1);
                     EventQueue.getInstance().schedule(this, 300L);
                  } else {
                     KeyboardManager.instance.applyConstraint(1);
                  }
               }
            }
         }
      }
      super.processEvent(event);
   }

   protected boolean localSet(String name, double value) {
      // Names are compared with ==, which matches only when the caller passes the same String
      // instance, such as the interned literals registered in registerView.
      if ("fontColor" == name) {
         fontColor = (int)value;
         if (this.font != null) {
            // The font is replaced with a colored copy and not recolored in place. With no font
            // set, only fontColor is stored.
            this.font = font.deriveColoredInstance(fontColor);
            this.requestRepaint2();
         }
         return true;
      } else if ("capitalization" == name) {
         int mode = (int)value;

         // Values other than 0, 1 and 2 leave the mode unchanged but still return true.
         if (mode == 2) {
            capsPending = -1;
            capsMode = 2;
         } else if (mode == 1) {
            capsPending = 1;
            capsMode = 1;
         } else if (mode == 0) {
            capsPending = 0;
            capsMode = 0;
         }

         return true;
      } else {
         return super.localSet(name, value);
      }
   }

   protected boolean localSet(String name, boolean value) {
      if ("editable" == name) {
         this.editable = value;
         this.requestRepaint2();
         return true;
      } else {
         return super.localSet(name, value);
      }
   }

   protected boolean localSet(String name, String value) {
      if ("text" == name) {
         setText(value);
         return true;

      } else if ("align" == name) {
         // Only the first character counts, so an empty string throws
         // StringIndexOutOfBoundsException.
         align = value.charAt(0);
         layout = null;
         this.requestRepaint2();
         return true;
      } else if ("valign" == name) {
         char v = value.charAt(0);
         layout = null;
         this.requestRepaint2();
         return true;
      } else if ("width" == name) {
         this.requestRepaint2();
         return true;

      } else if("placeHolder" == name) {
         // No repaint is requested, so a new placeholder appears at the next paint.
         placeHolder = value;
         return true;

      } else {
         return super.localSet(name, value);
      }
   }

   protected Object localGet(String name) {
      if ("text" == name) {
         return text;
      } else {
         return super.localGet(name);
      }
   }

   /**
    * Runs from the EventQueue after the keyboard constraint is applied. It does nothing when the
    * view has no enclosing form.
    */
   public void run() {
      ScrollView sv = getForm();
      if (sv != null) {
         sv.snapContainerVertically();
         sv.snapIntoBounds();
      }
   }

}
