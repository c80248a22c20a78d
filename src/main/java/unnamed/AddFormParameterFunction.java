package unnamed;

final class AddFormParameterFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 3) {
			HttpPostOperation op = (HttpPostOperation) args.get(0);
			if (op.formParameters == null) {
				op.formParameters = new PreallocatedVector();
			}
			op.formParameters.addElement(op.new NameValue(args.get(1), args.get(2)));
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting: name, value");
	}
}
