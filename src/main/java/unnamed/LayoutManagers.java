package unnamed;

/**
 * The shared layout managers, and their Lua binding: the global table LayoutManagers holds them under the
 * names of the fields below, and LayoutManagers.grid(cols, rows) makes a grid layout.
 */
public final class LayoutManagers {
	public static final LayoutManager borderLayout = new BorderLayout();
	/** edge views just outside the edges (see BorderLayout) */
	public static final LayoutManager edgeLayout = new BorderLayoutManager();
	public static final LayoutManager centerLayout = new CenterLayout();
	public static final LayoutManager verticalBoxLayout = new VerticalLayout();
	public static final LayoutManager blockLayout = new BlockLayout();
	public static final LayoutManager bucketLayout = new BucketLayout();
	/** subviews keep the frames they were given */
	public static final LayoutManager absoluteLayout = new ChildUpdater();

	private LayoutManagers() {
	}

	public static LayoutManager getGridLayout(int cols, int rows) {
		return new GridLayout(cols, rows);
	}

	public static void register() {
		LuaBinding.registerClass("LayoutManagers", LayoutManagers.class);
		LuaBinding.registerMethod("grid", new GridLayoutFunction());
		LuaBinding.registerConstant("borderLayout", borderLayout);
		LuaBinding.registerConstant("edgeLayout", edgeLayout);
		LuaBinding.registerConstant("centerLayout", centerLayout);
		LuaBinding.registerConstant("verticalBoxLayout", verticalBoxLayout);
		LuaBinding.registerConstant("blockLayout", blockLayout);
		LuaBinding.registerConstant("bucketLayout", bucketLayout);
		LuaBinding.registerConstant("absoluteLayout", absoluteLayout);
		LuaBinding.commitClass();
	}
}
