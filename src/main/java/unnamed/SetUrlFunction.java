package unnamed;

final class SetUrlFunction implements Function {
	public int call(Arguments args, int argCount) {
		// args[0] is the widget itself, so argCount 2 means one script argument, the url.
		if(argCount == 2) {
			WebViewWidget instance = (WebViewWidget) args.get(0);
			String url = (String) args.get(1);
			
			//the url is only wrapped, nothing is called on the instance
			Object[] urlArgs = new Object[1];
			urlArgs[0] = url;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting url");
		}
		
		return 0;
	}
}
