/*
 * Protocol-buffer style message with one optional string field, number 1. hasValue separates a set
 * empty string from an unset one, and writing, sizing and both merges honour it.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class StringValueMessage
	extends Message
{
	public static final StringValueMessage DEFAULT_INSTANCE
		= new StringValueMessage();


	public final String getValue()
	{
		return value;
	}

	private boolean hasValue;
	private String value = "";

	public final void writeTo(final CodedOutputStream output)
		throws UnsupportedEncodingException,
			CodedOutputStream.WriteException
	{
		if (hasValue) output.writeString( 1, getValue());
	}

	/**
	 * -1 marks the size as not yet computed; once computed, the stored size is returned as is.
	 */
	private int memoizedSize = -1;

	public final int getSerializedSize()
	{
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (hasValue) size += CodedOutputStream.computeStringSize( 1, getValue());

		memoizedSize = size;
		return size;
	}
	
	public final void mergeFrom(final StringValueMessage other)
	{
		if (other.hasValue) setValue(other.getValue());
	}

	public final void mergeFrom(final CodedInputStream input)
		throws IOException
	{
		for (;;)
		{
			final int tag = input.readTag();
			switch (tag)
			{
				case 0:
					return;
				default:
				{
					input.skipField(tag);
					break;
				}
				// Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2); tag 0 ends
				// the input, and any other field is skipped.
				case 10:
				{
					setValue(input.readString());
					break;
				}
			}
		}
	}

	private StringValueMessage setValue(final String value)
	{
		hasValue = true;
		this.value = value;
		return this;
	}
}
