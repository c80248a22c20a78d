/*
 * Registers a pending connection for a named service and, when the owning manager is in state 2,
 * sends a framed connect message over its output stream. execute holds the lock on the manager's
 * connections table throughout, so adding the entry, writing the message and calling any handlers
 * happen as one step with respect to other code locking that table. In any state other than 2,
 * every handler in the table is told its service is unavailable, including the one just added.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

final class ConnectionRequest extends Request {
    private String serviceName;
    private final SocketConnectionManager owner;
    private ResponseHandler handler;
    private String userName;

    public ConnectionRequest(SocketConnectionManager socketConnectionManager, String serviceName, String userName, ResponseHandler handler) {
        this.owner = socketConnectionManager;
        this.serviceName = serviceName;
        this.userName = userName;
        this.handler = handler;
    }

    final void execute() {
        System.out.println(new StringBuilder().append("=========================> Requested new connection for service ").append(this.serviceName).toString());
        synchronized (SocketConnectionManager.getConnections(this.owner)) {
            // The entry is added with id -1 before the state is checked, so it is in the table
            // even when no message is sent and it receives the onUnavailable callback below.
            SocketConnectionManager.getConnections(this.owner).put(this.serviceName, new ViewRef(-1, this.handler, this.serviceName));
            if (SocketConnectionManager.getState(this.owner) == 2) {
                // getBytes uses the platform default charset, so the short length prefixes written
                // below count encoded bytes, not characters.
                byte[] userName = this.userName.getBytes();
                byte[] serviceName = this.serviceName.getBytes();
                // The length counts every byte after the length int: 4 for the zero int, 1 for the
                // zero byte, 2 plus the user bytes, and 2 plus the service bytes. For user "ab"
                // and service "abc" this gives (2+5)+(3+4)=14, and the whole message is 18 bytes.
                int length = (userName.length + 5) + (serviceName.length + 4);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                if (SocketConnectionManager.getOutput(this.owner) != null) {
                    try {
                        dataOutputStream.writeInt(length);
                        dataOutputStream.writeInt(0);
                        dataOutputStream.write(0);
                        dataOutputStream.writeShort(userName.length);
                        dataOutputStream.write(userName);
                        dataOutputStream.writeShort(serviceName.length);
                        dataOutputStream.write(serviceName);
                        // The frame is built in memory first, so it reaches the socket stream in a
                        // single write followed by a flush.
                        SocketConnectionManager.getOutput(this.owner).write(byteArrayOutputStream.toByteArray());
                        SocketConnectionManager.getOutput(this.owner).flush();
                    } catch (IOException e) {
                        System.out.println(new StringBuilder().append("Error: ").append(e.getMessage()).toString());
                        e.printStackTrace();
                    }
                } else {
                	// With no output stream, the state drops to 1 and nothing is sent; this method
                	// does not retry the request.
                	SocketConnectionManager.setState(this.owner, (byte) 1);
                }
            } else {
                Enumeration elements = SocketConnectionManager.getConnections(this.owner).elements();
                while (elements.hasMoreElements()) {
                	ViewRef viewRef = (ViewRef) elements.nextElement();
                    if (viewRef != null) {
                        viewRef.handler.onUnavailable(viewRef.name);
                    }
                }
            }
        }
    }
}
