/*
 * Receiver bound to one FileDownloader: it ignores other broadcasts and other downloads, reads the
 * download's final status from DownloadManager, unregisters itself, then calls the downloader's
 * complete or failed hook. Because it unregisters before calling a hook, it delivers one result
 * per download.
 */
package vn.quarerio.ads.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Waits for the DownloadManager to finish a FileDownloader's download, then
 * reports its result to the downloader and unregisters itself.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

	private final FileDownloader downloader;
	private final Context context;

	DownloadCompleteReceiver(FileDownloader downloader, Context context) {
		this.downloader = downloader;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		// Defaults to -1 when the broadcast carries no id extra.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
		if (id != FileDownloader.getDownloadId(downloader)) {
			return;
		}
		// Stays -1 when the query finds no row, which then counts as a failure.
		int status = -1;
		Cursor cursor = FileDownloader.getDownloadManager(downloader).query(new DownloadManager.Query().setFilterById(id));
		if (cursor.moveToFirst()) {
			// getColumnIndexOrThrow throws when the status column is absent, instead of returning
			// -1.
			status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
		}
		// Closed before the hooks run, so the cursor is released whatever they do.
		cursor.close();
		// Unregisters through the context stored at construction, not the one passed to onReceive.
		this.context.unregisterReceiver(FileDownloader.getReceiver(downloader));
		// Every status other than STATUS_SUCCESSFUL, including a missing row, goes to
		// onDownloadFailed.
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			downloader.onDownloadComplete();
		} else {
			downloader.onDownloadFailed();
		}
	}
}
