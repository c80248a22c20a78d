/*
 * Protobuf-style message holding repeated MessageItem entries under field 1. Items start as the
 * shared VectorCasts.emptyVector and get their own Vector on the first add or merge, so this class
 * does not append to the shared vector. Serialization writes each item as field 1, and the summed
 * encoded size is cached in cachedSize, which every mutation resets. Parsing reads tags until 0,
 * collecting items and skipping unknown fields.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class TableMessage extends Message {
	
	public static final TableMessage defaultInstance = new TableMessage();
	
	private Vector items = VectorCasts.emptyVector;
	/**
	 * -1 means unknown; the next getSerializedSize call recomputes the sum and stores it here.
	 */
	private int cachedSize = -1;
	
	public final int getCount() {
		return this.items.size();
	}
	
	public final MessageItem getItem(final int index) {
		return (MessageItem)items.elementAt(index);
	}
	
	private final void writeTo(final TableMessage that, final CodedOutputStream outs) 
		throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		
		for (final Enumeration e = that.items.elements(); e.hasMoreElements(); ) {
			outs.writeMessage(1, (MessageItem)e.nextElement());
		}
	}
	
	public final void writeTo(final CodedOutputStream output) 
		throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		
		writeTo(this, output);
	}
	
	private final int getSerializedSize(final TableMessage that) {
		if (cachedSize != -1) {
			return cachedSize;
		} else {
			int size = 0;
			for (final Enumeration e = that.items.elements(); e.hasMoreElements(); ) {
				size += CodedOutputStream.computeMessageSize(1, 
					(MessageItem)e.nextElement());
			}
			cachedSize = size;
			return size;
		}
	}
	
	public final int getSerializedSize() {
		return getSerializedSize(this);
	}
	
	public static TableMessage parseFrom(final CodedInputStream input) throws IOException {
		final TableMessage message = new TableMessage();
		message.mergeFrom(input);
		return message;
	}
	
	public final void mergeFrom(final TableMessage m) {
		if (!m.items.isEmpty()) {
			// Swaps in a fresh Vector before appending, so an empty, possibly shared, vector is
			// never written to.
			if (this.items.isEmpty()) {
				this.items = new Vector();
			}
			VectorCasts.appendAll(this.items, m.items);
			cachedSize = -1;
		}
	}
	
	public final void mergeFrom(final CodedInputStream input)
			throws IOException {
			for (;;) {
				int tag;
				switch (tag = input.readTag()) {
					// A tag of 0 marks the end of input and ends the merge.
					case 0:
						return;
					case 10:
					// field 1, length-delimited item
					{
						final MessageItem item = new MessageItem();
						input.readMessage(item);
						addItem(item);
					}
						break;
					default:
						// Unknown tags are skipped rather than failing, so fields this class does
						// not know are dropped.
						input.skipField(tag);
						break;
				}
			}
	}
	
	public final TableMessage addItem(final MessageItem item) {
		if (items == VectorCasts.emptyVector) {
			items = new Vector();
		}
		items.addElement(item);
		cachedSize = -1;
		return this;
	}
}
