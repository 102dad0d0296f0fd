package vn.quarerio.ads.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringCrypto {
    private static final String[] strings;
    static {
        // encoded string table, decoded once when the class is loaded
        final String[] values = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for (int j = 0; j < values.length; j++) {
            char[] chars = values[j].toCharArray();
            for (int valIdx = 0; valIdx < chars.length; valIdx++) {
                int key;
                switch (valIdx % 5) {
                    case 0:
                        key = 0x0E;
                        break;
                    case 1:
                        key = 0x04;
                        break;
                    case 2:
                        key = 0x0B;
                        break;
                    case 3:
                        key = 0x18;
                        break;
                    default:
                        key = 0x02;
                        break;
                }
                chars[valIdx] = (char) (key ^ chars[valIdx]);
            }
            values[j] = new String(chars).intern();
        }
        strings = values;

        try {
            keySpec = new SecretKeySpec(strings[9].getBytes(), strings[11]);
        } catch (IllegalArgumentException e) {
            // a blank key makes no key: encrypt and decrypt then fail
        }
        ivSpec = new IvParameterSpec(strings[10].getBytes());
    }

    private Cipher cipher = null;

    private static SecretKeySpec keySpec;

    private static IvParameterSpec ivSpec;

    public StringCrypto() {
        try {
            cipher = Cipher.getInstance(strings[4]);
        } catch (Exception e) {
        }
    }

    /**
     * Encrypts the specified String and returns the result Base64 encoded
     *
     * @param str text to encrypt
     * @return encrypted string
     * @throws Exception if the input is empty or encryption fails
     */
    public String encrypt(String str) throws Exception {

        if (str == null || str.length() == 0) {
            throw new Exception(strings[3]);
        }

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            str = Base64.encodeToString(cipher.doFinal(pad(str).getBytes(strings[2])),
                    Base64.DEFAULT);

            return str;
        } catch (Exception e) {
            throw new Exception(strings[1] + e.getMessage() + strings[0] + str + "");
        }
    }

    /**
     * Decrypts the specified Base64 encoded String
     *
     * @param str text to decrypt
     * @return decrypted string
     * @throws Exception if the input is empty or decryption fails
     */
    public String decrypt(String str) throws Exception {

        if (str == null || str.length() == 0) {
            throw new Exception(strings[6]);
        }

        byte[] temp;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            temp = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception(strings[7] + e.getMessage() + strings[8] + str + "");
        }

        return new String(temp, strings[5]).trim();
    }

    /**
     * Pads the string with spaces up to the next multiple of 16 characters.
     *
     * @param s text to pad
     * @return padded text
     */
    private static String pad(String s) {
        int length = s.length() % 16;
        for (int i = 0; i < (16 - length); i++) {
            s += " ";
        }
        return s;
    }

}
