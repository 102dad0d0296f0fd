/*
 * Static helpers for an ad SDK: reversible text encryption for URLs, small rounded colour
 * drawables, Base64 image decoding, number and duration formatting, opening links, broadcasts, and
 * a lazily loaded Properties store. Encryption goes through StringCrypto, then a character swap
 * and URL encoding; decryption undoes only the swap. The log and loge helpers report the calling
 * frame's class, method and line only while logEnabled is true. The static initializer fills
 * stringTable, which supplies tags, charsets, intent parts and resource names throughout, and it
 * resets the shared flags. getProperties calls init on first use, and init fills properties from
 * the first source that yields any entries.
 */
package vn.quarerio.ads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.quarerio.ads.model.VideoDuration;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class AdUtils {

    /**
     * Holds the first string the static initializer produces, taken in its case 24 pass before any
     * stringTable entry is written.
     */
    private static final String encryptionKey;
    /**
     * Checked first by log and loge, which do nothing while it is false, as the static initializer
     * leaves it.
     */
    public static boolean logEnabled;
    /**
     * Created empty at the end of the static initializer and filled in place by init, so every
     * caller of getProperties shares the same instance.
     */
    private static final Properties properties;
    public static boolean sdkActive;

    /**
     * Encrypts with StringCrypto, then swaps '+' for '-' and '/' for '_' (for example "a+b/c"
     * becomes "a-b_c") and URL-encodes with the charset in stringTable[20]. decryptUrlData
     * reverses only the swap, so its input must already be URL-decoded.
     */
    private static String encryptForUrl(String recipe) throws Exception, UnsupportedEncodingException {
        StringCrypto encryptor = new StringCrypto();
        String encryption = encryptor.encrypt(recipe);
        encryption = encryption.replace('+', '-');
        encryption = encryption.replace('/', '_');
        String encryptedData = URLEncoder.encode(encryption, stringTable[20]);
        return encryptedData;
    }

    /**
     * Builds a shape with all four corners rounded by radius 10 on both axes and fixed bounds of
     * 10 by 20. Color.parseColor throws IllegalArgumentException for a colour string it cannot
     * parse, and nothing here catches it.
     */
    public static ShapeDrawable createUserDrawable(String startColor) {
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setBounds(0, 0, 10, 20);
        int width = 10;
        int height = 10;

        float[] outerR = new float[]{width, height, width, height,
                width, height, width, height};
        RectF inset = new RectF();
        float[] innerR = new float[]{width, height, width, height,
                width, height, width, height};
        RoundRectShape mPath = new RoundRectShape(outerR, inset, innerR);

        mDrawable.setShape(mPath);
        mDrawable.getPaint().setColor(Color.parseColor(startColor));
        return mDrawable;
    }

    /**
     * The radii array runs top-left, top-right, bottom-right, bottom-left as x/y pairs, so only
     * the top-right corner (entries 2 and 3) is rounded, by length on both axes. With length 0 the
     * shape is a plain rectangle.
     */
    public static ShapeDrawable createUserDrawable(String startColor, int length) {
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setBounds(0, 0, 10, 20);

        float[] outerR = new float[]{0, 0, length, length,
                0, 0, 0, 0};
        RectF inset = new RectF();
        float[] innerR = new float[]{0, 0, length, length,
                0, 0, 0, 0};
        RoundRectShape mPath = new RoundRectShape(outerR, inset, innerR);

        mDrawable.setShape(mPath);
        mDrawable.getPaint().setColor(Color.parseColor(startColor));
        return mDrawable;
    }

    /**
     * Decodes with this package's Base64 class and not android.util.Base64. Returns null when the
     * input is null or not valid Base64, because those exceptions are caught and logged, and also
     * when BitmapFactory cannot read the bytes as an image.
     */
    public static Bitmap decodeBase64Image(String encodedBitmap) {
        Bitmap decodedByte = null;
        try {

            byte[] imageAsBytes = Base64.decode(encodedBitmap, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (Exception e) {
            loge(e);
        }
        return decodedByte;
    }

    /**
     * Restores '+' and '/' from '-' and '_' before StringCrypto decrypts. Any failure is passed on
     * to the caller.
     */
    public static String decryptUrlData(String dataUrlDecrypt) throws Exception {
        String decryptedData = dataUrlDecrypt.replace('-', '+');
        decryptedData = decryptedData.replace('_', '/');
        StringCrypto encryptor = new StringCrypto();
        String encryption = encryptor.decrypt(decryptedData);
        return encryption;
    }

    /**
     * An empty input returns "" without encrypting. A null input throws NullPointerException at
     * the isEmpty check.
     */
    @SuppressLint("NewApi")
    public static String encryptUrlData(String dataUrlEncrypt) throws Exception {
        String encryptedData = "";
        if (!dataUrlEncrypt.isEmpty())
            encryptedData = encryptForUrl(dataUrlEncrypt);
        return encryptedData;
    }

    /**
     * Same as the String overload, converting the builder to text first, so an empty builder gives
     * "".
     */
    @SuppressLint("NewApi")
    public static String encryptUrlData(StringBuilder dataUrlEncrypt) throws Exception {
        String encryptedData = "";
        if (!dataUrlEncrypt.toString().isEmpty())
            encryptedData = encryptForUrl(dataUrlEncrypt.toString());
        return encryptedData;
    }

    /**
     * Logs the raw value, then formats it with a new DecimalFormat on each call, using the pattern
     * in stringTable[4].
     */
    public static String formatNumber(float number) {
        log(stringTable[5] + number);
        DecimalFormat df = new DecimalFormat(stringTable[4]);
        return df.format(number);
    }

    /**
     * The cast truncates toward zero, so 0.9 gives "" and 7.8 gives "7". Values of 10 and above,
     * such as 42.3, give "42". Negative values are truncated the same way: -3.5 gives "-3".
     */
    public static String formatTimeString(float duration) {
        String text;
        int timeSeconds = (int) duration;
        if (timeSeconds == 0) {
            text = "";
        } else if (timeSeconds != 0 && timeSeconds < 10) {
            text = "" + timeSeconds;
        } else {
            text = String.valueOf(timeSeconds);
        }
        return text;
    }

    /**
     * Returns at once. The ID is read on a new thread by AdsIdUpdater and stored in AdsConfig
     * later, so callers cannot rely on it being set when this returns.
     */
    public static void getAdvertisingID(Context context) {
        DeviceInfo adsIdProvider = new DeviceInfo(context);
        Runnable mUpdateAdsIdRunable = new AdsIdUpdater(adsIdProvider);
        new Thread(mUpdateAdsIdRunable).start();
    }

    /**
     * Splits the millisecond duration into hours, minutes and seconds, dropping the fractional
     * second. For example, 3,725,400 ms gives 3725 s, which is 1 h with 125 s left, then 2 min and
     * 5 s. Returns null when the path cannot be opened or the duration is missing or not numeric,
     * because those exceptions are caught and logged.
     */
    @SuppressLint("NewApi")
    public static VideoDuration getDurationOfVideo(String path) {
        long secondsRemain = 0;
        long hours = 0;
        long mins = 0;
        long seconds = 0;
        VideoDuration duration = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            secondsRemain = Long.parseLong(time) / 1000;
            hours = secondsRemain / 3600;
            secondsRemain = secondsRemain - (hours * 3600);
            mins = secondsRemain / 60;
            duration = new VideoDuration();
            duration.setHours(hours);
            duration.setMins(mins);
            secondsRemain = secondsRemain - (mins * 60);
            duration.setSeconds(secondsRemain);
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }
        return duration;
    }

    /**
     * The unsynchronized check only skips the call. init repeats the check under its lock, so
     * concurrent first calls load the store once.
     */
    public static Properties getProperties(Context context) {
        if (!propertiesLoaded) {
            init(context);
        }
        return properties;
    }

    /**
     * An object is tried first and then an array, so "[1,2]" passes on the second attempt. Scalars
     * such as "5" and malformed text return false.
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            JSONObject json = new JSONObject(jsonInString);
            return true;
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                JSONArray json = new JSONArray(jsonInString);
                return true;
            } catch (JSONException ex1) {
                return false;
            }
        }
    }

    public static void log(String message) {
        // When logging is off, the method returns without touching the stack trace or the string
        // table.
        if (logEnabled) {
            String  className;
            // Frame 3 of the current thread's stack is taken as the call site whose class, method
            // and line are reported.
            String scName=Thread.currentThread().getStackTrace()[3].getClassName();
            className = scName.substring(scName.lastIndexOf("") + 1);
            // With the flag set, the class name stands in for the method name.
            String method = className;
            // When HttpHelper.flag is 0, the method slot is filled from the frame's method name
            // instead of the class name.
            if (HttpHelper.flag == 0) {
                if (className.contains("")) {
                    className = className.substring(0, className.lastIndexOf(""));
                }
                method = Thread.currentThread().getStackTrace()[3].getMethodName();
            }
            final String mCaller = className;
            final int linenumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
            // The tag and the separators between class, line and method come from stringTable
            // entries 21 to 24, and the message is appended last.
            Log.d(stringTable[21], stringTable[23] + mCaller + stringTable[24] + linenumber + stringTable[22] + "" + method + "" + message);
        }
    }

    /**
     * Same call-site lookup as log, but writes at error level with the exception's message, which
     * appears as "null" when the exception has none, and then prints the stack trace.
     */
    public static void loge(Exception exception) {
        if (logEnabled) {
            String className;
            String scName=Thread.currentThread().getStackTrace()[3].getClassName();
            className  =scName.substring(scName.lastIndexOf("") + 1);
            // With the flag set, the class name stands in for the method name.
            String method = className;
            if (HttpHelper.flag == 0) {
                if (className.contains("")) {
                    className = className.substring(0, className.lastIndexOf(""));
                }
                method = Thread.currentThread().getStackTrace()[3].getMethodName();
            }
            final String mCaller = className;
            final int linenumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
            Log.e(stringTable[16], stringTable[17] + mCaller + stringTable[18] + linenumber + stringTable[19] + "" + method + "" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Error-level variant for plain messages, using stringTable entries 0 to 3 for its tag and
     * separators.
     */
    public static void loge(String message) {
        if (logEnabled) {
            String className;
            String scName=Thread.currentThread().getStackTrace()[3].getClassName();
            className = scName.substring(scName.lastIndexOf("") + 1);
            // With the flag set, the class name stands in for the method name.
            String method = className;
            if (HttpHelper.flag == 0) {
                if (className.contains("")) {
                    className = className.substring(0, className.lastIndexOf(""));
                }
                method = Thread.currentThread().getStackTrace()[3].getMethodName();
            }
            final String mCaller = className;
            final int linenumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
            Log.e(stringTable[2], stringTable[3] + mCaller + stringTable[1] + linenumber + stringTable[0] + "" + method + "" + message);
        }
    }

    /**
     * Builds an intent with the action in stringTable[12] and the URL as data. Any exception from
     * parsing or starting the activity, such as no matching activity, is caught and only logged.
     */
    public static void openUrlByBrowser(Context context, String url) {
        try {
            Intent browseIntent = new Intent(stringTable[12]);
            browseIntent.setData(Uri.parse(url));
            context.startActivity(browseIntent);
        } catch (Exception ex) {

            loge(ex);
        }
    }

    /**
     * Both arguments are logged at error level before check is tested. When check is true, the
     * broadcast action is stringTable[8] followed by message, and action travels as an extra under
     * the key stringTable[7]. Failures while sending are caught and logged.
     */
    public static void sendBroadcastAction(boolean check, Context context, String action, String message) {
        loge(stringTable[10] + message);
        loge(stringTable[9] + action);

        if (check) {

            try {
                AdUtils.log(stringTable[11]);
                Intent intent = new Intent();
                intent.setAction(stringTable[8] + message);
                intent.putExtra(stringTable[7], action);
                context.sendBroadcast(intent);
            } catch (Exception ex) {
                loge(ex);
            }

        } else {
            AdUtils.log(stringTable[6]);
        }

    }

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread. The message is also
     * passed to log.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        log(message);
    }

    /**
     * Set to true by init after the first attempt, even when every source fails, so a failed load
     * is not retried.
     */
    private static boolean propertiesLoaded;

    /**
     * Tries three sources in order: the class-loader resource stringTable[13], then the asset
     * stringTable[15], then the asset stringTable[14]. Each later source is read only if the store
     * is still empty. A missing class-loader resource makes Properties.load throw
     * NullPointerException, which is caught and logged. Synchronization keeps two first calls from
     * loading into the shared store at once.
     */
    public static synchronized void init(Context context) {
        if (!propertiesLoaded) {
            try {
                properties.load(context.getClassLoader().getResourceAsStream(stringTable[13]));
            } catch (Exception e) {
                loge(e);
            }

            if (properties.isEmpty()) {
                try {
                    properties.load(context.getAssets().open(stringTable[15]));
                } catch (Exception e) {
                    loge(e);
                }
            }

            if (properties.isEmpty()) {
                try {
                    properties.load(context.getAssets().open(stringTable[14]));
                } catch (Exception e) {
                    loge(e);
                }
            }
            propertiesLoaded = true;
        }
    }

    /**
     * Filled in index order 0 to 24 by the static initializer below. Because this declaration
     * comes before that block, the array exists when the block runs.
     */
    private static final String[] stringTable = new String[25];

    static {
        // Decodes the string table, then sets up logging and the property store.
        String _strKey = null;
        // Each pass turns the current source text into one string. _strId chooses where the result
        // goes, and _strIdx is the table slot it fills.
        String _str = "";
        // The sequence starts at 24 so the first result becomes the key. Ids -1 and then 0 to 23
        // follow, filling slots 0 to 24, for 26 results in all.
        int _strId = 24;
        int _strIdx = 0;
        // The outer loop runs once per string. Each case resets _str and continues here for the
        // next one, and case 23 leaves the loop.
        decrypt:
        while (true) {
            char[] _strLets = _str.toCharArray();
            int _strLen = _strLets.length;
            int _strPos = 0;
            // A one-character string starts in decoding mode; any other length starts with the end
            // check. Both orders alternate between decoding one character and checking for the
            // end.
            int _strBnd = _strLen == 1 ? 0 : 1;
            while (true) {
                if (_strBnd == 0) {
                    int _strK = _strPos;
                    char[] _strBuf = _strLets;
                    while (true) {
                        char _strTmp = _strBuf[_strPos];
                        int _strMod = _strK % 5;
                        // The key value repeats every five positions: position 0 uses 37, position
                        // 1 uses 68, and so on, with position 5 using 37 again.
                        int _strKie = _strMod == 0 ? 37 : _strMod == 1 ? 68 : _strMod == 2 ? 25 : _strMod == 3 ? 102 : 109;
                        _strBuf[_strPos] = (char) (_strTmp ^ _strKie);
                        _strPos = _strK + 1;
                        // After one character is XORed, control returns to the end check.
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
                // Once every position has been processed, the characters are interned as one
                // string and stored by the switch below.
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
                            _strIdx = 3;
                            _strId = 2;
                            _str = "";
                            continue decrypt;

                        case 2:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 4;
                            _strId = 3;
                            _str = "";
                            continue decrypt;

                        case 3:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 5;
                            _strId = 4;
                            _str = "";
                            continue decrypt;

                        case 4:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 6;
                            _strId = 5;
                            _str = "";
                            continue decrypt;

                        case 5:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 7;
                            _strId = 6;
                            _str = "";
                            continue decrypt;

                        case 6:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 8;
                            _strId = 7;
                            _str = "";
                            continue decrypt;

                        case 7:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 9;
                            _strId = 8;
                            _str = "";
                            continue decrypt;

                        case 8:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 10;
                            _strId = 9;
                            _str = "";
                            continue decrypt;

                        case 9:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 11;
                            _strId = 10;
                            _str = "";
                            continue decrypt;

                        case 10:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 12;
                            _strId = 11;
                            _str = "";
                            continue decrypt;

                        case 11:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 13;
                            _strId = 12;
                            _str = "";
                            continue decrypt;

                        case 12:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 14;
                            _strId = 13;
                            _str = "";
                            continue decrypt;

                        case 13:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 15;
                            _strId = 14;
                            _str = "";
                            continue decrypt;

                        case 14:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 16;
                            _strId = 15;
                            _str = "";
                            continue decrypt;

                        case 15:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 17;
                            _strId = 16;
                            _str = "";
                            continue decrypt;

                        case 16:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 18;
                            _strId = 17;
                            _str = "";
                            continue decrypt;

                        case 17:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 19;
                            _strId = 18;
                            _str = "";
                            continue decrypt;

                        case 18:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 20;
                            _strId = 19;
                            _str = "";
                            continue decrypt;

                        case 19:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 21;
                            _strId = 20;
                            _str = "";
                            continue decrypt;

                        case 20:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 22;
                            _strId = 21;
                            _str = "";
                            continue decrypt;

                        case 21:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 23;
                            _strId = 22;
                            _str = "";
                            continue decrypt;

                        case 22:
                            stringTable[_strIdx] = _strRet;
                            _strIdx = 24;
                            _strId = 23;
                            _str = "";
                            continue decrypt;

                        // The last entry goes to slot 24 and ends decoding, so the field
                        // assignments below run only after the table is full.
                        case 23:
                            stringTable[_strIdx] = _strRet;
                            break decrypt;

                        // The first pass stores its result in _strKey instead of the table and
                        // moves to id -1, which the default branch handles.
                        case 24:
                            _strKey = _strRet;
                            _strIdx = 0;
                            _strId = -1;
                            _str = "";
                            continue decrypt;

                        // Id -1 fills slot 0. Each numbered case k then fills slot k + 1 and moves
                        // to id k + 1.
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
        // The final fields are assigned here, after the table loop, so they are set once the class
        // initializes.
        encryptionKey = _strKey;
        logEnabled = false;
        properties = new Properties();
        propertiesLoaded = false;
    }

}
