/*
 * Message carrying one optional int as field 1: mergeFrom fills it from a coded stream or another
 * message, writeTo emits it only when set, and getSerializedSize caches the encoded length.
 */
package unnamed;

import java.io.IOException;

public final class IntValueMessage extends Message {
    public static final IntValueMessage DEFAULT_INSTANCE = new IntValueMessage();

    private boolean hasValue;
    private int               value = 0;

    public final int getValue() {
        return this.value;
    }

    public final void writeTo(CodedOutputStream outputStream) throws CodedOutputStream.WriteException {
        if (this.hasValue) {
            outputStream.writeInt(1, this.value);
        }
    }

    // -1 until the size has been computed once
    private int memoizedSize = -1;

    public final int getSerializedSize() {
        int size = 0;
        // The cached size is never reset, so it matches the value only if no merge happens after
        // the first call.
        if (-1 != (size = this.memoizedSize)) {
            return size;
        }
        // Stays 0 when unset, matching writeTo, which then writes nothing.
        int n = 0;
        if (this.hasValue) {
            n = CodedOutputStream.computeIntSize(1, this.value) + 0;
        }
        this.memoizedSize = n;
        return n;
    }

    public final void mergeFrom(final IntValueMessage intValueMessage) {
        // Only a set value is copied, so merging an empty message keeps this one's value.
        if (intValueMessage.hasValue) {
            this.setValue(intValueMessage.value);
        }
    }

    public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
        while (true) {
            int tag;
            switch (tag = codedInputStream.readTag()) {
                case 0: {
                    // Field number of 0 means EOF
                    return;
                }
                // Tag 8 is field number 1 shifted left three bits with varint wire type 0: 1<<3|0
                // = 8.
                case 8: {
                    // field 1
                    this.setValue(codedInputStream.readInt());
                    continue;
                }
                default: {
                    // Unknown tags are skipped rather than failing the parse.
                    codedInputStream.skipField(tag);
                    continue;
                }
            }
        }
    }

    private IntValueMessage setValue(final int value) {
        // hasValue marks the field set even for 0, so that value is still written.
        this.hasValue = true;
        this.value = value;
        return this;
    }
}
