/*
 * Holds an optional unsigned count (field 1) and an optional boolean (field 2), and each has a
 * presence flag that its private setter raises. writeTo and getSerializedSize cover only fields
 * whose flag is set, so an unset field and one set to its default value differ on the wire. Both
 * mergeFrom overloads go through the setters, so merged or parsed fields become present, and a
 * later value overwrites an earlier one.
 */
package unnamed;

import java.io.IOException;

public final class CountFlagMessage extends Message
{
	private boolean hasCount;
	private int count = 0;
	private boolean hasEnabled;
	private boolean enabled = false;
	/**
	 * -1 means the size has not been computed yet; the first getSerializedSize call stores its sum
	 * here.
	 */
	private int memoizedSize = -1;
	public static final CountFlagMessage DEFAULT_INSTANCE;

	static
	{
		DEFAULT_INSTANCE = new CountFlagMessage();
	}

	public final int getCount()
	{
		return this.count;
	}

	public final boolean getEnabled()
	{
		return this.enabled;
	}

	public final void writeTo(final CodedOutputStream codedOutputStream) throws CodedOutputStream.WriteException
	{
		if (this.hasCount)
		{
			codedOutputStream.writeUInt32(1, this.count);
		}
		if (this.hasEnabled)
		{
			codedOutputStream.writeBool(2, this.enabled);
		}
	}

	public final int getSerializedSize()
	{
		final int memoizedSize;
		if ((memoizedSize = this.memoizedSize) != -1)
		{
			return memoizedSize;
		}
		int n = 0;
		if (this.hasCount)
		{
			n = 0 + CodedOutputStream.computeUInt32Size(1, this.count);
		}
		if (this.hasEnabled)
		{
			// The bool value counts as one byte after the tag, so with only enabled set the total
			// is computeTagSize(2) + 1.
			n += CodedOutputStream.computeTagSize(2) + 1;
		}
		return this.memoizedSize = n;
	}

	public final void mergeFrom(final CountFlagMessage countFlagMessage)
	{
		if (countFlagMessage.hasCount)
		{
			this.setCount(countFlagMessage.count);
		}
		if (countFlagMessage.hasEnabled)
		{
			this.setEnabled(countFlagMessage.enabled);
		}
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

			// Tag 8 is field 1 with the varint wire type (1 × 8 + 0); tag 16 below is field 2,
			// also a varint.
			case 8:
				this.setCount(codedInputStream.readUInt32());
				continue;

			case 16:
				this.setEnabled(codedInputStream.readBool());
				continue;

			// Any other tag is skipped and not kept, including a known field number that arrives
			// with an unexpected wire type.
			default:
				codedInputStream.skipField(tag);
				continue;
			}
		}
	}

	private CountFlagMessage setCount(final int count)
	{
		this.hasCount = true;
		this.count = count;
		return this;
	}

	private CountFlagMessage setEnabled(final boolean enabled)
	{
		this.hasEnabled = true;
		this.enabled = enabled;
		return this;
	}
}
