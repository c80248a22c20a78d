package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Persistence over MicroEmulator's record store (J2MEPersistenceManager), driven from Lua. */
public class DevicesStorageTest {
	@BeforeClass
	public static void setUp() throws Exception {
		DevicesLua.start(false);
		Persistence.register();
	}

	@Test
	public void storeRetrieveExistsDelete() {
		DevicesLua.run("DevStorage");
		assertEquals(Boolean.TRUE, DevicesLua.global("roundTrip"));
		assertEquals(Boolean.TRUE, DevicesLua.global("existsBefore"));
		assertEquals(Boolean.FALSE, DevicesLua.global("existsAfter"));
	}

	@Test
	public void missingPathIsAResourceError() {
		LuaVm vm = DevicesLua.vm;
		Object retrieve = vm.tableGet(DevicesLua.global("Persistence"), "retrieve");
		Object[] r = vm.pcall(retrieve, new Object[] { "no/such/path" });
		assertEquals(Boolean.FALSE, r[0]);
		assertTrue(String.valueOf(r[3]), r[3] instanceof ResourceException);
	}

	@Test
	public void moduleStoredAsBytecodeRunsAgain() throws Exception {
		LuaVm vm = DevicesLua.vm;
		Delegate module = LuaVm.loadScript("/DevModule", vm.getEnvironment());
		assertEquals(new Double(10), vm.call(module, null));
		PersistenceManager pm = AppContext.getInstance().getPersistenceManager();
		pm.store("modules/DevModule", module);
		byte[] bytes = pm.retrieveBytecode("modules/DevModule");
		Delegate again = ChunkLoader.load(new ByteArrayInputStream(bytes), vm.getEnvironment());
		assertEquals(new Double(20), vm.call(again, null));
	}
}
