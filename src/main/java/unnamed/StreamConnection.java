package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface StreamConnection {
	public DataInputStream openDataInputStream();
	public DataOutputStream openDataOutputStream();
	public void close();
}
