/*
 * Protocol-buffer style message with two repeated embedded-message fields: field 1 holds
 * DriverMessage items and field 2 holds ProtoMessage entries. mergeFrom either reads them from a
 * coded stream or appends another list's contents. writeTo emits all items and then all entries,
 * and getSerializedSize caches its sum until a merge resets it.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class MessageList extends Message {

	/**
	 * Both lists start as the shared empty vector and are swapped for a fresh Vector before the
	 * first addition, so the shared instance is never filled.
	 */
	private Vector items = VectorCasts.emptyVector;
	private Vector entries = VectorCasts.emptyVector;

	public static final MessageList defaultInstance = new MessageList();
	
	/** Message-Specific Constructor(s) */

	public MessageList() {
	}


	/**
	 * -1 means the size has not been computed since the last merge.
	 */
	private int cachedSize = -1;

	/** Accessors for items */

	public int getItemCount() {
		return items.size();
	}

	public DriverMessage getItem(int index) {
		return (DriverMessage) items.elementAt(index);
	}

	/** Accessors for entries */

	public int getEntryCount() {
		return entries.size();
	}

	public ProtoMessage getEntry(int index) {
		return (ProtoMessage) entries.elementAt(index);
	}


	public void writeTo(CodedOutputStream output)
		throws UnsupportedEncodingException, CodedOutputStream.WriteException {

		for (Enumeration i = items.elements(); i.hasMoreElements();) {
			output.writeMessage(1, (DriverMessage) i.nextElement());
		}

		for (Enumeration i = entries.elements(); i.hasMoreElements();) {
			output.writeMessage(2, (ProtoMessage) i.nextElement());
		}
	}


	public int getSerializedSize() {

		int currentSize = cachedSize;
		if (currentSize != -1)
			return currentSize;

		currentSize = 0;

		for (Enumeration i = items.elements(); i.hasMoreElements();) {
			currentSize += CodedOutputStream.computeMessageSize(1, (DriverMessage) i.nextElement());
		}

		for (Enumeration i = entries.elements(); i.hasMoreElements();) {
			currentSize += CodedOutputStream.computeMessageSize(2, (ProtoMessage) i.nextElement());
		}

		cachedSize = currentSize;
		return currentSize;
	}


	/** Update mutable properties from newer version */

	public void mergeFrom(MessageList newerVersion) {
		cachedSize = -1;
		// New elements are appended into a vector owned by this list; an empty current list is
		// replaced first, so the shared empty vector is never touched.
		if (!newerVersion.items.isEmpty()) {
			if (items.isEmpty()) {
				items = new Vector();
			}
			VectorCasts.appendAll(items, newerVersion.items);
		}
		if (!newerVersion.entries.isEmpty()) {
			if (entries.isEmpty()) {
				entries = new Vector();
			}
			VectorCasts.appendAll(entries, newerVersion.entries);
		}

	}

	/** Message-Specific Update Method */

	public void mergeFrom( CodedInputStream input) throws IOException {
		cachedSize = -1;
		while (true) {
			int tag = input.readTag();

			switch (tag) {


				// Tag 0 marks the end of input.
				case 0:
					return;


				// Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2); tag 18 below
				// is field 2 the same way (2 << 3 | 2).
				case 10: {					
					final DriverMessage item = new DriverMessage();
					input.readMessage(item);
					DriverMessage tmp = item;
					if (items == VectorCasts.emptyVector) {
						items = new Vector();
					}
					items.addElement(tmp);
					break;
				}


				case 18: {					
					final ProtoMessage entry = new ProtoMessage();
					input.readMessage(entry);
					ProtoMessage tmp = entry;
					if (entries == VectorCasts.emptyVector) {
						entries = new Vector();
					}
					entries.addElement(tmp);
					break;
				}

				default:
					// Unknown fields are skipped rather than kept, so writeTo never emits them
					// again.
					input.skipField(tag);

			}
		}
	}

}
