package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** A Java class registered through LuaBinding, created and driven from Lua. */
public class LuaBindingTest {
	public static class Counter extends LuaBinding {
		double step, total;

		public Counter() {
			super("Counter");
		}

		static void register(LuaVm vm) {
			registerVM(vm);
			registerClass("Counter", Counter.class);
			registerLocalProperty("step");
			registerMethod("bump", new Function() {
				public int call(Arguments a, int n) {
					Counter c = (Counter) a.get(0);
					c.total += c.step;
					a.push(new Double(c.total));
					return 1;
				}
			});
			commitClass();
		}

		protected Object localGet(String key) {
			return key == "step" ? new Double(step) : super.localGet(key);
		}

		protected boolean localSet(String key, double value) {
			if (key != "step")
				return false;
			step = value;
			return true;
		}
	}

	@Test
	public void luaDrivesRegisteredClass() {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		LuaVm vm = new LuaVm(new java.io.PrintStream(bos));
		Counter.register(vm);
		Object[] r = vm.pcall(LuaVm.loadScript("/engine_binding", vm.getEnvironment()), null);
		assertEquals(String.valueOf(r[1]), Boolean.TRUE, r[0]);
		Counter c = (Counter) r[1];
		assertEquals(2.5, c.step, 0);
		assertEquals("hello", c.getString("note"));
		assertEquals("2.5\t5\t2.5\thello\tCounter\ttable\n"
			+ "false\tsrc/test/lua/engine_binding.lua:5: attempt to call method 'missing' (a nil value)\n",
			bos.toString());
	}
}
