package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One key/value entry of a TableMessage (a serialized Lua table).
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 MessageValue key
 *   2 MessageValue value
 */
public final class MessageItem extends Message {

	private int cachedSize = -1;

	private boolean hasKey;
	private MessageValue key = null;

	public final boolean hasKey() {
		return hasKey;
	}

	public final MessageValue getKey() {
		return key;
	}

	public final MessageItem setKey(MessageValue value) {
		hasKey = true;
		this.key = value;
		return this;
	}

	private boolean hasValue;
	private MessageValue value = null;

	public final boolean hasValue() {
		return hasValue;
	}

	public final MessageValue getValue() {
		return value;
	}

	public final MessageItem setValue(MessageValue value) {
		hasValue = true;
		this.value = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasKey) {
			output.writeMessage(1, key);
		}
		if (hasValue) {
			output.writeMessage(2, value);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasKey) {
			total += CodedOutputStream.computeMessageSize(1, key);
		}
		if (hasValue) {
			total += CodedOutputStream.computeMessageSize(2, value);
		}
		cachedSize = total;
		return total;
	}

	public static MessageItem parseFrom(CodedInputStream input) throws IOException {
		MessageItem message = new MessageItem();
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
				MessageValue value = new MessageValue();
				input.readMessage(value);
				setKey(value);
				break;
			}
			case 18: {
				MessageValue value = new MessageValue();
				input.readMessage(value);
				setValue(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
