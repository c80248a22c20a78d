package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Runs the stdlib*.lua scripts and compares their print output with what lua5.1 prints for them (pasted below). */
public class StdlibTest {
	private static String run(String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LuaVm vm = new LuaVm(new PrintStream(out, true));
		Object[] r = vm.pcall(LuaVm.loadScript("/" + name, vm.getEnvironment()), new Object[0]);
		String s = out.toString("ISO-8859-1").replace("\r\n", "\n");
		return Boolean.TRUE.equals(r[0]) ? s : s + "ERROR: " + r[1];
	}

	@Test
	public void stringLibrary() throws Exception {
		assertEquals(STRING, run("stdlib_string"));
	}

	@Test
	public void tableMathOsLibraries() throws Exception {
		assertEquals(MISC, run("stdlib_misc"));
	}

	private static final String STRING =
			"12|12|Hello|World|He|Worl||Hello, World\n" +
			"HELLO, WORLD|hello, world|ababab||dlroW ,olleH|97|99|97|98|99\n" +
			"Hi|\n" +
			"5|9|nil|3|nil|nil|13|12\n" +
			"1|nil|8|7|5|5|5|6\n" +
			"key|trim|2024|01|15\n" +
			"[x]|(a(b)c)|6|x\n" +
			"hel|hell|nil|abc|1F\n" +
			"a|'|.|]\n" +
			"y|Ab9_|\t|p#q#r|2\n" +
			"a|1\n" +
			"b|2\n" +
			"c|3\n" +
			"one\n" +
			"two\n" +
			"three\n" +
			"empty|\n" +
			"empty|\n" +
			"empty|\n" +
			"empty|\n" +
			"hell0 w0rld|hell0 world|aabbcc|-a-b-c-|4\n" +
			"<hello> <world>|world hello|a%c|1\n" +
			"Bob is 42|$x $y|2\n" +
			"2 4 6|a b|Abc|1\n" +
			"x  |x_y_z|he2o|1\n" +
			"1a2b3c4|1Bc|3\n" +
			"false|invalid replacement value (a boolean)\n" +
			"42    42 42   | -0042 +7 3 ff FF 0xff 10 010 3\n" +
			"007  Hi str      right left      | ab     x\n" +
			"3.141590 2.67     -1.500 1.2       | +2.0  1.000000 0 2 3.\n" +
			"1.234568e+04 1.23E-04 5e+00 100000 1e+06 0.0001 1e-05 0.1 0.667 1E-10\n" +
			"0 1.00000 1e+02| 1e+300 0.1 1e+15 12\n" +
			"\"a \\\"q\\\"\\\n" +
			"\\\\ \\r\\000\"|%5%|1.5|    1|2  |\n" +
			"100000000000000000000.000|99.56%|[-1.235e+02]|0.1\n" +
			"false|bad argument #1 to 'f' (string expected, got no value)\n" +
			"false|bad argument #2 to 'f' (number expected, got no value)\n" +
			"false|bad argument #2 to 'f' (number expected, got string)\n" +
			"false|bad argument #2 to 'f' (no value)\n" +
			"false|invalid option '%y' to 'f'\n" +
			"false|bad argument #1 to 'f' (invalid value)\n" +
			"true|x\n" +
			"false|malformed pattern (ends with '%')\n" +
			"false|malformed pattern (missing ']')\n" +
			"false|invalid capture index\n" +
			"false|bad argument #3 to 'f' (string/function/table expected)\n" +
			"false|invalid replacement value (a table)\n" +
			"false|missing '[' after '%f' in pattern\n" +
			"false|unfinished capture\n" +
			"false|invalid pattern capture\n";

	private static final String MISC =
			"0,1,1.5,2,3,4|6|6|4|0|1 1.5 2 3|nil|0\n" +
			"|1a2.5|b-c||10|0\n" +
			"-1 0 1 2 3 3 4 5 6 7 8 9 11\n" +
			"11 9 8 7 6 5 4 3 3 2 1 0 -1\n" +
			"Apple apple banana cherry date fig pear\n" +
			"fig date pear Apple apple banana cherry\n" +
			"0:40 0:25 0:15 0:30 0:35 0:10 0:20 0:5 1:8 1:23 1:28 1:18 1:13 1:3 1:33 1:38 2:31 2:26 2:36 2:21 2:1 2:16 2:11 2:6 3:29 3:39 3:14 3:24 3:4 3:9 3:19 3:34 4:37 4:2 4:12 4:27 4:32 4:7 4:17 4:22\n" +
			"1|2|3\n" +
			"false|bad argument #1 to 'f' (table expected, got nil)\n" +
			"false|wrong number of arguments to 'f'\n" +
			"false|invalid value (table) at index 2 in table for 'concat'\n" +
			"false|attempt to compare string with number\n" +
			"false|attempt to compare two table values\n" +
			"false|bad argument #2 to 'f' (function expected, got number)\n" +
			"3|-4|4|-3|4|4|9|1|2\n" +
			"1024|1.4142135623731|1|-1|1|3|0.7\n" +
			"-3|1|0|3|3.1415926535898|inf|-inf|180|3.1415926535898\n" +
			"0|1|0|1.5707963267949|0|0.78539816339745|0.78539816339745|-2.3561944901923\n" +
			"0.5|-0.75|0|0.57526180315594|8|0.75|2|10\n" +
			"random ok|true\n" +
			"false|bad argument #1 to 'f' (number expected, got string)\n" +
			"false|bad argument #1 to 'f' (number expected, got no value)\n" +
			"false|bad argument #1 to 'f' (interval is empty)\n" +
			"false|bad argument #2 to 'f' (interval is empty)\n" +
			"false|wrong number of arguments\n" +
			"1970-01-01 00:00:00|Fri Feb 13 23:31:30 2009|02/13/09 23:31:30 PM 044 09\n" +
			"Sunday Sun September Sep 09 01 %|13:46 PM\n" +
			"2001|9|9|1|46|40|1|252|false\n" +
			"86400\n" +
			"0|0\n" +
			"number|number|6|5|string\n" +
			"true\n" +
			"false|field 'day' missing in date table\n" +
			"false|bad argument #1 to 'f' (table expected, got number)\n";
}
