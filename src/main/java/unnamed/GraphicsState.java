package unnamed;

import com.jallador.m2active.client.j2me.hal.J2MEBitmapFont;
import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

// One entry of J2MEGraphics' state stack (colours, line, clip in pixels, translation in mm, font).
public final class GraphicsState {
	public J2MEGraphics owner;
	public int foreground;
	public int background;
	public int style;
	public double lineWidth;
	public double translateX;
	public double translateY;
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public boolean antialias;
	public J2MEBitmapFont font;

	public GraphicsState(J2MEGraphics owner) {
		this.owner = owner;
	}
}
