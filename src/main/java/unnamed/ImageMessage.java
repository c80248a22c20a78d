package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An image record: PNG data with optional nine-patch stretch columns/rows and padding
 * (flags/limit/offset/size = padding left/right/top/bottom in pixels). Sent as the "config" field of
 * ScriptMessage, stored as images/<name> and shipped as <name>.img resources.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 string name
 *   2 bytes data
 *   3 repeated int32 index
 *   4 repeated int32 value
 *   5 int32 flags
 *   6 int32 limit
 *   7 int32 offset
 *   8 int32 size
 */
public final class ImageMessage extends Message {

	private int cachedSize = -1;

	private boolean hasName;
	private String name = "";

	public final boolean hasName() {
		return hasName;
	}

	public final String getName() {
		return name;
	}

	public final ImageMessage setName(String value) {
		hasName = true;
		this.name = value;
		return this;
	}

	private boolean hasData;
	private ByteData data = ByteData.EMPTY;

	public final boolean hasData() {
		return hasData;
	}

	public final ByteData getData() {
		return data;
	}

	public final ImageMessage setData(ByteData value) {
		hasData = true;
		this.data = value;
		return this;
	}

	private Vector indexList = VectorCasts.emptyVector;

	public final int getIndexCount() {
		return indexList.size();
	}

	public final int getIndex(int index) {
		return VectorCasts.castInt(indexList.elementAt(index));
	}

	public final ImageMessage addIndex(int value) {
		if (indexList == VectorCasts.emptyVector) {
			indexList = new Vector();
		}
		indexList.addElement(VectorCasts.wrapInt(value));
		return this;
	}

	private Vector valueList = VectorCasts.emptyVector;

	public final int getValueCount() {
		return valueList.size();
	}

	public final int getValue(int index) {
		return VectorCasts.castInt(valueList.elementAt(index));
	}

	public final ImageMessage addValue(int value) {
		if (valueList == VectorCasts.emptyVector) {
			valueList = new Vector();
		}
		valueList.addElement(VectorCasts.wrapInt(value));
		return this;
	}

	private boolean hasFlags;
	private int flags = 0;

	public final boolean hasFlags() {
		return hasFlags;
	}

	public final int getFlags() {
		return flags;
	}

	public final ImageMessage setFlags(int value) {
		hasFlags = true;
		this.flags = value;
		return this;
	}

	private boolean hasLimit;
	private int limit = 0;

	public final boolean hasLimit() {
		return hasLimit;
	}

	public final int getLimit() {
		return limit;
	}

	public final ImageMessage setLimit(int value) {
		hasLimit = true;
		this.limit = value;
		return this;
	}

	private boolean hasOffset;
	private int offset = 0;

	public final boolean hasOffset() {
		return hasOffset;
	}

	public final int getOffset() {
		return offset;
	}

	public final ImageMessage setOffset(int value) {
		hasOffset = true;
		this.offset = value;
		return this;
	}

	private boolean hasSize;
	private int size = 0;

	public final boolean hasSize() {
		return hasSize;
	}

	public final int getSize() {
		return size;
	}

	public final ImageMessage setSize(int value) {
		hasSize = true;
		this.size = value;
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasName) {
			output.writeString(1, name);
		}
		if (hasData) {
			output.writeBytes(2, data);
		}
		for (Enumeration e = indexList.elements(); e.hasMoreElements(); ) {
			output.writeInt32(3, VectorCasts.castInt(e.nextElement()));
		}
		for (Enumeration e = valueList.elements(); e.hasMoreElements(); ) {
			output.writeInt32(4, VectorCasts.castInt(e.nextElement()));
		}
		if (hasFlags) {
			output.writeInt32(5, flags);
		}
		if (hasLimit) {
			output.writeInt32(6, limit);
		}
		if (hasOffset) {
			output.writeInt32(7, offset);
		}
		if (hasSize) {
			output.writeInt32(8, size);
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasName) {
			total += CodedOutputStream.computeStringSize(1, name);
		}
		if (hasData) {
			total += CodedOutputStream.computeBytesSize(2, data);
		}
		for (Enumeration e = indexList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeInt32Size(3, VectorCasts.castInt(e.nextElement()));
		}
		for (Enumeration e = valueList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeInt32Size(4, VectorCasts.castInt(e.nextElement()));
		}
		if (hasFlags) {
			total += CodedOutputStream.computeInt32Size(5, flags);
		}
		if (hasLimit) {
			total += CodedOutputStream.computeInt32Size(6, limit);
		}
		if (hasOffset) {
			total += CodedOutputStream.computeInt32Size(7, offset);
		}
		if (hasSize) {
			total += CodedOutputStream.computeInt32Size(8, size);
		}
		cachedSize = total;
		return total;
	}

	public static ImageMessage parseFrom(CodedInputStream input) throws IOException {
		ImageMessage message = new ImageMessage();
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
				setName(input.readString());
				break;
			case 18:
				setData(input.readBytes());
				break;
			case 24:
				addIndex(input.readInt32());
				break;
			case 32:
				addValue(input.readInt32());
				break;
			case 40:
				setFlags(input.readInt32());
				break;
			case 48:
				setLimit(input.readInt32());
				break;
			case 56:
				setOffset(input.readInt32());
				break;
			case 64:
				setSize(input.readInt32());
				break;
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
