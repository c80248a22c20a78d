package unnamed;

final class NewHttpDeleteOperationFunction implements Function {
	public int call(Arguments args, int argCount) {
		if (1 == argCount) {
			//Create Http Delete Request
			String url = (String) args.get(0);
			args.add(new HttpDeleteOperation(url));
		} else if (2 == argCount) {
			//Create Http Delete Request
			String url = (String) args.get(0);
			//config
			String bodyData = (String) args.get(1);
			
			args.add(new HttpDeleteOperation(url, bodyData));
		} else {
			throw new RuntimeException("Incorrect number of arguments, expected: url, [config]");
		}
		
		return 1;
	}
}
