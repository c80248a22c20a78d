/*
 * Protocol-buffer style message with an optional int in field 1 and a repeated field 2 of
 * NamedCountMessage entries. Serialization writes the int if it is set, then each item in list
 * order. Merging from another message overwrites the int when present and appends its items, and
 * merging from a stream does the same tag by tag until tag 0. Each change to the contents resets
 * the cached size to -1, so the next getSerializedSize recomputes it.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class ItemListMessage extends Message {
    public final int getValue() {
        return this.value;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * index must be below getItemCount, or elementAt throws.
     */
    public final NamedCountMessage getItem(int index) {
        return (NamedCountMessage)this.items.elementAt(index);
    }

    public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
        if (hasValue) {
            output.writeInt32(1, getValue());
        }

        for (Enumeration elements = this.items.elements(); elements.hasMoreElements(); ) {
            NamedCountMessage namedCountMessage = (NamedCountMessage)elements.nextElement();
            output.writeMessage(2, namedCountMessage);
        }
    }

    private int cachedSize = -1;

    public final int getSerializedSize() {
        if (this.cachedSize != -1) {
            return this.cachedSize;
        }
        int totalSize = 0;
        if (hasValue) {
            totalSize += CodedOutputStream.computeInt32Size(1, getValue());
        }

        for (Enumeration elements = this.items.elements(); elements.hasMoreElements(); ) {
            NamedCountMessage namedCountMessage = (NamedCountMessage)elements.nextElement();
            totalSize += CodedOutputStream.computeMessageSize(2, namedCountMessage);
        }
        this.cachedSize = totalSize;
        return totalSize;
    }

    public static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();

    private boolean hasValue;
    private int value = 0;

    private ItemListMessage setValue(int value) {
        this.hasValue = true;
        this.value = value;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Starts as the shared VectorCasts.emptyVector; the merge methods swap in a new Vector before
     * adding, so the shared instance is never appended to.
     */
    private Vector items = VectorCasts.emptyVector;

    public final void mergeFrom(ItemListMessage other) {
        if (other.hasValue) {
            setValue(other.getValue());
        }

        // Items are appended, not replaced, so merging the same message twice duplicates its
        // entries.
        if (!other.items.isEmpty()) {
            if (this.items.isEmpty()) {
                this.items = new Vector();
            }
            VectorCasts.appendAll(this.items, other.items);
            this.cachedSize = -1;
        }
    }

    public final void mergeFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag;
            switch (tag = input.readTag()) {
                case 0:
                    return;

                case 8:
                    setValue(input.readInt32());
                    break;

                // Tag 18 is field 2 with the length-delimited wire type, 2 << 3 | 2; each
                // occurrence adds one parsed item.
                case 18:
                    NamedCountMessage namedCountMessage = new NamedCountMessage();
                    input.readMessage(namedCountMessage);
                    if (this.items == VectorCasts.emptyVector) {
                        this.items = new Vector();
                    }
                    this.items.addElement(namedCountMessage);
                    this.cachedSize = -1;
                    break;

                // Unknown tags are skipped, so fields this class does not know are dropped rather
                // than kept.
                default:
                    input.skipField(tag);
            }
        }
    }
}
