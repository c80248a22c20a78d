package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The image request payload of ScriptMessage: the image name.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string value
 */
public final class BodyContent extends Message {

	private int cachedSize = -1;

	private boolean hasValue;
	private String value = "";

	public final boolean hasValue() {
		return hasValue;
	}

	public final String getValue() {
		return value;
	}

	public final BodyContent setValue(String value) {
		hasValue = true;
		this.value = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasValue) {
			output.writeString(1, value);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasValue) {
			total += CodedOutputStream.computeStringSize(1, value);
		}
		cachedSize = total;
		return total;
	}

	public static BodyContent parseFrom(CodedInputStream input) throws IOException {
		BodyContent message = new BodyContent();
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
				setValue(input.readString());
				break;
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
