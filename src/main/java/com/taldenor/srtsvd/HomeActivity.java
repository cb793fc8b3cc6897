/*
 * Hosts the tab bar and one fragment container. Each tab change records a screen view, then either
 * opens a web page in the browser or brings its fragment forward with showFragment, which hides
 * the others rather than removing them. Back goes first to the visible BetterFragment, then to the
 * tab bar, then to the activity. The last known location is refreshed on each resume and exposed
 * through getLocation.
 */
package com.taldenor.srtsvd;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeActivity extends FragmentActivity implements TabsView.OnTabSelectedChange {

	/**
	 * Static, so every instance shares it; it is null until the first resume, or when neither
	 * provider has a fix.
	 */
	private static Location sLocation;

	private TabsView mTabsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		mTabsView = (TabsView) findViewById(R.id.tabs);
		mTabsView.setOnTabSelectedChange(this);
		// Only on a fresh start: -1 falls to the default branch and shows the news. After a
		// restore, the fragment manager brings back the fragments itself.
		if (savedInstanceState == null)
			tabSelectedChange(mTabsView, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// GPS is tried first; the network provider is used only when GPS has no last fix.
		sLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (sLocation == null)
			sLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The device's last known location, read when the activity last resumed; null when there is none.
	 */
	public static Location getLocation() {
		return sLocation;
	}

	/**
	 * Shows the fragment of the given class, tagged with its canonical name, in the container and
	 * hides every other fragment of the manager; it is added the first time.
	 */
	public static Fragment showFragment(Class<? extends Fragment> cls, FragmentManager fm, int containerId) {
		String tag = cls.getCanonicalName();
		// Flushing pending transactions first lets findFragmentByTag see a fragment just added.
		fm.executePendingTransactions();
		Fragment fragment = fm.findFragmentByTag(tag);
		FragmentTransaction transaction = fm.beginTransaction();
		// Guarded because the list can be null before any fragment has been added.
		if (fm.getFragments() != null)
			for (Fragment toHide : fm.getFragments()) {
				if (toHide != null && toHide != fragment)
					transaction.hide(toHide);
			}
		if (fragment == null) {
			try {
				// The class needs a public no-argument constructor; any failure is rethrown
				// unchecked.
				fragment = cls.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			transaction.add(containerId, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		// The commit is asynchronous, so the returned fragment may not be attached yet or have a
		// view.
		transaction.commit();
		return fragment;
	}

	@Override
	public void tabSelectedChange(TabsView view, int num) {
		Tracker tracker = ((MVTSApplication) getApplication()).getTracker();
		switch (num) {
			case 0:
				tracker.setScreenName("e-aptitude");
				// Case 0 shows no fragment: the current screen stays as it is and the page opens
				// in the browser.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_eaptitude))));
				break;
			case 1:
				tracker.setScreenName("Equipes mobiles");
				showFragment(MobilesFragment.class, getSupportFragmentManager(), R.id.fragment_container);
				break;
			case 2:
				tracker.setScreenName("Contact");
				showFragment(ContactFragment.class, getSupportFragmentManager(), R.id.fragment_container);
				break;
			case 3:
				tracker.setScreenName("Autres régions");
				showFragment(RegionsFragment.class, getSupportFragmentManager(), R.id.fragment_container);
				break;
			default:
				tracker.setScreenName("Actualités");
				showFragment(NewsFragment.class, getSupportFragmentManager(), R.id.fragment_container);
				break;
		}
		// Sent after the switch, so every case, the browser tab included, records one screen view
		// under the name just set.
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onBackPressed() {
		// Only the shown fragment is not hidden; it closes its open details first.
		if (getSupportFragmentManager().getFragments() != null)
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof BetterFragment && !fragment.isHidden() && ((BetterFragment) fragment).onBack())
					return;
			}
		if (!mTabsView.deselect())
			super.onBackPressed();
	}
}
