/*
 * Downloads a list of dated map locations, builds one EquiMob per element of the response's "data"
 * array, and shares DataGetter's cache and callback flow under "equipes.json". Each EquiMob wraps
 * its JSON object, computes its distance to HomeActivity's location when built, and can turn
 * itself into a Google Maps marker. Instances travel between components as Parcels and reach the
 * cache through Java serialization, both carrying only the JSON text.
 */
package com.taldenor.srtsvd.getter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;

import com.taldenor.srtsvd.HomeActivity;
import com.taldenor.srtsvd.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquiMobGetter extends DataGetter<List<EquiMobGetter.EquiMob>> {

	public EquiMobGetter() {
		super("equipes.json");
	}

	/**
	 * Returns null on a non-200 status, a network error or a parse error, so onPostExecute falls
	 * back to the cached list.
	 */
	@Override
	protected List<EquiMob> doInBackground(Callback... params) {
		super.doInBackground(params);
		InputStream is = null;
		List<EquiMob> res = null;
		try {
			String URL_EQUIMOB = "http://donors.example/mobile/json.php?module=EquiMob";
			URL url = new URL(URL_EQUIMOB);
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
				res = EquiMob.parseJSON(sb.toString());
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

	public static class EquiMob implements Parcelable, Serializable {

		/**
		 * createFromParcel yields null rather than throwing when the parcelled text is not valid
		 * JSON.
		 */
		public static final Creator<EquiMob> CREATOR = new Creator<EquiMob>() {
			@Override
			public EquiMob createFromParcel(Parcel in) {
				EquiMob res = null;
				try {
					res = new EquiMob(in);
		    	} catch (JSONException e) {
		    	}
				return res;
			}

			@Override
			public EquiMob[] newArray(int size) {
				return new EquiMob[size];
			}
		};
		public JSONObject mJsonObject;
		/**
		 * Distance in metres from HomeActivity's location, set only when init runs, so it does not
		 * follow later moves of the user.
		 */
		private double mDistance;

		public EquiMob(JSONObject jsonObject) {
			mJsonObject = jsonObject;
			init();
		}

		private void init() {
			this.mDistance = 0f;
			try {
				// If this entry has no coordinates or HomeActivity has no location, the
				// NullPointerException is swallowed and the distance stays 0.
				this.mDistance = getLocation().distanceTo(HomeActivity.getLocation());
			} catch (NullPointerException ignore) {
			}
		}

		/**
		 * Expects an object holding a "data" array of objects. A missing array or a non-object
		 * element throws JSONException, which doInBackground turns into null. An empty array
		 * yields an empty list, which counts as success and replaces the cache.
		 */
		public static List<EquiMob> parseJSON(String data) throws JSONException {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray equiMobs = jsonObject.getJSONArray("data");
			List<EquiMob> res = new LinkedList<EquiMob>();
			for (int i = 0; i < equiMobs.length(); i++) {
				res.add(new EquiMob(equiMobs.getJSONObject(i)));
			}
			return res;
		}

		public int getID() {
			int s = -1;
			try {
				// The id is read in string form and converted to an int; a missing key leaves -1.
				s = Integer.valueOf(mJsonObject.getString("id"));
			} catch (JSONException e) {
			}
			return s;
		}

		public String getVille() {
			String s = "";
			try {
				s = mJsonObject.getString("Ville").trim();
			} catch (JSONException e) {
			}
			return s;
		}

		public String getAddress1() {
			String s = "";
			try {
				s = mJsonObject.getString("Adresse1");
			} catch (JSONException e) {
			}
			return s;
		}

		public String getAddress2() {
			String s = "";
			try {
				s = mJsonObject.getString("Adresse2");
			} catch (JSONException e) {
			}
			return s;
		}

		public DateTime getStartDate() {
			DateTime d = null;
			try {
				// The text must match "MMM d, yyyy HH:mm:ss" with English month abbreviations. A
				// missing key or text that does not match gives null.
				d = DateTimeFormat.forPattern("MMM d, yyyy HH:mm:ss").withLocale(Locale.ENGLISH).parseDateTime(mJsonObject.getString("start_date"));
			} catch (JSONException | IllegalArgumentException e) {
			}
			return d;
		}

		public DateTime getStopDate() {
			DateTime d = null;
			try {
				d = DateTimeFormat.forPattern("MMM d, yyyy HH:mm:ss").withLocale(Locale.ENGLISH).parseDateTime(mJsonObject.getString("end_date"));
			} catch (JSONException | IllegalArgumentException e) {
			}
			return d;
		}

		public Location getLocation() {
			Location res;
			try {
				// The provider name is only a label. Both coordinates must be present, or a
				// JSONException makes the method return null.
				res = new Location("MVTS");
				res.setLongitude(Double.valueOf(mJsonObject.getString("longitude")));
				res.setLatitude(Double.valueOf(mJsonObject.getString("latitude")));
			} catch (JSONException e) {
				res = null;
			}
			return res;
		}

		public double getDistance() {
			return mDistance;
		}

		public String getDateTimeBeautiful() {
			String res = "";
			if (getStartDate() != null && getStopDate() != null) {
				// Empty unless both dates parse. Otherwise it gives day, full month name in the
				// default locale, year and start time, then " à " and the end time; for example, a
				// 14:30 to 18:00 slot ends "- 14h30 à 18h00".
				res = getStartDate().toString("d MMMM yyyy - HH'h'mm") + " à " + getStopDate().toString("HH'h'mm");
			}
			return res;
		}

		public MarkerOptions getMarker(Context context) {
			MarkerOptions res = new MarkerOptions();
			Location l = getLocation();
			if (l == null) {
				// Entries without coordinates give no marker, so callers must handle null.
				res = null;
			} else {
				res.position(new LatLng(l.getLatitude(), l.getLongitude()));
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mvts_pin_rouge);
				// The pin is scaled to 30 dp wide with its aspect ratio kept. At density 1.5, a
				// 40×60 bitmap becomes 45 px wide and 60*45/40 = 67 px high, because the integer
				// division truncates.
				int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
				res.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, iconWidth, bitmap.getHeight() * iconWidth / bitmap.getWidth(), true)));
				res.title(getVille());
				res.snippet(getAddress1() + ", " + getAddress2() + "\n" + getDateTimeBeautiful());
			}
			return res;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the JSON text is parcelled. The private Parcel constructor rebuilds through the
			// public one, so init recomputes the distance.
			dest.writeString(mJsonObject.toString());
		}

		private EquiMob(Parcel in) throws JSONException {
			this(new JSONObject(in.readString()));
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeUTF(mJsonObject.toString());
		}

		/**
		 * Runs init again so an entry read from the cache gets a distance to the current location.
		 * mDistance is not serialized and would otherwise be zero.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			try {
				mJsonObject = new JSONObject(in.readUTF());
			} catch (JSONException e) {
			}
			init();
		}
	}
}
