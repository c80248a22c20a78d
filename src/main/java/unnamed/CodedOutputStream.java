package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes protobuf wire-format fields into a byte array of known size
 * (the size a message's getSerializedSize() gives), with the matching static size computations.
 */
public final class CodedOutputStream {

	/**
	 * Thrown when a write goes past the end of the array.
	 */
	public static final class WriteException extends IOException {
		public WriteException() {
			super("CodedOutputStream was writing to a flat byte array and ran out of space.");
		}
	}

	private final byte[] buffer;
	public int position;
	public int limit;

	public CodedOutputStream(byte[] buffer, int offset, int length) {
		this.buffer = buffer;
		this.position = offset;
		this.limit = offset + length;
	}

	// ---- writers

	public final void writeBool(int field, boolean value) throws WriteException {
		writeTag(field, 0);
		writeRawByte(value ? 1 : 0);
	}

	public final void writeInt32(int field, int value) throws WriteException {
		writeTag(field, 0);
		writeRawVarint(value);
	}

	public final void writeUInt32(int field, int value) throws WriteException {
		writeTag(field, 0);
		writeRawVarint(value & 0xffffffffL);
	}

	public final void writeEnum(int field, int value) throws WriteException {
		writeInt32(field, value);
	}

	public final void writeInt(int field, int value) throws WriteException {
		writeInt32(field, value);
	}

	public final void writeInt64(int field, long value) throws WriteException {
		writeTag(field, 0);
		writeRawVarint(value);
	}

	public final void writeDouble(int field, double value) throws WriteException {
		writeTag(field, 1);
		long bits = Double.doubleToLongBits(value);
		for (int i = 0; i < 8; i++) {
			writeRawByte((int) (bits >>> (8 * i)));
		}
	}

	public final void writeString(int field, String value) throws UnsupportedEncodingException, WriteException {
		writeTag(field, 2);
		writeRawBytes(value.getBytes("UTF-8"));
	}

	public final void writeBytes(int field, ByteData value) throws WriteException {
		writeTag(field, 2);
		writeRawBytes(value.toByteArray());
	}

	public final void writeMessage(int field, Message value) throws UnsupportedEncodingException, WriteException {
		writeTag(field, 2);
		writeRawVarint(value.getSerializedSize());
		value.writeTo(this);
	}

	private void writeTag(int field, int wireType) throws WriteException {
		writeRawVarint((field << 3) | wireType);
	}

	private void writeRawBytes(byte[] bytes) throws WriteException {
		writeRawVarint(bytes.length);
		if (limit - position < bytes.length) {
			throw new WriteException();
		}
		System.arraycopy(bytes, 0, buffer, position, bytes.length);
		position += bytes.length;
	}

	/** Writes an int as protobuf int32 does: negative values take ten bytes. */
	private void writeRawVarint(int value) throws WriteException {
		writeRawVarint((long) value);
	}

	private void writeRawVarint(long value) throws WriteException {
		while ((value & ~0x7fL) != 0) {
			writeRawByte(((int) value & 0x7f) | 0x80);
			value >>>= 7;
		}
		writeRawByte((int) value);
	}

	private void writeRawByte(int value) throws WriteException {
		if (position == limit) {
			throw new WriteException();
		}
		buffer[position++] = (byte) value;
	}

	// ---- sizes

	public static int computeTagSize(int field) {
		return computeVarintSize(field << 3);
	}

	public static int computeBoolSize(int field) {
		return computeTagSize(field) + 1;
	}

	public static int computeInt32Size(int field, int value) {
		return computeTagSize(field) + computeVarintSize(value);
	}

	public static int computeUInt32Size(int field, int value) {
		return computeTagSize(field) + computeVarintSize(value & 0xffffffffL);
	}

	public static int computeEnumSize(int field, int value) {
		return computeInt32Size(field, value);
	}

	public static int computeIntSize(int field, int value) {
		return computeInt32Size(field, value);
	}

	public static int computeInt64Size(int field, long value) {
		return computeTagSize(field) + computeVarintSize(value);
	}

	public static int computeDoubleSize(int field) {
		return computeTagSize(field) + 8;
	}

	public static int computeStringSize(int field, String value) {
		try {
			return computeLengthDelimitedSize(field, value.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 not supported.");
		}
	}

	public static int computeBytesSize(int field, ByteData value) {
		return computeLengthDelimitedSize(field, value.size());
	}

	public static int computeMessageSize(int field, Message value) {
		return computeLengthDelimitedSize(field, value.getSerializedSize());
	}

	private static int computeLengthDelimitedSize(int field, int length) {
		return computeTagSize(field) + computeVarintSize(length) + length;
	}

	private static int computeVarintSize(int value) {
		return computeVarintSize((long) value);
	}

	private static int computeVarintSize(long value) {
		int size = 1;
		while ((value & ~0x7fL) != 0) {
			value >>>= 7;
			size++;
		}
		return size;
	}
}
