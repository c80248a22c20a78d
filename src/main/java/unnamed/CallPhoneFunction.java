/*
 * Script function that takes one string, asks the device services to call that number and pushes
 * the Boolean outcome as its single return value.
 */
package unnamed;

final class CallPhoneFunction implements Function {
	public final int call(final Arguments params, final int nrParams) {
		if (1 == nrParams) {
			final String url = (String)params.get(0);
			if (AppContext.getInstance().getDevice().callPhoneNumber(url)) {
				params.push(Boolean.TRUE);
			} else {
				params.push(Boolean.FALSE);
			}
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting (string) number");
	}
}
