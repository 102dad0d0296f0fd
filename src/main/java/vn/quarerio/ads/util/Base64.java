package vn.quarerio.ads.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
  public static final int NO_WRAP = 2;
  public static final int URL_SAFE = 8;
  public static final int CRLF = 4;
  public static final int NO_PADDING = 1;
  public static final int DEFAULT = 0;
  public static final int NO_CLOSE = 16;

  private Base64() {
  }

  public static byte[] decode(String str, int flags) {
    return decode(str.getBytes(), flags);
  }

  public static byte[] decode(byte[] input, int flags) {
    return decode(input, 0, input.length, flags);
  }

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

    if (!assertionsDisabled && encoder.outputPos != output_len) {
      throw new AssertionError();
    }

    return encoder.output;
  }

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

  private static final String[] stringTable = new String[3];


  static final boolean assertionsDisabled;

  static {
    // Decodes the string table, then records the assertion status.
    String _str = "";
    int _strId = -1;
    int _strIdx = 0;
    decrypt:
    while (true) {
      char[] _strLets = _str.toCharArray();
      int _strLen = _strLets.length;
      int _strPos = 0;
      int _strBnd = _strLen <= 1 ? 0 : 1;
      while (true) {
        if (_strBnd == 0) {
          int _strK = _strPos;
          char[] _strBuf = _strLets;
          while (true) {
            char _strTmp = _strBuf[_strPos];
            int _strMod = _strK % 5;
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
    assertionsDisabled = !Base64.class.desiredAssertionStatus();
  }
}
