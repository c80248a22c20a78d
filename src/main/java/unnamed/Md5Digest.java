/*
 * MD5 hash fed one 32-bit little-endian word at a time. processBlock packs four bytes into a
 * 16-word buffer and runs transform once the buffer holds 16 words. processLength puts the 64-bit
 * message bit length into words 14 and 15, compressing the block first if those words are taken.
 * digest calls the inherited finish, writes the four state words little-endian into 16 bytes and
 * resets. transform applies the four 16-step MD5 rounds and then clears the buffer.
 */
package unnamed;

// MD5实现类
public final class Md5Digest extends BlockDigest {
    /**
     * Chaining state, reset to the standard MD5 starting values and added to after each transform.
     */
    private int stateA, stateB, stateC, stateD;
    /**
     * Sixteen-word message block; unused words must stay zero, because processLength fills only
     * words 14 and 15.
     */
    private int[] words = new int[16];
    /**
     * Number of words filled in the current block, from 0 to 16.
     */
    private int wordIndex;

    public Md5Digest() {
        reset();
    }

    public final String getAlgorithm() {
        return "MD5";
    }

    public final int getDigestLength() {
        return 16;
    }

    /**
     * Consumes exactly four bytes at inOff, so in must hold at least inOff + 4 bytes; bytes 01 02
     * 03 04 become the word 0x04030201.
     */
    public final void processBlock(byte[] in, int inOff) {
        // 从4字节的缓冲区获取小端字序
        words[wordIndex++] = in[inOff] & 0xFF | (in[inOff + 1] & 0xFF) << 8 | (in[inOff + 2] & 0xFF) << 16 | (in[inOff + 3] & 0xFF) << 24;

        // A full block of 16 words triggers transform, which also sets wordIndex back to 0.
        if (wordIndex == 16) {
            transform();
        }
    }

    /**
     * The bit length is split low word then high word, so 2^32 + 8 bits gives words[14] = 8 and
     * words[15] = 1.
     */
    public final void processLength(long bitLength) {
        // With 15 words filled, word 14 is already taken, so the block is compressed first and the
        // length goes into a fresh, zeroed block.
        if (wordIndex > 14) {
            transform();
        }

        // 填充低32位
        words[14] = (int) bitLength;
        // 高32位
        words[15] = (int) (bitLength >>> 32);
    }

    /**
     * Writes value little-endian. The cast to byte keeps only the low eight bits, so the signed
     * shift in the last byte gives the same result as an unsigned one. For example, 0x67452301
     * becomes 01 23 45 67.
     */
    private static void writeInt(int value, byte[] out, int off) {
        out[off] = (byte) value;
        out[off + 1] = (byte) (value >>> 8);
        out[off + 2] = (byte) (value >>> 16);
        out[off + 3] = (byte) (value >> 24);
    }

    /**
     * The base class's finish runs before the state is read, and the reset afterwards readies the
     * digest for new input; returns the 16 bytes written.
     */
    public final int digest(byte[] out, int outOff) {
        finish();
        writeInt(stateA, out, outOff);
        writeInt(stateB, out, outOff + 4);
        writeInt(stateC, out, outOff + 8);
        writeInt(stateD, out, outOff + 12);
        reset();
        return 16;
    }

