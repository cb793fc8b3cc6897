/*
 * Shows the contact screen. The view is inflated and returned at once with its progress bar
 * showing, while a ContactGetter runs on the shared thread pool. When the getter reports OK, the
 * callback copies each field of the contact into its text view and swaps the progress bar for the
 * content.
 */
package com.taldenor.srtsvd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldenor.srtsvd.getter.ContactGetter;
import com.taldenor.srtsvd.getter.DataGetter;

public class ContactFragment extends BetterFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.contact_fragment, container, false);

		(new ContactGetter()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataGetter.Callback(){
			@Override
			public void onDataDownloaded(DataGetter.STATUS status, Object data) {
				// On failure the progress bar stays visible and the content stays hidden.
				if(status == DataGetter.STATUS.OK){
					// The cast relies on a ContactGetter handing its callback a Contact whenever
					// the status is OK.
					ContactGetter.Contact contact = (ContactGetter.Contact) data;

					((TextView) mView.findViewById(R.id.title)).setText(contact.getTitle());
					((TextView) mView.findViewById(R.id.address)).setText(contact.getAddress());
					((TextView) mView.findViewById(R.id.days)).setText(contact.getDays());
					((TextView) mView.findViewById(R.id.title_time)).setText(contact.getTitleTime());
					((TextView) mView.findViewById(R.id.times)).setText(contact.getTimes());
					((TextView) mView.findViewById(R.id.phone)).setText(contact.getPhoneNumber());
					((TextView) mView.findViewById(R.id.email)).setText(contact.getEmail());
					((TextView) mView.findViewById(R.id.url)).setText(contact.getUrl());
					((TextView) mView.findViewById(R.id.communications)).setText(contact.getCommunications());

					// Both visibilities change only after every field is set, so the content never
					// appears half filled.
					mView.findViewById(android.R.id.progress).setVisibility(View.GONE);
					mView.findViewById(R.id.content).setVisibility(View.VISIBLE);
				}
			}
		});

		return mView;
	}
}
