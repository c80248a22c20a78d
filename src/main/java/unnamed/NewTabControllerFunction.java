package unnamed;

/**
 * Takes one string argument and returns a new {@link TabController} made from it.
 */
final class NewTabControllerFunction implements Function {
    /**
     * Performs the function; returns the number of results pushed.
     */
    @Override
    public final int call(Arguments parameters, int returnValues) {
        if (returnValues != 1) {
            throw new RuntimeException("Incorrect number of arguments, expecting <dest>, <table>");
        }
        String toConvertToAt = (String)parameters.get(0);
        parameters.push(new TabController(toConvertToAt));
        return 1;
    }
}
