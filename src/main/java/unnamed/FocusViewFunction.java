package unnamed;

final class FocusViewFunction implements Function {
	public int call(Arguments args, int argCount) {
		//ScrollView(focusedView)
		ScrollView instance = (ScrollView) args.get(0);
				
		//got the focused view?
		if(argCount == 2) {
			//Unpack Args
			View focusedView = (View) args.get(1);
			
			//call
			instance.focusFrom(focusedView);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting viewToFocus");
		}
		
		return 0;
	}
}
