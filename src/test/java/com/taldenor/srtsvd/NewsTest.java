/*
 * Checks the news pager: one page per news item in server order, a tap on an item toggling its
 * HTML details, a page change hiding them, and the error view, which retries on tap when nothing
 * was served.
 */
package com.taldenor.srtsvd;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppHarness {

    private static final String NEWS = "{\"data\":["
            + "{\"title\":\"Equipes mobiles\",\"date\":\"05.01.2027\",\"description\":\"<p>En janvier</p>\"},"
            + "{\"title\":\"Vaccination\",\"date\":\"10.12.2026\",\"description\":\"<p>48 heures</p>\"}]}";

    private View page(int position) {
        NewsFragment news = (NewsFragment) shown();
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.pager);
        // FragmentPagerAdapter tags each page "android:switcher:" followed by the pager id and the
        // position.
        return news.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    @Test
    public void thePagesShowTheNewsInServerOrderAndATapTogglesTheDetails() throws Exception {
        serve("news.json", NEWS);
        start();
        assertEquals("Equipes mobiles", text(page(0), R.id.title));
        assertEquals(" - 05.01.2027", text(page(0), R.id.date));
        assertEquals("Vaccination", text(page(1), R.id.title));

        View details = page(0).findViewById(R.id.details);
        View item = (View) details.getParent();
        assertEquals(View.GONE, details.getVisibility());
        item.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        // The description is HTML, so only its text shows; trim drops the whitespace that
        // rendering leaves.
        assertEquals("En janvier", text(details, R.id.description).trim());
        item.performClick();
        assertEquals(View.GONE, details.getVisibility());

        // Moving to another page hides the details of the page left.
        item.performClick();
        ((ViewPager) shown().getView().findViewById(R.id.pager)).setCurrentItem(1);
        // The clock is advanced 500 ms so that work posted by the page change runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void withNoNewsTheErrorShowsAndATapOnItRetries() throws Exception {
        // news.json is not served, so the download fails and the error shows in place of the
        // pages.
        start();
        View error = shown().getView().findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());

        serve("news.json", NEWS);
        error.performClick();
        // settle runs the retried download before the pager is checked.
        settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Equipes mobiles", text(page(0), R.id.title));
    }
}
