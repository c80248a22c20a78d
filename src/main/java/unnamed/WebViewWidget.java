/*
 * Native WebView exposed to scripts, with bindings registered only on platforms that support a
 * native WebView.
 */
package unnamed;

public class WebViewWidget extends NativeView {

	public WebViewWidget() {
		super("WebView", AppContext.getPlatform().getNativeView("WebView", null));
		
		Object object[];
		(object = new Object[1])[0] = this;
		
	}
	
	/**
	 * Registers the class, its View parent, its methods and the listener property before
	 * commitClass closes the definition. Without platform support nothing is registered.
	 */
	public static final void registerWebView() {
		if (AppContext.getPlatform().supportsNativeView("WebView")) {
			LuaBinding.registerClass("WebView", WebViewWidget.class);
			LuaBinding.registerParent("View");
			LuaBinding.registerMethod("loadUrl", new SetUrlFunction());
			LuaBinding.registerMethod("loadHtml", new LoadHtmlFunction());
			LuaBinding.registerMethod("back", new ReturnZeroFunction());	
			LuaBinding.registerMethod("forward", new ArgCountCheckFunction());	
			LuaBinding.registerMethod("refresh", new RefreshFunction());
			LuaBinding.registerMethod("addBlockedUrlPrefix", new AddUrlPrefixFunction());
			LuaBinding.registerLocalProperty("listener");
			LuaBinding.commitClass();
		}
	}
	
	/**
	 * Accepts listener without storing it, returning true so NativeView does not handle it; all
	 * other names go to the parent.
	 */
	protected boolean localSet(String name, Object value) {
	    if (name == "listener") {
	        return true;
	    }
		return super.localSet(name, value);
	}
    
    PreallocatedVector pendingCalls = new PreallocatedVector();

    PreallocatedVector urlPrefixes = new PreallocatedVector();
}
