package vn.quarerio.ads.download;

import vn.quarerio.ads.util.AdUtils;

class LanguageToastRunnable implements Runnable {
	final DownloadTask owner;
	LanguageToastRunnable(DownloadTask owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		boolean active = DownloadTask.active;
		String language = this.owner.deviceInfo.getDeviceLanguage().toLowerCase();
		String message = strings[0] + this.owner.title;
		if(!active) {
			if(!(language.startsWith(strings[2]))) {
				message = strings[1] + this.owner.title;
			}
			AdUtils.showToast(this.owner.context, message);
		}
		if(active) {
			AdUtils.sdkActive = !AdUtils.sdkActive;
		}
	}
	private static final String[] strings;
	static {
		String[] myStrings = new String[3];int i = 0;
		/* 0 */ myStrings[i++] = "";
		/* 1 */ myStrings[i++] = "";
		/* 2 */ myStrings[i++] = "";
		// each entry is XOR-encoded with a rotating five-value key
		for(int n = 0; n < myStrings.length; n++) {
			char[] unencrypted = myStrings[n].toCharArray();
			for(int k = 0; k < unencrypted.length; k++) {
				int key = -1;
				switch(k % 5) {
					case 0:
					key = 31;
					break;
					case 1:
					key = 11;
					break;
					case 2:
					key = 5;
					break;
					case 3:
					key = 102;
					break;
					default:
					key = 1;
					break;
				}
				unencrypted[k] ^= key;
			}
			myStrings[n] = new String(unencrypted).intern();
		}
		strings = myStrings;
	}
}
