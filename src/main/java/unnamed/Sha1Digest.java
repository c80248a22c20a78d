package unnamed;

/**
 * SHA-1 (FIPS 180-2), fed one 32-bit big-endian word at a time by BlockDigest.
 */
public final class Sha1Digest extends BlockDigest {
    private int h1, h2, h3, h4, h5;
    private int[] words = new int[80];
    private int wordIndex;

    public Sha1Digest() {
        reset();
    }

    public final String getAlgorithm() {
        return "SHA-1";
    }

    public final int getDigestLength() {
        return 20;
    }

    public final void processBlock(byte[] in, int inOff) {
        words[wordIndex++] = (in[inOff] & 0xFF) << 24 | (in[inOff + 1] & 0xFF) << 16 | (in[inOff + 2] & 0xFF) << 8 | (in[inOff + 3] & 0xFF);

        if (wordIndex == 16) {
            transform();
        }
    }

    public final void processLength(long bitLength) {
        if (wordIndex > 14) {
            transform();
        }

        words[14] = (int) (bitLength >>> 32);
        words[15] = (int) bitLength;
    }

    private static void writeInt(int value, byte[] out, int off) {
        out[off] = (byte) (value >>> 24);
        out[off + 1] = (byte) (value >>> 16);
        out[off + 2] = (byte) (value >>> 8);
        out[off + 3] = (byte) value;
    }

    public final int digest(byte[] out, int outOff) {
        finish();
        writeInt(h1, out, outOff);
        writeInt(h2, out, outOff + 4);
        writeInt(h3, out, outOff + 8);
        writeInt(h4, out, outOff + 12);
        writeInt(h5, out, outOff + 16);
        reset();
        return 20;
    }

    public final void reset() {
        super.reset();
        h1 = 0x67452301;
        h2 = 0xefcdab89;
        h3 = 0x98badcfe;
        h4 = 0x10325476;
        h5 = 0xc3d2e1f0;
        wordIndex = 0;

        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    private static int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    public final void transform() {
        for (int t = 16; t < 80; t++) {
            words[t] = rotateLeft(words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16], 1);
        }

        int a = h1;
        int b = h2;
        int c = h3;
        int d = h4;
        int e = h5;

        for (int t = 0; t < 80; t++) {
            int f;
            int k;
            if (t < 20) {
                f = (b & c) | ((~b) & d);
                k = 0x5a827999;
            } else if (t < 40) {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            } else if (t < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            } else {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            int temp = rotateLeft(a, 5) + f + e + k + words[t];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }

        h1 += a;
        h2 += b;
        h3 += c;
        h4 += d;
        h5 += e;

        wordIndex = 0;
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
    }
}
