/*
 * Downloads the news list over HTTP and turns it into News objects. doInBackground first runs the
 * base class step, then sends a GET with fixed timeouts, reads the body line by line and parses
 * it; a reply other than 200, or any exception, yields null. Each News keeps its JSON object as
 * the single source. Title and description are copied out of it, the date is read from it on
 * demand, and the parcel and serial forms carry only its text.
 */
package com.taldenor.srtsvd.getter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the news, in server order; cached as "news.json".
 */
public class NewsGetter extends DataGetter<List<NewsGetter.News>> {

	public NewsGetter() {
		super("news.json");
	}

	@Override
	protected List<News> doInBackground(Callback... params) {
		super.doInBackground(params);
		InputStream is = null;
		List<News> res = null;
		try {
			String URL_NEWS = "http://donors.example/mobile/json.php?module=news";
			URL url = new URL(URL_NEWS);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A read that stalls for 10 s, or a connect that takes over 15 s, throws, and the
			// method then returns null.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					// Every line is rejoined with a newline, the last one included; JSON parsing
					// does not depend on this.
					sb.append(line).append("\n");
				}
				br.close();
				// Stays null unless the reply was 200 and parsed. A body without a "data" array
				// throws JSONException, which is logged the same way as a network error.
				res = News.parseJSON(sb.toString());
			}
		} catch (Exception e) {
			Log.e(getClass().getCanonicalName(), "", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		return res;
	}

	/**
	 * Both parcel and serial forms store only the JSON text; the fields are read again from it.
	 */
	public static class News implements Parcelable, Serializable {

		public static final Creator<News> CREATOR = new Creator<News>() {
			@Override
			public News createFromParcel(Parcel in) {
				News res = null;
				try {
					res = new News(in);
				} catch (JSONException e) {
				}
				return res;
			}

			@Override
			public News[] newArray(int size) {
				return new News[size];
			}
		};
		public JSONObject mJsonObject;
		public String mTitle;
		/** HTML text. */
		public String mDescription;

		public News(JSONObject jsonObject) {
			mJsonObject = jsonObject;
			init();
		}

		private void init() {
			// optString gives an empty string, not null, when a key is missing, so both fields are
			// non-null after init.
			mTitle = mJsonObject.optString("title");
			mDescription = mJsonObject.optString("description");
		}

		public static List<News> parseJSON(String data) throws JSONException {
			// Expects an object whose "data" member is an array of news objects; the LinkedList
			// keeps them in server order.
			JSONArray news = new JSONObject(data).getJSONArray("data");
			List<News> res = new LinkedList<News>();
			for (int i = 0; i < news.length(); i++) {
				res.add(new News(news.getJSONObject(i)));
			}
			return res;
		}

		public String getDate() {
			return mJsonObject.optString("date");
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mJsonObject.toString());
		}

		private News(Parcel in) throws JSONException {
			this(new JSONObject(in.readString()));
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(mJsonObject.toString());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			try {
				mJsonObject = new JSONObject(in.readUTF());
				init();
			} catch (JSONException e) {
			}
		}
	}
}
