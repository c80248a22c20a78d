package unnamed;

/**
 * Block padding in which every pad byte holds the number of pad bytes.
 */
public class BlockPadding {
    /**
     * Fills the block from the given offset up to its end with the pad
     * length.
     *
     * @param in the block to add padding to.
     * @param off the offset in the block to start padding from.
     * @return the number of pad bytes written.
     */
    public int padWith(byte[] in, int off) {
        // The pad value is the count of bytes from off to the end. E.g. a 16-byte block with off
        // 13 gets three bytes of 3. An off equal to the length writes nothing and returns 0.
        byte code = (byte)(in.length - off);

        while (off < in.length) {
            in[off] = code;
            off++;
        }

        return code;
    }

    /**
     * Return the number of bytes of padding found in the passed in block.
     *
     * @param in the block containing the padding.
     * @return the number of padding bytes found.
     */
    public int unpad(byte[] in)
            throws PaddingException {
        // The last byte, read unsigned, gives the pad count. A count of zero or larger than the
        // block is rejected before any pad bytes are checked.
        int count = in[in.length - 1] & 0xff;

        if (count > in.length || count == 0) {
            throw new PaddingException("pad block corrupted");
        }

        // Each of the last count bytes must equal count.
        for (int i = 1; i <= count; i++) {
            if (in[in.length - i] != count) {
                throw new PaddingException("pad block corrupted");
            }
        }

        return count;
    }
}
