/*
 * Downloads the list of regions and builds one Region per element of the response's "data" array.
 * It uses the same fetch, cache ("regions.json") and callback flow as the other DataGetter
 * subclasses. Each Region only wraps its JSON object, exposes fields as strings that default to
 * empty, and carries that JSON text through Parcels and Java serialization.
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

public class RegionsGetter extends DataGetter<List<RegionsGetter.Region>> {

	public RegionsGetter() {
		super("regions.json");
	}

	/**
	 * Records the callbacks through super, then returns null on a non-200 status or any failure,
	 * so onPostExecute falls back to the cached list.
	 */
	@Override
	protected List<Region> doInBackground(Callback... params) {
		super.doInBackground(params);
		InputStream is = null;
		List<Region> res = null;
		try {
			String URL_REGIONS = "http://donors.example/mobile/json.php?module=cantons";
			URL url = new URL(URL_REGIONS);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				// Get the InputStream

				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				br.close();
				// A malformed body throws JSONException, caught below, which leaves res null; an
				// empty "data" array still yields an empty list.
				res = Region.parseJSON(sb.toString());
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

	public static class Region implements Parcelable, Serializable {

		/**
		 * Returns null for an entry whose parcelled text is not valid JSON, instead of propagating
		 * the exception.
		 */
		public static final Creator<Region> CREATOR = new Creator<Region>() {
			@Override
			public Region createFromParcel(Parcel in) {
				Region res = null;
				try {
					res = new Region(in);
		    	} catch (JSONException e) {
		    	}
				return res;
			}

			@Override
			public Region[] newArray(int size) {
				return new Region[size];
			}
		};
		/**
		 * Public and mutable. Every getter reads it on each call, so a change made through this
		 * field shows in later reads.
		 */
		public JSONObject mJsonObject;

		public Region(JSONObject jsonObject) {
			mJsonObject = jsonObject;	
		}

		/**
		 * Each element must be a JSON object; the first one that is not aborts the whole parse
		 * with JSONException.
		 */
		public static List<Region> parseJSON(String data) throws JSONException {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray canton = jsonObject.getJSONArray("data");
			List<Region> res = new LinkedList<Region>();
			for (int i = 0; i < canton.length(); i++) {
				res.add(new Region(canton.getJSONObject(i)));
			}
			return res;
		}

		public int getID() {
			int s = -1;
			try {
				// A missing id key gives -1; otherwise the value is converted from its string
				// form.
				s = Integer.valueOf(mJsonObject.getString("id"));
			} catch (JSONException e) {
			}
			return s;
		}

		public String getName() {
			String s = "";
			try {
				s = mJsonObject.getString("name");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getImage() {
			String s = "";
			try {
				// Returns the "img" value as stored, with no URL or path handling here.
				s = mJsonObject.getString("img");
			} catch (JSONException e) {
			}
			return s;
		}
		
		public String getTitle() {
			String s = "";
			try {
				s = mJsonObject.getString("title");
			} catch (JSONException e) {
			}
			return s;
		}
		
		public String getText() {
			String s = "";
			try {
				s = mJsonObject.getString("text");
			} catch (JSONException e) {
			}
			return s;
		}
		
		public String getPhone() {
			String s = "";
			try {
				s = mJsonObject.getString("tel");
			} catch (JSONException e) {
			}
			return s;
		}
		
		public String getEmail() {
			String s = "";
			try {
				s = mJsonObject.getString("mail");
			} catch (JSONException e) {
			}
			return s;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the JSON text is written; the private Parcel constructor reads it back as that
			// single string.
			dest.writeString(mJsonObject.toString());
		}

		private Region(Parcel in) throws JSONException {
			this(new JSONObject(in.readString()));
		}

		/**
		 * The cache file stores each Region as one writeUTF string, limited to 65535 encoded
		 * bytes, which readObject parses back.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(mJsonObject.toString());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			try {
				mJsonObject = new JSONObject(in.readUTF());
			} catch (JSONException e) {
			}
		}
	}
}
