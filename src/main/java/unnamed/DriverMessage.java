/*
 * Holds eight optional fields, five strings and three 32-bit ints, each paired with a flag that
 * records whether it was read. mergeFrom fills the fields and their flags from a CodedInputStream,
 * picking the field by tag. getSerializedSize and writeTo then walk the same flags in field order,
 * so only fields that arrived are sized and written. Getters return the empty string or zero for
 * fields never read, and no setters exist, so reading is the only way the values change.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with string fields 1, 2, 4, 7 and 8 and int32 fields 3, 5 and 6.
 */
public final class DriverMessage extends Message
{

    /** Field 1, string. */

    private boolean nameSet;

    public final String getName()
    {
        return name;
    }

    private String name = "";

    /** Field 2, string. */

    private boolean titleSet;

    public final String getAbbreviation()
    {
        return abbreviation;
    }

    private String abbreviation = "";

    /** Field 3, int32. */

    private boolean countSet;

    public final int getPoints()
    {
        return points;
    }

    private int points = 0;

    /** Field 4, string. */

    private boolean summarySet;

    public final String getTime()
    {
        return time;
    }

    private String time = "";

    /** Field 5, int32. */

    private boolean widthSet;

    public final int getPosition()
    {
        return position;
    }

    private int position = 0;

    /** Field 6, int32. */

    private boolean heightSet;

    public final int getCar()
    {
        return car;
    }

    private int car = 0;

    /** Field 7, string. */

    private boolean authorSet;

    /**
     * Only fields 7 and 8 have presence getters; for the other fields a returned empty string or
     * zero can't be told apart from an absent field.
     */
    public final boolean hasPositionDescription()
    {
        return authorSet;
    }

    public final String getPositionDescription()
    {
        return positionDescription;
    }

    private String positionDescription = "";

    /** Field 8, string. */

    private boolean urlSet;

    public final boolean hasTeam()
    {
        return urlSet;
    }

    public final String getTeam()
    {
        return team;
    }

    private String team = "";

    static
    {
        new DriverMessage();
    }

    /**
     * -1 marks a size not yet computed; a real total is zero or more, so it cannot collide with
     * the marker.
     */
    private int cachedSize = -1;
    
    /**
     * Returns the encoded size; it is computed once and then cached.
     */
    public final int getSerializedSize()
    {
        int totalSize = cachedSize;

        if (totalSize != -1)
        {
            return totalSize;
        }

        // Each set field adds its tag plus its encoded value, and unset fields add nothing, so a
        // message with no fields read has size 0.
        totalSize = 0;
        totalSize += nameSet ? CodedOutputStream.computeStringSize(1, name) : 0;
        totalSize += titleSet ? CodedOutputStream.computeStringSize(2, abbreviation) : 0;
        totalSize += countSet ? CodedOutputStream.computeInt32Size(3, points) : 0;
        totalSize += summarySet ? CodedOutputStream.computeStringSize(4, time) : 0;
        totalSize += widthSet ? CodedOutputStream.computeInt32Size(5, position) : 0;
        totalSize += heightSet ? CodedOutputStream.computeInt32Size(6, car) : 0;
        totalSize += authorSet ? CodedOutputStream.computeStringSize(7, positionDescription) : 0;
        totalSize += urlSet ? CodedOutputStream.computeStringSize(8, team) : 0;

        cachedSize = totalSize;
        return cachedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException,
            CodedOutputStream.WriteException
    {
        // Fields go out in ascending field number and are gated by the same flags as
        // getSerializedSize, so the bytes written match the size it reports.
        if (nameSet)
        {
            output.writeString(1, name);
        }

        if (titleSet)
        {
            output.writeString(2, abbreviation);
        }

        if (countSet)
        {
            output.writeInt32(3, points);
        }

        if (summarySet)
        {
            output.writeString(4, time);
        }

        if (widthSet)
        {
            output.writeInt32(5, position);
        }

        if (heightSet)
        {
            output.writeInt32(6, car);
        }

        if (authorSet)
        {
            output.writeString(7, positionDescription);
        }

        if (urlSet)
        {
            output.writeString(8, team);
        }
    }

    @Override
    public final void mergeFrom(CodedInputStream in) throws IOException
    {
        int tag = 0;

        while(true)
        {
            // Each tag packs the field number and wire type as number << 3 | type; for example 40
            // is 5 << 3 | 0, field 5 as a varint, and 34 is 4 << 3 | 2, field 4 as a
            // length-delimited string.
            tag = in.readTag();
            switch(tag)
            {
            // A tag of 0 ends the merge; a field seen twice keeps its last value because each case
            // overwrites the one before.
            case 0:
                return;
            // Tags not listed here are handed to skipField and the loop goes on, so unknown fields
            // are passed over rather than ending the read.
            default:
                in.skipField(tag);
                break;
            case 10: {
                name = in.readString();
                nameSet = true;
                break;
            }
            case 18: {
                abbreviation = in.readString();
                titleSet = true;
                break;
            }
            case 24: {
                points = in.readInt32();
                countSet = true;
                break;
            }
            case 34: {
                time = in.readString();
                summarySet = true;
                break;
            }
            case 40: {
                position = in.readInt32();
                widthSet = true;
                break;
            }
            case 48: {
                car = in.readInt32();
                heightSet = true;
                break;
            }
            case 58: {
                positionDescription = in.readString();
                authorSet = true;
                break;
            }
            case 66: {
                team = in.readString();
                urlSet = true;
                break;
            }
            }
        }
    }
}
