/*
 * Covers the regions and contact tabs: the regions list with its images, the details a row opens
 * and Back clears, and the contact screen showing every served field in its own view. Region
 * images are fetched by URL like any other download, so one image file is served and one is not.
 */
package com.taldenor.srtsvd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegionsContactTest extends AppHarness {

    @Test
    public void theRegionsListOpensItsDetailsAndBackClosesThem() throws Exception {
        serve("cantons.json", "{\"data\":[{\"id\":\"1\",\"name\":\"Genève\",\"img\":\"http://donors.example/geneve.png\","
                + "\"title\":\"Centre de Genève\",\"text\":\"Tous les jours\",\"tel\":\"022 000 00 00\",\"mail\":\"ge@donors.example\"},"
                + "{\"id\":\"2\",\"name\":\"Valais\",\"img\":\"http://donors.example/missing.png\"}]}");
        // A real PNG from the app's drawables is served as geneve.png so that its download decodes
        // to a bitmap; missing.png is never written.
        Files.copy(new File("src/main/res/drawable/mvts_pin_rouge.png").toPath(), new File(folder.getRoot(), "geneve.png").toPath());
        start();
        tab(3);
        View regions = shown().getView();
        ListView list = (ListView) regions.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, regions.findViewById(R.id.content).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        View missing = list.getAdapter().getView(1, null, list);
        // Both rows are built before settle, so their image downloads run in the same pass.
        settle();
        assertEquals("Genève", text(row, R.id.titre));
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        // A failed download leaves the image view empty.
        assertNull(((ImageView) missing.findViewById(R.id.image)).getDrawable());

        list.performItemClick(row, 0, 1);
        settle();
        View details = regions.findViewById(R.id.details);
        assertEquals("Centre de Genève", text(details, R.id.titre));
        assertEquals("Tous les jours", text(details, R.id.text));
        assertEquals("Informations", text(details, R.id.title_infos));
        // Phone and mail are joined with a newline under a fixed "Informations" heading.
        assertEquals("022 000 00 00\nge@donors.example", text(details, R.id.infos));
        assertNotNull(((ImageView) details.findViewById(R.id.image)).getDrawable());

        activity.onBackPressed();
        settle();
        // Back empties the details container instead of leaving the tab, so the screen stays on
        // regions.
        assertEquals(0, ((ViewGroup) details).getChildCount());
        assertTrue(shown() instanceof RegionsFragment);
    }

    @Test
    public void theContactScreenShowsEveryField() throws Exception {
        // The served keys differ from the view ids: phoneNumber, emailAddress and urlWebSite fill
        // phone, email and url.
        serve("contact.json", "{\"data\":{\"title\":\"Service du don du sang\",\"address\":\"Route 2, Epalinges\","
                + "\"days\":\"Lundi - vendredi\",\"titleTime\":\"Horaires\",\"times\":\"7h30 - 18h00\",\"phoneNumber\":\"021 000 00 00\","
                + "\"emailAddress\":\"info@donors.example\",\"urlWebSite\":\"http://donors.example/\",\"communications\":\"Fermé les jours fériés\"}}");
        start();
        tab(2);
        View contact = shown().getView();
        // A hidden progress bar shows the download reported OK, since ContactFragment hides it
        // only in that case.
        assertEquals(View.GONE, contact.findViewById(android.R.id.progress).getVisibility());
        assertEquals("Service du don du sang", text(contact, R.id.title));
        assertEquals("Route 2, Epalinges", text(contact, R.id.address));
        assertEquals("Lundi - vendredi", text(contact, R.id.days));
        assertEquals("Horaires", text(contact, R.id.title_time));
        assertEquals("7h30 - 18h00", text(contact, R.id.times));
        assertEquals("021 000 00 00", text(contact, R.id.phone));
        assertEquals("info@donors.example", text(contact, R.id.email));
        assertEquals("http://donors.example/", text(contact, R.id.url));
        assertEquals("Fermé les jours fériés", text(contact, R.id.communications));
    }
}
