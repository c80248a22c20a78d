/*
 * Produces pseudo-random bytes by hashing a counter, the previous output block and a seed through
 * the supplied digest into state. read copies state out block by block under the instance lock,
 * and the seed is rehashed with its own counter whenever counter reaches a multiple of
 * REKEY_INTERVAL.
 */
package unnamed;

public final class DigestRandomGenerator
{
  private static long REKEY_INTERVAL = 10L;
  private long counter;
  private long rekeyCounter;
  private MessageDigest digest;
  private byte[] state;
  private byte[] seed;

  public DigestRandomGenerator(MessageDigest digest)
  {
    this.digest = digest;
    this.seed = new byte[digest.getDigestLength()];
    this.rekeyCounter = 1L;

    this.state = new byte[digest.getDigestLength()];
    this.counter = 1L;
  }

  public final void read(byte[] randomBytes)
  {
    int bytes = randomBytes.length;

    int offset = 0;
    synchronized (this) {
      int ptr = 0;

      // Each read starts a new block, so leftover bytes of the previous block are discarded.
      generateBlock();

      int finish = offset + bytes;

      for (int i = offset; i != finish; i++) {
        if (ptr == this.state.length) {
          ptr = 0;
          generateBlock();
        }

        randomBytes[i] = this.state[(ptr++)];
      }
    }
  }

  private void generateBlock()
  {
    writeCounter(this.counter++);
    writeBytes(this.state);
    writeBytes(this.seed);
    processBlock(this.state);

    // Checked after the increment: the block hashed with counter 9 leaves counter at 10, which
    // triggers a seed update.
    if (this.counter % REKEY_INTERVAL == 0L) {
      writeBytes(this.seed);
      writeCounter(this.rekeyCounter++);
      processBlock(this.seed);
    }
  }

  private void writeCounter(long counter) {
    for (int i = 0; i != 8; i++) {
      this.digest.update((byte)(int)counter);
      counter >>>= 8;
    }
  }

  private void writeBytes(byte[] buf) {
    this.digest.update(buf, 0, buf.length);
  }

  private void processBlock(byte[] buf) {
    this.digest.digest(buf, 0);
  }
}
