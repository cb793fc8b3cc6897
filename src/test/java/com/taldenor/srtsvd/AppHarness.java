/*
 * Base of the app's UI tests. Before each test, a content server is started on a temporary folder,
 * AsyncTasks are routed to a paused executor and the device's last GPS fix is set. Tests then
 * write or delete the files to serve, start the activity, and call settle after each user action,
 * so downloads and their callbacks finish before the assertions run.
 */
package com.taldenor.srtsvd;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import donors.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: HomeActivity against the content server stand-in serving a
 * temporary folder, with the device at Lausanne.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Queued tasks run only when settle calls runAll, so the tests decide when downloads happen.
     */
    private final PausedExecutorService mExecutor = new PausedExecutorService();
    private HttpServer mServer;
    protected HomeActivity activity;

    /** The folder that the content server serves. */
    protected File served() {
        return folder.getRoot();
    }

    @Before
    public void startServer() throws IOException {
        mServer = ContentServer.start(served());
        // Routes AsyncTask executions, including those started on THREAD_POOL_EXECUTOR, to the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(46.52);
        location.setLongitude(6.63);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Set for GPS, the provider that HomeActivity.onResume reads first; the coordinates match
        // the Lausanne team in MobilesTest.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void stopServer() {
        mServer.stop(0);
        mExecutor.shutdown();
    }

    protected void serve(String name, String text) throws IOException {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected void unserve(String name) {
        new File(folder.getRoot(), name).delete();
    }

    protected HomeActivity start() {
        // setup runs create, start and resume, so onResume has read the location before settle
        // runs the first downloads.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the downloads and what they post to the main thread until nothing is left. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (mExecutor.runAll() > 0);
    }

    protected void tab(int num) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(num).performClick();
        settle();
    }

    /** The fragment that the activity shows: the one not hidden. */
    protected Fragment shown() {
        // Relies on showFragment leaving exactly one fragment visible; returns null when all are
        // hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
