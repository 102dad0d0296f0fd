package vn.quarerio.ads.download;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

class TrackingSendFallbackRunnable implements Runnable {
	private static final String trackingKey;
	final DownloadTask owner;
	TrackingSendFallbackRunnable(DownloadTask owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
			this.owner.quareRioApi.sendTrackingDownload(trackingKey, this.owner.url);
		} catch(IOException e) {
			Logger.getLogger(DownloadTask.class.getName()).log(Level.SEVERE, null, e);
		}
	}
	static {
		String original = "";
		char[] unencrypted = original.toCharArray();
		// XOR-decode with a rotating five-value key
		for(int i = 0; i < unencrypted.length; i++) {
			int key = -1;
			switch(i % 5) {
				case 0:
				key = 73;
				break;
				case 1:
				key = 109;
				break;
				case 2:
				key = 97;
				break;
				case 3:
				key = 45;
				break;
				default:
				key = 51;
				break;
			}
			unencrypted[i] ^= key;
		}
		trackingKey = new String(unencrypted).intern();
	}
}
