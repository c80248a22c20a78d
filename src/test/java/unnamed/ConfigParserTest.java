package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ConfigParserTest {

	@Test
	public void nestedTableRoundTrips() {
		LuaCallback deep = new DefaultTable();
		deep.rawset("k", new Double(1.5));
		LuaCallback list = new DefaultTable();
		list.rawset(new Double(1), "a");
		list.rawset(new Double(2), deep);
		LuaCallback table = new DefaultTable();
		table.rawset("name", "x");
		table.rawset("flag", Boolean.FALSE);
		table.rawset("list", list);
		table.rawset("callback", new Object()); // not serializable: left out

		byte[] bytes = ConfigParser.toMessage(table).toByteArray();
		LuaCallback back = ConfigParser.readTable(new ByteArrayInputStream(bytes));

		assertEquals(3, back.getKeys().length);
		assertEquals("x", back.rawget("name"));
		assertEquals(Boolean.FALSE, back.rawget("flag"));
		LuaCallback backList = (LuaCallback) back.rawget("list");
		assertEquals("a", backList.rawget(new Double(1)));
		assertEquals(new Double(1.5), ((LuaCallback) backList.rawget(new Double(2))).rawget("k"));
		assertNull(back.rawget("callback"));
	}

	@Test
	public void configurationTableNamesAHalClassForEachKey() {
		LuaCallback config = ConfigParser.parse(getClass().getResourceAsStream("/configuration.table"));
		assertEquals(12, config.getKeys().length);
		assertEquals("crypto.J2MEBouncyCastleCrypto", config.rawget("crypto"));
		assertNull(config.rawget("keyboardManager"));
		Object[] keys = config.getKeys();
		for (int i = 0; i < keys.length; i++) {
			String name = ((String) config.rawget(keys[i])).replace('.', '/');
			assertTrue(name, new File("src/main/java/com/jallador/m2active/client/j2me/hal/" + name + ".java").isFile());
		}
	}

	@Test
	public void envelopeParses() {
		ScriptMessage sent = new ScriptMessage().setDestination("mis").setMessageNumber(7)
				.setTable(ConfigParser.toMessage(new DefaultTable()))
				.setImageRequest(new BodyContent().setValue("logo"));
		ScriptMessage back = ConfigParser.parseMessage(sent.serialize());
		assertEquals("mis", back.getDestination());
		assertEquals(7, back.getMessageNumber());
		assertTrue(back.hasTable());
		assertEquals("logo", back.getImageRequest().getValue());
	}
}
