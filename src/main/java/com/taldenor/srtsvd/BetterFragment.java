package com.taldenor.srtsvd;

import android.support.v4.app.Fragment;

/**
 * Base of every fragment of the app: Back is offered to the shown fragment before the activity.
 */
public class BetterFragment extends Fragment {

	/**
	 * Closes the last screen put on this fragment's child back stack (a details screen).
	 * Returns false when there is none, so Back goes on to the tab bar.
	 */
	public boolean onBack() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			// popBackStack is asynchronous: the entry leaves the stack when pending transactions
			// next run.
			getChildFragmentManager().popBackStack();
			return true;
		}
		return false;
	}
}
