/*
 * Base for messages that write themselves to a CodedOutputStream and read from a CodedInputStream.
 * toByteArray sizes a buffer with getSerializedSize, has writeTo fill it and checks that it is
 * full.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class Message
{
  public abstract void writeTo(CodedOutputStream output)
    throws UnsupportedEncodingException, CodedOutputStream.WriteException;

  public abstract int getSerializedSize();

  public abstract void mergeFrom(CodedInputStream input)
    throws IOException;

  public byte[] toByteArray()
  {
    try
    {
      byte[] result = new byte[getSerializedSize()];
      int length = result.length;
      CodedOutputStream output = new CodedOutputStream(result, 0, length);
      writeTo(output);
      // Space left over means writeTo wrote fewer bytes than getSerializedSize reported.
      int remaining = output.limit - output.position;
      if (remaining != 0) {
        throw new IllegalStateException("Did not write as much data as expected.");
      }

      return result;
    } catch (IOException e) {
      throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
    }
  }
}
