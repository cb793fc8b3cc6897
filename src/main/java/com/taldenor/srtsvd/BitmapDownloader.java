package com.taldenor.srtsvd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fills image views from URLs, one AsyncTask per call.
 */
public class BitmapDownloader {

	/**
	 * Downloads and decodes the image off the main thread, then sets it on the view, unless the
	 * view has meanwhile been bound to another URL (list rows are reused). A failed download
	 * leaves the view as it is.
	 */
	public static void download(final String url, final ImageView view) {
		// The tag records the URL this view waits for; onPostExecute compares against it.
		view.setTag(url);
		// THREAD_POOL_EXECUTOR lets several images load at once instead of queuing on the serial
		// executor.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream is = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (Exception e) {
					Log.e(BitmapDownloader.class.getCanonicalName(), url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(view.getTag()))
					view.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
