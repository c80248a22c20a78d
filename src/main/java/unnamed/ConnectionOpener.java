/*
 * Opens a StreamConnection for a URL and mode, or throws IOException.
 */
package unnamed;

import java.io.IOException;

public interface ConnectionOpener {
    public StreamConnection open(String url, int mode) throws IOException;
}
