/*
 * Singleton script binding that loads fonts. loadFont first checks an in-memory cache keyed by
 * charset and height, then asks the platform FontFactory for a font. A font that is not ready is
 * filled from a stored file or, failing that, requested over the network, with the request noted
 * in pendingFonts. registerFontManager must run before instance is used.
 */
package unnamed;

import java.util.Hashtable;

public class FontManager extends LuaBinding {

	public static volatile FontManager instance;
	public PersistenceManager fileSystem;
	public Font defaultFont;
	public Hashtable fontCache, pendingFonts;

	public static final void registerFontManager()
	{
		registerClass("FontManager", FontManager.class);
		instance = new FontManager();
		registerMethod("setDefaultFont", new SetDefaultFontFunction());
		registerMethod("loadFont", new LoadFontFunction());
		commitClass();
	}

	private FontManager()
	{
		super("FontManager");
		fontCache = new Hashtable();
		pendingFonts = new Hashtable();
		fileSystem = AppContext.getInstance().getPersistenceManager();
	}

	/**
	 * None of the localSet overloads accepts a property: each returns false for every name and
	 * value.
	 */
	protected boolean localSet(String name, boolean value)
	{
		return false;
	}

	protected boolean localSet(String name, double value)
	{
		return false;
	}

	protected boolean localSet(String name, String value)
	{
		return false;
	}

	protected boolean localSet(String name, Object value)
	{
		return false;
	}

	protected boolean localSet(String name, Delegate delegate)
	{
		return false;
	}

	public final Font loadFont(String source, String charset, double height, Boolean cache, boolean bold)
	{
		// The key is the charset, a comma, then the height as StringBuffer appends a double, so
		// charset "latin" and 12 give "latin,12.0". Source and bold are not part of the key, so
		// calls that differ only in them share an entry.
		String fontDesc = (new StringBuffer()).append(charset).append(",").append(height).toString();
		Font loadedFont = (Font) fontCache.get(fontDesc);
		if (loadedFont == null)
		{
			System.out.println((new StringBuffer()).append("Loading font: ").append(fontDesc).toString());
			loadedFont = AppContext.getInstance().getFontFactory().createFont(source, charset, height, bold);
			// Only a font that already reports finished is put into fontCache; fonts handled by
			// the other branch are returned without being cached here.
			if (!loadedFont.hasFinishedLoading())
			{
				boolean loaded = false;
				try
				{
					if (fileSystem.fileExists((new StringBuffer()).append("fonts/").append(fontDesc).toString()))
					{
						try
						{
							RecordMessage msg = fileSystem.retrieveFont((new StringBuffer()).append("fonts/").append(fontDesc).toString());
							AppContext.getInstance().getFontFactory().fontReceived(loadedFont, msg);
							loaded = true;
						} catch (Exception ex)
						{
							System.out.println((new StringBuffer()).append("Exception loading a font: ").append(fontDesc).append(" ex:").append(ex.getMessage()).toString());
							ex.printStackTrace();
						}
					}
					if (!loaded)
					{
						// pendingFonts stores the caller's cache flag under the same key as
						// fontCache, and the lock guards that table.
						synchronized (pendingFonts)
						{
							pendingFonts.put((new StringBuffer()).append(charset).append(",").append(height).toString(), cache);
						}
						NetworkTransport.getInstance().requestFont(source, charset, height, null);
					}
				} catch (LoadException e)
				{
					throw new RuntimeException("PersistenceUnavailable");
				}
			} else
			{
				fontCache.put(fontDesc, loadedFont);
			}
		}
		// The returned font may not have finished loading yet.
		return loadedFont;
	}
}
