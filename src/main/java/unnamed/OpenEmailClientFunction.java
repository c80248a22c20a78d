package unnamed;

/**
 * Opens the native e-mail client with the fields of the given table and
 * returns whether that succeeded.
 */
final class OpenEmailClientFunction implements Function {
	/**
	 * Performs the function; returns the number of results pushed.
	 */
	@Override
	public final int call(Arguments parameters, int returnValues) {
        // The first argument must be the table of fields; anything else fails the cast.
        LuaCallback composeFields = (LuaCallback)parameters.get(0);
        String to = (String)composeFields.rawget("EMAIL_FIELDS_TO");
        String subject = (String)composeFields.rawget("EMAIL_FIELDS_SUBJECT");
        String body = (String)composeFields.rawget("EMAIL_FIELDS_BODY");
        String htmlBody = (String)composeFields.rawget("EMAIL_FIELDS_HTML_BODY");
        NativeEmailClient emailClient = AppContext.getInstance().getEmailClient();
        // Without an email client this reports false and nothing is opened.
        boolean success = emailClient != null ? emailClient.openNativeEmailClient(to, subject, body, htmlBody) : false;
        if (success) {
        	parameters.push(Boolean.TRUE);
        } else {
        	parameters.push(Boolean.FALSE);
        }
        
		// Success or failure always comes back as a single boolean.
		return 1;
	}
}
