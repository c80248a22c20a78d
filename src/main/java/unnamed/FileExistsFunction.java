/*
 * Script function that checks whether the given path, under the application/ folder, exists in the
 * persistence manager and pushes the answer as a Boolean.
 */
package unnamed;

final class FileExistsFunction implements Function
{
    @Override
    public final int call(final Arguments arguments, final int n) {
        if(1 == n) {
            final String string = (String)arguments.get(0);
            final PersistenceManager persistenceManager = AppContext.getInstance().getPersistenceManager();
            try {
                final boolean fileExists = persistenceManager.fileExists("application/" + string);
                if(fileExists) {
                    arguments.push(Boolean.TRUE);
                }
                else {
                    arguments.push(Boolean.FALSE);
                }
                // One value was pushed, so the result count returned is 1.
                return 1;
            }
            catch(LoadException ex) {
                // A load failure is printed and reported as zero results, with nothing pushed.
                ex.printStackTrace();
                return 0;
            }
        }
        throw new RuntimeException("Incorrect number of arguments, expecting path");
    }
}
