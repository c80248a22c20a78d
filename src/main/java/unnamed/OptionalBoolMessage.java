/*
 * Message with one optional boolean in field 1. writeTo and getSerializedSize include it only once
 * it is set, merge copies it from another message that has it set, and mergeFrom reads it from a
 * stream.
 */
package unnamed;

import java.io.IOException;

public final class OptionalBoolMessage extends Message
{
  public static final OptionalBoolMessage DEFAULT_INSTANCE = new OptionalBoolMessage();

  private boolean hasValue;
  private boolean value = false;
  /**
   * A value of -1 means the size has not been computed yet.
   */
  private int cachedSize = -1;

  public final boolean getValue() { return this.value; }

  public final void writeTo(CodedOutputStream output) throws CodedOutputStream.WriteException {
    if (this.hasValue)
      output.writeBool(1, this.value);
  }

  public final int getSerializedSize()
  {
    if (this.cachedSize != -1) return this.cachedSize;

    int size = 0;
    if (this.hasValue) {
      size += CodedOutputStream.computeBoolSize(1);
    }
    this.cachedSize = size;

    return size;
  }

  public final void merge(OptionalBoolMessage other) {
    if (other.hasValue)
      setValue(other.value);
  }

  public final void mergeFrom(CodedInputStream input) throws IOException
  {
    while (true) {
      int tag;
      switch (tag = input.readTag())
      {
      case 0:
        return;
      // Tag 8 is field 1 with the varint wire type. Tag 0 ends the input, and any other tag is
      // skipped.
      case 8:
        setValue(input.readBool());
        break;
      default:
        input.skipField(tag);
      }
    }
  }

  private OptionalBoolMessage setValue(boolean value) {
    this.hasValue = true;
    this.value = value;
    return this;
  }
}
