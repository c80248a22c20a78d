package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with a name (field 1), a byte value (field 2) and a flag (field 3).
 * A Lua module from the script server: its name, its bytecode (type) and whether it returns a value (flag).
 */
public final class ModuleMessage extends Message
{

    /** Field 1, string. */

    private boolean nameSet;

    public final String getName()
    {
        return name;
    }

    private String name = "";

    /** Field 2, bytes. */

    private boolean typeSet;

    public final ByteData getType()
    {
        return type;
    }

    private ByteData type = ByteData.EMPTY;

    /** Field 3, bool. */

    private boolean flagSet;

    public final boolean isFlagSet()
    {
        return flagSet;
    }

    public final boolean getFlag()
    {
        return flag;
    }

    private boolean flag = false;

    public static final ModuleMessage DEFAULT_INSTANCE = new ModuleMessage();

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
        totalSize += typeSet ? CodedOutputStream.computeBytesSize(2, type) : 0;
        // a bool takes the tag plus one byte
        totalSize += flagSet ? CodedOutputStream.computeTagSize(3) + 1 : 0;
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

        if (typeSet)
        {
            output.writeBytes(2, type);
        }

        if (flagSet)
        {
            output.writeBool(3, flag);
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
                setName(in.readString());
                break;
            }
            case 18: {
                setType(in.readBytes());
                break;
            }
            case 24: {
                setFlag(in.readBool());
                break;
            }
            }
        }
    }

    public final void mergeFrom(ModuleMessage typedNamed)
    {
        if(typedNamed.nameSet)
        {
            setName(typedNamed.name);
        }

        if(typedNamed.typeSet)
        {
            setType(typedNamed.type);
        }

        if(typedNamed.flagSet)
        {
            setFlag(typedNamed.flag);
        }
    }

    private ModuleMessage setName(String name)
    {
        nameSet = true;
        this.name = name;
        return this;
    }

    private ModuleMessage setType(ByteData type)
    {
        typeSet = true;
        this.type = type;
        return this;
    }

    private ModuleMessage setFlag(boolean flag)
    {
        flagSet = true;
        this.flag = flag;
        return this;
    }
}
