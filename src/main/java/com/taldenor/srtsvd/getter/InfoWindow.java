package com.taldenor.srtsvd.getter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldenor.srtsvd.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window contents with the marker's title and its whole snippet, whose line break (address,
 * then date) the default window would not show.
 */
public class InfoWindow implements GoogleMap.InfoWindowAdapter {

	private final LayoutInflater mInflater;

	public InfoWindow(LayoutInflater inflater) {
		mInflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the default frame around getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A null parent, as the map draws the returned view itself.
		View view = mInflater.inflate(R.layout.info_window, null);
		((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.snippet)).setText(marker.getSnippet());
		// A new view is inflated on every call.
		return view;
	}
}
