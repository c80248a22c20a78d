/*
 * Script method that takes a web view, an HTML string and a base URL; it reads the three
 * arguments, returns no values and throws on any other count.
 */
package unnamed;

final class LoadHtmlFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 3) {
			final WebViewWidget webView = (WebViewWidget) callStack.get(0);
			final String htmlData = (String) callStack.get(1);
			final String baseUrl = (String) callStack.get(2);
			Object javascript[] = { htmlData, baseUrl };
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting html,baseurl");
		}
	}
}
