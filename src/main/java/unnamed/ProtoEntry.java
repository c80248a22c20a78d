/*
 * Protocol Buffers style message with an enum, a string, a double and a repeated string field,
 * numbered 1, 2, 3 and 5. Each scalar has a has-flag that decides whether writeTo and
 * getSerializedSize include it, and every setter sets that flag and clears the cached size.
 * mergeFrom either copies the set fields and the tags from another entry or reads tagged fields
 * from a stream until a zero tag, skipping unknown fields. Repeated tags are written one tagged
 * string per element.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class ProtoEntry extends Message {
	public static final ProtoEntry DEFAULT_INSTANCE = new ProtoEntry();
	private boolean hasType;
	private int type = 1;
	private boolean hasName;
	private String name = "";
	private boolean hasScore;
	private double score = 0.0d;
	/**
	 * Starts as the static empty vector; before the first add the code swaps in a fresh Vector so
	 * that shared vector is never modified.
	 */
	private Vector tags = VectorCasts.emptyVector;
	/**
	 * -1 marks the size as unknown, and every change to a field must reset it so getSerializedSize
	 * recomputes.
	 */
	private int cachedSize = -1;

	public final void writeTo(final CodedOutputStream codedOutputStream) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (this.hasType) {
			codedOutputStream.writeEnum(1, this.type);
		}
		
		if (this.hasName) {
			codedOutputStream.writeString(2, this.name);
		}
		
		if (this.hasScore) {
			codedOutputStream.writeDouble(3, this.score);
		}
		
		Enumeration e = this.tags.elements();
		while (e.hasMoreElements()) {
			String s = VectorCasts.castString(e.nextElement());
			codedOutputStream.writeString(5, s);
		}
	}

	public final int getSerializedSize() {
		if (this.cachedSize != -1) {
			return this.cachedSize;
		}

		int size = 0;
		if (this.hasType) {
			size = CodedOutputStream.computeEnumSize(1, this.type) + 0;
		}
		
		if (this.hasName) {
			size += CodedOutputStream.computeStringSize(2, this.name);
		}
		
		if (this.hasScore) {
			// A double always takes 8 bytes on the wire, plus the tag bytes for field 3.
			size += 8 + CodedOutputStream.computeTagSize(3);
		}
		
		Enumeration e = this.tags.elements();
		while (e.hasMoreElements()) {
			String s = VectorCasts.castString(e.nextElement());
			size += CodedOutputStream.computeStringSize(5, s);
		}
		
		this.cachedSize = size;
		return size;
	}

	public final void mergeFrom(final ProtoEntry other) {
		if (other.hasType) {
			setType(other.type);
		}
		
		if (other.hasName) {
			setName(other.name);
		}
		
		if (other.hasScore) {
			setScore(other.score);
		}
		
		if (!other.tags.isEmpty()) {
			if (this.tags.isEmpty()) {
				this.tags = new Vector();
			}
			VectorCasts.appendAll(this.tags, other.tags);
			this.cachedSize = -1;
		}
	}

	public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
		while (true) {
			int tag = codedInputStream.readTag();
			// Each tag is the field number shifted left three bits plus the wire type: 8 is field
			// 1 varint, 18 is field 2 length-delimited, 25 is field 3 fixed 64-bit and 42 is field
			// 5 length-delimited.
			switch (tag) {
				case 0:
					return;
				case 8:
					setType(codedInputStream.readEnum());
					break;
				case 18:
					setName(codedInputStream.readString());
					break;
				case 25:
					setScore(codedInputStream.readDouble());
					break;
				case 42:
					String item = codedInputStream.readString();
					if (this.tags.isEmpty()) {
						this.tags = new Vector();
					}
					this.tags.addElement(VectorCasts.wrapString(item));
					this.cachedSize = -1;
					break;
				default:
					codedInputStream.skipField(tag);
					break;
			}
		}
	}
	
	public final ProtoEntry setType(int type) {
		hasType = true;
		this.type = type;
		this.cachedSize = -1;
		return this;
	}
	
	public final ProtoEntry setName(String name) {
		hasName = true;
		this.name = name;
		this.cachedSize = -1;
		return this;
	}
	
	public final ProtoEntry setScore(double score) {
		hasScore = true;
		this.score = score;
		this.cachedSize = -1;
		return this;
	}
}