    /**
     * Restores the standard MD5 starting state and clears the word buffer, along with whatever the
     * base class reset covers.
     */
    public final void reset() {
        super.reset();
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        wordIndex = 0;

        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    /**
     * Every shift used in transform lies between 4 and 23, so 32 - n is always a valid shift
     * distance.
     */
    private static int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Round one selector: takes bits of y where x is set and bits of z elsewhere.
     */
    private static int funcF(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    /**
     * Round two selector: takes bits of x where z is set and bits of y elsewhere.
     */
    private static int funcG(int x, int y, int z) {
        return (x & z) | (y & (~z));
    }

    /**
     * Round four mixing function; round three uses a plain XOR of its three inputs, written
     * inline.
     */
    private static int funcI(int x, int y, int z) {
        return y ^ (x | (~z));
    }

    /**
     * Works on copies a to d, so the state changes only through the final additions. The added
     * constants are the standard MD5 step constants written as signed 32-bit ints, and int
     * overflow gives the arithmetic modulo 2^32.
     */
    public final void transform() {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;

        // Round one uses the words in order 0 to 15, with shifts cycling 7, 12, 17, 22.
        a = rotateLeft(a + funcF(b, c, d) + words[0] - 680876936, 7) + b;
        d = rotateLeft(d + funcF(a, b, c) + words[1] - 389564586, 12) + a;
        c = rotateLeft(c + funcF(d, a, b) + words[2] + 606105819, 17) + d;
        b = rotateLeft(b + funcF(c, d, a) + words[3] - 1044525330, 22) + c;
        a = rotateLeft(a + funcF(b, c, d) + words[4] - 176418897, 7) + b;
        d = rotateLeft(d + funcF(a, b, c) + words[5] + 1200080426, 12) + a;
        c = rotateLeft(c + funcF(d, a, b) + words[6] - 1473231341, 17) + d;
        b = rotateLeft(b + funcF(c, d, a) + words[7] - 45705983, 22) + c;
        a = rotateLeft(a + funcF(b, c, d) + words[8] + 1770035416, 7) + b;
        d = rotateLeft(d + funcF(a, b, c) + words[9] - 1958414417, 12) + a;
        c = rotateLeft(c + funcF(d, a, b) + words[10] - 42063, 17) + d;
        b = rotateLeft(b + funcF(c, d, a) + words[11] - 1990404162, 22) + c;
        a = rotateLeft(a + funcF(b, c, d) + words[12] + 1804603682, 7) + b;
        d = rotateLeft(d + funcF(a, b, c) + words[13] - 40341101, 12) + a;
        c = rotateLeft(c + funcF(d, a, b) + words[14] - 1502002290, 17) + d;
        b = rotateLeft(b + funcF(c, d, a) + words[15] + 1236535329, 22) + c;
        // Round two steps the word index by 5 from 1, modulo 16, with shifts 5, 9, 14, 20.
        a = rotateLeft(a + funcG(b, c, d) + words[1] - 165796510, 5) + b;
        d = rotateLeft(d + funcG(a, b, c) + words[6] - 1069501632, 9) + a;
        c = rotateLeft(c + funcG(d, a, b) + words[11] + 643717713, 14) + d;
        b = rotateLeft(b + funcG(c, d, a) + words[0] - 373897302, 20) + c;
        a = rotateLeft(a + funcG(b, c, d) + words[5] - 701558691, 5) + b;
        d = rotateLeft(d + funcG(a, b, c) + words[10] + 38016083, 9) + a;
        c = rotateLeft(c + funcG(d, a, b) + words[15] - 660478335, 14) + d;
        b = rotateLeft(b + funcG(c, d, a) + words[4] - 405537848, 20) + c;
        a = rotateLeft(a + funcG(b, c, d) + words[9] + 568446438, 5) + b;
        d = rotateLeft(d + funcG(a, b, c) + words[14] - 1019803690, 9) + a;
        c = rotateLeft(c + funcG(d, a, b) + words[3] - 187363961, 14) + d;
        b = rotateLeft(b + funcG(c, d, a) + words[8] + 1163531501, 20) + c;
        a = rotateLeft(a + funcG(b, c, d) + words[13] - 1444681467, 5) + b;
        d = rotateLeft(d + funcG(a, b, c) + words[2] - 51403784, 9) + a;
        c = rotateLeft(c + funcG(d, a, b) + words[7] + 1735328473, 14) + d;
        b = rotateLeft(b + funcG(c, d, a) + words[12] - 1926607734, 20) + c;
        // Round three steps the word index by 3 from 5, modulo 16, with shifts 4, 11, 16, 23.
        a = rotateLeft(a + (b ^ c ^ d) + words[5] - 378558, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + words[8] - 2022574463, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + words[11] + 1839030562, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + words[14] - 35309556, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + words[1] - 1530992060, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + words[4] + 1272893353, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + words[7] - 155497632, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + words[10] - 1094730640, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + words[13] + 681279174, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + words[0] - 358537222, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + words[3] - 722521979, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + words[6] + 76029189, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + words[9] - 640364487, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + words[12] - 421815835, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + words[15] + 530742520, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + words[2] - 995338651, 23) + c;
        // Round four steps the word index by 7 from 0, modulo 16, with shifts 6, 10, 15, 21; its
        // first two steps write funcI out inline.
        a = rotateLeft(a + (c ^ (b | (~d))) + words[0] - 198630844, 6) + b;
        d = rotateLeft(d + (b ^ (a | (~c))) + words[7] + 1126891415, 10) + a;
        c = rotateLeft(c + funcI(d, a, b) + words[14] - 1416354905, 15) + d;
        b = rotateLeft(b + funcI(c, d, a) + words[5] - 57434055, 21) + c;
        a = rotateLeft(a + funcI(b, c, d) + words[12] + 1700485571, 6) + b;
        d = rotateLeft(d + funcI(a, b, c) + words[3] - 1894986606, 10) + a;
        c = rotateLeft(c + funcI(d, a, b) + words[10] - 1051523, 15) + d;
        b = rotateLeft(b + funcI(c, d, a) + words[1] - 2054922799, 21) + c;
        a = rotateLeft(a + funcI(b, c, d) + words[8] + 1873313359, 6) + b;
        d = rotateLeft(d + funcI(a, b, c) + words[15] - 30611744, 10) + a;
        c = rotateLeft(c + funcI(d, a, b) + words[6] - 1560198380, 15) + d;
        b = rotateLeft(b + funcI(c, d, a) + words[13] + 1309151649, 21) + c;
        a = rotateLeft(a + funcI(b, c, d) + words[4] - 145523070, 6) + b;
        d = rotateLeft(d + funcI(a, b, c) + words[11] - 1120210379, 10) + a;
        c = rotateLeft(c + funcI(d, a, b) + words[2] + 718787259, 15) + d;
        b = rotateLeft(b + funcI(c, d, a) + words[9] - 343485551, 21) + c;

        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;

        // Clearing the buffer here keeps the zero words that processLength relies on.
        wordIndex = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }
}
