package unnamed;

/**
 * A text label: draws its text in its font, aligned by horizontalAlign/verticalAlign ('l','c','r' /
 * 't','c','b'), over an optional background rectangle. Lua class "Label" (parent "Control").
 */
public class Label extends ControlView {
	public Font font;
	public int color;
	public char horizontalAlign = 'l';
	public char verticalAlign = 'c';
	public boolean drawBackground = false;
	public int backgroundColor = -1;
	public int backgroundAlpha = 0xFF;
	/** size of one device pixel in mm (set by MultitapTask) */
	public double renderScale = 0;
	private String text;
	private Object layout;

	public static void register() {
		LuaBinding.registerClass("Label", Label.class);
		LuaBinding.registerParent("Control");
		LuaBinding.registerMethod("setFont", new SetLabelFontFunction());
		LuaBinding.registerLocalProperty("text");
		LuaBinding.registerLocalProperty("fontColor");
		LuaBinding.registerLocalProperty("align");
		LuaBinding.registerLocalProperty("valign");
		LuaBinding.commitClass();
	}

	public Label() {
		super("Label");
		font = FontManager.instance.defaultFont;
	}

	public final void setText(String text) {
		this.text = text;
		refresh();
	}

	public final void setTextColor(int color) {
		this.color = color;
		if (font != null) font = font.deriveColoredInstance(color);
		refresh();
	}

	/** switches to the default font's face at scale times its size */
	public final void setFontScale(double scale) {
		Font f = FontManager.instance.defaultFont;
		if (f != null && scale != 1) {
			f = FontManager.instance.loadFont(f.getFontName(), f.getFontName(), f.getSize() * scale, Boolean.TRUE, false);
			font = color != 0 ? f.deriveColoredInstance(color) : f;
		}
		refresh();
	}

	public final void refresh() {
		layout = null;
		requestRepaint2();
	}

	public final void validate() {
		super.validate();
		layout = null;
	}

	protected void paintBackground(GraphicsContext g) {
		super.paintBackground(g);
		if (drawBackground && backgroundColor != -1 && backgroundAlpha != 0) {
			int c = (backgroundAlpha << 24) | (backgroundColor & 0xFFFFFF);
			g.setBackgroundColor(c);
			g.setForegroundColor(c);
			int style = g.setStyle(2);
			g.drawRect(0, 0, width, height);
			g.setStyle(style);
		}
		if (text == null || font == null) return;
		g.setFont(font);
		int align = horizontalAlign == 'r' ? 8 : horizontalAlign == 'c' ? 1 : 4;
		align |= verticalAlign == 't' ? 0x10 : verticalAlign == 'b' ? 0x20 : 2;
		double w = width - paddingLeft - paddingRight;
		if (layout == null) {
			layout = g.layoutText(text, w, height - paddingTop - paddingBottom, align);
			if (layout != null && resizeToContent) {
				// the height of all its lines, also of those that do not fit yet
				double textHeight = g.getLayedoutTextHeight(g.layoutText(text, w, Double.MAX_VALUE, align)) + paddingTop + paddingBottom;
				if (textHeight != 0 && textHeight > preferredHeight) {
					preferredHeight = textHeight;
					invalidateLayout();
				}
			}
		}
		if (layout == null) return;
		g.drawTextBlock(layout, paddingLeft, paddingTop);
	}

	protected boolean localSet(String name, String value) {
		if ("text" == name) {
			setText(value);
		} else if ("align" == name) {
			horizontalAlign = value.charAt(0);
			refresh();
		} else if ("valign" == name) {
			verticalAlign = value.charAt(0);
			refresh();
		} else {
			return super.localSet(name, value);
		}
		return true;
	}

	protected boolean localSet(String name, double value) {
		if ("fontColor" == name) {
			setTextColor((int)value);
			return true;
		}
		return super.localSet(name, value);
	}

	protected Object localGet(String name) {
		if ("text" == name) return text;
		return super.localGet(name);
	}
}
