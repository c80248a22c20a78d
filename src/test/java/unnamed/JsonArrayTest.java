package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class JsonArrayTest {

	@Test
	public void parsesAndPrintsANestedArray() throws Exception {
		JsonArray array = new JsonArray(" [1, \"a\\\"b\\u0041\", [true, null, [2.5, -3, 1e2]], {\"k\": \"v\"}, 12345678901] ");
		assertEquals(5, array.values.size());
		assertEquals(new Integer(1), array.values.elementAt(0));
		assertEquals("a\"bA", array.values.elementAt(1));
		JsonArray inner = (JsonArray) ((JsonArray) array.values.elementAt(2)).values.elementAt(2);
		assertEquals(new Double(2.5), inner.values.elementAt(0));
		assertEquals("v", ((Hashtable) array.values.elementAt(3)).get("k"));
		assertEquals("[1,\"a\\\"bA\",[true,null,[2.5,-3,100]],{\"k\":\"v\"},12345678901]", array.toString());
		assertEquals("[\n  [],\n  \"x\"\n]", new JsonArray("[[],'x']").toIndentedString(2, 0));
	}

	@Test
	public void rejectsAMissingComma() {
		try {
			new JsonArray("[1,2");
			fail();
		} catch (JsonException e) {
			assertEquals("Expected a ',' or ']' at character 5", e.getMessage());
		}
	}
}
