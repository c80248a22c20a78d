/*
 * Protocol-buffer style message holding one optional int in field 1, written with the enum varint
 * encoding. mergeFrom reads tags until tag 0, keeps the last value seen and skips unknown fields.
 * getSerializedSize computes the size once and returns the stored figure after that.
 */
package unnamed;

import java.io.IOException;

public final class Int32Message extends Message {
    public final int getValue() {
        return this.value;
    }

    public final void writeTo(CodedOutputStream output) throws CodedOutputStream.WriteException {
        if (hasValue) {
            output.writeEnum(1, getValue());
        }
    }

    /**
     * -1 marks a size not yet computed.
     */
    private int cachedSize = -1;

    public final int getSerializedSize() {
        if (this.cachedSize != -1) {
            return this.cachedSize;
        }
        int totalSize = 0;
        if (hasValue) {
            totalSize += CodedOutputStream.computeEnumSize(1, getValue());
        }
        this.cachedSize = totalSize;
        return totalSize;
    }

    public static final Int32Message DEFAULT_INSTANCE = new Int32Message();

    /**
     * Records whether field 1 was set; when false, writeTo emits nothing and the size is 0.
     */
    private boolean hasValue;
    private int value = 0;

    private Int32Message setValue(int value) {
        this.hasValue = true;
        this.value = value;
        return this;
    }

    public final void mergeFrom(Int32Message other) {
        if (other.hasValue) {
            setValue(other.getValue());
        }
    }

    public final void mergeFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag;
            switch (tag = input.readTag()) {
                case 0:
                    return;

                // Tag 8 is field 1 with the varint wire type, 1 << 3 | 0.
                case 8:
                    setValue(input.readEnum());
                    break;

                default:
                    input.skipField(tag);
                    break;
            }
        }
    }
}
