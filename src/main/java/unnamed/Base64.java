package unnamed;

/**
 * Provides Base64 encoding.
 *
 */
public final class Base64 {

   /** Symbols for the digits zero to 63. */
   private static final char[] ALPHABET;

   /** Maps each character to its digit value, -1 for non-digits. */
   private static final int[] DECODE_TABLE;

   /** Helping structures for decoding. */
   static {
      ALPHABET =
         "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
      DECODE_TABLE = new int[256];
      for (int index = 0; index < 256; ++index) {
         DECODE_TABLE[index] = -1;
      }
      int i = 0;
      for (int n = ALPHABET.length; i < n; ++i) {
         DECODE_TABLE[ALPHABET[i]] = i;
      }
      // Padding counts as digit zero, so a padded final group decodes without a special case.
      DECODE_TABLE['='] = 0;
   }

   /**
    * Encodes the provided bytes into a Base 64 string.
    * 
    * @param source
    *            the array of bytes to encode.
    * @param lineBreaks
    *            if line breaks are to be added to the output.
    * @return a character array containing the encoded bytes.
    */
   private static char[] encode(byte[] source, boolean lineBreaks) {
      int l = source != null ? source.length : 0;
      if (l == 0) {
         return new char[0];
      }
      // Input length rounded down to whole 3-byte groups. For example, l = 7 gives 6, leaving one
      // byte for the padded tail.
      int sourceLength = 3 * (l / 3);
      // Four characters for every started group of three bytes. For example, l = 7 gives 4 * 3 =
      // 12.
      int destinationLength = 4 * ((l - 1) / 3 + 1);
      if (lineBreaks) {
         // One CRLF after each full 76-character line except the last. For example, 152 characters
         // gets 2 * (151 / 76) = 2 extra characters.
         destinationLength += 2 * ((destinationLength - 1) / 76);
      }

      char[] result = new char[destinationLength];

      int sourceIndex = 0;

      int destinationIndex = 0;

      int lineBreakIndex = 0;

      while (sourceIndex < sourceLength) {
         int value = (source[sourceIndex++] & 0xFF) << 16 |
                     (source[sourceIndex++] & 0xFF) << 8 |
                     (source[sourceIndex++] & 0xFF);
         result[destinationIndex++] = ALPHABET[value >>> 18 & 0x3F];
         result[destinationIndex++] = ALPHABET[value >>> 12 & 0x3F];
         result[destinationIndex++] = ALPHABET[value >>> 6 & 0x3F];
         result[destinationIndex++] = ALPHABET[value & 0x3F];
         if (lineBreaks) {
            /*
             * Add a line break every 76 characters, unless there's no
             * space for at least 3 more characters to be inserted before the
             * end of the output.
             */
            ++lineBreakIndex;
            // 19 groups of 4 characters make one 76-character line. The bound keeps a break from
            // being written as the final characters.
            if ((lineBreakIndex == 19) && (destinationIndex < destinationLength - 2)) {
               result[destinationIndex++] = '\r';
               result[destinationIndex++] = '\n';
               lineBreakIndex = 0;
            }
         }
      }

      if (l - sourceIndex >0) {
         // Packs the leftover bytes into 18 bits: the first byte at bits 17 to 10, an optional
         // second byte at bits 9 to 2. For example, a lone 0xFF gives 0x3FC00 and the digits 63
         // and 48.
         int packed = ((source[sourceIndex] & 0xFF) << 10) |
                      (l - sourceIndex  == 2 ?
                       (source[l - 1] & 0xFF) << 2 : 0);
         // Indexing from destinationLength works because no line break ever follows the last
         // group. The shift needs no mask because packed is below 2^18.
         result[destinationLength - 4] = ALPHABET[packed >> 12];
         result[destinationLength - 3] = ALPHABET[packed >>> 6 & 0x3F];
         result[destinationLength - 2] = l - sourceIndex  == 2 ?
                                         ALPHABET[packed & 0x3F]: '=';
         result[destinationLength - 1] = '=';
      }
      return result;
   }

   /**
    * Encodes the byte array into Base 64 string.
    * 
    * @param source
    *            the byte array to encode.
    * @param lineBreaks
    *            ignored; the output never contains line breaks.
    * @return the Base 64 string representing the provided bytes.
    */
   public static final String encodeToString(byte[] source,
                                             boolean lineBreaks) {
      return new String(encode(source, false));
   }
}
