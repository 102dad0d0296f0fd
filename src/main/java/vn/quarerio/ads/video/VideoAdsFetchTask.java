/*
 * Fetches an ad description as JSON off the main thread and turns it, on the main thread, into a
 * VideoAd that is handed to the loader's callback. doInBackground asks HttpHelper.getJson for the
 * URL built by VideoAdsLoader.getAdsUrl and returns null if an IOException occurs. onPostExecute
 * reads optional sections of that JSON into VideoAd, TrackingEvent, TrackingTime and VideoEmbed
 * objects, then calls the callback with true and the ad, or with false when the response is null
 * or parsing throws. After every onPostExecute, VideoAdsLoader.requestCount is incremented if
 * AdUtils.sdkActive is set. JSON keys and the request argument come from STRINGS, built once by
 * the static initializer.
 */
package vn.quarerio.ads.video;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.quarerio.ads.model.VideoAd;
import vn.quarerio.ads.model.TrackingEvent;
import vn.quarerio.ads.model.TrackingTime;
import vn.quarerio.ads.model.VideoEmbed;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;

class VideoAdsFetchTask extends AsyncTask<Void, Void, JSONObject> {
	/**
	 * Filled by the static initializer at the bottom of the class, so it is complete before any
	 * task runs; each index is used as a JSON key or the request argument.
	 */
	private static final String[] STRINGS;
	/**
	 * Gives access to the loader's callback, which getPreMidPostVideoAds sets before calling
	 * execute, so it is non-null when onPostExecute reads it.
	 */
	final VideoAdsLoader manager;
	                                @Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject json = null;
		try{
			// An IOException leaves json null, and onPostExecute treats a null result as a failed
			// fetch.
			json = HttpHelper.getJson(STRINGS[0], VideoAdsLoader.getAdsUrl(), null);
		}catch (IOException e){
			AdUtils.loge(e);
		}
		return json;
	}
    VideoAdsFetchTask(VideoAdsLoader manager) {
        this.manager = manager;
    }
    
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        VideoAd videoAd = null;
        
        try{
            if(result != null){
                AdUtils.log(STRINGS[18] + result.toString());
            }else{
            	// A null result is reported as failure with no ad; the finally block still runs
            	// after this return, so the request is counted here too.
            	this.manager.callback.getPreMidPostVideoAdsCallback(false, null);
            	return;
            }
            // create a VideoAd object & set its properties
            videoAd = new VideoAd();
            try{
                // video info
            	JSONObject videoInfoJsObj = result.optJSONObject(STRINGS[5]);
                if(videoInfoJsObj != null){
                    videoAd.setVideoUrl(videoInfoJsObj.optString(STRINGS[20]));
                    videoAd.setVideoThumb(videoInfoJsObj.optString(STRINGS[15]));
                    videoAd.setVideoDuration(videoInfoJsObj.optInt(STRINGS[29]));
                    videoAd.setSkipable(videoInfoJsObj.optBoolean(STRINGS[9]));
                    videoAd.setAutoPlay(videoInfoJsObj.optBoolean(STRINGS[28]));
                    videoAd.setAutoClose(videoInfoJsObj.optBoolean(STRINGS[14]));
                }
                
                // skip button settings
                videoInfoJsObj = result.optJSONObject(STRINGS[13]);
                if(videoInfoJsObj != null){
                    videoAd.setSkipButtonHtmlContent(videoInfoJsObj.optString(STRINGS[7]));
                        
                    videoAd.setTimeDisplaySkipButton(videoInfoJsObj.optInt(STRINGS[24]));
                }
                // overlay ad settings
                videoInfoJsObj = result.optJSONObject(STRINGS[6]);
                if(videoInfoJsObj != null){
                    videoAd.setOverlayHtmlContent(videoInfoJsObj.optString(STRINGS[1]));
                        
                    videoAd.setTimeDisplayOverlayAds(videoInfoJsObj.optInt(STRINGS[10]));
                }
                // create a TrackingEvent object
                TrackingEvent trackingEvent = new TrackingEvent();
                videoInfoJsObj = result.optJSONObject(STRINGS[25]);
                if(videoInfoJsObj != null){
                    trackingEvent.setMuteEventUrl(videoInfoJsObj.optString(STRINGS[30]));
                        
                    trackingEvent.setUnmuteEventUrl(videoInfoJsObj.optString(STRINGS[26]));
                        
                    trackingEvent.setPauseEventUrl(videoInfoJsObj.optString(STRINGS[16]));
                        
                    trackingEvent.setResumeEventUrl(videoInfoJsObj.optString(STRINGS[17]));
                        
                    trackingEvent.setFullScreenEventUrl(videoInfoJsObj.optString(STRINGS[27]));
                        
                    trackingEvent.setCloseEventUrl(videoInfoJsObj.optString(STRINGS[31]));
                        
                    trackingEvent.setSkipEventUrl(videoInfoJsObj.optString(STRINGS[8]));
                        
                    trackingEvent.setFinishEventUrl(videoInfoJsObj.optString(STRINGS[2]));
                    
                    // The ad gets a TrackingEvent only when that section is present; otherwise its
                    // tracking event is left unset.
                    videoAd.setTrackingEvent(trackingEvent);
                }

                // create a list of TrackingTime objects
                ArrayList<TrackingTime> trackingTimeList = new ArrayList<TrackingTime>();
                JSONArray trackingTimesJsArr = result.optJSONArray(STRINGS[21]);
                if(trackingTimesJsArr != null){
                    for(int i = 0; i < trackingTimesJsArr.length(); i++){
                        // getJSONObject throws a JSONException when an element is not an object,
                        // which ends parsing and lands in the inner catch.
                        videoInfoJsObj = trackingTimesJsArr.getJSONObject (i);
                        if(videoInfoJsObj != null){
                            TrackingTime trackingTime = new TrackingTime();
                            trackingTime.setTime(videoInfoJsObj.optInt(STRINGS[11]));
                            trackingTime.setUrl(videoInfoJsObj.optString(STRINGS[3]));
                                
                            trackingTimeList.add(trackingTime);
                        }
                    }
                }else{
                    AdUtils.log(STRINGS[19]);
                }
                // Always set, even when the array is absent, so the ad carries an empty list
                // rather than none.
                videoAd.setTrackingTimes (trackingTimeList);

                // create a VideoEmbed object
                videoInfoJsObj = result.optJSONObject(STRINGS[23]);
                if(videoInfoJsObj != null){
                    VideoEmbed videoEmbed = new VideoEmbed();
                    videoEmbed.setUrl(videoInfoJsObj.optString(STRINGS[4]));
                    videoEmbed.setClickable(videoInfoJsObj.optBoolean(STRINGS[12]));
                    videoAd.setVideoEmbed(videoEmbed);
                }
                    
                // create a list of impression URLs
                JSONArray impressionUrlsArr = result.optJSONArray(STRINGS[22]);
                ArrayList<String> impressionUrlList = new ArrayList<String>();
                // Checking for null in the loop condition makes a missing array produce an empty
                // list.
                for(int i=0; impressionUrlsArr != null && i<impressionUrlsArr.length(); i++){
                    String item = impressionUrlsArr.getString(i);
                    if(item != null){
                        impressionUrlList.add(impressionUrlsArr.getString(i));
                    }
                }
                videoAd.setImpressionUrls(impressionUrlList);
                
                // Reached only if every step above completed without throwing.
                this.manager.callback.getPreMidPostVideoAdsCallback(true, videoAd);
            } catch (Exception ex){
                AdUtils.loge(ex);
                // Reports failure but still passes the partly built ad, with whatever sections
                // were parsed before the exception.
                this.manager.callback.getPreMidPostVideoAdsCallback(false, videoAd);
            }
        } catch (Exception e){
            AdUtils.loge(e);
            // videoAd may still be null here if the exception came before it was created.
            this.manager.callback.getPreMidPostVideoAdsCallback(false, videoAd);
        }finally{
            // getPreMidPostVideoAds flips sdkActive whenever requestCount is already non-zero, so
            // whether this increment happens depends on how many earlier requests were counted.
            if(AdUtils.sdkActive){
                VideoAdsLoader.requestCount++;
            }
        }
    }

	// each character is XORed with a five-value rotating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key cycles every five characters; for example, character index 7 uses case 2
			// because 7 % 5 = 2.
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 119;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(cs).intern();
	}

	static {
		// encoded string table
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		// The table has 32 entries, covering the indices 0 to 31 used above, and decoded[i] comes
		// from encoded[i] so index positions are kept.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		STRINGS = decoded;
	}
}
