/*
 * Holds a record of seventeen numbered fields: ten single values, each with a presence flag, six
 * repeated int lists (fields 5 to 10) and one repeated byte list (field 12). parseFrom creates an
 * empty message and fills it through mergeFrom(CodedInputStream), which routes single values
 * through private setters and appends list values. writeTo emits the fields in order from 1 to 17,
 * and getSerializedSize adds up the same fields and caches the total. mergeFrom(RecordMessage)
 * overwrites single values that the source has and concatenates its lists.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public final class RecordMessage extends Message
{
	private boolean hasFormat;
	/**
	 * Defaults to 1 rather than 0, but it is written only when hasFormat is set, never because of
	 * this default.
	 */
	private int format = 1;
	private boolean hasTitle;
	private String title = "";
	private boolean hasScore;
	private double score = 0.0;
	private boolean hasLabel;
	private String label = "";
	/**
	 * All seven lists start as the same shared empty Vector, so an instance allocates no Vector of
	 * its own until an element arrives. Code that adds elements must first swap in a new Vector,
	 * as mergeFrom(CodedInputStream) does, or it would fill the shared instance.
	 */
	private Vector codes5 = VectorCasts.emptyVector;
	private Vector codes6 = VectorCasts.emptyVector;
	private Vector codes7 = VectorCasts.emptyVector;
	private Vector codes8 = VectorCasts.emptyVector;
	private Vector codes9 = VectorCasts.emptyVector;
	private Vector codes10 = VectorCasts.emptyVector;
	private boolean hasTotal;
	private int total = 0;
	/**
	 * Field 12 values, stored as wrapped by VectorCasts.wrapByteData and unwrapped by
	 * castByteData.
	 */
	private Vector items = VectorCasts.emptyVector;
	private boolean hasOffset;
	private int offset = 0;
	private boolean hasLimit;
	private int limit = 0;
	private boolean hasStart;
	private int start = 0;
	private boolean hasEnd;
	private int end = 0;
	private boolean hasFlags;
	private int flags = 0;
	/**
	 * -1 means not yet computed; getSerializedSize fills it on its first call.
	 */
	private int memoizedSize = -1;
	public static final RecordMessage DEFAULT_INSTANCE;

	static
	{
		DEFAULT_INSTANCE = new RecordMessage();
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final double getScore()
	{
		return this.score;
	}

	public final String getLabel()
	{
		return this.label;
	}

	public final int getCodes5Count()
	{
		return this.codes5.size();
	}

	/**
	 * Unboxes the element through VectorCasts.castInt; an index outside 0 to getCodes5Count() - 1
	 * throws from Vector.elementAt.
	 */
	public final int getCodes5(final int i)
	{
		return VectorCasts.castInt(this.codes5.elementAt(i));
	}

	/**
	 * Same lookup as getCodes5, on codes6; the index must be below that Vector's size.
	 */
	public final int getCodes6(final int i)
	{
		return VectorCasts.castInt(this.codes6.elementAt(i));
	}

	public final int getCodes7(final int i)
	{
		return VectorCasts.castInt(this.codes7.elementAt(i));
	}

	public final int getCodes8(final int i)
	{
		return VectorCasts.castInt(this.codes8.elementAt(i));
	}

	public final int getCodes9(final int i)
	{
		return VectorCasts.castInt(this.codes9.elementAt(i));
	}

	public final int getCodes10(final int i)
	{
		return VectorCasts.castInt(this.codes10.elementAt(i));
	}

	public final int getTotal()
	{
		return this.total;
	}

	public final int getItemCount()
	{
		return this.items.size();
	}

	/**
	 * Returns the element that mergeFrom(CodedInputStream) stored in arrival order, so index 0 is
	 * the first field 12 value read.
	 */
	public final ByteData getItem(final int i)
	{
		return VectorCasts.castByteData(this.items.elementAt(i));
	}

	public final int getOffset()
	{
		return this.offset;
	}

	public final int getLimit()
	{
		return this.limit;
	}

	public final int getStart()
	{
		return this.start;
	}

	public final int getEnd()
	{
		return this.end;
	}

	public final int getFlags()
	{
		return this.flags;
	}

	/**
	 * Writes the fields in ascending number order. Each list element gets its own tag, so a codes5
	 * list of three values writes field 5's tag three times, and an empty list writes nothing.
	 */
	public final void writeTo(final CodedOutputStream codedOutputStream) throws UnsupportedEncodingException, CodedOutputStream.WriteException
	{
		if (this.hasFormat)
		{
			codedOutputStream.writeEnum(1, this.format);
		}
		if (this.hasTitle)
		{
			codedOutputStream.writeString(2, this.title);
		}
		if (this.hasScore)
		{
			codedOutputStream.writeDouble(3, this.score);
		}
		if (this.hasLabel)
		{
			codedOutputStream.writeString(4, this.label);
		}
		final Enumeration elements = this.codes5.elements();
		while (elements.hasMoreElements())
		{
			codedOutputStream.writeInt32(5, VectorCasts.castInt(elements.nextElement()));
		}
		final Enumeration elements2 = this.codes6.elements();
		while (elements2.hasMoreElements())
		{
			codedOutputStream.writeInt32(6, VectorCasts.castInt(elements2.nextElement()));
		}
		final Enumeration elements3 = this.codes7.elements();
		while (elements3.hasMoreElements())
		{
			codedOutputStream.writeInt32(7, VectorCasts.castInt(elements3.nextElement()));
		}
		final Enumeration elements4 = this.codes8.elements();
		while (elements4.hasMoreElements())
		{
			codedOutputStream.writeInt32(8, VectorCasts.castInt(elements4.nextElement()));
		}
		final Enumeration elements5 = this.codes9.elements();
		while (elements5.hasMoreElements())
		{
			codedOutputStream.writeInt32(9, VectorCasts.castInt(elements5.nextElement()));
		}
		final Enumeration elements6 = this.codes10.elements();
		while (elements6.hasMoreElements())
		{
			codedOutputStream.writeInt32(10, VectorCasts.castInt(elements6.nextElement()));
		}
		// Field 11 is written between the int lists and the byte items, which keeps the output in
		// field-number order.
		if (this.hasTotal)
		{
			codedOutputStream.writeInt32(11, this.total);
		}
		final Enumeration elements7 = this.items.elements();
		while (elements7.hasMoreElements())
		{
			// Each byte item is written as its own length-delimited field 12 entry.
			codedOutputStream.writeBytes(12, VectorCasts.castByteData(elements7.nextElement()));
		}
		if (this.hasOffset)
		{
			codedOutputStream.writeInt32(13, this.offset);
		}
		if (this.hasLimit)
		{
			codedOutputStream.writeInt32(14, this.limit);
		}
		if (this.hasStart)
		{
			codedOutputStream.writeInt32(15, this.start);
		}
		if (this.hasEnd)
		{
			codedOutputStream.writeInt32(16, this.end);
		}
		if (this.hasFlags)
		{
			codedOutputStream.writeInt32(17, this.flags);
		}
	}

	/**
	 * Mirrors writeTo field by field. A field added to one method and not the other makes the
	 * computed size stop matching the bytes actually written.
	 */
	public final int getSerializedSize()
	{
		int memoizedSize;
		if ((memoizedSize = this.memoizedSize) != -1)
		{
			return memoizedSize;
		}
		int n = 0;
		// n starts at 0, so a message with no flags set and only empty lists has size 0.
		if (this.hasFormat)
		{
			n = 0 + CodedOutputStream.computeEnumSize(1, this.format);
		}
		if (this.hasTitle)
		{
			n += CodedOutputStream.computeStringSize(2, this.title);
		}
		if (this.hasScore)
		{
			// A double takes a fixed 8 bytes after its tag.
			n += CodedOutputStream.computeTagSize(3) + 8;
		}
		if (this.hasLabel)
		{
			n += CodedOutputStream.computeStringSize(4, this.label);
		}
		final Enumeration elements = this.codes5.elements();
		while (elements.hasMoreElements())
		{
			// Each element adds its own tag and value size, matching the per-element tags that
			// writeTo writes; a codes5 list of two values adds two computeInt32Size(5, …) terms.
			n += CodedOutputStream.computeInt32Size(5, VectorCasts.castInt(elements.nextElement()));
		}
		final Enumeration elements2 = this.codes6.elements();
		while (elements2.hasMoreElements())
		{
			n += CodedOutputStream.computeInt32Size(6, VectorCasts.castInt(elements2.nextElement()));
		}
		final Enumeration elements3 = this.codes7.elements();
		while (elements3.hasMoreElements())
		{
			n += CodedOutputStream.computeInt32Size(7, VectorCasts.castInt(elements3.nextElement()));
		}
		final Enumeration elements4 = this.codes8.elements();
		while (elements4.hasMoreElements())
		{
			n += CodedOutputStream.computeInt32Size(8, VectorCasts.castInt(elements4.nextElement()));
		}
		final Enumeration elements5 = this.codes9.elements();
		while (elements5.hasMoreElements())
		{
			n += CodedOutputStream.computeInt32Size(9, VectorCasts.castInt(elements5.nextElement()));
		}
		final Enumeration elements6 = this.codes10.elements();
		while (elements6.hasMoreElements())
		{
			n += CodedOutputStream.computeInt32Size(10, VectorCasts.castInt(elements6.nextElement()));
		}
		if (this.hasTotal)
		{
			n += CodedOutputStream.computeInt32Size(11, this.total);
		}
		final Enumeration elements7 = this.items.elements();
		while (elements7.hasMoreElements())
		{
			// Each byte item is sized separately, with its own tag, length and contents, as
			// writeTo writes it.
			n += CodedOutputStream.computeBytesSize(12, VectorCasts.castByteData(elements7.nextElement()));
		}
		if (this.hasOffset)
		{
			n += CodedOutputStream.computeInt32Size(13, this.offset);
		}
		if (this.hasLimit)
		{
			n += CodedOutputStream.computeInt32Size(14, this.limit);
		}
		if (this.hasStart)
		{
			n += CodedOutputStream.computeInt32Size(15, this.start);
		}
		if (this.hasEnd)
		{
			n += CodedOutputStream.computeInt32Size(16, this.end);
		}
		if (this.hasFlags)
		{
			n += CodedOutputStream.computeInt32Size(17, this.flags);
		}
		return this.memoizedSize = n;
	}

	/**
	 * Starts from a new instance, so any field that is absent from the input keeps its default;
	 * for example, format stays 1 with hasFormat false.
	 */
	public static RecordMessage parseFrom(final CodedInputStream codedInputStream) throws IOException
	{
		final RecordMessage recordMessage;
		(recordMessage = new RecordMessage()).mergeFrom(codedInputStream);
		return recordMessage;
	}

	/**
	 * A single value that the source has overwrites this message's value, and one it lacks leaves
	 * this message untouched. Lists are concatenated with this message's elements first.
	 */
	public final void mergeFrom(final RecordMessage recordMessage)
	{
		if (recordMessage.hasFormat)
		{
			this.setFormat(recordMessage.format);
		}
		if (recordMessage.hasTitle)
		{
			this.setTitle(recordMessage.title);
		}
		if (recordMessage.hasScore)
		{
			this.setScore(recordMessage.score);
		}
		if (recordMessage.hasLabel)
		{
			this.setLabel(recordMessage.label);
		}
		if (!recordMessage.codes5.isEmpty())
		{
			// When this list is empty, the source's Vector object itself is taken rather than
			// copied, so both messages then refer to one Vector. Otherwise VectorCasts.appendAll
			// adds the source's elements to this message's own Vector.
			if (this.codes5.isEmpty())
			{
				this.codes5 = recordMessage.codes5;
			}
			else
			{
				VectorCasts.appendAll(this.codes5, recordMessage.codes5);
			}
		}
		if (!recordMessage.codes6.isEmpty())
		{
			if (this.codes6.isEmpty())
			{
				this.codes6 = recordMessage.codes6;
			}
			else
			{
				VectorCasts.appendAll(this.codes6, recordMessage.codes6);
			}
		}
		if (!recordMessage.codes7.isEmpty())
		{
			if (this.codes7.isEmpty())
			{
				this.codes7 = recordMessage.codes7;
			}
			else
			{
				VectorCasts.appendAll(this.codes7, recordMessage.codes7);
			}
		}
		if (!recordMessage.codes8.isEmpty())
		{
			if (this.codes8.isEmpty())
			{
				this.codes8 = recordMessage.codes8;
			}
			else
			{
				VectorCasts.appendAll(this.codes8, recordMessage.codes8);
			}
		}
		if (!recordMessage.codes9.isEmpty())
		{
			if (this.codes9.isEmpty())
			{
				this.codes9 = recordMessage.codes9;
			}
			else
			{
				VectorCasts.appendAll(this.codes9, recordMessage.codes9);
			}
		}
		if (!recordMessage.codes10.isEmpty())
		{
			if (this.codes10.isEmpty())
			{
				this.codes10 = recordMessage.codes10;
			}
			else
			{
				VectorCasts.appendAll(this.codes10, recordMessage.codes10);
			}
		}
		// total is a single value, so the source replaces it rather than adding to it: a total of
		// 5 merged with a source total of 3 becomes 3.
		if (recordMessage.hasTotal)
		{
			this.setTotal(recordMessage.total);
		}
		if (!recordMessage.items.isEmpty())
		{
			if (this.items.isEmpty())
			{
				this.items = recordMessage.items;
			}
			else
			{
				VectorCasts.appendAll(this.items, recordMessage.items);
			}
		}
		if (recordMessage.hasOffset)
		{
			this.setOffset(recordMessage.offset);
		}
		if (recordMessage.hasLimit)
		{
			this.setLimit(recordMessage.limit);
		}
		if (recordMessage.hasStart)
		{
			this.setStart(recordMessage.start);
		}
		if (recordMessage.hasEnd)
		{
			this.setEnd(recordMessage.end);
		}
		if (recordMessage.hasFlags)
		{
			this.setFlags(recordMessage.flags);
		}
	}

	/**
	 * Reads tags until readTag returns 0. Each tag is the field number × 8 + the wire type, so 18
	 * is field 2 length-delimited and 25 is field 3 as a 64-bit value. List values are appended in
	 * arrival order, while a repeated single-value tag overwrites the earlier value.
	 */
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
				this.setFormat(codedInputStream.readEnum());
				continue;

			case 18:
				this.setTitle(codedInputStream.readString());
				continue;

			case 25:
				this.setScore(codedInputStream.readDouble());
				continue;

			case 34:
				this.setLabel(codedInputStream.readString());
				continue;

			// Tag 40 is field 5 as a varint. Swapping out the shared empty Vector before
			// addElement stops the shared instance from being appended to. Fields 6 to 10 below
			// use tags 48 to 80 in steps of 8.
			case 40:
			{
				final int e = codedInputStream.readInt32();
				if (this.codes5.isEmpty())
				{
					this.codes5 = new Vector();
				}
				this.codes5.addElement(VectorCasts.wrapInt(e));
				continue;
			}

			case 48:
			{
				final int e2 = codedInputStream.readInt32();
				if (this.codes6.isEmpty())
				{
					this.codes6 = new Vector();
				}
				this.codes6.addElement(VectorCasts.wrapInt(e2));
				continue;
			}

			case 56:
			{
				final int e3 = codedInputStream.readInt32();
				if (this.codes7.isEmpty())
				{
					this.codes7 = new Vector();
				}
				this.codes7.addElement(VectorCasts.wrapInt(e3));
				continue;
			}

			case 64:
			{
				final int e4 = codedInputStream.readInt32();
				if (this.codes8.isEmpty())
				{
					this.codes8 = new Vector();
				}
				this.codes8.addElement(VectorCasts.wrapInt(e4));
				continue;
			}

			case 72:
			{
				final int e5 = codedInputStream.readInt32();
				if (this.codes9.isEmpty())
				{
					this.codes9 = new Vector();
				}
				this.codes9.addElement(VectorCasts.wrapInt(e5));
				continue;
			}

			case 80:
			{
				final int e6 = codedInputStream.readInt32();
				if (this.codes10.isEmpty())
				{
					this.codes10 = new Vector();
				}
				this.codes10.addElement(VectorCasts.wrapInt(e6));
				continue;
			}

			// Tag 88 is field 11 (11 × 8); field 11 is a single value, so each occurrence replaces
			// total.
			case 88:
				this.setTotal(codedInputStream.readInt32());
				continue;

			// Tag 98 is field 12 length-delimited (12 × 8 + 2), and each bytes value becomes one
			// element of items.
			case 98:
			{
				final ByteData h = codedInputStream.readBytes();
				if (this.items.isEmpty())
				{
					this.items = new Vector();
				}
				this.items.addElement(VectorCasts.wrapByteData(h));
				continue;
			}

			case 104:
				this.setOffset(codedInputStream.readInt32());
				continue;

			case 112:
				this.setLimit(codedInputStream.readInt32());
				continue;

			case 120:
				this.setStart(codedInputStream.readInt32());
				continue;

			// Tags of 128 and above need two varint bytes on the wire, but readTag returns the
			// decoded number, so these cases compare against 128 and 136 directly.
			case 128:
				this.setEnd(codedInputStream.readInt32());
				continue;

			case 136:
				this.setFlags(codedInputStream.readInt32());
				continue;

			// Unknown field numbers, and known ones that arrive with a different wire type, are
			// skipped. They are not retained, so writeTo never writes them back.
			default:
				codedInputStream.skipField(tag);
				continue;
			}
		}
	}

	/**
	 * Each setter raises the presence flag together with the value, which is what makes writeTo
	 * and getSerializedSize include the field. The setters are private, and only the two mergeFrom
	 * overloads call them.
	 */
	private RecordMessage setFormat(final int format)
	{
		this.hasFormat = true;
		this.format = format;
		return this;
	}

	private RecordMessage setTitle(final String title)
	{
		this.hasTitle = true;
		this.title = title;
		return this;
	}

	private RecordMessage setScore(final double score)
	{
		this.hasScore = true;
		this.score = score;
		return this;
	}

	private RecordMessage setLabel(final String label)
	{
		this.hasLabel = true;
		this.label = label;
		return this;
	}

	private RecordMessage setTotal(final int total)
	{
		this.hasTotal = true;
		this.total = total;
		return this;
	}

	private RecordMessage setOffset(final int offset)
	{
		this.hasOffset = true;
		this.offset = offset;
		return this;
	}

	private RecordMessage setLimit(final int limit)
	{
		this.hasLimit = true;
		this.limit = limit;
		return this;
	}

	private RecordMessage setStart(final int start)
	{
		this.hasStart = true;
		this.start = start;
		return this;
	}

	private RecordMessage setEnd(final int end)
	{
		this.hasEnd = true;
		this.end = end;
		return this;
	}

	private RecordMessage setFlags(final int flags)
	{
		this.hasFlags = true;
		this.flags = flags;
		return this;
	}
}
