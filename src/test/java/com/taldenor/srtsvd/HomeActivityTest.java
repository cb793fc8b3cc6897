/*
 * Drives HomeActivity through its tabs and the Back key. It checks which fragment each tab shows,
 * how Back unwinds details, then tabs, then the activity, and that the first tab goes to the
 * browser. It also checks that screen views reach the tracker, and that a contact download served
 * once is shown again from cache when the server no longer has it.
 */
package com.taldenor.srtsvd;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.taldenor.srtsvd.MobilesFragment.ListMobilesFragment;
import com.taldenor.srtsvd.MobilesFragment.ListMobilesFragment.DetailsMobileFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppHarness {

    private static final String CONTACT = "{\"data\":{\"title\":\"Service du don du sang\"}}";

    @Test
    public void aTabShowsItsScreenAndASecondTapReturnsToTheNews() {
        start();
        assertTrue(shown() instanceof NewsFragment);
        tab(3);
        assertTrue(shown() instanceof RegionsFragment);
        tab(1);
        assertTrue(shown() instanceof MobilesFragment);
        // A second tap on the selected tab brings back the news screen instead of keeping Mobiles.
        tab(1);
        assertTrue(shown() instanceof NewsFragment);
    }

    @Test
    public void backClosesTheDetailsThenReturnsToTheNewsThenLeaves() throws Exception {
        serve("EquiMob.json", "{\"data\":[{\"id\":\"1\",\"Ville\":\"Nyon\",\"start_date\":\"Jan 8, 2027 16:00:00\",\"end_date\":\"Jan 8, 2027 20:00:00\",\"latitude\":\"46.38\",\"longitude\":\"6.24\"}]}");
        start();
        tab(1);
        MobilesFragment mobiles = (MobilesFragment) shown();
        ListView list = (ListView) mobiles.getView().findViewById(android.R.id.list);
        // The row is built by the adapter itself; settle then lets the details fragment be added.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        FragmentManager listChildren = mobiles.getChildFragmentManager().findFragmentByTag(ListMobilesFragment.class.getCanonicalName()).getChildFragmentManager();
        // The details live in the child manager of the list fragment, two levels below the
        // activity.
        assertNotNull(listChildren.findFragmentByTag(DetailsMobileFragment.class.getCanonicalName()));

        activity.onBackPressed();
        settle();
        assertNull(listChildren.findFragmentByTag(DetailsMobileFragment.class.getCanonicalName()));
        assertTrue(shown() instanceof MobilesFragment);

        // With no details left, Back reaches the tab bar, which returns to the news without
        // finishing.
        activity.onBackPressed();
        settle();
        assertTrue(shown() instanceof NewsFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // No settle is needed: the activity's default Back flags finishing at once.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEAptitudeTabOpensTheQuestionnaireInTheBrowser() {
        start();
        tab(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the host is checked, so the page path can change without breaking this test.
        assertEquals("donors.example", intent.getData().getHost());
    }

    @Test
    public void aScreenChangeRecordsAScreenView() {
        start();
        tab(3);
        List<Map<String, String>> hits = ((MVTSApplication) activity.getApplication()).getTracker().getHits();
        // The last hit carries the name that case 3 of tabSelectedChange sets.
        assertEquals("Autres régions", hits.get(hits.size() - 1).get("&cd"));
        assertEquals("screenview", hits.get(hits.size() - 1).get("&t"));
    }

    @Test
    public void aDownloadIsCachedAndServedWhenTheServerFails() throws Exception {
        serve("contact.json", CONTACT);
        start();
        tab(2);
        // The second start uses the same cache folder, so its failed download must be answered
        // with the copy kept from the first start.
        unserve("contact.json");

        start();
        tab(2);
        View contact = shown().getView();
        assertEquals("Service du don du sang", text(contact, R.id.title));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.content).getVisibility());
    }
}
