package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Live timing: the race data of a circuit and its sessions.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string circuitName
 *   2 string country
 *   3 string dates
 *   4 int32 id
 *   5 int32 laps
 *   6 repeated SessionMessage session
 */
public final class CircuitMessage extends Message {

	private int cachedSize = -1;

	private boolean hasCircuitName;
	private String circuitName = "";

	public final boolean hasCircuitName() {
		return hasCircuitName;
	}

	public final String getCircuitName() {
		return circuitName;
	}

	public final CircuitMessage setCircuitName(String value) {
		hasCircuitName = true;
		this.circuitName = value;
		cachedSize = -1;
		return this;
	}

	private boolean hasCountry;
	private String country = "";

	public final boolean hasCountry() {
		return hasCountry;
	}

	public final String getCountry() {
		return country;
	}

	public final CircuitMessage setCountry(String value) {
		hasCountry = true;
		this.country = value;
		cachedSize = -1;
		return this;
	}

	private boolean hasDates;
	private String dates = "";

	public final boolean hasDates() {
		return hasDates;
	}

	public final String getDates() {
		return dates;
	}

	public final CircuitMessage setDates(String value) {
		hasDates = true;
		this.dates = value;
		cachedSize = -1;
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

	public final CircuitMessage setId(int value) {
		hasId = true;
		this.id = value;
		cachedSize = -1;
		return this;
	}

	private boolean hasLaps;
	private int laps = 0;

	public final boolean hasLaps() {
		return hasLaps;
	}

	public final int getLaps() {
		return laps;
	}

	public final CircuitMessage setLaps(int value) {
		hasLaps = true;
		this.laps = value;
		cachedSize = -1;
		return this;
	}

	private Vector sessionList = VectorCasts.emptyVector;

	public final int getSessionCount() {
		return sessionList.size();
	}

	public final SessionMessage getSession(int index) {
		return (SessionMessage) sessionList.elementAt(index);
	}

	public final CircuitMessage addSession(SessionMessage value) {
		if (sessionList == VectorCasts.emptyVector) {
			sessionList = new Vector();
		}
		sessionList.addElement(value);
		cachedSize = -1;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasCircuitName) {
			output.writeString(1, circuitName);
		}
		if (hasCountry) {
			output.writeString(2, country);
		}
		if (hasDates) {
			output.writeString(3, dates);
		}
		if (hasId) {
			output.writeInt32(4, id);
		}
		if (hasLaps) {
			output.writeInt32(5, laps);
		}
		for (Enumeration e = sessionList.elements(); e.hasMoreElements(); ) {
			output.writeMessage(6, (SessionMessage) e.nextElement());
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasCircuitName) {
			total += CodedOutputStream.computeStringSize(1, circuitName);
		}
		if (hasCountry) {
			total += CodedOutputStream.computeStringSize(2, country);
		}
		if (hasDates) {
			total += CodedOutputStream.computeStringSize(3, dates);
		}
		if (hasId) {
			total += CodedOutputStream.computeInt32Size(4, id);
		}
		if (hasLaps) {
			total += CodedOutputStream.computeInt32Size(5, laps);
		}
		for (Enumeration e = sessionList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeMessageSize(6, (SessionMessage) e.nextElement());
		}
		cachedSize = total;
		return total;
	}

	public static CircuitMessage parseFrom(CodedInputStream input) throws IOException {
		CircuitMessage message = new CircuitMessage();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 10:
				setCircuitName(input.readString());
				break;
			case 18:
				setCountry(input.readString());
				break;
			case 26:
				setDates(input.readString());
				break;
			case 32:
				setId(input.readInt32());
				break;
			case 40:
				setLaps(input.readInt32());
				break;
			case 50: {
				SessionMessage value = new SessionMessage();
				input.readMessage(value);
				addSession(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
