/*
 * Holds an optional enum value (field 1) and an optional double (field 2), each with a presence
 * flag that only its private setter raises. Serialization writes just the present fields, and
 * getSerializedSize caches its total. Both mergeFrom overloads overwrite this message's fields
 * with whichever ones the source has.
 */
package unnamed;

import java.io.IOException;

public final class LevelRatioMessage extends Message
{
	private boolean hasLevel;
	private int level = 0;
	private boolean hasRatio;
	private double ratio = 0.0;
	/**
	 * -1 marks the size as not yet computed; the first getSerializedSize call stores the sum.
	 */
	private int memoizedSize = -1;
	public static final LevelRatioMessage DEFAULT_INSTANCE;

	static
	{
		DEFAULT_INSTANCE = new LevelRatioMessage();
	}

	public final int getLevel()
	{
		return this.level;
	}

	public final double getRatio()
	{
		return this.ratio;
	}

	public final void writeTo(final CodedOutputStream codedOutputStream) throws CodedOutputStream.WriteException
	{
		if (this.hasLevel)
		{
			codedOutputStream.writeEnum(1, this.level);
		}
		if (this.hasRatio)
		{
			codedOutputStream.writeDouble(2, this.ratio);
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
		if (this.hasLevel)
		{
			n = 0 + CodedOutputStream.computeEnumSize(1, this.level);
		}
		if (this.hasRatio)
		{
			// The double is a fixed 8-byte value, so only the tag size varies; with both fields
			// set the total is computeEnumSize(1, level) + computeTagSize(2) + 8.
			n += CodedOutputStream.computeTagSize(2) + 8;
		}
		return this.memoizedSize = n;
	}

	public final void mergeFrom(final LevelRatioMessage levelRatioMessage)
	{
		if (levelRatioMessage.hasLevel)
		{
			this.setLevel(levelRatioMessage.level);
		}
		if (levelRatioMessage.hasRatio)
		{
			this.setRatio(levelRatioMessage.ratio);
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

			case 8:
				this.setLevel(codedInputStream.readEnum());
				continue;

			// Tag 17 is field 2 with the 64-bit wire type (2 × 8 + 1). A field 2 that arrives as a
			// varint (tag 16) falls to the default case and is skipped.
			case 17:
				this.setRatio(codedInputStream.readDouble());
				continue;

			default:
				codedInputStream.skipField(tag);
				continue;
			}
		}
	}

	private LevelRatioMessage setLevel(final int level)
	{
		this.hasLevel = true;
		this.level = level;
		return this;
	}

	private LevelRatioMessage setRatio(final double ratio)
	{
		this.hasRatio = true;
		this.ratio = ratio;
		return this;
	}
}
