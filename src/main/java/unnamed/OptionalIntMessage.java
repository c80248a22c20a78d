/*
 * Message carrying an optional int32 in field 1. hasValue tracks whether it was set, so an unset
 * value is neither written nor counted, and getValue returns 0 until it is set. merge and
 * mergeFrom set it from another message or from a coded stream.
 */
package unnamed;

import java.io.IOException;

public final class OptionalIntMessage extends Message
{
  public static final OptionalIntMessage DEFAULT_INSTANCE = new OptionalIntMessage();

  private boolean hasValue;
  private int value = 0;
  private int cachedSize = -1;

  public final int getValue() { return this.value; }

  public final void writeTo(CodedOutputStream output) throws CodedOutputStream.WriteException {
    if (this.hasValue)
      output.writeInt32(1, this.value);
  }

  public final int getSerializedSize()
  {
    // The first computed size is cached and returned on every later call.
    if (this.cachedSize != -1) return this.cachedSize;

    int size = 0;

    if (this.hasValue)
      size += CodedOutputStream.computeInt32Size(1, this.value);

    this.cachedSize = size;

    return size;
  }

  public final void merge(OptionalIntMessage other) {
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
      // 8 equals field number 1 shifted left by 3, combined with wire type 0.
      case 8:
        setValue(input.readInt32());
        break;
      default:
        input.skipField(tag);
      }
    }
  }

  private OptionalIntMessage setValue(int value) {
    this.hasValue = true;
    this.value = value;
    return this;
  }
}
