package vn.quarerio.ads.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.quarerio.ads.util.AdUtils;

public class DownloadTask2 extends DownloadTask {
	
	public DownloadTask2(String downloadUrl, String appFileName,
			String downloadDirectory, Context context) {
		super(downloadUrl, appFileName, downloadDirectory, context);
	}

	@Override
	public void run() {
		HttpURLConnection urlConnection = null;
		try {
			HttpURLConnection.setFollowRedirects(true);
			URL url = new URL(this.url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(60000);
			urlConnection.addRequestProperty(strings[2], System.getProperty(strings[1]));
			urlConnection.setRequestMethod(strings[0]);
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			String contentType = urlConnection.getContentType();
			if(strings[3].equals(contentType)) {
				this.saveFile(urlConnection);
			}
			else {
				this.followHtmlLink(urlConnection);
			}
		} catch(Exception e) {
			this.downloadError = e;
			this.onDownloadFailed();
		}
	}
	
	private void followHtmlLink(HttpURLConnection urlConnection) throws Exception {
		HttpURLConnection newUrlConnection = null;
		InputStream is = null;
		OutputStream os = null;
		BufferedReader br = null;
		StringBuilder content = null;
		Matcher matcher = null;
		Pattern pattern = null;
		URL url = null;
		try {
			is = urlConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(is));
			content = new StringBuilder();
			String line = null;
			while(true) {
				line = br.readLine();
				if(line == null) {
					break;
				}
				content.append(line).append(strings[10]);
			}
			pattern = Pattern.compile(strings[12]);
			matcher = pattern.matcher(content.toString());
			if(matcher.find()) {
				pattern = Pattern.compile(strings[13], Pattern.CASE_INSENSITIVE);
				matcher = pattern.matcher(matcher.group(0));
				if(matcher.find()) {
					url = new URL(matcher.group(1));
					newUrlConnection = (HttpURLConnection) url.openConnection();
					newUrlConnection.setConnectTimeout(60000);
					newUrlConnection.setReadTimeout(60000);
					newUrlConnection.addRequestProperty(strings[8], System.getProperty(strings[9]));
					newUrlConnection.setRequestMethod(strings[11]);
					newUrlConnection.setDoOutput(true);
					newUrlConnection.connect();
					this.saveFile(newUrlConnection);
				} else {
					AdUtils.openUrlByBrowser(this.context, this.url);
				}
			}
			else {
				AdUtils.openUrlByBrowser(this.context, this.url);						
			}
		} finally {
			try {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			} catch(Exception e) {
				AdUtils.loge(e);
			}
		}
	}
	
	private void saveFile(HttpURLConnection urlConnection) throws Exception {
		boolean active = DownloadTask.active;
		InputStream is = null;
		OutputStream os = null;
		try {
			String fileName = this.normalizeFileName(this.title) + strings[5];
			long fileSize = urlConnection.getContentLength();
			if(fileSize <= 0) {
				throw new Exception(strings[7]);
			}
			File downloadFilePath = new File(this.downloadDirectory);
			boolean existsFilePath = downloadFilePath.exists();
			if(!active) {
				if(!existsFilePath) {
					try {
						downloadFilePath.mkdirs();
					} catch(Exception e) {
						
					}
				}
				existsFilePath = downloadFilePath.exists();
			}
			if(existsFilePath) {
				this.downloadFile = new File(downloadFilePath, fileName);
			}
			if(!existsFilePath || active) {
				this.downloadFile = File.createTempFile(fileName.substring(0, fileName.length() - 4), strings[6], this.context.getCacheDir());
			}
			boolean existsDownloadFile = this.downloadFile.exists();
			if(!active && existsDownloadFile) {
				this.downloadFile.delete();
			}
			is = urlConnection.getInputStream();
			os = new FileOutputStream(this.downloadFile);
			long total = 0, milestones = 0;
			byte[] data = new byte[4096];
			int count;
			while((count = is.read(data)) != -1) {
				total += count;
				os.write(data, 0, count);
				if(active) {
					break;
				}
				if(!active && (total - milestones) < ((3 * fileSize) / 100)) {
					continue;
				}
				milestones = total;
				this.showNotification(this.title, ((total * 100) / fileSize) + "");
			}
			if(!active) {
				this.onDownloadComplete();
			}
		} finally {
			try {
				if(active || is != null) {
					is.close();
				}
				if(active || os != null) {
					os.close();
				}
			} catch(Exception e) {
				AdUtils.loge(e);
			}
		}
	}
	
	protected void showNotification(String title, String text) {
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
		this.notification = new Notification.Builder(this.context).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(strings[4] + title).setContentText(text).setContentIntent(pendingIntent).build();
		this.notificationManager.notify(this.notificationId, this.notification);
	}
	
	private static final String[] strings;
	static {
		String[] myStrings = new String[14];int i = 0;
		/* 0 */ myStrings[i++] = "";
		/* 1 */ myStrings[i++] = "";
		/* 2 */ myStrings[i++] = "";
		/* 3 */ myStrings[i++] = "";
		/* 4 */ myStrings[i++] = "";
		/* 5 */ myStrings[i++] = "";
		/* 6 */ myStrings[i++] = "";
		/* 7 */ myStrings[i++] = "";
		/* 8 */ myStrings[i++] = "";
		/* 9 */ myStrings[i++] = "";
		/* 10 */ myStrings[i++] = "";
		/* 11 */ myStrings[i++] = "";
		/* 12 */ myStrings[i++] = "";
		/* 13 */ myStrings[i++] = "";
		// each entry is XOR-encoded with a rotating five-value key
		for(int n = 0; n < myStrings.length; n++) {
			char[] unencrypted = myStrings[n].toCharArray();
			for(int k = 0; k < unencrypted.length; k++) {
				int key = -1;
				switch(k % 5) {
					case 0:
					key = 105;
					break;
					case 1:
					key = 106;
					break;
					case 2:
					key = 79;
					break;
					case 3:
					key = 109;
					break;
					default:
					key = 46;
					break;
				}
				unencrypted[k] ^= key;
			}
			myStrings[n] = new String(unencrypted).intern();
		}
		strings = myStrings;
	}

}
