package unnamed;

final class NewHttpGetOperationFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 1) {
			args.push(new HttpGetOperation((String) args.get(0)));
			return 1;
		} else if (argCount == 2) {
			args.push(new HttpGetOperation((String) args.get(0), (String) args.get(1)));
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expected: url, [config]");
	}
}
