package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with string fields 1, 2, 4, 7 and 8 and int32 fields 3, 5 and 6.
 * A driver in live timing (LiveTimingFeed): title = abbreviation, count = points, summary = time,
 * width = position, height = car, author = position description, url = team.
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

    public final String getTitle()
    {
        return title;
    }

    private String title = "";

    /** Field 3, int32. */

    private boolean countSet;

    public final int getCount()
    {
        return count;
    }

    private int count = 0;

    /** Field 4, string. */

    private boolean summarySet;

    public final String getSummary()
    {
        return summary;
    }

    private String summary = "";

    /** Field 5, int32. */

    private boolean widthSet;

    public final int getWidth()
    {
        return width;
    }

    private int width = 0;

    /** Field 6, int32. */

    private boolean heightSet;

    public final int getHeight()
    {
        return height;
    }

    private int height = 0;

    /** Field 7, string. */

    private boolean authorSet;

    public final boolean hasAuthor()
    {
        return authorSet;
    }

    public final String getAuthor()
    {
        return author;
    }

    private String author = "";

    /** Field 8, string. */

    private boolean urlSet;

    public final boolean hasUrl()
    {
        return urlSet;
    }

    public final String getUrl()
    {
        return url;
    }

    private String url = "";

    static
    {
        new DriverMessage();
    }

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

        totalSize = 0;
        totalSize += nameSet ? CodedOutputStream.computeStringSize(1, name) : 0;
        totalSize += titleSet ? CodedOutputStream.computeStringSize(2, title) : 0;
        totalSize += countSet ? CodedOutputStream.computeInt32Size(3, count) : 0;
        totalSize += summarySet ? CodedOutputStream.computeStringSize(4, summary) : 0;
        totalSize += widthSet ? CodedOutputStream.computeInt32Size(5, width) : 0;
        totalSize += heightSet ? CodedOutputStream.computeInt32Size(6, height) : 0;
        totalSize += authorSet ? CodedOutputStream.computeStringSize(7, author) : 0;
        totalSize += urlSet ? CodedOutputStream.computeStringSize(8, url) : 0;

        cachedSize = totalSize;
        return cachedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws UnsupportedEncodingException,
            CodedOutputStream.WriteException
    {
        if (nameSet)
        {
            output.writeString(1, name);
        }

        if (titleSet)
        {
            output.writeString(2, title);
        }

        if (countSet)
        {
            output.writeInt32(3, count);
        }

        if (summarySet)
        {
            output.writeString(4, summary);
        }

        if (widthSet)
        {
            output.writeInt32(5, width);
        }

        if (heightSet)
        {
            output.writeInt32(6, height);
        }

        if (authorSet)
        {
            output.writeString(7, author);
        }

        if (urlSet)
        {
            output.writeString(8, url);
        }
    }

    @Override
    public final void mergeFrom(CodedInputStream in) throws IOException
    {
        int tag = 0;

        while(true)
        {
            tag = in.readTag();
            switch(tag)
            {
            case 0:
                return;
            default:
                in.skipField(tag);
                break;
            case 10: {
                name = in.readString();
                nameSet = true;
                break;
            }
            case 18: {
                title = in.readString();
                titleSet = true;
                break;
            }
            case 24: {
                count = in.readInt32();
                countSet = true;
                break;
            }
            case 34: {
                summary = in.readString();
                summarySet = true;
                break;
            }
            case 40: {
                width = in.readInt32();
                widthSet = true;
                break;
            }
            case 48: {
                height = in.readInt32();
                heightSet = true;
                break;
            }
            case 58: {
                author = in.readString();
                authorSet = true;
                break;
            }
            case 66: {
                url = in.readString();
                urlSet = true;
                break;
            }
            }
        }
    }
}
