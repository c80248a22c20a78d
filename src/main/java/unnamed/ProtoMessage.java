/*
 * Protocol Buffers style message with a string name as field 1 and two int32 fields, count as
 * field 2 and offset as field 3. Fields are written and counted only when their has-flag is set,
 * and the serialized size is cached after its first computation. mergeFrom reads tags until a zero
 * tag, setting values and flags directly and skipping unknown fields.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ProtoMessage extends Message {
	private boolean hasName;
	private String name = "";
	private boolean hasCount;
	private int count = 0;
	private boolean hasOffset;
	private int offset = 0;
	/**
	 * -1 means the size has not been computed yet; once a size is stored, getSerializedSize
	 * returns it without recomputing.
	 */
	private int cachedSize = -1;

    static {
        new ProtoMessage();
    }
    
	public final String getName() {
		return name;
	}

	public final int getCount() {
		return count;
	}

	public final int getOffset() {
		return offset;
	}

	public final void writeTo(final CodedOutputStream codedOutputStream) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (this.hasName) {
			codedOutputStream.writeString(1, this.name);
		}
		
		if (this.hasCount) {
			codedOutputStream.writeInt32(2, this.count);
		}
		
		if (this.hasOffset) {
			codedOutputStream.writeInt32(3, this.offset);
		}
	}

	public final int getSerializedSize() {
		if (this.cachedSize != -1) {
			return this.cachedSize;
		}

		int size = 0;
		if (this.hasName) {
			size = size + CodedOutputStream.computeStringSize(1, this.name);
		}
		
		if (this.hasCount) {
			size += CodedOutputStream.computeInt32Size(2, this.count);
		}
		
		if (this.hasOffset) {
			size += CodedOutputStream.computeInt32Size(3, this.offset);
		}
		
		this.cachedSize = size;
		return size;
	}

	public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
		while (true) {
			int tag = codedInputStream.readTag();
			// 10 is field 1 length-delimited, 16 is field 2 varint and 24 is field 3 varint, each
			// being the field number times eight plus the wire type.
			switch (tag) {
				case 0:
					return;
				case 10:
					this.hasName = true;
					this.name = codedInputStream.readString();
					break;
				case 16:
					this.hasCount = true;
					this.count = codedInputStream.readInt32();
					break;
				case 24:
					this.hasOffset = true;
					this.offset = codedInputStream.readInt32();
					break;
				default:
					codedInputStream.skipField(tag);
					break;
			}
		}
	}
}
