package unnamed;

final class SetPaddingFunction implements Function {
	public final int call(final Arguments params, final int hasReturnValue) {
		final View v = (View)params.get(0);
		if (hasReturnValue == 2) {
			v.setAllPaddings(((Double)params.get(1)).doubleValue());
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 1 argument: number of mm");
		}
	}
}
