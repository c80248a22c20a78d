package unnamed;

public final class KeystreamReader
{
  private static long REKEY_INTERVAL = 10L;
  private long counter;
  private long rekeyCounter;
  private MessageDigest output;
  private byte[] keyBlock;
  private byte[] macBlock;

  public KeystreamReader(MessageDigest output)
  {
    this.output = output;
    this.macBlock = new byte[output.getDigestLength()];
    this.rekeyCounter = 1L;

    this.keyBlock = new byte[output.getDigestLength()];
    this.counter = 1L;
  }

  public final void read(byte[] keyStream)
  {
    int bytes = keyStream.length;

    int offset = 0;
    synchronized (this) {
      int ptr = 0;

      generateBlock();

      int finish = offset + bytes;

      for (int i = offset; i != finish; i++) {
        if (ptr == this.keyBlock.length) {
          ptr = 0;
          generateBlock();
        }

        keyStream[i] = this.keyBlock[(ptr++)];
      }
    }
  }

  private void generateBlock()
  {
    writeCounter(this.counter++);
    writeBytes(this.keyBlock);
    writeBytes(this.macBlock);
    processBlock(this.keyBlock);

    if (this.counter % REKEY_INTERVAL == 0L) {
      writeBytes(this.macBlock);
      writeCounter(this.rekeyCounter++);
      processBlock(this.macBlock);
    }
  }

  private void writeCounter(long counter) {
    for (int i = 0; i != 8; i++) {
      this.output.update((byte)(int)counter);
      counter >>>= 8;
    }
  }

  private void writeBytes(byte[] buf) {
    this.output.update(buf, 0, buf.length);
  }

  private void processBlock(byte[] buf) {
    this.output.digest(buf, 0);
  }
}
