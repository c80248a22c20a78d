package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Runs the luac5.1-compiled scripts of src/test/lua through LuaVm; expected texts are what lua5.1 prints. */
public class LuaVmTest {
	static String run(String name, LuaVm[] vmOut) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		LuaVm vm = vmOut != null && vmOut[0] != null ? vmOut[0] : new LuaVm(new PrintStream(bos));
		if (vmOut != null)
			vmOut[0] = vm;
		Object[] r = vm.pcall(LuaVm.loadScript("/" + name, vm.getEnvironment()), null);
		assertEquals(String.valueOf(r.length > 1 ? r[1] : null), Boolean.TRUE, r[0]);
		return bos.toString();
	}

	@Test
	public void arith() throws Exception {
		assertEquals("1\t2.5\t1e+20\t0.33333333333333\t-0.1\t33.333333333333\t9.007199254741e+15\t1e+100\t0.3\t1e-05\t123456789012\n"
			+ "2\t1\t-0.5\t3.5\t1024\t-4\t4\n"
			+ "15\t16\t6\t10\ta12.5\n"
			+ "12\t100\tnil\t255\t35\tnil\n"
			+ "true\tfalse\ttrue\ttrue\ttrue\ttrue\ttrue\tfalse\n"
			+ "24.5\tinf\t-inf\tinf\n"
			+ "nil\tfunction\ttable\tstring\tnumber\tboolean\tLua 5.1\n",
			run("engine_arith", null));
	}

	@Test
	public void tables() throws Exception {
		assertEquals("5\ty\t7\t5\t1\n"
			+ "1\ta\n"
			+ "2\tb\n"
			+ "36\t5\n"
			+ "100\t100\n"
			+ "0\tnil\n"
			+ "nil\n"
			+ "55\t51\t55\n"
			+ "3\t3\t2\t3\n"
			+ "nil\ttrue\tfalse\t5\n"
			+ "one\ttwo\tyes\tnil\n",
			run("engine_tables", null));
	}

	@Test
	public void closures() throws Exception {
		assertEquals("2\t2\n"
			+ "1\t2\t3\n"
			+ "11\t12\t21\n"
			+ "1\t2\n"
			+ "done\n"
			+ "6765\n"
			+ "5\t5\tnil\ttrue\ttrue\n",
			run("engine_closures", null));
	}

	@Test
	public void varargs() throws Exception {
		assertEquals("0\tnil\tnil\t0\n"
			+ "1\t1\tnil\t1\n"
			+ "3\t1\t2\t3\n"
			+ "1\tnil\t3\n"
			+ "1\n"
			+ "b\tc\n"
			+ "b\n"
			+ "2\t0\n"
			+ "2\t8\n"
			+ "2\t3\t4\n"
			+ "true\tx\ty\n"
			+ "3\t1\t3\t4\n"
			+ "5-z\n",
			run("engine_varargs", null));
	}

	@Test
	public void meta() throws Exception {
		assertEquals("add\tadd\tfoo!\tcalled 5\tOBJ\ttrue\ttrue\tfalse\tcc\tcc\tneg\n"
			+ "true\tnil\tfalse\n"
			+ "hi bob\tHI BOB\thi al\n"
			+ "10\tnil\t10\n"
			+ "1\tnil\n"
			+ "locked\tfalse\tcannot change a protected metatable\n"
			+ "true\tABC\t7\n",
			run("engine_meta", null));
	}

	@Test
	public void errors() throws Exception {
		assertEquals("false\tmsg\n"
			+ "false\tsrc/test/lua/engine_errors.lua:2: boom\n"
			+ "false\tsrc/test/lua/engine_errors.lua:4: up\n"
			+ "false\tplain\n"
			+ "false\tsrc/test/lua/engine_errors.lua:6: 42\n"
			+ "2\n"
			+ "false\tsrc/test/lua/engine_errors.lua:9: attempt to index field 'a' (a nil value)\n"
			+ "false\tsrc/test/lua/engine_errors.lua:10: attempt to index global 'undefinedglobal' (a nil value)\n"
			+ "false\tsrc/test/lua/engine_errors.lua:11: attempt to index local 'x' (a nil value)\n"
			+ "false\tsrc/test/lua/engine_errors.lua:12: attempt to perform arithmetic on a table value\n"
			+ "false\tsrc/test/lua/engine_errors.lua:13: attempt to get length of a nil value\n"
			+ "false\tsrc/test/lua/engine_errors.lua:14: attempt to compare two table values\n"
			+ "false\tsrc/test/lua/engine_errors.lua:15: attempt to compare number with string\n"
			+ "false\tsrc/test/lua/engine_errors.lua:16: attempt to concatenate a table value\n"
			+ "false\tsrc/test/lua/engine_errors.lua:17: attempt to call global 'undefinedf' (a nil value)\n"
			+ "false\tsrc/test/lua/engine_errors.lua:18: attempt to call method 'nomethod' (a nil value)\n"
			+ "false\tsrc/test/lua/engine_errors.lua:19: 'for' limit must be a number\n"
			+ "false\tsrc/test/lua/engine_errors.lua:20: table index is nil\n"
			+ "false\tcustom\n"
			+ "false\tassertion failed!\n"
			+ "false\thandled: src/test/lua/engine_errors.lua:23: x\n"
			+ "false\tsrc/test/lua/engine_errors.lua:24: stack overflow\n"
			+ "false\ttable\t7\n"
			+ "false\tsrc/test/lua/engine_errors.lua:28: bad argument #1 to 'setmetatable' (table expected, got number)\n",
			run("engine_errors", null));
	}

	@Test
	public void javaFunctionsAndPcallContract() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final LuaVm vm = new LuaVm(new PrintStream(bos));
		LuaCallback g = vm.getGlobals();
		g.rawset("javaBoom", new Function() {
			public int call(Arguments a, int n) {
				throw new IllegalArgumentException("bad thing");
			}
		});
		g.rawset("javaEcho", new Function() {
			public int call(Arguments a, int n) {
				for (int i = n - 1; i >= 0; i--)
					a.push(a.getArg(i));
				a.pushResult(new Double(n));
				return n + 1;
			}
		});
		g.rawset("javaCallback", new Function() { // Lua -> Java -> pcall -> Lua
			public int call(Arguments a, int n) {
				Object[] r = a.vm.pcall(a.getArgument(0), new Object[] { new Double(21) });
				a.add(r[1]);
				return 1;
			}
		});
		Delegate d = ChunkLoader.load(getClass().getResourceAsStream("/engine_java.lbc"), g);
		Object[] r = vm.pcall(d, new String[] { "ignored" });
		assertEquals(3, r.length);
		assertEquals("result", r[1]);
		assertEquals(new Double(2), r[2]);
		assertEquals("false\tsrc/test/lua/engine_java.lua:1: bad thing\n"
			+ "true\tnil\ta\t1\t4\n"
			+ "42\n"
			+ "true\tsrc/test/lua/engine_java.lua:4: inner\n", bos.toString());

		r = vm.pcall(null, null);
		assertEquals(Boolean.FALSE, r[0]);
		assertEquals("attempt to call a nil value", r[1]);
		assertTrue(r[2] instanceof String && r[3] instanceof Throwable);
		r = vm.pcall(g.rawget("javaBoom"), new Object[] { null });
		assertTrue(r[3] instanceof IllegalArgumentException);
		assertEquals("bad thing", r[1]);
		try {
			vm.call(g.rawget("error"), new Object[] { "direct" });
			fail();
		} catch (LuaError e) {
			assertEquals("direct", e.value);
		}
		assertEquals(new Double(21), vm.call(g.rawget("javaCallback"), new Object[] { g.rawget("tonumber") }));

		// the chunk written back loads and runs again
		bos.reset();
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		d.data.write(chunk);
		assertEquals(3, vm.execute(ChunkLoader.load(new ByteArrayInputStream(chunk.toByteArray()), g)).length);
		assertTrue(bos.toString().startsWith("false\tsrc/test/lua/engine_java.lua:1: bad thing"));
	}

	@Test
	public void tableGetFollowsIndexChains() {
		LuaVm vm = new LuaVm(System.out);
		DefaultTable base = new DefaultTable(), mid = new DefaultTable(), obj = new DefaultTable();
		base.rawset("k", "v");
		mid.rawset("__index", base);
		mid.setMetatable(mid);
		obj.setMetatable(mid);
		assertEquals("v", vm.tableGet(obj, "k"));
		assertEquals("v", vm.getField(obj, new String("k")));
		assertNull(vm.get(obj, "none"));
		assertNull(vm.lookup(null, "k"));
		assertEquals("1", LuaVm.toStringValue(new Double(1)));
		assertEquals("1e+20", LuaVm.toStringValue(new Double(1e20)));
		assertEquals(new Double(16), LuaVm.toNumber("0x10"));
		assertNull(LuaVm.toNumber("1d"));
	}

	@Test
	public void defaultTableKeysByValue() {
		DefaultTable t = new DefaultTable();
		for (int i = 1; i <= 10; i++)
			t.rawset(new Double(i), "n" + i);
		t.rawset(new StringBuffer("ke").append("y").toString(), Boolean.TRUE);
		Object id = new Object();
		t.rawset(id, "identity");
		assertEquals(10, t.len());
		assertEquals("n1", t.rawget(new Double(1.0)));
		assertEquals(Boolean.TRUE, t.rawget("key"));
		assertEquals("identity", t.rawget(id));
		assertNull(t.rawget(new Object()));
		int n = 0;
		for (Object k = t.next(null); k != null; k = t.next(k)) {
			assertNotNull(t.rawget(k));
			t.rawset(k, null); // clearing while iterating is allowed
			n++;
		}
		assertEquals(12, n);
		assertEquals(0, t.getKeys().length);
		assertEquals(0, t.len());
	}
}
