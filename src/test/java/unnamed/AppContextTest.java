package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** AppContext builds the HAL classes that /configuration.table names. */
public class AppContextTest {
	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.setUp();
	}

	static String name(Object o) {
		String n = o.getClass().getName();
		return n.substring(n.lastIndexOf('.') + 1);
	}

	@Test
	public void halClassesComeFromTheConfiguration() {
		AppContext context = AppContext.getInstance();
		assertEquals("J2MEScreen", name(context.getScreen()));
		assertEquals("J2MEBitmapFactory", name(context.getBitmapFactory()));
		assertEquals("J2MEBitmapFontFactory", name(context.getFontFactory()));
		assertEquals("J2MEMultitapInputManager", name(context.getInputManager()));
		assertEquals("J2MEPersistenceManager", name(context.getPersistenceManager()));
		assertEquals("J2MEBouncyCastleCrypto", name(context.getCrypto()));
		assertSame(context.getScreen(), context.getScreen());
	}
}
