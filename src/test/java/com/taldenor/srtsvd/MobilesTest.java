/*
 * Exercises the mobile teams screen, with four teams served relative to today and the device at
 * Lausanne. It checks list order by date and by distance, the row and details text, the calendar
 * intent built from a team, the maps left behind by closed screens, and the map periods that
 * filter markers. Helper methods reach nested fragments, because the list and the map sit in child
 * managers of the shown MobilesFragment.
 */
package com.taldenor.srtsvd;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MobilesTest extends AppHarness {

    /**
     * Today at 14:00 in the default zone, so teams 2, 20 and 60 days out fall within 7 days, 1
     * month and 4 months respectively, and each team, ending four hours after it starts, ends at
     * 18:00.
     */
    private static final DateTime TODAY = new DateTime().withTimeAtStartOfDay().withHourOfDay(14);

    private static String team(int id, String place, String latitude, String longitude, DateTime start) {
        // English month names keep the served dates independent of the JVM locale.
        String format = "MMM d, yyyy HH:mm:ss";
        return "{\"id\":\"" + id + "\",\"Ville\":\"" + place + "\",\"Adresse1\":\"Salle\",\"Adresse2\":\"Rue " + id + "\","
                + "\"start_date\":\"" + start.toString(format, Locale.ENGLISH) + "\","
                + "\"end_date\":\"" + start.plusHours(4).toString(format, Locale.ENGLISH) + "\","
                + "\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}";
    }

    @Before
    public void openTheTeams() throws Exception {
        // The device is at Lausanne: Lausanne is nearest, then Morges, Yverdon and Zurich; soonest
        // first, and Morges, whose dates are empty, last.
        serve("EquiMob.json", "{\"data\":[" + team(1, "Lausanne", "46.52", "6.63", TODAY.plusDays(20)) + ","
                + team(2, "Yverdon", "46.78", "6.64", TODAY.plusDays(60)) + ","
                + team(3, "Zurich", "47.37", "8.54", TODAY.plusDays(2)) + ","
                + "{\"id\":\"4\",\"Ville\":\"Morges\",\"Adresse1\":\"\",\"Adresse2\":\"Grand-Rue 1\","
                + "\"start_date\":\"\",\"end_date\":\"\",\"latitude\":\"46.51\",\"longitude\":\"6.50\"}]}");
        start();
        tab(1);
    }

    private void mobilesTab(int num) {
        ((ViewGroup) shown().getView().findViewById(R.id.tabs_mobiles)).getChildAt(num).performClick();
        settle();
    }

    private ListView list() {
        return (ListView) shown().getChildFragmentManager().findFragmentByTag(MobilesFragment.ListMobilesFragment.class.getCanonicalName())
                .getView().findViewById(android.R.id.list);
    }

    private List<String> places() {
        List<String> places = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            places.add(text(list().getAdapter().getView(i, null, list()), R.id.lieu));
        }
        return places;
    }

    @Test
    public void theTeamsAreSortedByDate() {
        assertEquals(List.of("Zurich", "Lausanne", "Yverdon", "Morges"), places());
        View row = list().getAdapter().getView(0, null, list());
        // The list joins the two address lines with a newline, while the calendar and the info
        // window join them with ", ".
        assertEquals("Salle\nRue 3", text(row, R.id.adresse));
        // The start is written in the default locale, followed by the end time alone: 14:00 plus
        // four hours gives 18h00.
        assertEquals(TODAY.plusDays(2).toString("d MMMM yyyy - HH'h'mm") + " à 18h00", text(row, R.id.date));
    }

    @Test
    public void theSecondTabSortsTheTeamsByDistance() {
        mobilesTab(1);
        assertEquals(List.of("Lausanne", "Morges", "Yverdon", "Zurich"), places());
    }

    @Test
    public void theDetailsOfATeamAddItToTheCalendar() {
        // Row 1 in date order is Lausanne, twenty days out.
        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
        settle();
        View details = list().getRootView().findViewById(R.id.mobile_details_infos);
        assertEquals("Lausanne", text(details, R.id.lieu));

        ((View) details.getParent()).findViewById(R.id.add_events).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        // Both times are compared in epoch milliseconds, so the parsed start and end must equal
        // TODAY plus 20 days, and four hours after that, to the millisecond.
        assertEquals(TODAY.plusDays(20).getMillis(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(TODAY.plusDays(20).plusHours(4).getMillis(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Mavietonsang - Lausanne", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Salle, Rue 1", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // Another sort tab closes the details.
        mobilesTab(1);
        assertNull(list().getRootView().findViewById(R.id.mobile_details_infos));
    }

    @Test
    public void aTeamWithoutDatesOpensTheCalendarWithoutTimes() {
        // Row 3 is Morges, whose empty dates give no times to pass on.
        list().performItemClick(list().getAdapter().getView(3, null, list()), 3, 4);
        settle();
        list().getRootView().findViewById(R.id.add_events).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Mavietonsang - Morges", intent.getStringExtra(CalendarContract.Events.TITLE));
        // -1 is the default given to getLongExtra, so this shows the begin time extra is absent.
        assertEquals(-1, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
    }

    /**
     * Counts SupportMapFragment instances in the manager and, recursively, in every fragment's
     * child manager.
     */
    private static int maps(FragmentManager manager) {
        int maps = 0;
        if (manager.getFragments() != null)
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null) {
                    maps += (fragment instanceof SupportMapFragment ? 1 : 0) + maps(fragment.getChildFragmentManager());
                }
            }
        return maps;
    }

    @Test
    public void closedDetailsAndLeftMapsTakeTheirMapsAlong() {
        // Opens and closes one details screen, opens another, then switches to tab 0 and taps tab
        // 2 twice; only the map tab's own map should remain.
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 3);
        settle();
        activity.onBackPressed();
        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
        settle();
        mobilesTab(0);
        mobilesTab(2);
        mobilesTab(2);
        // A single map means the details maps went with their fragments and the second tap added
        // no other map.
        assertEquals(1, maps(activity.getSupportFragmentManager()));
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void theMapButtonsKeepTheTeamsOfTheirPeriod() {
        mobilesTab(2);
        View buttons = shown().getView();
        GoogleMap map = map();
        // Markers come in server order, Morges included despite having no dates, each at its
        // served coordinates.
        assertEquals(List.of("Lausanne", "Yverdon", "Zurich", "Morges"), titles(map));
        assertEquals(46.52, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        buttons.findViewById(R.id.map_7jours).performClick();
        settle();
        // Only Zurich, two days out, falls within the 7-day period. The 1-month period adds
        // Lausanne at 20 days, and the 4-month period adds Yverdon at 60 days and the undated
        // Morges.
        assertEquals(List.of("Zurich"), titles(map));
        buttons.findViewById(R.id.map_1mois).performClick();
        settle();
        assertEquals(List.of("Lausanne", "Zurich"), titles(map));
        buttons.findViewById(R.id.map_4mois).performClick();
        settle();
        assertEquals(List.of("Lausanne", "Yverdon", "Zurich", "Morges"), titles(map));

        View info = map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0));
        assertEquals("Lausanne", text(info, R.id.title));
        // The snippet is the comma-joined address, a line break, then the same date text the list
        // row shows.
        assertEquals("Salle, Rue 1\n" + TODAY.plusDays(20).toString("d MMMM yyyy - HH'h'mm") + " à 18h00", text(info, R.id.snippet));
    }

    private GoogleMap map() {
        Fragment wrapper = shown().getChildFragmentManager().findFragmentByTag(MobilesFragment.MapMobilesFragment.class.getCanonicalName());
        return ((MobilesFragment.MapFragment) wrapper.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void aPeriodTappedBeforeTheTeamsArriveWaitsForThem() {
        ((ViewGroup) shown().getView().findViewById(R.id.tabs_mobiles)).getChildAt(2).performClick();
        // Only the main looper runs, so any download the map tab queued is still waiting on the
        // paused executor when the period is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shown().getView().findViewById(R.id.map_4mois).performClick();
        settle();
        // The period chosen early is applied once the teams arrive instead of being dropped.
        assertEquals(List.of("Lausanne", "Yverdon", "Zurich", "Morges"), titles(map()));
    }
}
