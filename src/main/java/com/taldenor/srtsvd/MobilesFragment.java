/*
 * Shows mobile teams in three tabs. Two tabs list the teams fetched by EquiMobGetter, sorted by
 * start date or by distance, and the third shows them as map markers with buttons that filter by
 * period. On a tab change the outer fragment either reuses one list child fragment, telling it
 * which order to use and to close any open details, or replaces the map child with a new one. Each
 * list or map fragment starts its own download when its view is created and gets the result
 * through onDataDownloaded. Tapping a row pushes a details fragment onto the back stack under
 * "details", and changing between list tabs pops it again.
 */
package com.taldenor.srtsvd;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenor.srtsvd.getter.DataGetter;
import com.taldenor.srtsvd.getter.EquiMobGetter;
import com.taldenor.srtsvd.getter.EquiMobGetter.EquiMob;
import com.taldenor.srtsvd.getter.InfoWindow;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class MobilesFragment extends BetterFragment implements TabsMobilesView.OnTabSelectedChange{

    public MobilesFragment() {

    }

    /**
     * Registers this fragment as the tab listener before selecting the first tab, so the
     * selection, if the tabs view reports it, reaches tabSelectedChange and shows the date-sorted
     * list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.mobiles_fragment,container,false);

        TabsMobilesView tabsMobilesView = (TabsMobilesView) mView.findViewById(R.id.tabs_mobiles);
        tabsMobilesView.setOnTabSelectedChange(this);
        tabsMobilesView.select(0);
        return mView;
    }

    /**
     * Back is first offered to the list child fragment, which can close its details. The default
     * handling runs only when there is no list child.
     */
    @Override
    public boolean onBack() {
        Fragment list = getChildFragmentManager().findFragmentByTag(ListMobilesFragment.class.getCanonicalName());
        if (list != null && list instanceof BetterFragment) {
            return ((BetterFragment) list).onBack();
        }
        return super.onBack();
    }

    /**
     * Tabs 0 and 1 share one list fragment, shown through HomeActivity.showFragment and then only
     * told its order and to close details. Tab 2 builds a new map each time. Any other number sets
     * no screen name, so the hit sent at the end carries whatever name the tracker already has.
     */
    @Override
    public void tabSelectedChange(TabsMobilesView tabsView, int num) {
        Tracker tracker = ((MVTSApplication) getActivity().getApplication()).getTracker();
        switch (num) {
            case 0:
                tracker.setScreenName("Equipes mobiles");
                ((ListMobilesFragment) HomeActivity.showFragment(ListMobilesFragment.class, getChildFragmentManager(), R.id.frame_layout))
                        .sortByDate()
                        .hideDetails();
                break;
            case 1:
                tracker.setScreenName("Equipes mobiles");
                ((ListMobilesFragment) HomeActivity.showFragment(ListMobilesFragment.class, getChildFragmentManager(), R.id.frame_layout))
                        .sortByDistance()
                        .hideDetails();
                break;
            case 2:
                tracker.setScreenName("Carte équipes mobiles");
                // Runs earlier commits first, so the lookup below also finds a map fragment added
                // by a transaction that has not executed yet.
                getChildFragmentManager().executePendingTransactions();
                Fragment f = getChildFragmentManager().findFragmentByTag(MapMobilesFragment.class.getCanonicalName());
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The previous map is removed rather than reused, so a new MapMobilesFragment,
                // with its own map and download, takes its place.
                if (f != null) {
                    transaction.remove(f);
                }
                // Every child, the list included, is hidden instead of removed, so it stays in the
                // child manager.
                if (getChildFragmentManager().getFragments() != null)
                    for (Fragment toHide : getChildFragmentManager().getFragments()) {
                        if (toHide != null)
                            transaction.hide(toHide);
                    }
                transaction.
                                add(R.id.frame_layout,
                                new MapMobilesFragment(),
                                MapMobilesFragment.class.getCanonicalName()
                                )
                        .commit();
                break;
        }
        // One screen view is sent for every tab change, using the screen name set above.
        tracker.send(new HitBuilders.AppViewBuilder().build());

    }

    /**
     * Holds the map and three period buttons. Each button finds the map child by its container id
     * and asks it to redraw for that period.
     */
    public static class MapMobilesFragment extends BetterFragment {
        public MapMobilesFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.map_fragment, container, false);

            // The map is added by this fragment's child manager into R.id.map, so it goes with this
            // fragment. The buttons look it up by that id and do nothing until it exists.
            getChildFragmentManager().beginTransaction()
                    .add(
                            R.id.map,
                            new MapFragment(),
                            MapFragment.class.getCanonicalName()
                    )
                    .commit();
            mView.findViewById(R.id.map_7jours).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                            if (mapFragment != null) {
                                mapFragment.showMarkers(MapFragment.PERIOD.SEPT_JOURS);
                            }

                        }
                    }
            );
            mView.findViewById(R.id.map_1mois).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                            if (mapFragment != null) {
                                mapFragment.showMarkers(MapFragment.PERIOD.UN_MOIS);
                            }
                        }
                    }
            );
            // PLUS has no cutoff, so this button brings back every downloaded team.
            mView.findViewById(R.id.map_4mois).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                            if (mapFragment != null) {
                                mapFragment.showMarkers(MapFragment.PERIOD.PLUS);
                            }
                        }
                    }
            );
            return mView;
        }

    }

    /**
     * Map with one marker per team. The markers are redrawn from the downloaded list whenever a
     * different period is chosen.
     */
    public static class MapFragment extends SupportMapFragment implements DataGetter.Callback {
        public MapFragment(){}
        /**
         * Each period carries a cutoff date, or none for PLUS. The constructor picks the cutoff
         * from the day count. 7 gives start of today plus one day plus seven days, so on day D the
         * cutoff is the midnight starting day D+8. 30 gives start of tomorrow plus one calendar
         * month, and 0 gives null.
         */
        public enum PERIOD {
            SEPT_JOURS(7),UN_MOIS(30),PLUS(0);
            /**
             * Java builds enum constants only once, on first use of the enum, so these cutoffs
             * stay tied to that day for the rest of the process.
             */
            public final DateTime mDate;

            private PERIOD (int days) {
                switch (days) {
                    case 7:
                        mDate = new DateTime().withTimeAtStartOfDay().plusDays(1).plusDays(7);
                        break;
                    case 30:
                        mDate = new DateTime().withTimeAtStartOfDay().plusDays(1).plusMonths(1);
                        break;
                    default:
                        mDate = null;
                        break;
                }
            }

        }

        /**
         * Null when getMap gave no map. In that case nothing is drawn and no download starts.
         */
        private GoogleMap mMap;
        /**
         * Set only by a successful download.
         */
        private List<EquiMob> mDatas;
        /**
         * The last period asked for, used to skip redrawing when the same button is pressed again.
         * It starts null, so the first draw always runs.
         */
        private PERIOD mCurrentShowing;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getMap is read only after the superclass has created the map view.
            View mView = super.onCreateView(inflater, container, savedInstanceState);
            mMap = getMap();
            if (mMap != null) {
                mMap.setInfoWindowAdapter(new InfoWindow(inflater));
                mMap.setMyLocationEnabled(true);
                // On the first camera change the view is set once to a fixed bounding box with 5
                // pixels of padding.
                mMap.setOnCameraChangeListener(
                        new GoogleMap.OnCameraChangeListener() {
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // Move camera.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(46.260594, 6.064239), new LatLng(46.847043, 7.072234)), 5));
                                // Remove listener to prevent position reset on camera move.
                                mMap.setOnCameraChangeListener(null);
                            }
                        }
                );

                // The download starts only when a map exists, with this fragment as the callback.
                new EquiMobGetter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            }
            return mView;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onDataDownloaded(DataGetter.STATUS status, Object data) {
            if (status == DataGetter.STATUS.OK) {
                mDatas = (List<EquiMob>) data;
                showMarkers(PERIOD.PLUS);
            }
        }

        /**
         * Redraws only when the map and an attached activity exist and the period differs from the
         * last one. The drawing is posted to a Handler on the calling thread, so it runs after
         * this call returns and reads mDatas at that later time. The period is recorded even when
         * map or activity was missing, so asking for that period again draws nothing.
         */
        private void showMarkers(final PERIOD period) {
            // Until the teams have arrived there is nothing to draw, and the period is not kept.
            if (mDatas == null) return;
            final Context context = getActivity();
            if (mMap != null && context != null && mCurrentShowing != period) {
                new Handler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first means that switching period replaces the markers
                                // instead of adding to them.
                                mMap.clear();
                                for (EquiMob equi : mDatas) {
                                    // Only entries whose stop date is strictly before the period
                                    // cutoff are kept; one with no stop date only without a cutoff.
                                    if (period.mDate == null || (equi.getStopDate() != null && equi.getStopDate().isBefore(period.mDate))) {
                                        mMap.addMarker(equi.getMarker(context));
                                    }
                                }
                            }
                        }
                );

            }
            mCurrentShowing = period;
        }



    }

    /**
     * Keeps the teams in two sorted sets, one per order, so switching order only changes which set
     * the adapter shows.
     */
    public static class ListMobilesFragment extends BetterFragment implements DataGetter.Callback, AdapterView.OnItemClickListener {
        /**
         * Orders by start time. When either start is missing it returns 1, and equal times give
         * -1, so it never returns 0 and the sets never drop a team as a duplicate. Example: 10h00
         * against 09h00 gives 1, placing the first after the second.
         */
        private Comparator<EquiMob> comparatorDate = new Comparator<EquiMob>() {

            @Override
            public int compare(EquiMob lhs, EquiMob rhs) {
                return (lhs.getStartDate() == null || rhs.getStartDate() == null || lhs.getStartDate().getMillis() - rhs.getStartDate().getMillis() > 0) ? 1 : -1;
            }
        };
        /**
         * Orders by the distance difference truncated to int, falling back to date order when that
         * is 0. With fractional distances, 2.7 and 2.1 differ by 0.6, which truncates to 0, so
         * date decides. 5.0 against 2.5 gives 2, placing the first after the second.
         */
        private Comparator<EquiMob> comparatorDistance = new Comparator<EquiMob>() {

            @Override
            public int compare(EquiMob lhs, EquiMob rhs) {
                int res = (int) (lhs.getDistance() - rhs.getDistance());
                return res != 0 ? res : comparatorDate.compare(lhs, rhs);
            }
        };
        private TreeSet<EquiMob> mEquiMobsByDate = new TreeSet<>(comparatorDate);
        private TreeSet<EquiMob> mEquiMobsByDistance = new TreeSet<>(comparatorDistance);
        /**
         * Null until a sort method is called. Until then updateData uses the distance set, since
         * only comparatorDate selects the date set.
         */
        private Comparator<EquiMob> currentComparator;
        private ListView mListView;
        private ProgressBar mProgressBar;
        /**
         * The last downloaded list, which setData copies into both sets.
         */
        private List<EquiMob> mEquiMobs;

        public ListMobilesFragment() {
            super();
        }

        /**
         * Starts the download, then shows the sets as they are, empty on first creation, until
         * onDataDownloaded fills them.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.mobiles_list_fragment, container, false);
            mListView = (ListView) mView.findViewById(android.R.id.list);
            mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
            new EquiMobGetter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            updateData();
            return mView;
        }

        /**
         * Returns this so the caller can chain hideDetails. Called before the view exists, it only
         * records the order, which onCreateView later applies through updateData.
         */
        public ListMobilesFragment sortByDate() {
            if (currentComparator != comparatorDate) {
                currentComparator = comparatorDate;
                updateData();
            }
            return this;
        }

        public ListMobilesFragment sortByDistance() {
            if (currentComparator != comparatorDistance) {
                currentComparator = comparatorDistance;
                updateData();
            }
            return this;
        }

        /**
         * Both sets are cleared before refilling, so a later download replaces the teams rather
         * than adding to them.
         */
        private void setData(List<EquiMob> datas) {
            mEquiMobs = datas;
            mEquiMobsByDate.clear();
            mEquiMobsByDate.addAll(mEquiMobs);
            mEquiMobsByDistance.clear();
            mEquiMobsByDistance.addAll(mEquiMobs);
            updateData();
        }

        /**
         * The adapter keeps no observers, so setting a fresh adapter is how the list learns of new
         * data or a new order. Nothing happens before the list view exists.
         */
        private void updateData() {
            if (mListView != null) {
                EquiMobAdapter adapter = new EquiMobAdapter(currentComparator == comparatorDate ? mEquiMobsByDate : mEquiMobsByDistance);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(this);
            }
        }

        /**
         * The progress bar is hidden only on success. On any other status it stays visible and the
         * list stays empty.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onDataDownloaded(DataGetter.STATUS status, Object data) {
            if (status == DataGetter.STATUS.OK) {
                setData((List<EquiMob>) data);
                mProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the tapped team in the mobile_details container and records the change on the back
         * stack under "details", the name hideDetails pops. getItemAtPosition reaches the
         * adapter's getItem, which walks the set to that index.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getChildFragmentManager().beginTransaction()
                            .replace(
                                            R.id.mobile_details,
                                            DetailsMobileFragment.newInstance((EquiMob) parent.getItemAtPosition(position)),
                                            DetailsMobileFragment.class.getCanonicalName()
                            )
                    .addToBackStack("details")
                    .commit();
            Tracker tracker = ((MVTSApplication) getActivity().getApplication()).getTracker();
            tracker.setScreenName("Détails équipe mobile");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

        /**
         * Pops the "details" entry and anything above it. This is skipped while the fragment has
         * no activity.
         */
        public void hideDetails() {
            if (getActivity() != null) {
                getChildFragmentManager().popBackStack("details", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        /**
         * Shows one team's place, address and times, with a small map and a button that opens a
         * calendar event for the team.
         */
        public static class DetailsMobileFragment extends BetterFragment {
            public DetailsMobileFragment() {
                super();
            }

            /**
             * The team is passed as a parcelable argument under the key "equipe", which
             * onCreateView reads back. Fragment arguments are kept by the framework when the
             * fragment is re-created.
             */
            public static DetailsMobileFragment newInstance(EquiMob equiMob) {
                DetailsMobileFragment fragment = new DetailsMobileFragment();
                Bundle args = new Bundle();
                args.putParcelable("equipe", equiMob);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View mView = inflater.inflate(R.layout.mobiles_item_details, container, false);
                final EquiMob equiMob = getArguments().getParcelable("equipe");
                // The one-marker map is added through this fragment's child manager into the
                // map_details container of the inflated layout, so it goes with this fragment.
                getChildFragmentManager().beginTransaction()
                        .add(
                                R.id.map_details,
                                MapDetailsOneMarker.newInstance(equiMob),
                                MapDetailsOneMarker.class.getCanonicalName()
                        )
                        .commit();

                mView.findViewById(R.id.add_events).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The begin and end times come straight from the start and stop dates. A
                        // missing date leaves its extra null, so the calendar picks that time.
                        Intent intent = new Intent(Intent.ACTION_EDIT)
                                .setType("vnd.android.cursor.item/event")
                                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, equiMob.getStartDate() == null ? null : equiMob.getStartDate().getMillis())
                                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, equiMob.getStopDate() == null ? null : equiMob.getStopDate().getMillis())
                                .putExtra(CalendarContract.Events.TITLE, "Mavietonsang - " + equiMob.getVille())
                                .putExtra(CalendarContract.Events.EVENT_LOCATION, equiMob.getAddress1() + ", " + equiMob.getAddress2());
                        startActivity(intent);
                    }
                });

                // The holder looks its text views up inside the mobile_details_infos part of the
                // layout.
                ViewHolder viewHolder = new ViewHolder(mView.findViewById(R.id.mobile_details_infos));

                viewHolder.mPlace.setText(equiMob.getVille());
                // With addresses "A" and "B" the text is "A", a newline, then "B". With an empty
                // first address and "B" it is "B" followed by a newline, so the text still takes
                // two lines.
                viewHolder.mAddress.setText(equiMob.getAddress1() + (equiMob.getAddress1().equals("") ? "" : "\n") + equiMob.getAddress2() + (equiMob.getAddress1().equals("") ? "\n" : ""));
                // The date line is filled only when both dates exist. It shows the start as day,
                // month name, year and time, then " à " and the stop time alone.
                if (equiMob.getStartDate() != null && equiMob.getStopDate() != null) {
                    viewHolder.mDate.setText(equiMob.getStartDate().toString("d MMMM yyyy - HH'h'mm") + " à " + equiMob.getStopDate().toString("HH'h'mm"));
                }
                return mView;
            }

            /**
             * Keeps the three text views and stores itself as the tag of its parent view.
             */
            private class ViewHolder {
                public TextView mPlace;
                public TextView mAddress;
                public TextView mDate;

                public ViewHolder(View parent) {
                    mPlace = (TextView) parent.findViewById(R.id.lieu);
                    mAddress = (TextView) parent.findViewById(R.id.adresse);
                    mDate = (TextView) parent.findViewById(R.id.date);
                    parent.setTag(this);
                }
            }


            /**
             * Map showing a single team's marker, centred on it at zoom level 15 on the first
             * camera change.
             */
            public static class MapDetailsOneMarker extends SupportMapFragment {
                public MapDetailsOneMarker() {

                }

                public static MapDetailsOneMarker newInstance(EquiMob equiMob) {
                    MapDetailsOneMarker mapDetailsOneMarker = new MapDetailsOneMarker();
                    Bundle args = new Bundle();
                    args.putParcelable("equipe", equiMob);
                    mapDetailsOneMarker.setArguments(args);
                    return mapDetailsOneMarker;
                }

                @Override
                public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                    View mView = super.onCreateView(inflater, container, savedInstanceState);
                    final GoogleMap googleMap = getMap();

                    if (googleMap != null) {
                        // The marker is built from the "equipe" argument. Nothing is added when
                        // getMap gives no map.
                        final Marker marker = googleMap.addMarker(((EquiMob) getArguments().getParcelable("equipe")).getMarker(getActivity()));
                        googleMap.setOnCameraChangeListener(
                                new GoogleMap.OnCameraChangeListener() {
                                    public void onCameraChange(CameraPosition cameraPosition) {
                                        // Move camera.
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
                                        // Remove listener to prevent position reset on camera move.
                                        googleMap.setOnCameraChangeListener(null);
                                    }
                                }
                        );

                    }

                    return mView;
                }
            }
        }

        /**
         * Shows one sorted set as list rows. Position lookups walk the set in its sort order, so
         * each costs time in proportion to the position.
         */
        private class EquiMobAdapter implements ListAdapter {

            public EquiMobAdapter(TreeSet<EquiMob> datas) {
                mDatas = datas;
            }

            TreeSet<EquiMob> mDatas;

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            /**
             * Observers are ignored, because updateData installs a new adapter instead of
             * notifying this one.
             */
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return mDatas.size();
            }

            /**
             * Counts through the set until it reaches the position. A position at or past the end
             * gives null.
             */
            @Override
            public Object getItem(int position) {

                int i = 0;
                for (EquiMob equiMob : mDatas) {
                    if (i++ == position) {
                        return equiMob;
                    }
                }
                return null;
            }

            /**
             * Same walk as getItem, with -1 for a position past the end. The id comes from getID,
             * which the true from hasStableIds relies on.
             */
            @Override
            public long getItemId(int position) {
                int i = 0;
                for (EquiMob equiMob : mDatas) {
                    if (i++ == position) {
                        return equiMob.getID();
                    }
                }
                return -1;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            /**
             * A newly inflated row gets a ViewHolder that tags itself on the row, and a recycled
             * row already carries that tag, so both paths can read it below.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.mobiles_item, parent, false);
                    new ViewHolder(convertView);
                }

                EquiMob equiMob = (EquiMob) getItem(position);

                ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                viewHolder.mPlace.setText(equiMob.getVille());
                // Same two-line address layout as in the details view.
                viewHolder.mAddress.setText(equiMob.getAddress1() + (equiMob.getAddress1().equals("") ? "" : "\n") + equiMob.getAddress2() + (equiMob.getAddress1().equals("") ? "\n" : ""));
                viewHolder.mDate.setText(equiMob.getDateTimeBeautiful());

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            /**
             * An empty set, before the download or after a download of no teams, reports the
             * adapter as empty.
             */
            @Override
            public boolean isEmpty() {
                return mDatas.size() == 0;
            }

            private class ViewHolder {
                public TextView mPlace;
                public TextView mAddress;
                public TextView mDate;

                public ViewHolder(View parent) {
                    mPlace = (TextView) parent.findViewById(R.id.lieu);
                    mAddress = (TextView) parent.findViewById(R.id.adresse);
                    mDate = (TextView) parent.findViewById(R.id.date);
                    parent.setTag(this);
                }
            }
        }
    }
}
