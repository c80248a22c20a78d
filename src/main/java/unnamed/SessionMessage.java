package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Live timing: one session of a race weekend. type: 1 race, 2 practice, 3 qualifying; timestamp = start in ms.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 bool complete
 *   2 string startTime
 *   3 string date
 *   4 string name
 *   5 int32 id
 *   6 int32 type
 *   7 int64 timestamp
 *   8 repeated DriverMessage driver
 */
public final class SessionMessage extends Message {

	private int cachedSize = -1;

	private boolean hasComplete;
	private boolean complete = false;

	public final boolean hasComplete() {
		return hasComplete;
	}

	public final boolean getComplete() {
		return complete;
	}

	public final SessionMessage setComplete(boolean value) {
		hasComplete = true;
		this.complete = value;
		return this;
	}

	private boolean hasStartTime;
	private String startTime = "";

	public final boolean hasStartTime() {
		return hasStartTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final SessionMessage setStartTime(String value) {
		hasStartTime = true;
		this.startTime = value;
		return this;
	}

	private boolean hasDate;
	private String date = "";

	public final boolean hasDate() {
		return hasDate;
	}

	public final String getDate() {
		return date;
	}

	public final SessionMessage setDate(String value) {
		hasDate = true;
		this.date = value;
		return this;
	}

	private boolean hasName;
	private String name = "";

	public final boolean hasName() {
		return hasName;
	}

	public final String getName() {
		return name;
	}

	public final SessionMessage setName(String value) {
		hasName = true;
		this.name = value;
		return this;
	}

	private boolean hasId;
	private int id = 0;

	public final boolean hasId() {
		return hasId;
	}

	public final int getId() {
		return id;
	}

	public final SessionMessage setId(int value) {
		hasId = true;
		this.id = value;
		return this;
	}

	private boolean hasType;
	private int type = 0;

	public final boolean hasType() {
		return hasType;
	}

	public final int getType() {
		return type;
	}

	public final SessionMessage setType(int value) {
		hasType = true;
		this.type = value;
		return this;
	}

	private boolean hasTimestamp;
	private long timestamp = 0;

	public final boolean hasTimestamp() {
		return hasTimestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final SessionMessage setTimestamp(long value) {
		hasTimestamp = true;
		this.timestamp = value;
		return this;
	}

	private Vector driverList = VectorCasts.emptyVector;

	public final int getDriverCount() {
		return driverList.size();
	}

	public final DriverMessage getDriver(int index) {
		return (DriverMessage) driverList.elementAt(index);
	}

	public final SessionMessage addDriver(DriverMessage value) {
		if (driverList == VectorCasts.emptyVector) {
			driverList = new Vector();
		}
		driverList.addElement(value);
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasComplete) {
			output.writeBool(1, complete);
		}
		if (hasStartTime) {
			output.writeString(2, startTime);
		}
		if (hasDate) {
			output.writeString(3, date);
		}
		if (hasName) {
			output.writeString(4, name);
		}
		if (hasId) {
			output.writeInt32(5, id);
		}
		if (hasType) {
			output.writeInt32(6, type);
		}
		if (hasTimestamp) {
			output.writeInt64(7, timestamp);
		}
		for (Enumeration e = driverList.elements(); e.hasMoreElements(); ) {
			output.writeMessage(8, (DriverMessage) e.nextElement());
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasComplete) {
			total += CodedOutputStream.computeBoolSize(1);
		}
		if (hasStartTime) {
			total += CodedOutputStream.computeStringSize(2, startTime);
		}
		if (hasDate) {
			total += CodedOutputStream.computeStringSize(3, date);
		}
		if (hasName) {
			total += CodedOutputStream.computeStringSize(4, name);
		}
		if (hasId) {
			total += CodedOutputStream.computeInt32Size(5, id);
		}
		if (hasType) {
			total += CodedOutputStream.computeInt32Size(6, type);
		}
		if (hasTimestamp) {
			total += CodedOutputStream.computeInt64Size(7, timestamp);
		}
		for (Enumeration e = driverList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeMessageSize(8, (DriverMessage) e.nextElement());
		}
		cachedSize = total;
		return total;
	}

	public static SessionMessage parseFrom(CodedInputStream input) throws IOException {
		SessionMessage message = new SessionMessage();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				setComplete(input.readBool());
				break;
			case 18:
				setStartTime(input.readString());
				break;
			case 26:
				setDate(input.readString());
				break;
			case 34:
				setName(input.readString());
				break;
			case 40:
				setId(input.readInt32());
				break;
			case 48:
				setType(input.readInt32());
				break;
			case 56:
				setTimestamp(input.readInt64());
				break;
			case 66: {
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
