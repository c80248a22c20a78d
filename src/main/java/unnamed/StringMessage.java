/*
 * Protocol-buffer style message with one optional string in field 1: it is written and sized only
 * after setString marks it present, and the computed size is cached until the next change.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Wrapper class for a string value.
 * 
 */
public final class StringMessage extends Message {
    
    public static final StringMessage DEFAULT = new StringMessage();
    
    private boolean hasString;
    private String string = "";
    /**
     * -1 means the size has not been computed since the last change.
     */
    private int cachedSize = -1;
    
    @Override
    public final void writeTo(final CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
        if (hasString) {
            output.writeString(1, this.string);
        }
    }
    
    @Override
    public final int getSerializedSize() {
        int size = cachedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (hasString) {
            size += CodedOutputStream.computeStringSize(1, string);
        }
        cachedSize = size;
        return size;
    }

    public final void mergeFrom(final StringMessage other) {
        if (other.hasString) {
            setString(other.string);
        }
    }

    public final void mergeFrom(final CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 ends reading; any tag other than 10 is skipped.
                case 0:
                    return;
                default:
                    input.skipField(tag);
                    break;
                // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2.
                case 10:
                    setString(input.readString());
                    break;
            }
        }
    }

    public final StringMessage setString(final String string) {
        this.hasString = true;
        this.string = string;
        // Resets the cache so getSerializedSize recomputes the size for the new string.
        this.cachedSize = -1;
        return this;
    }
}
