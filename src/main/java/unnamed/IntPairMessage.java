/*
 * Holds two optional integers in a protobuf-style message: a presence flag per field decides what
 * writeTo emits, what getSerializedSize counts and what mergeFrom copies. The first field is
 * encoded as int32 under field number 1 and the second as uint32 under field number 2.
 * mergeFrom(CodedInputStream) reads tags until tag 0 and skips any field it does not know. The
 * setters are private, so only the two merge methods can set a field. DEFAULT is a shared instance
 * with neither field set.
 */
package unnamed;

import java.io.IOException;

public final class IntPairMessage
  extends Message
{
  public static final IntPairMessage DEFAULT;
  /**
   * Holds -1 until getSerializedSize first runs; after that the stored total is returned.
   */
  private int cachedSize;
  private int first;
  private boolean hasFirst;
  private boolean hasSecond;
  private int second;
  
  static {
    DEFAULT = new IntPairMessage();
  }
  
  public IntPairMessage()
  {
    first = 0;
    second = 0;
    cachedSize = -1;
  }
  
  public final int getFirst() {
    return first;
  }
  
  public final int getSecond() {
    return second;
  }
  
  /**
   * A field that was never set is left out of the output, even though its getter returns 0.
   */
  public final void writeTo(final CodedOutputStream codedOutputStream) throws CodedOutputStream.WriteException {
    if (hasFirst) {
      codedOutputStream.writeInt32(1, getFirst());
    }
    if (hasSecond) {
      codedOutputStream.writeUInt32(2, getSecond());
    }
  }
  
  public final int getSerializedSize() {
    if (this.cachedSize != -1) {
      return this.cachedSize;
    }
    // Example: first = 1 and second = 300 give 1 tag byte + 1 value byte, plus 1 tag byte + 2
    // varint bytes, for a total of 5.
    int i = 0;
    if (hasFirst) {
      i += CodedOutputStream.computeInt32Size(1, getFirst());
    }
    if (hasSecond) {
      i += CodedOutputStream.computeUInt32Size(2, getSecond());
    }
    return this.cachedSize = i;
  }
  
  /**
   * Only fields that are present in the source overwrite this message, so absent fields keep their
   * current values.
   */
  public final void mergeFrom(final IntPairMessage intPairMessage) {
    if (intPairMessage.hasFirst) {
      this.setFirst(intPairMessage.getFirst());
    }
    if (intPairMessage.hasSecond) {
      this.setSecond(intPairMessage.getSecond());
    }
  }
  
  public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
    while (true) {
      // A tag is the field number shifted left by 3, ORed with the wire type. So 8 is field 1 as a
      // varint, 16 is field 2 as a varint, and 0 marks the end of input.
      final int n = codedInputStream.readTag();
      switch (n) {
        default: {
          codedInputStream.skipField(n);
          continue;
        }
        case 0: {
          return;
        }
        case 8: {
          this.setFirst(codedInputStream.readInt32());
          continue;
        }
        case 16: {
          this.setSecond(codedInputStream.readUInt32());
          continue;
        }
      }
    }
  }
  
  private IntPairMessage setFirst(final int first) {
    this.hasFirst = true;
    this.first = first;
    return this;
  }
  
  private IntPairMessage setSecond(final int second) {
    this.hasSecond = true;
    this.second = second;
    return this;
  }
}
