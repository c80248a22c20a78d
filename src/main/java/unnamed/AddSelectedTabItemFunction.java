package unnamed;

final class AddSelectedTabItemFunction implements Function {

    public final int call(Arguments args, int count) {
        if (count != 4) {
            throw new RuntimeException("Incorrect number of arguments, expecting <label>, <icon>, <view>");
        }
        ((TabController) args.get(0)).addSelectedTab((String) args.get(1), (String) args.get(2), (View) args.get(3));
        return 0;
    }
}
