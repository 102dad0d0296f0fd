/*
 * Starts ad fetches and builds the URL they request. getPreMidPostVideoAds stores the callback,
 * then runs a VideoAdsFetchTask that reads the callback and calls getAdsUrl. The context field is
 * static, so every loader uses the Context from the most recent constructor call.
 */
package vn.quarerio.ads.video;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.util.QuareRioApi;
import vn.quarerio.ads.util.AdUtils;

public class VideoAdsLoader {
	private static final String[] STRINGS;
	static Context context = null;
	public static int requestCount;
	
	PreMidPostCallback callback = null;
	

	public VideoAdsLoader(Context context){
		super();
		VideoAdsLoader.context = context;
	}
	
	public void getPreMidPostVideoAds(PreMidPostCallback callback) {
		// Read before the task starts; once any request has been counted, each call flips
		// AdUtils.sdkActive after execute returns.
		int iCount = VideoAdsLoader.requestCount;
		this.callback = callback;
		new VideoAdsFetchTask(this).execute();
		if(iCount != 0){
			AdUtils.sdkActive = !AdUtils.sdkActive;
		}
	}
	static String getAdsUrl(){
		Map<String, String> params = new HashMap<String, String>();
		// A single parameter pair from STRINGS is sent along with the false flag to the API's
		// getAdsUrl.
		params.put(STRINGS[0], STRINGS[1]);
		return QuareRioApi.getQuareRioAPI(context).getAdsUrl(STRINGS[2], params, false);
	}

	// each character is XORed with a five-value rotating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 40;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
		}
		return new String(cs).intern();
	}
	
	static {
		// encoded string table
		String[] encoded = { "", "", "" };
		// decoded[i] comes from encoded[i], giving the three entries used by getAdsUrl.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}
}
