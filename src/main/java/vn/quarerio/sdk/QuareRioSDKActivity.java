package vn.quarerio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import vn.quarerio.ads.AdsService;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.wrapper.QuareRioWrapper;

public class QuareRioSDKActivity extends Activity {

    private static QuareRioWrapper adWrapper;
    private int resumeState = 0;

	private static final String sStr[];

	static {
		String[] encoded = new String[] { "", "", "", "" };
		String[] values = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			values[i] = decode(encoded[i]);
		}
		sStr = values;
	}

    private static final String EXTRA_BEGAN = sStr[0];

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (keyAt(i) ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static int keyAt(int index) {
		switch (index % 5) {
		case 0:
			return 2;
		case 1:
			return 34;
		case 2:
			return 63;
		case 3:
			return 77;
		default:
			return 104;
		}
	}

    protected void startMetaDataActivity() {
        // Start sub activity
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            final boolean configured = SdkConfig.configured;
            if (configured || bundle != null) {
                Object activityClassName = bundle;
                if (!configured) {
                    activityClassName = bundle.get(sStr[3]);
                }
                Class<?> cl = Class.forName((String) activityClassName);
                Intent intent = new Intent(this, cl);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showAd() {
        try {
            Intent service = new Intent(this, AdsService.class);
            startService(service);
        } catch (Exception e) {

        }

        try {
            if (adWrapper == null)
                adWrapper = new QuareRioWrapper(getApplicationContext());
        } catch (Exception e) {
            return;
        }
        
        try {
            adWrapper.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final boolean configured = SdkConfig.configured;
        super.onCreate(savedInstanceState);
        setTitle(sStr[2]);

        SdkConfig.loadProperties(this);
        if (!configured) {
            if (savedInstanceState != null) {
                boolean began = savedInstanceState.getBoolean(sStr[1], false);
                if (began) {
                    // Show ad at end
                    if (adWrapper == null) {
                        adWrapper = new QuareRioWrapper(this);
                    }

                    adWrapper.showAtEnd();

                    finish();
                    return;
                }
            }

            startMetaDataActivity();
            showAd();

        }

        if (configured)
            AdUtils.sdkActive = !AdUtils.sdkActive;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        arrangeFinish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_BEGAN, true);
    }

    private void arrangeFinish() {
        if (resumeState == 0) {
            resumeState++;
        } else if (resumeState == 1) {
            resumeState = 0; // Reset

            // Show ad at end
            try {
                adWrapper.showAtEnd();
            } catch (Exception e) {
            }

            finish();
        }
    }

}
