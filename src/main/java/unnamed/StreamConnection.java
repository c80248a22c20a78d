/*
 * Connection that opens data input and output streams and closes itself; every method may throw
 * IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface StreamConnection {
	public DataInputStream openDataInputStream() throws IOException;
	public DataOutputStream openDataOutputStream() throws IOException;
	public void close() throws IOException;
}
