package unnamed;

/**
 * A view that hosts a platform-native widget (map, web view).
 */
public class NativeView extends View {
	protected Marker nativeWidget;

	public NativeView(String luaClassName, Marker nativeWidget) {
		super(luaClassName);
		this.nativeWidget = nativeWidget;
	}
}
