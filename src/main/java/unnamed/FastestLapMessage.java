package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Live timing: the fastest lap and the driver who set it.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 int32 lap
 *   2 string driver
 */
public final class FastestLapMessage extends Message {

	private int cachedSize = -1;

	private boolean hasLap;
	private int lap = 0;

	public final boolean hasLap() {
		return hasLap;
	}

	public final int getLap() {
		return lap;
	}

	public final FastestLapMessage setLap(int value) {
		hasLap = true;
		this.lap = value;
		return this;
	}

	private boolean hasDriver;
	private String driver = "";

	public final boolean hasDriver() {
		return hasDriver;
	}

	public final String getDriver() {
		return driver;
	}

	public final FastestLapMessage setDriver(String value) {
		hasDriver = true;
		this.driver = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasLap) {
			output.writeInt32(1, lap);
		}
		if (hasDriver) {
			output.writeString(2, driver);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasLap) {
			total += CodedOutputStream.computeInt32Size(1, lap);
		}
		if (hasDriver) {
			total += CodedOutputStream.computeStringSize(2, driver);
		}
		cachedSize = total;
		return total;
	}

	public static FastestLapMessage parseFrom(CodedInputStream input) throws IOException {
		FastestLapMessage message = new FastestLapMessage();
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
				setLap(input.readInt32());
				break;
			case 18:
				setDriver(input.readString());
				break;
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
