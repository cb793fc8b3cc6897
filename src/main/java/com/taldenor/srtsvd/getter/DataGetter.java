/*
 * Base for one-shot downloads with a file-cache fallback. Subclasses fetch in doInBackground after
 * calling super to record the callbacks. onPostExecute, on the UI thread, stores a non-null result
 * or else reads the last stored one, then tells every callback OK or FAIL. The static cache
 * directory must be set beforehand; while it is null, no file is read or written, so a failed
 * fetch reports FAIL.
 */
package com.taldenor.srtsvd.getter;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

public abstract class DataGetter<Result> extends AsyncTask<DataGetter.Callback, Integer, Result> {

	private final LinkedList<Callback> mCallback = new LinkedList<Callback>();
	private final String mNameInCache;
	public static File mCacheDir;
	public DataGetter(String nameInCache) {
		mNameInCache = nameInCache;
	}

	@Override
	protected Result doInBackground(Callback... params) {
		// Callbacks are only notified from onPostExecute; a task run with none still refreshes the
		// cache.
		mCallback.addAll(Arrays.asList(params));
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (result != null) {
			addToCache(result);
			postResult(STATUS.OK, result);
		} else {
			result = getFromCache();
			if (result != null) {
				postResult(STATUS.OK, result);
			} else {
				postResult(STATUS.FAIL, null);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Result getFromCache() {
		Result res = null;
		try {
			if (mCacheDir != null) {
				synchronized (mCacheDir) {
					File f = new File(mCacheDir, mNameInCache);

					if (f.exists()) {
						ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(f));
						// Each read touches the file's modified time.
						f.setLastModified(new Date().getTime());
						res = (Result) inputStream.readObject();
						inputStream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private void addToCache(Result result) {
		if (mCacheDir != null) {
			synchronized (mCacheDir) {
				File f = new File(mCacheDir, mNameInCache);
				try {
					// The old copy is removed first. If createNewFile then returns false, nothing
					// is written.
					f.delete();
					if (f.createNewFile()) {
						ObjectOutput out = new ObjectOutputStream(new FileOutputStream(f));
						out.writeObject(result);
						out.flush();
						out.close();
						// setReadable(true, false) grants read access to every user, not only the
						// owner.
						f.setReadable(true, false);
					}
				} catch (IOException | NullPointerException e) {
					Log.e(getClass().getCanonicalName(), "addToCache", e);
				}
			}
		}
	}

	protected void postResult(STATUS status, Result result) {
		for (Callback c : mCallback) {
			c.onDataDownloaded(status, result);
		}
	}

	public static enum STATUS {OK, FAIL}

	public interface Callback {
		public void onDataDownloaded(STATUS status, Object data);
	}
}
