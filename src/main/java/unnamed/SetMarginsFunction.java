package unnamed;

final class SetMarginsFunction implements Function {
	public final int call(Arguments args, int count) {
		View view = (View) args.get(0);
		
		if(count == 2) {
			view.setAllMargins(((Double)args.get(1)).doubleValue());
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 1 argument: number of mm");
		}
		
		return 0;
	}
}
