package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The live-timing server clock, in milliseconds since 1970.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 int64 millis
 */
public final class ServerTimeMessage extends Message {

	private int cachedSize = -1;

	private boolean hasMillis;
	private long millis = 0;

	public final boolean hasMillis() {
		return hasMillis;
	}

	public final long getMillis() {
		return millis;
	}

	public final ServerTimeMessage setMillis(long value) {
		hasMillis = true;
		this.millis = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasMillis) {
			output.writeInt64(1, millis);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasMillis) {
			total += CodedOutputStream.computeInt64Size(1, millis);
		}
		cachedSize = total;
		return total;
	}

	public static ServerTimeMessage parseFrom(CodedInputStream input) throws IOException {
		ServerTimeMessage message = new ServerTimeMessage();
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
				setMillis(input.readInt64());
				break;
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
