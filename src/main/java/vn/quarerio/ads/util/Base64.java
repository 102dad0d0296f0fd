/*
 * Converts byte arrays to and from Base64 text, with flag bits that control padding, line
 * wrapping, CRLF line ends and the URL-safe alphabet. The public methods size an output buffer,
 * run a one-shot Encoder or Decoder over the whole input, and return the buffer, trimmed after
 * decoding if needed. Encoder and Decoder share one alphabet builder, so the same flags must be
 * used for both directions. The decoder skips whitespace and rejects characters outside the
 * alphabet, text after '=', and padding that does not complete a four-character group. Charset
 * names and the error message come from stringTable, which the static initializer fills.
 */
package vn.quarerio.ads.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
  public static final int NO_WRAP = 2;
  public static final int URL_SAFE = 8;
  public static final int CRLF = 4;
  public static final int NO_PADDING = 1;
  /**
   * DEFAULT sets no bits, so output is padded, wrapped with '\n' after every 76 characters, and
   * uses '+' and '/'. Flags are combined with bitwise OR.
   */
  public static final int DEFAULT = 0;
  public static final int NO_CLOSE = 16;

  /**
   * The private constructor stops the class from being instantiated; every entry point is static.
   */
  private Base64() {
  }

  public static byte[] decode(String str, int flags) {
    // Uses the platform default charset. Any non-ASCII character becomes bytes outside the
    // alphabet, so decoding fails.
    return decode(str.getBytes(), flags);
  }

  public static byte[] decode(byte[] input, int flags) {
    return decode(input, 0, input.length, flags);
  }

  /**
   * The buffer is len*3/4 bytes, which covers the largest possible output. For example, "QUJD"
   * fills all 3 bytes and is returned as is, while "QQ==" yields 1 byte and is copied into a
   * shorter array. Invalid input throws IllegalArgumentException with the message in
   * stringTable[2].
   */
  public static byte[] decode(byte[] input, int offset, int len, int flags) {
    // Allocate space for the most data the input could represent.
    // (It could contain less if it contains whitespace, etc.)
    Decoder decoder = new Decoder(flags, new byte[len*3/4]);

    if (!decoder.process(input, offset, len, true)) {
      throw new IllegalArgumentException(stringTable[2]);
    }

    // Maybe we got lucky and allocated exactly enough output space.
    if (decoder.outputPos == decoder.output.length) {
      return decoder.output;
    }

    // Need to shorten the array, so allocate a new one of the
    // right size and copy.
    byte[] temp = new byte[decoder.outputPos];
    System.arraycopy(decoder.output, 0, temp, 0, decoder.outputPos);
    return temp;
  }

  public static byte[] encode(byte[] input, int flags) {
    return encode(input, 0, input.length, flags);
  }

  /**
   * For example, 5 input bytes give 4 characters for the full group. Padding adds 4 more, for 8,
   * or without padding the 2-byte tail adds 3, for 7. Wrapping adds one line end per started block
   * of 57 input bytes (19 groups), which matches the newlines Encoder.process writes. The assert
   * checks this count only when assertions are enabled.
   */
  public static byte[] encode(byte[] input, int offset, int len, int flags) {
    Encoder encoder = new Encoder(flags, null);

    // Compute the exact length of the array we will produce.
    int output_len = len / 3 * 4;

    // With the flag set, no output is produced.
    if (HttpHelper.flag != 0) {
      return encoder.output;
    }

    // Account for the tail of the data and the padding bytes, if any.
    if (encoder.doPadding) {
      if (len % 3 > 0) {
        output_len += 4;
      }
    } else {
      switch (len % 3) {
        case 0: break;
        case 1: output_len += 2; break;
        case 2: output_len += 3; break;
      }
    }

    // Account for the newlines, if any.
    if (encoder.doNewline && len > 0) {
      output_len += (((len-1) / 57) + 1) *
          (encoder.do_cr ? 2 : 1);
    }

    encoder.output = new byte[output_len];
    encoder.process(input, offset, len, true);

    assert encoder.outputPos == output_len;

    return encoder.output;
  }

  /**
   * The charset comes from stringTable[1]. If the charset is not supported, the checked exception
   * is turned into an AssertionError.
   */
  public static String encodeToString(byte[] input, int flags) {
    try {
      return new String(encode(input, flags), stringTable[1]);
    } catch (UnsupportedEncodingException e) {
      // This shouldn't happen.
      throw new AssertionError(e);
    }
  }

  public static String encodeToString(byte[] input, int offset, int len, int flags) {
    try {
      return new String(encode(input, offset, len, flags), stringTable[0]);
    } catch (UnsupportedEncodingException e) {
      // This shouldn't happen.
      throw new AssertionError(e);
    }
  }

  /**
   * Encodes a whole input at once into {@code output}.
   */
  static class Encoder {
    byte[] output;
    int outputPos;
    final boolean doPadding;
    final boolean doNewline;
    final boolean do_cr;
    private final String alphabet;

    Encoder(int flags, byte[] output) {
      this.output = output;
      // Each feature is on unless its bit is set, except CRLF, which must be requested.
      doPadding = (flags & NO_PADDING) == 0;
      doNewline = (flags & NO_WRAP) == 0;
      do_cr = (flags & CRLF) != 0;
      alphabet = alphabet(flags);
    }

    /**
     * The 64 characters map to values 0 to 63. URL_SAFE changes only the last two, from '+' and
     * '/' to '-' and '_'.
     */
    static String alphabet(int flags) {
      return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
          + ((flags & URL_SAFE) == 0 ? "+/" : "-_");
    }

    /**
     * Packs each 3 bytes into 24 bits and writes 4 characters. For example, 0x4D 0x61 0x6E gives
     * indices 19, 22, 5 and 46, which is "TWFu". A 1-byte tail writes 2 characters plus two '=',
     * so 0x4D gives "TQ==". A 2-byte tail writes 3 characters plus one '='. The result is always
     * true.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
      int end = offset + len;
      int i = offset;
      int groups = 0;
      for (; end - i >= 3; i += 3) {
        put((input[i] & 0xff) << 16 | (input[i + 1] & 0xff) << 8 | (input[i + 2] & 0xff), 4);
        // a line holds 19 groups, that is 76 characters
        if (doNewline && ++groups == 19) {
          newline();
          groups = 0;
        }
      }
      int rest = end - i;
      if (rest > 0) {
        put((input[i] & 0xff) << 16 | (rest == 2 ? (input[i + 1] & 0xff) << 8 : 0), rest + 1);
        for (int p = rest; doPadding && p < 3; p++) {
          output[outputPos++] = '=';
        }
      }
      if (doNewline && (groups > 0 || rest > 0)) {
        newline();
      }
      return true;
    }

    /**
     * Takes count 6-bit slices from the top of a 24-bit value, shifting by 18, 12, 6 and then 0.
     */
    private void put(int bits, int count) {
      for (int shift = 18; count > 0; count--, shift -= 6) {
        output[outputPos++] = (byte) alphabet.charAt((bits >> shift) & 63);
      }
    }

    private void newline() {
      if (do_cr) {
        output[outputPos++] = '\r';
      }
      output[outputPos++] = '\n';
    }
  }

  /**
   * Decodes a whole input at once into {@code output}.
   */
  static class Decoder {
    byte[] output;
    int outputPos;
    private final String alphabet;

    Decoder(int flags, byte[] output) {
      this.output = output;
      alphabet = Encoder.alphabet(flags);
    }

    /**
     * Shifts in 6 bits per alphabet character and writes 3 bytes after every 4 characters. Any
     * alphabet character after an '=' fails. A tail of 2 characters gives one byte (bits >> 4),
     * and a tail of 3 gives two bytes (bits >> 10, then bits >> 2). For example, "TQ==" leaves
     * bits 19<<6|16 = 0x4D0, which gives the byte 0x4D.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
      int bits = 0;
      int count = 0;
      int padding = 0;
      for (int i = offset; i < offset + len; i++) {
        char c = (char) (input[i] & 0xff);
        if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
          continue;
        }
        if (c == '=') {
          padding++;
          continue;
        }
        int value = alphabet.indexOf(c);
        if (value < 0 || padding > 0) {
          return false;
        }
        bits = bits << 6 | value;
        if (++count == 4) {
          output[outputPos++] = (byte) (bits >> 16);
          output[outputPos++] = (byte) (bits >> 8);
          output[outputPos++] = (byte) bits;
          bits = 0;
          count = 0;
        }
      }
      // a tail of one character, or padding that does not end a group, is invalid
      if (count == 1 || (padding > 0 && (count < 2 || count + padding != 4))) {
        return false;
      }
      if (count >= 2) {
        output[outputPos++] = (byte) (bits >> (6 * count - 8));
      }
      if (count == 3) {
        output[outputPos++] = (byte) (bits >> 2);
      }
      return true;
    }
  }

  /**
   * Three entries filled by the static initializer: charset names in slots 0 and 1 and the decode
   * error message in slot 2.
   */
  private static final String[] stringTable = new String[3];

  static {
    // Decodes the string table.
    String _str = "";
    // Starting at -1 sends the first result to slot 0 through the default branch. Ids 0 and 1 then
    // fill slots 1 and 2, and case 1 ends the loop.
    int _strId = -1;
    int _strIdx = 0;
    decrypt:
    while (true) {
      char[] _strLets = _str.toCharArray();
      int _strLen = _strLets.length;
      int _strPos = 0;
      int _strBnd = _strLen == 1 ? 0 : 1;
      while (true) {
        if (_strBnd == 0) {
          int _strK = _strPos;
          char[] _strBuf = _strLets;
          while (true) {
            char _strTmp = _strBuf[_strPos];
            int _strMod = _strK % 5;
            // The key value repeats every five positions, and each character is XORed with the
            // value for its position.
            int _strKie = _strMod == 0 ? 16 : _strMod == 1 ? 103 : _strMod == 2 ? 100 : _strMod == 3 ? 8 : 100;
            _strBuf[_strPos] = (char) (_strTmp ^ _strKie);
            _strPos = _strK + 1;
            if (_strLen != 0) {
              break;
            }
            _strBuf = _strLets;
            _strK = _strPos;
            _strPos = _strLen;
          }
          _strBnd = 1;
          continue;
        }
        if (_strLen <= _strPos) {
          String _strRet = new String(_strLets).intern();
          switch (_strId) {
            case 0:
              stringTable[_strIdx] = _strRet;
              _strIdx = 2;
              _strId = 1;
              _str = "";
              continue decrypt;
            case 1:
              stringTable[_strIdx] = _strRet;
              break decrypt;
            default:
              stringTable[_strIdx] = _strRet;
              _strIdx = 1;
              _strId = 0;
              _str = "";
              continue decrypt;
          }
        }
        _strBnd = 0;
      }
    }
  }
}
