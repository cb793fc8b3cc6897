/*
 * Fetches a list of regions in the background and shows it in a ListView, replacing the progress
 * indicator with the content on success. If the fetch fails, nothing changes and the progress
 * indicator stays visible, with no retry. Tapping a row adds a Details child fragment for that
 * region on top of the list, on the back stack. It also sends a screen view to Google Analytics
 * through the application's tracker. Details fills in image, title, text and contact lines from
 * the region passed in its arguments.
 */
package com.taldenor.srtsvd;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenor.srtsvd.getter.DataGetter;
import com.taldenor.srtsvd.getter.RegionsGetter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.LinkedList;
import java.util.List;

public class RegionsFragment extends BetterFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Replaced by the downloaded list, which is also given to the adapter, so list positions in
	 * onItemClick index the same rows.
	 */
	private List<RegionsGetter.Region> mRegions = new LinkedList<RegionsGetter.Region>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.regions_fragment, container, false);
		
		(new RegionsGetter()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataGetter.Callback(){
			@SuppressWarnings("unchecked")
			@Override
			public void onDataDownloaded(DataGetter.STATUS status, Object data) {
				// For any other status, nothing is updated.
				if(status == DataGetter.STATUS.OK){
					mRegions = (List<RegionsGetter.Region>) data;
					
					ListView list = ((ListView)mView.findViewById(android.R.id.list));
					list.setAdapter(new RegionsAdapter(mRegions));
					// The click listener is set only once the data and adapter exist.
					list.setOnItemClickListener(RegionsFragment.this);
					
					mView.findViewById(android.R.id.progress).setVisibility(View.GONE);
					mView.findViewById(R.id.content).setVisibility(View.VISIBLE);
				}
			}
		});
		
		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The details fragment is added rather than replaced, and it goes on the back stack, so
		// Back removes it and shows the list again. Each tap adds one more layer.
		this.getChildFragmentManager().beginTransaction().add(R.id.details, Details.newInstance(mRegions.get(position))).addToBackStack("").commit();
		
		// Send the event to Google Analytics
		// Get tracker.
		Tracker t = ((MVTSApplication) this.getActivity().getApplication()).getTracker();
		// Set screen name.
		t.setScreenName("Détails autre région");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Observer registration does nothing, because the list passed in is never changed by this
	 * adapter.
	 */
	private class RegionsAdapter implements ListAdapter {
		
		private final List<RegionsGetter.Region> mRegions;
		
		public RegionsAdapter(List<RegionsGetter.Region> regions){
			mRegions = regions;
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {}
		
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return mRegions.size();
		}

		@Override
		public Object getItem(int position) {
			return mRegions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the region's own id, which is what hasStableIds returning true
			// relies on.
			return mRegions.get(position).getID();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View item, ViewGroup parent) {
			// A new row is inflated only when the list has none to recycle. The ViewHolder stores
			// itself as the row's tag, so recycled rows give it back below.
			if(item == null){
				item = RegionsFragment.this.getActivity().getLayoutInflater().inflate(R.layout.regions_item, parent, false);
				
				new ViewHolder(item);
			}
			
			ViewHolder viewHolder = (ViewHolder) item.getTag();
			
			viewHolder.mText.setText(mRegions.get(position).getName());
			// A recycled row gets the image of its new position loaded into the cached ImageView.
			BitmapDownloader.download(mRegions.get(position).getImage(), viewHolder.mImage);
			
			return item;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mRegions.size() == 0;
		}
		
		/**
		 * Caches the child lookups for a row, so getView skips findViewById on recycled rows.
		 */
		private class ViewHolder {
			public ImageView mImage;
			public TextView mText;
			
			public ViewHolder(View parent){
				mImage = (ImageView) parent.findViewById(R.id.image);
				mText = (TextView) parent.findViewById(R.id.titre);
				
				parent.setTag(this);
			}
		}
	}
	
	public static class Details extends BetterFragment {
		public static Details newInstance(RegionsGetter.Region region){
			Details f = new Details();
			
			Bundle args = new Bundle();
			args.putParcelable("region", region);
			f.setArguments(args);
			
			return f;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View mView = inflater.inflate(R.layout.regions_item_details, container, false);
			
			// The region comes from the arguments set in newInstance.
			RegionsGetter.Region region = getArguments().getParcelable("region");
			
			BitmapDownloader.download(region.getImage(), (ImageView) mView.findViewById(R.id.image));
			
			((TextView) mView.findViewById(R.id.titre)).setText(region.getTitle());
			((TextView) mView.findViewById(R.id.text)).setText(region.getText());
			
			((TextView) mView.findViewById(R.id.title_infos)).setText(getString(R.string.title_infos));
			((TextView) mView.findViewById(R.id.infos)).setText(region.getPhone() + "\n" + region.getEmail());
			
			// Consume clicks so they do not reach the list underneath
			mView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { }
			});
			
			return mView;
		}
	}

}
