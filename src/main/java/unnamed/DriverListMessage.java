package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Live timing: the driver list.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 repeated DriverMessage driver
 */
public final class DriverListMessage extends Message {

	private int cachedSize = -1;

	private Vector driverList = VectorCasts.emptyVector;

	public final int getDriverCount() {
		return driverList.size();
	}

	public final DriverMessage getDriver(int index) {
		return (DriverMessage) driverList.elementAt(index);
	}

	public final DriverListMessage addDriver(DriverMessage value) {
		if (driverList == VectorCasts.emptyVector) {
			driverList = new Vector();
		}
		driverList.addElement(value);
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		for (Enumeration e = driverList.elements(); e.hasMoreElements(); ) {
			output.writeMessage(1, (DriverMessage) e.nextElement());
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		for (Enumeration e = driverList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeMessageSize(1, (DriverMessage) e.nextElement());
		}
		cachedSize = total;
		return total;
	}

	public static DriverListMessage parseFrom(CodedInputStream input) throws IOException {
		DriverListMessage message = new DriverListMessage();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10: {
				DriverMessage value = new DriverMessage();
				input.readMessage(value);
				addDriver(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
