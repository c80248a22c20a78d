/*
 * Carries a name, a byte payload and a boolean, each optional and tracked by a presence flag that
 * the private setters raise. Values arrive either from a CodedInputStream, whose tags 10, 18 and
 * 24 map to fields 1 to 3, or from another ModuleMessage. writeTo and getSerializedSize then emit
 * and count only the flagged fields, in the same order.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with a name (field 1), a byte value (field 2) and a flag (field 3).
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

    private boolean bytecodeSet;

    public final ByteData getBytecode()
    {
        return bytecode;
    }

    private ByteData bytecode = ByteData.EMPTY;

    /** Field 3, bool. */

    private boolean expectReturnValueSet;

    /**
     * Tells an explicit false apart from an absent field, since getExpectReturnValue returns false
     * in both cases.
     */
    public final boolean isExpectReturnValueSet()
    {
        return expectReturnValueSet;
    }

    public final boolean getExpectReturnValue()
    {
        return expectReturnValue;
    }

    private boolean expectReturnValue = false;

    /**
     * Has no field set, so it serializes to zero bytes.
     */
    public static final ModuleMessage DEFAULT_INSTANCE = new ModuleMessage();

    private int cachedSize = -1;
    
    /**
     * Returns the encoded size; it is computed once and then cached.
     */
    public final int getSerializedSize()
    {
        // -1 marks a size not yet computed; a real total is never negative.
        int totalSize = cachedSize;
        if (totalSize != -1)
        {
            return totalSize;
        }

        totalSize = 0;
        totalSize += nameSet ? CodedOutputStream.computeStringSize(1, name) : 0;
        totalSize += bytecodeSet ? CodedOutputStream.computeBytesSize(2, bytecode) : 0;
        // a bool takes the tag plus one byte
        totalSize += expectReturnValueSet ? CodedOutputStream.computeTagSize(3) + 1 : 0;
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

        if (bytecodeSet)
        {
            output.writeBytes(2, bytecode);
        }

        if (expectReturnValueSet)
        {
            output.writeBool(3, expectReturnValue);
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
                setBytecode(in.readBytes());
                break;
            }
            case 24: {
                // Tag 24 is 3 << 3 | 0, field 3 as a varint, which is why the bool costs one byte
                // after its tag.
                setExpectReturnValue(in.readBool());
                break;
            }
            }
        }
    }

    /**
     * Copies only the fields that are set in other and leaves this message's values for the rest;
     * the byte payload is stored as the same reference, not copied.
     */
    public final void mergeFrom(ModuleMessage other)
    {
        if(other.nameSet)
        {
            setName(other.name);
        }

        if(other.bytecodeSet)
        {
            setBytecode(other.bytecode);
        }

        if(other.expectReturnValueSet)
        {
            setExpectReturnValue(other.expectReturnValue);
        }
    }

    /**
     * Each setter raises the presence flag as well as storing the value, so even an empty string
     * or false counts as set and is written out.
     */
    private ModuleMessage setName(String name)
    {
        nameSet = true;
        this.name = name;
        return this;
    }

    private ModuleMessage setBytecode(ByteData bytecode)
    {
        bytecodeSet = true;
        this.bytecode = bytecode;
        return this;
    }

    private ModuleMessage setExpectReturnValue(boolean expectReturnValue)
    {
        expectReturnValueSet = true;
        this.expectReturnValue = expectReturnValue;
        return this;
    }
}
