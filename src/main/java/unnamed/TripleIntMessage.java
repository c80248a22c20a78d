/*
 * Holds three optional int32 fields in a protobuf-style message, using field numbers 1, 2 and 3.
 * The has flags are set only by the private setters, which only the two mergeFrom methods call.
 * They decide which fields writeTo emits, which ones getSerializedSize counts and which ones are
 * copied when merging another message. Stream parsing stops at tag 0 and skips fields it does not
 * know. DEFAULT is a shared instance with no field present.
 */
package unnamed;

import java.io.IOException;

public final class TripleIntMessage
  extends Message
{
  public static final TripleIntMessage DEFAULT;
  /**
   * Holds -1 until the first getSerializedSize call; after that the stored sum is returned without
   * recomputing.
   */
  private int cachedSize;
  private int first;
  private boolean hasFirst;
  private boolean hasSecond;
  private boolean hasThird;
  private int second;
  private int third;
  
  static {
    DEFAULT = new TripleIntMessage();
  }
  
  public TripleIntMessage()
  {
    first = 0;
    second = 0;
    third = 0;
    cachedSize = -1;
  }
  
  public final int getFirst() {
    return first;
  }
  
  public final int getSecond() {
    return second;
  }
  
  public final int getThird() {
    return third;
  }
  
  public final void writeTo(final CodedOutputStream codedOutputStream) throws CodedOutputStream.WriteException {
    if (hasFirst()) {
      codedOutputStream.writeInt32(1, getFirst());
    }
    if (hasSecond()) {
      codedOutputStream.writeInt32(2, getSecond());
    }
    if (hasThird()) {
      codedOutputStream.writeInt32(3, getThird());
    }
  }
  
  /**
   * Each present field adds one tag byte plus its varint length. Example: first = 5, third = 200
   * and no second give (1+1) + (1+2) = 5.
   */
  public final int getSerializedSize() {
    if (this.cachedSize != -1) {
      return this.cachedSize;
    }
    int i = 0;
    if (hasFirst()) {
      i += CodedOutputStream.computeInt32Size(1, getFirst());
    }
    if (hasSecond()) {
      i += CodedOutputStream.computeInt32Size(2, getSecond());
    }
    if (hasThird()) {
      i += CodedOutputStream.computeInt32Size(3, getThird());
    }
    return this.cachedSize = i;
  }
  
  /**
   * Only fields present in the source overwrite this message; absent ones leave the current values
   * alone.
   */
  public final void mergeFrom(final TripleIntMessage tripleIntMessage) {
    if (tripleIntMessage.hasFirst()) {
      this.setFirst(tripleIntMessage.getFirst());
    }
    if (tripleIntMessage.hasSecond()) {
      this.setSecond(tripleIntMessage.getSecond());
    }
    if (tripleIntMessage.hasThird()) {
      this.setThird(tripleIntMessage.getThird());
    }
  }
  
  public final void mergeFrom(final CodedInputStream codedInputStream) throws IOException {
    while (true) {
      // Each tag is the field number shifted left by 3 with wire type 0 (varint), giving 8, 16 and
      // 24 for fields 1 to 3.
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
          this.setSecond(codedInputStream.readInt32());
          continue;
        }
        case 24: {
          this.setThird(codedInputStream.readInt32());
          continue;
        }
      }
    }
  }
  
  public final boolean hasFirst() {
    return this.hasFirst;
  }
  
  private TripleIntMessage setFirst(final int first) {
    this.hasFirst = true;
    this.first = first;
    return this;
  }
  
  public final boolean hasSecond() {
    return this.hasSecond;
  }
  
  private TripleIntMessage setSecond(final int second) {
    this.hasSecond = true;
    this.second = second;
    return this;
  }
  
  public final boolean hasThird() {
    return this.hasThird;
  }
  
  private TripleIntMessage setThird(final int third) {
    this.hasThird = true;
    this.third = third;
    return this;
  }
}
