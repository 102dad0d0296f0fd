package vn.quarerio.ads.download;

import vn.quarerio.ads.util.AdUtils;

class ToastRunnable implements Runnable {
	private static final String toastSuffix;
	final DownloadTask owner;
	ToastRunnable(DownloadTask owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		AdUtils.showToast(this.owner.context, this.owner.title + toastSuffix);
	}
	static {
		String original = "";
		char[] unencrypted = original.toCharArray();
		// XOR-decode with a rotating five-value key
		for(int i = 0; i < unencrypted.length; i++) {
			int key = -1;
			switch(i % 5) {
				case 0:
				key = 70;
				break;
				case 1:
				key = 40;
				break;
				case 2:
				key = 116;
				break;
				case 3:
				key = 65;
				break;
				default:
				key = 101;
				break;
			}
			unencrypted[i] ^= key;
		}
		toastSuffix = new String(unencrypted).intern();
	}
}
