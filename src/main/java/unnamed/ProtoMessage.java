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

	public final void writeTo(final CodedOutputStream codedOutputStream) throws UnsupportedEncodingException, CodedOutputStream.a {
		if (this.hasName) {
			codedOutputStream.a(1, this.name);
		}
		
		if (this.hasCount) {
			codedOutputStream.b(2, this.count);
		}
		
		if (this.hasOffset) {
			codedOutputStream.b(3, this.offset);
		}
	}

	public final int getSerializedSize() {
		if (this.cachedSize != -1) {
			return this.cachedSize;
		}

		int size = 0;
		if (this.hasName) {
			size = size + CodedOutputStream.b(1, this.name);
		}
		
		if (this.hasCount) {
			size += CodedOutputStream.e(2, this.count);
		}
		
		if (this.hasOffset) {
			size += CodedOutputStream.e(3, this.offset);
		}
		
		this.cachedSize = size;
		return size;
	}

	public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
		while (true) {
			int tag = codedInputStream.a();
			switch (tag) {
				case 0:
					return;
				case 10:
					this.hasName = true;
					this.name = codedInputStream.g();
					break;
				case 16:
					this.hasCount = true;
					this.count = codedInputStream.i();
					break;
				case 24:
					this.hasOffset = true;
					this.offset = codedInputStream.i();
					break;
				default:
					codedInputStream.b(tag);
					break;
			}
		}
	}
}
