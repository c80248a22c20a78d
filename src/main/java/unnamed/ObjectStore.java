package unnamed;

/**
 * Lua class "TableView" (parent "View"): a column of rows whose cells a Lua dataSource provides:
 * dataSource:numberOfRows(tableView), dataSource:cellForRow(tableView, row, column) returning a View, and
 * dataSource:rowSelected(tableView, row) when a tap on a row is left unconsumed by its cell (rows and
 * columns 1-based). Each cell sits in a ControlObserver row of height rowHeight. tableView:reloadData()
 * schedules run(), which asks for every row again; tableView:reloadRow(row[, column[, extend]]) asks for one
 * row again, extend appending it when it is one past the last row. The view grows to its content, so it
 * is usually put in a ScrollView.
 */
public class ObjectStore extends View implements Runnable {
	boolean pending = false;
	private LuaCallback dataSource;
	private double rowHeight = 8;
	private boolean dispatching = false;
	private View touchedRow;

	public static void register() {
		LuaBinding.registerClass("TableView", ObjectStore.class);
		LuaBinding.registerParent("View");
		LuaBinding.registerMethod("reloadData", new ReloadDataFunction());
		LuaBinding.registerMethod("reloadRow", new ReloadRowFunction());
		LuaBinding.registerLocalProperty("dataSource");
		LuaBinding.registerLocalProperty("rowHeight");
		LuaBinding.commitClass();
	}

	public ObjectStore() {
		super("TableView");
		layoutManager = LayoutManagers.verticalBoxLayout;
		navigator = layoutManager;
		resizeToContent = true;
	}

	public void run() {
		pending = false;
		removeAllSubViews();
		Object n = runMethodOnObject(dataSource, "numberOfRows", this);
		int rows = n instanceof Double ? ((Double)n).intValue() : 0;
		for (int i = 0; i < rows; i++) {
			setCell(i, 0, true);
		}
	}

	final void setCell(int row, int col, boolean extend) {
		int count = subViews == null ? 0 : subViews.size();
		if (row > count || (row == count && !extend) || row < 0) return;
		Object cell = runMethodOnObject(dataSource, "cellForRow", new Object[] { this, new Double(row + 1), new Double(col + 1) });
		View holder;
		if (row == count) {
			holder = new ControlObserver(this);
			holder.preferredHeight = rowHeight;
			addSubView(holder);
		} else {
			holder = (View)subViews.elementAt(row);
			holder.removeAllSubViews();
		}
		if (cell instanceof View) holder.addSubView((View)cell);
		updateLayout(true);
	}

	/** called when a row moves; force also lays the rows out again */
	final void updateLayout(boolean force) {
		if (force) invalidateLayout();
		requestRepaint2();
	}

	public void handleEvent(Event event) {
		if (dispatching) {
			// an event that a row's cell left unconsumed
			if (event instanceof PointerEvent && ((PointerEvent)event).type == 1 && touchedRow != null) {
				event.consume();
				runMethodOnObject(dataSource, "rowSelected", new Object[] { this, new Double(subViews.indexOf(touchedRow) + 1) });
			}
			return;
		}
		if (event instanceof PointerEvent) {
			touchedRow = findSubViewAt(((PointerEvent)event).x, ((PointerEvent)event).y);
		}
		dispatching = true;
		super.handleEvent(event);
		dispatching = false;
	}

	protected boolean localSet(String name, Object value) {
		if ("dataSource" == name) {
			dataSource = (LuaCallback)value;
			return true;
		}
		return super.localSet(name, value);
	}

	protected boolean localSet(String name, double value) {
		if ("rowHeight" == name) {
			rowHeight = value;
			if (subViews != null) {
				for (int i = 0; i < subViews.size(); i++) ((View)subViews.elementAt(i)).preferredHeight = value;
			}
			invalidateLayout();
			return true;
		}
		return super.localSet(name, value);
	}

	protected Object localGet(String name) {
		if ("rowHeight" == name) return new Double(rowHeight);
		return super.localGet(name);
	}
}
