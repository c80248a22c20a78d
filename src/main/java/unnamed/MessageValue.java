package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A tagged Lua value: exactly one of string, number, boolean or a nested table.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string string
 *   2 double number
 *   3 bool bool
 *   4 TableMessage table
 */
public final class MessageValue extends Message {

	private int cachedSize = -1;

	private boolean hasString;
	private String string = "";

	public final boolean hasString() {
		return hasString;
	}

	public final String getString() {
		return string;
	}

	public final MessageValue setString(String value) {
		hasString = true;
		this.string = value;
		return this;
	}

	private boolean hasNumber;
	private double number = 0.0;

	public final boolean hasNumber() {
		return hasNumber;
	}

	public final double getNumber() {
		return number;
	}

	public final MessageValue setNumber(double value) {
		hasNumber = true;
		this.number = value;
		return this;
	}

	private boolean hasBool;
	private boolean bool = false;

	public final boolean hasBool() {
		return hasBool;
	}

	public final boolean getBool() {
		return bool;
	}

	public final MessageValue setBool(boolean value) {
		hasBool = true;
		this.bool = value;
		return this;
	}

	private boolean hasTable;
	private TableMessage table = null;

	public final boolean hasTable() {
		return hasTable;
	}

	public final TableMessage getTable() {
		return table;
	}

	public final MessageValue setTable(TableMessage value) {
		hasTable = true;
		this.table = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasString) {
			output.writeString(1, string);
		}
		if (hasNumber) {
			output.writeDouble(2, number);
		}
		if (hasBool) {
			output.writeBool(3, bool);
		}
		if (hasTable) {
			output.writeMessage(4, table);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasString) {
			total += CodedOutputStream.computeStringSize(1, string);
		}
		if (hasNumber) {
			total += CodedOutputStream.computeDoubleSize(2);
		}
		if (hasBool) {
			total += CodedOutputStream.computeBoolSize(3);
		}
		if (hasTable) {
			total += CodedOutputStream.computeMessageSize(4, table);
		}
		cachedSize = total;
		return total;
	}

	public static MessageValue parseFrom(CodedInputStream input) throws IOException {
		MessageValue message = new MessageValue();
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
				setString(input.readString());
				break;
			case 17:
				setNumber(input.readDouble());
				break;
			case 24:
				setBool(input.readBool());
				break;
			case 34: {
				TableMessage value = new TableMessage();
				input.readMessage(value);
				setTable(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
