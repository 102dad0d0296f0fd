package vn.quarerio.ads.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {

    private Context context = null;
    private static final String[] strings;
    static {
        // encoded string table, decoded once when the class is loaded
        final String[] values = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        for (int j = 0; j < values.length; j++) {
            char[] chars = values[j].toCharArray();
            for (int valIdx = 0; valIdx < chars.length; valIdx++) {
                int key;
                switch (valIdx % 5) {
                    case 0:
                        key = 0x40;
                        break;
                    case 1:
                        key = 0x18;
                        break;
                    case 2:
                        key = 0x18;
                        break;
                    case 3:
                        key = 0x02;
                        break;
                    default:
                        key = 0x7F;
                        break;
                }
                chars[valIdx] = (char) (key ^ chars[valIdx]);
            }
            values[j] = new String(chars).intern();
        }
        strings = values;
    }

    public DeviceInfo(Context context) {
        this.context = context;
    }

    // Get IP address
    public String getIPAddress(boolean useIPv4) {
        String addr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress inetaddr : addrs) {
                    if (!inetaddr.isLoopbackAddress()) {
                        addr = inetaddr.getHostAddress().toUpperCase();

                        boolean isIPv4 = InetAddressUtils.isIPv4Address(addr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return addr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = addr.indexOf('%'); // drop IPv6 zone suffix
                                addr = delim < 0 ? addr : addr.substring(0, delim);
                                return addr;
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
        }
        return "";
    }

    public String getLocation() {

        try {
            if (context.checkCallingOrSelfPermission(strings[2]) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }
        try {
            LocationManager mlocManager = (LocationManager) context.getSystemService(strings[0]);
            Location location = mlocManager.getLastKnownLocation(strings[1]);
            double dLat = location.getLatitude();
            double dLong = location.getLongitude();
            return Double.toString(dLat) + "" + Double.toString(dLong);
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }
        return "";
    }

    public String getAdvertisingId() {
        String advertisingId = "";

        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = info.getId();
            AdUtils.log(advertisingId);
        } catch (IllegalStateException e) {
            AdUtils.loge(e);
        } catch (GooglePlayServicesRepairableException e) {
            AdUtils.loge(e);
        } catch (IOException e) {
            AdUtils.loge(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            AdUtils.loge(e);
        }

        return advertisingId;
    }

    public String getEmail(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(strings[18]) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }
        String email;
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account = null;
            Account[] accounts = accountManager.getAccountsByType(strings[19]);
            if (accounts.length > 0) {
                account = accounts[0];
            }
            email = account == null ? strings[17] : account.name;
        } catch (Exception ex) {
            AdUtils.loge(ex);
            email = "";
        }

        return email;
    }

    public int getWidth() {
        int width = 1;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(strings[23]);
            width = wm.getDefaultDisplay().getWidth();
        } catch (Exception e) {
            AdUtils.loge(e);
        }
        return width;
    }

    public int getHeight() {
        int height = 1;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(strings[22]);
            height = wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            AdUtils.loge(e);
        }
        return height;
    }

    /**
     * Returns the package names of the installed applications joined in one string.
     * Only non system apps are added to the list.
     *
     * @return String of non system app package names
     */
    public String getInstalledApplicationList() {
        StringBuilder builder = new StringBuilder();
        try {
            List<ApplicationInfo> infoList = getInstalledApplicationInfos();
            for (ApplicationInfo info : infoList) {
                builder.append(info.packageName).append("");
            }
        } catch (Exception ignored) {

        }

        return builder.toString();
    }

    /**
     * Returns a list of ApplicationInfo excluding all system apps
     */
    public List<ApplicationInfo> getInstalledApplicationInfos() {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(packageInfo);
            }
        }

        return list;
    }

    public String getAndroidID() {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    strings[12]);
            if (android_id == null || android_id.equals(strings[10]) || android_id.equals(strings[14])) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                android_id = sp.getString(strings[16], null);
                if (android_id == null) {
                    String keyStr = UUID.randomUUID().toString();
                    try {
                        MessageDigest digester = MessageDigest.getInstance(strings[13]);
                        digester.update(keyStr.getBytes(), 0, keyStr.length());
                        android_id = String.format(strings[15], new BigInteger(1, digester.digest()))
                                .substring(0, 16);
                    } catch (Exception e) {
                        android_id = strings[11];
                    }
                    sp.edit().putString(strings[9], android_id).commit();
                }
            }
            return android_id != null ? android_id : "";
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }

        return "";
    }

    public String getScreenSize() {
        String screenSize = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(strings[21]);
            Display display = wm.getDefaultDisplay();
            screenSize = display.getWidth() + "" + display.getHeight();
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }

        return screenSize;
    }

    public String getDeviceLanguage() {
        String lang = strings[20];
        try {
            Locale loc = Locale.getDefault();
            lang = loc.toString();
        } catch (Exception ex) {
            AdUtils.loge(ex);
        }
        return lang;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getNetworkType() {
        String retval = strings[5];

        if (context.checkCallingOrSelfPermission(strings[6]) == PackageManager.PERMISSION_GRANTED) {
            final ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(strings[8]);
            final NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
            try {
                if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        retval = strings[7];
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        retval = ((ConnectivityManager) context
                                .getSystemService(strings[4])).getActiveNetworkInfo()
                                .getSubtypeName();
                    } else {
                        retval = activeNetInfo.getTypeName();
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }

        return retval;
    }

    public Double getDeviceInches(Context context) {
        // init
        Double inches = 0.0;
        try {

            // create display metrics
            DisplayMetrics dm = new DisplayMetrics();
            // get window manager
            WindowManager wm = (WindowManager) context.getSystemService(strings[3]);
            // get display metrics
            wm.getDefaultDisplay().getMetrics(dm);
            // get width
            int widthPixels = dm.widthPixels;
            // get height
            int heightPixels = dm.heightPixels;
            // get x dpi
            float xdpi = dm.xdpi;
            // get y dpi
            float ydpi = dm.ydpi;
            // compute inches
            inches = Math.sqrt(
                    Math.pow((widthPixels / xdpi), 2) +
                            Math.pow((heightPixels / ydpi), 2)
            );
        } catch (Exception ex) {
        }
        // return inches
        return inches;
    }

    /**
     * @return The available external storage size in megabytes
     */
    public Long getAvailableStorage() {
        String extStorage = Environment.getExternalStorageDirectory().toString();
        Long memory = 0L;
        try {
            StatFs stat = new StatFs(extStorage);

            long externalAvailBlocks = stat.getAvailableBlocks();
            long externalBlocksize = stat.getBlockSize();
            long externalTotalMemory = externalAvailBlocks * externalBlocksize; // in Bytes
            memory = externalTotalMemory / (1024 * 1024); // in megabytes
        } catch (Exception ex) {
        }
        return memory;
    }
}
