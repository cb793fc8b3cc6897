/*
 * Downloads one contact record as JSON on an AsyncTask background thread and wraps it in a
 * serializable Contact whose getters read fields under the response's "data" object. The base
 * class records the callbacks, then caches a successful result under "contact.json" or falls back
 * to the cached copy when the download yields null.
 */
package com.taldenor.srtsvd.getter;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ContactGetter extends DataGetter<ContactGetter.Contact> {
	public ContactGetter() {
		super("contact.json");
	}

	/**
	 * Calls super first so the callbacks are recorded for onPostExecute. Returns null on a non-200
	 * status or any exception, which makes the base class use its cache instead.
	 */
	@Override
	protected Contact doInBackground(Callback... params) {
		super.doInBackground(params);

		InputStream is = null;
		Contact res = null;
		try {
			String URL_CONTACT = "http://donors.example/mobile/json.php?module=contact";

			URL url = new URL(URL_CONTACT);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A read stalled for 10 s or a connect taking over 15 s throws, ending the fetch with
			// null.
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
				// Every line gets a trailing newline, so the JSON parser sees the same tokens
				// whatever line endings the server sends.
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				br.close();
				// Unparseable text throws JSONException here, caught below, so res stays null.
				res = new Contact(sb.toString());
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
	 * Holds the whole response object. Each getter returns an empty string when "data" or its key
	 * is absent, so callers never handle JSONException.
	 */
	public static class Contact implements Serializable {
		JSONObject jsonObject;

		public Contact(String data) throws JSONException {
			jsonObject = new JSONObject(data);
		}

		public JSONObject getData() throws JSONException {
			return jsonObject.getJSONObject("data");
		}

		public String getTitle() {
			String s = "";
			try {
				s = getData().getString("title");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getAddress() {
			String s = "";
			try {
				s = getData().getString("address");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getDays() {
			String s = "";
			try {
				s = getData().getString("days");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getEmail() {
			String s = "";
			try {
				s = getData().getString("emailAddress");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getPhoneNumber() {
			String s = "";
			try {
				s = getData().getString("phoneNumber");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getTimes() {
			String s = "";
			try {
				s = getData().getString("times");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getTitleTime() {
			String s = "";
			try {
				s = getData().getString("titleTime");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getUrl() {
			String s = "";
			try {
				s = getData().getString("urlWebSite");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getCommunications() {
			String s = "";
			try {
				s = getData().getString("communications");
			} catch (JSONException e) {
			}
			return s;
		}

		/**
		 * Serialization writes the JSON as a single writeUTF string, whose encoded form is limited
		 * to 65535 bytes. readObject parses it back, and the base class stores Contact in its
		 * cache file this way.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(jsonObject.toString());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			try {
				jsonObject = new JSONObject(in.readUTF());
			} catch (JSONException e) {
			}
		}
	}
}
