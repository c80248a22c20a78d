/*
 * Protocol-buffer style message holding one optional string in field 1. The hasValue flag is set
 * only by setValue and decides whether the string is written and counted in the serialized size.
 * An explicitly set empty string is therefore still emitted, while the default one is not.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class TextMessage extends Message {

	public final String getValue() {
		return value;
	}

	private boolean hasValue;
	private String value = "";

	public static final TextMessage defaultInstance = new TextMessage();

	/** Message-Specific Constructor(s) */

	public TextMessage() {
	}


	/**
	 * -1 means stale; setValue resets it.
	 */
	private int cachedSize = -1;


	public void writeTo(CodedOutputStream output)
		throws UnsupportedEncodingException, CodedOutputStream.WriteException {
		if (hasValue) {
			output.writeString(1, value);
		}
	}


	public int getSerializedSize() {

		int currentSize = cachedSize;
		if (currentSize != -1)
			return currentSize;

		currentSize = 0;

		if (hasValue) {

			currentSize += CodedOutputStream.computeStringSize(1, getValue());

		}

		cachedSize = currentSize;
		return currentSize;
	}


	/** Update mutable properties from newer version */

	public void mergeFrom(TextMessage newerVersion) {
		// A newer message without a value leaves the current one unchanged.
		if (newerVersion.hasValue) {
			setValue(newerVersion.getValue());
		}
	}


	/** Message-Specific Update Method */

	public void mergeFrom(final CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();

			switch (tag) {


				case 0:
					return;



				// Tag 10 is field 1 with the length-delimited wire type; when field 1 appears more
				// than once, the last string read wins.
				case 10: {
					setValue(input.readString());
					break;
				}


				default:
					input.skipField(tag);

			}
		}
	}

	/** Mutator for value */

	private TextMessage setValue(String value) {
		this.hasValue = true;
		this.value = value;
		this.cachedSize = -1;
		return this;
	}

}
