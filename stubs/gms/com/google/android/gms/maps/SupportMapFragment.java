// Stand-in for Google Maps' SupportMapFragment (a real map needs Google Play services on a device):
// a plain view of its own and the fragment's one GoogleMap, which draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        // Like a real map, the first camera change is reported once the view is laid out.
        view.post(mMap.mNotifyCameraChange);
        return view;
    }

    /**
     * Never null here, unlike Google Maps, where getMap returns null while the fragment's view is
     * not ready.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
