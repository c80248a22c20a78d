package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Live timing: one session of a race weekend. name = start time, title = date, summary = name,
 * count = id, version = type (1 race, 2 practice, 3 qualifying), timestamp = start in ms, item = drivers.
 * Fields (numbers chosen here; the stand-in server uses the same):
 *   1 bool enabled
 *   2 string name
 *   3 string title
 *   4 string summary
 *   5 int32 count
 *   6 int32 version
 *   7 int64 timestamp
 *   8 repeated DocumentMetadata item
 */
public final class Playlist extends Message {

	private int cachedSize = -1;

	private boolean hasEnabled;
	private boolean enabled = false;

	public final boolean hasEnabled() {
		return hasEnabled;
	}

	public final boolean getEnabled() {
		return enabled;
	}

	public final Playlist setEnabled(boolean value) {
		hasEnabled = true;
		this.enabled = value;
		return this;
	}

	private boolean hasName;
	private String name = "";

	public final boolean hasName() {
		return hasName;
	}

	public final String getName() {
		return name;
	}

	public final Playlist setName(String value) {
		hasName = true;
		this.name = value;
		return this;
	}

	private boolean hasTitle;
	private String title = "";

	public final boolean hasTitle() {
		return hasTitle;
	}

	public final String getTitle() {
		return title;
	}

	public final Playlist setTitle(String value) {
		hasTitle = true;
		this.title = value;
		return this;
	}

	private boolean hasSummary;
	private String summary = "";

	public final boolean hasSummary() {
		return hasSummary;
	}

	public final String getSummary() {
		return summary;
	}

	public final Playlist setSummary(String value) {
		hasSummary = true;
		this.summary = value;
		return this;
	}

	private boolean hasCount;
	private int count = 0;

	public final boolean hasCount() {
		return hasCount;
	}

	public final int getCount() {
		return count;
	}

	public final Playlist setCount(int value) {
		hasCount = true;
		this.count = value;
		return this;
	}

	private boolean hasVersion;
	private int version = 0;

	public final boolean hasVersion() {
		return hasVersion;
	}

	public final int getVersion() {
		return version;
	}

	public final Playlist setVersion(int value) {
		hasVersion = true;
		this.version = value;
		return this;
	}

	private boolean hasTimestamp;
	private long timestamp = 0;

	public final boolean hasTimestamp() {
		return hasTimestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final Playlist setTimestamp(long value) {
		hasTimestamp = true;
		this.timestamp = value;
		return this;
	}

	private Vector itemList = VectorCasts.emptyVector;

	public final int getItemCount() {
		return itemList.size();
	}

	public final DocumentMetadata getItem(int index) {
		return (DocumentMetadata) itemList.elementAt(index);
	}

	public final Playlist addItem(DocumentMetadata value) {
		if (itemList == VectorCasts.emptyVector) {
			itemList = new Vector();
		}
		itemList.addElement(value);
		return this;
	}

	public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasEnabled) {
			output.writeBool(1, enabled);
		}
		if (hasName) {
			output.writeString(2, name);
		}
		if (hasTitle) {
			output.writeString(3, title);
		}
		if (hasSummary) {
			output.writeString(4, summary);
		}
		if (hasCount) {
			output.writeInt32(5, count);
		}
		if (hasVersion) {
			output.writeInt32(6, version);
		}
		if (hasTimestamp) {
			output.writeInt64(7, timestamp);
		}
		for (Enumeration e = itemList.elements(); e.hasMoreElements(); ) {
			output.writeMessage(8, (DocumentMetadata) e.nextElement());
		}
	}

	public final int getSerializedSize() {
		if (cachedSize != -1) {
			return cachedSize;
		}
		int total = 0;
		if (hasEnabled) {
			total += CodedOutputStream.computeBoolSize(1);
		}
		if (hasName) {
			total += CodedOutputStream.computeStringSize(2, name);
		}
		if (hasTitle) {
			total += CodedOutputStream.computeStringSize(3, title);
		}
		if (hasSummary) {
			total += CodedOutputStream.computeStringSize(4, summary);
		}
		if (hasCount) {
			total += CodedOutputStream.computeInt32Size(5, count);
		}
		if (hasVersion) {
			total += CodedOutputStream.computeInt32Size(6, version);
		}
		if (hasTimestamp) {
			total += CodedOutputStream.computeInt64Size(7, timestamp);
		}
		for (Enumeration e = itemList.elements(); e.hasMoreElements(); ) {
			total += CodedOutputStream.computeMessageSize(8, (DocumentMetadata) e.nextElement());
		}
		cachedSize = total;
		return total;
	}

	public static Playlist parseFrom(CodedInputStream input) throws IOException {
		Playlist message = new Playlist();
		message.mergeFrom(input);
		return message;
	}

	public final void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				setEnabled(input.readBool());
				break;
			case 18:
				setName(input.readString());
				break;
			case 26:
				setTitle(input.readString());
				break;
			case 34:
				setSummary(input.readString());
				break;
			case 40:
				setCount(input.readInt32());
				break;
			case 48:
				setVersion(input.readInt32());
				break;
			case 56:
				setTimestamp(input.readInt64());
				break;
			case 66: {
				DocumentMetadata value = new DocumentMetadata();
				input.readMessage(value);
				addItem(value);
				break;
			}
			default:
				input.skipField(tag);
				break;
			}
		}
	}
}
