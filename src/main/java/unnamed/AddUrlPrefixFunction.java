/*
 * Script method that appends a URL prefix string to a web view's prefix list; duplicates are kept
 * and no values are returned.
 */
package unnamed;

final class AddUrlPrefixFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 2) {
			final WebViewWidget webView = (WebViewWidget) callStack.get(0);
			final String urlPrefix = (String) callStack.get(1);
			// Locks the vector itself, so other code that locks the same vector never sees a
			// half-done append.
			synchronized (webView.urlPrefixes) {
				webView.urlPrefixes.addElement(urlPrefix);
			}
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting urlprefix");
		}
	}
}
