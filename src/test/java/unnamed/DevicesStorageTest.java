package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Persistence over MicroEmulator's record store (J2MEPersistenceManager), driven from Lua. */
public class DevicesStorageTest {
	@BeforeClass
	public static void setUp() throws Exception {
		DevicesLua.start(false);
	}

	@Test
	public void storeRetrieveExistsDelete() throws Exception {
		MicroEmu.script("DevStorage");
		assertEquals(Boolean.TRUE, MicroEmu.global("roundTrip"));
		assertEquals(Boolean.TRUE, MicroEmu.global("existsBefore"));
		assertEquals(Boolean.FALSE, MicroEmu.global("existsAfter"));
	}

	@Test
	public void pathInAMissingFolderRetrievesNil() throws Exception {
		Object retrieve = LuaBinding.vm.tableGet(MicroEmu.global("Persistence"), "retrieve");
		Object[] r = MicroEmu.call(retrieve, new Object[] { "no/such/path" });
		assertEquals(null, r[1]);
	}

	@Test
	public void moduleStoredAsBytecodeRunsAgain() throws Exception {
		LuaVm vm = LuaBinding.vm;
		Delegate module = LuaVm.loadScript("/DevModule", vm.getEnvironment());
		assertEquals(new Double(10), MicroEmu.call(module, null)[1]);
		PersistenceManager pm = AppContext.getInstance().getPersistenceManager();
		pm.store("modules/DevModule", module);
		byte[] bytes = pm.retrieveBytecode("modules/DevModule");
		Delegate again = ChunkLoader.load(new ByteArrayInputStream(bytes), vm.getEnvironment());
		assertEquals(new Double(20), MicroEmu.call(again, null)[1]);
	}
}
