package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads protobuf wire-format fields from a byte array or a stream.
 * readTag() returns 0 at the end of the input.
 */
public final class CodedInputStream {

	private final InputStream input;

	private CodedInputStream(InputStream input) {
		this.input = input;
	}

	public static CodedInputStream newInstance(byte[] bytes) {
		return new CodedInputStream(new ByteArrayInputStream(bytes));
	}

	public static CodedInputStream newInstance(InputStream input) {
		return new CodedInputStream(input);
	}

	/**
	 * Returns the next tag (field number << 3 | wire type), or 0 at the end of the input.
	 */
	public final int readTag() throws IOException {
		int first = input.read();
		if (first < 0) {
			return 0;
		}
		return (int) readVarint(first);
	}

	/**
	 * Skips the field whose tag was just read.
	 */
	public final void skipField(int tag) throws IOException {
		switch (tag & 7) {
		case 0:
			readInt64();
			break;
		case 1:
			skipBytes(8);
			break;
		case 2:
			skipBytes(readInt32());
			break;
		case 3: {
			// a group: skip its fields up to the matching end-group tag
			int inner;
			while ((inner = readTag()) != 0 && (inner & 7) != 4) {
				skipField(inner);
			}
			break;
		}
		case 4:
			break;
		case 5:
			skipBytes(4);
			break;
		default:
			throw new IOException("Protocol message tag had invalid wire type.");
		}
	}

	public final boolean readBool() throws IOException {
		return readInt64() != 0;
	}

	public final int readInt32() throws IOException {
		return (int) readInt64();
	}

	public final int readUInt32() throws IOException {
		return (int) readInt64();
	}

	public final int readEnum() throws IOException {
		return (int) readInt64();
	}

	public final int readInt() throws IOException {
		return (int) readInt64();
	}

	public final long readInt64() throws IOException {
		return readVarint(readRawByte());
	}

	public final double readDouble() throws IOException {
		long bits = 0;
		for (int i = 0; i < 8; i++) {
			bits |= (long) readRawByte() << (8 * i);
		}
		return Double.longBitsToDouble(bits);
	}

	public final String readString() throws IOException {
		return new String(readRawBytes(readInt32()), "UTF-8");
	}

	public final ByteData readBytes() throws IOException {
		return new ByteData(readRawBytes(readInt32()));
	}

	/**
	 * Reads a length-delimited embedded message into the given one.
	 */
	public final void readMessage(Message message) throws IOException {
		message.mergeFrom(newInstance(readRawBytes(readInt32())));
	}

	private long readVarint(int first) throws IOException {
		long result = first & 0x7f;
		int shift = 7;
		int b = first;
		while ((b & 0x80) != 0) {
			if (shift >= 64) {
				throw new IOException("CodedInputStream encountered a malformed varint.");
			}
			b = readRawByte();
			result |= (long) (b & 0x7f) << shift;
			shift += 7;
		}
		return result;
	}

	private int readRawByte() throws IOException {
		int b = input.read();
		if (b < 0) {
			throw new IOException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
		}
		return b;
	}

	private byte[] readRawBytes(int size) throws IOException {
		if (size < 0) {
			throw new IOException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
		}
		byte[] bytes = new byte[size];
		int pos = 0;
		while (pos < size) {
			int n = input.read(bytes, pos, size - pos);
			if (n < 0) {
				throw new IOException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
			}
			pos += n;
		}
		return bytes;
	}

	private void skipBytes(int size) throws IOException {
		readRawBytes(size);
	}
}
