/*
 * Holds an optional string name (field 1) and an optional unsigned count (field 2), each with a
 * presence flag. Only parsing from a stream sets them: mergeFrom stores each value and raises its
 * flag inline. writeTo and getSerializedSize then include only the fields that were set.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class NamedCountMessage extends Message
{
	private boolean hasName;
	private String name = "";
	private boolean hasCount;
	private int count = 0;
	private int memoizedSize = -1;

	static
	{
		new NamedCountMessage();
	}

	public final String getName()
	{
		return this.name;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void writeTo(final CodedOutputStream codedOutputStream) throws UnsupportedEncodingException, CodedOutputStream.WriteException
	{
		if (this.hasName)
		{
			codedOutputStream.writeString(1, this.name);
		}
		if (this.hasCount)
		{
			codedOutputStream.writeUInt32(2, this.count);
		}
	}

	public final int getSerializedSize()
	{
		// -1 in memoizedSize means not yet computed; otherwise the stored sum is returned
		// unchanged.
		int memoizedSize;
		if ((memoizedSize = this.memoizedSize) != -1)
		{
			return memoizedSize;
		}
		int n = 0;
		if (this.hasName)
		{
			n = 0 + CodedOutputStream.computeStringSize(1, this.name);
		}
		if (this.hasCount)
		{
			n += CodedOutputStream.computeUInt32Size(2, this.count);
		}
		return this.memoizedSize = n;
	}

	public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException
	{
		while (true)
		{
			final int tag = codedInputStream.readTag();
			switch (tag)
			{
			case 0:
				return;

			// Tag 10 is field 1 with the length-delimited wire type (1 × 8 + 2), which matches
			// writeString on field 1.
			case 10:
			{
				final String name = codedInputStream.readString();
				this.hasName = true;
				this.name = name;
				continue;
			}

			// Tag 16 is field 2 as a varint, which matches writeUInt32(2, count) in writeTo.
			case 16:
			{
				final int count = codedInputStream.readUInt32();
				this.hasCount = true;
				this.count = count;
				continue;
			}

			// Other tags are skipped, so a name sent with any other wire type leaves hasName
			// false.
			default:
				codedInputStream.skipField(tag);
				continue;
			}
		}
	}
}
