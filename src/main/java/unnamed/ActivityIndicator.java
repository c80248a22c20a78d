/*
 * Lua-scriptable view that draws a spinner of twelve spokes around its center. animate derives the
 * highlighted spoke from the game clock. While animating is set, paintBackground colors that spoke
 * and the two before it differently from the rest. Otherwise every spoke gets the same color, and
 * the spinner is drawn at all only when showIfInactive, read and written through localGet and
 * localSet, is true.
 */
package unnamed;

/**
 * A component that display an activity indicator.
 */
public class ActivityIndicator extends View
{
	boolean animating;
	private boolean showWhenInactive = true;
	private int currentFrame = 0;

	/**
	 * Loads the class once and caches it, so a repeated registration reuses it; View is declared
	 * as parent and the two properties below are handled locally.
	 */
	public static void register() {
		
		if (registeredClass == null) {
			registeredClass = loadClass("unnamed.ActivityIndicator");
		}
		
		LuaBinding.registerClass("ActivityIndicator", registeredClass );
		LuaBinding.registerParent("View");
		LuaBinding.registerMethod("start", new StartFunction());
		LuaBinding.registerMethod("stop", new StopFunction());
		LuaBinding.registerLocalProperty("showIfInactive");
		LuaBinding.registerLocalProperty("isActive");
		LuaBinding.commitClass();
	}
	
	public ActivityIndicator()
	{
		super("ActivityIndicator");
	}

	protected final void paintBackground( final GraphicsContext graphics )
	{
		if (animating || showWhenInactive)
		{
			final double cx = width / 2D;
			final double cy = height / 2D;
			graphics.setLineWidth(0.3925D);
			graphics.setAntialias(true);  
			
			// Spoke i sits at angle i times 30 degrees and runs from radius 1.35 to 2.85 around
			// the center; for example i = 3 points along the positive y axis.
			for (double i = 0D; i < 12D; i++)
			{
				final float a = (float) (i * (Math.PI / 6D));
				final double x1 = Math.cos(a) * 2.85D;
				final double y1 = Math.sin(a) * 2.85D;
				final double x2 = Math.cos(a) * 1.35D;
				final double y2 = Math.sin(a) * 1.35D;
				
				// (currentFrame + 11) % 12 and (currentFrame + 10) % 12 are the spokes one and two
				// behind the head, wrapping around; for frame 0 they are spokes 11 and 10.
				if (animating && i == currentFrame)
				{
					graphics.setForegroundColor(0xff000000);
				}
				else if (animating && i == (currentFrame + 11) % 12)
				{
					graphics.setForegroundColor(0xff3c3c3c);
				}
				else if (animating && i == (currentFrame + 10) % 12)
				{
					graphics.setForegroundColor(0xff787878);
				}
				else
				{
					graphics.setForegroundColor(0xffb4b4b4);
				}
				graphics.drawLine(cx + x2, cy + y2, cx + x1, cy + y1);
			}
		}
	}


	public boolean animate(final long gameTime)
	{
		// Maps each 1500-unit cycle of gameTime onto frames 0 to 11; for example gameTime 4000
		// gives 4000 % 1500 = 1000, and 1000 / 1500 * 12 = 8.
		currentFrame = (int) ((gameTime % 1500) / 1500D * 12D);
		final boolean needsUpdate = super.animate(gameTime);
		if (needsUpdate && !animating) {
			return true;
		}
		return false;
	}

	public boolean isAnimating() {
		if (animating || super.isAnimating()) {
			return true;
		}
		return false;
	}
	
	protected boolean localSet(String key, boolean v)
	{
		if (key == "showIfInactive")
		{
			if ( v != showWhenInactive )
			{
				showWhenInactive = v;
				requestRepaint2();
			}
			return true;
		}
		return super.localSet(key, v);
	}

	
	protected Object localGet(String key) {
		if (key == "showIfInactive") {
			if (showWhenInactive)
				return Boolean.TRUE;
			return Boolean.FALSE;
		} else if (key == "isActive") {
			if (animating)
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		else
			return super.localGet(key);
	}
	
	

	private static Class registeredClass;
	
	private static Class loadClass( final String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
