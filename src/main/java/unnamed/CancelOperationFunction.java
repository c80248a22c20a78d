package unnamed;

final class CancelOperationFunction implements Function {
	public int call(Arguments args, int argCount) {
		if(argCount == 1) {
			//Unpack Args
			HttpOperation instance = (HttpOperation) args.get(0);
			
			//Issue Single Method Call
			instance.cancel();
		} else {
			//Invalid
			throw new RuntimeException("Incorrect number of arguments, expecting: none");
		}
		
		return 0;
	}
}
