/*
 * Downloads a list of news items off the UI thread and shows them as swipeable pages with a circle
 * indicator. getData shows a progress bar and runs NewsGetter on the thread pool. On success it
 * builds a NewsAdapter whose pages are NewFragment instances, each showing one item with one of
 * four images picked by position. On failure it shows an error view that retries the download when
 * tapped. Selecting a page looks up the page shown before it by its pager tag and collapses that
 * page's details panel.
 */
package com.taldenor.srtsvd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenor.srtsvd.getter.DataGetter;
import com.taldenor.srtsvd.getter.NewsGetter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class NewsFragment extends BetterFragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * Kept across onCreateView calls, so a later call returns the same hierarchy with its adapter
	 * and does not download again.
	 */
	private View mView;
	
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	
	private ProgressBar mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mView != null) {
			// A view can have only one parent, so it is detached from its old container before the
			// framework adds it again.
			if(mView.getParent() != null){
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
			return mView;
		}
		
		mView = inflater.inflate(R.layout.news_fragment, container, false);
		
		mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
		
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
		
        mIndicator.setFillColor(getResources().getColor(R.color.gray_mvts));
        mIndicator.setRadius(12.0f);
        mIndicator.setGapWidth(10.0f);
        mIndicator.setPageColor(getResources().getColor(R.color.white));
        mIndicator.setStrokeColor(getResources().getColor(R.color.white));
        // The indicator circles are drawn without a stroke.
        mIndicator.setStrokeWidth(0.0f);
        
        getData();
		
		return mView;
	}
	
	private void getData() {
		// On a retry, hides the error view left by the previous failure while the new request
		// runs.
		mView.findViewById(R.id.error).setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		
		(new NewsGetter()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataGetter.Callback(){
			@SuppressWarnings("unchecked")
			@Override
			public void onDataDownloaded(DataGetter.STATUS status, Object data) {
				// The progress bar is hidden on both success and failure.
				mProgressBar.setVisibility(View.GONE);
				
				if(status == DataGetter.STATUS.OK) {
					// The unchecked cast depends on NewsGetter passing a List of NewsGetter.News
					// whenever the status is OK.
					final NewsAdapter adapter = new NewsAdapter(NewsFragment.this.getChildFragmentManager(), (List<NewsGetter.News>) data);
					// The indicator is bound after the adapter is set, because it reads its page
					// count from the pager.
					mPager.post(new Runnable(){
						@Override
						public void run() {
							mPager.setAdapter(adapter);
							mIndicator.setViewPager(mPager);
							// The listener is registered on the indicator, not the pager, because
							// setViewPager makes the indicator the pager's page-change listener
							// and the indicator forwards events on.
							mIndicator.setOnPageChangeListener(NewsFragment.this);
						}
					});
				}
				else {
					mView.findViewById(R.id.error).setVisibility(View.VISIBLE);
					// Each failure sets the click listener again, and a tap runs the whole
					// download again.
					mView.findViewById(R.id.error).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							getData();
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Starts at 0 to match the pager's first page.
	 */
	private int mLastPage = 0;
	
	@Override
	public void onPageSelected(int page) {
		// Moving from page 0 to page 1 finds the fragment for page 0, hides its details, then
		// stores 1. f is null if that page's fragment is not in the manager.
		NewFragment f = NewsAdapter.getFragment(mLastPage, this.getChildFragmentManager(), mPager);
		if(f != null)
			f.hideDetails();
		mLastPage = page;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	private static class NewsAdapter extends FragmentPagerAdapter {
		
		private List<NewsGetter.News> mNews;
		
		private final int[] mImageRessource;
		
		public NewsAdapter(FragmentManager fm, List<NewsGetter.News> items) {
			super(fm);
			
			mNews = items;
			
			mImageRessource = new int[] {
					R.drawable.news_equipe_mobile,
					R.drawable.news_question,
					R.drawable.news_vaccination,
					R.drawable.news_vertrieb
			};
		}

		@Override
		public Fragment getItem(int position) {
			// Images repeat every four pages: position 5 gives 5 % 4 = 1, the second drawable. The
			// pager only asks for positions below getCount.
			return NewFragment.newInstance(mNews.get(position), mImageRessource[position % mImageRessource.length]);
		}

		@Override
		public int getCount() {
			return mNews.size();
		}
		
		public static NewFragment getFragment(int position, FragmentManager mFragmentManager, ViewPager mViewPager) {
			// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<item
			// id>", and the item id defaults to the position. A missing fragment or one of another
			// type gives null.
			Fragment page = mFragmentManager.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
			return page != null && page instanceof NewFragment ? (NewFragment) page : null;
		}
		
	}
	
	public static class NewFragment extends BetterFragment {
		
		/**
		 * The item and image id go in the arguments bundle, so the framework can restore them if
		 * it recreates the fragment.
		 */
		public static NewFragment newInstance(NewsGetter.News new_, int idImage){
			NewFragment f = new NewFragment();
			Bundle b = new Bundle();
			b.putParcelable("news", new_);
			b.putInt("image", idImage);
			f.setArguments(b);
			return f;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.news_item, container, false);
			
			NewsGetter.News news = getArguments().getParcelable("news");
			((TextView) view.findViewById(R.id.title)).setText(news.mTitle);
			
			int image = getArguments().getInt("image");
			((ImageView) view.findViewById(R.id.image)).setImageResource(image);
			
			((TextView) view.findViewById(R.id.date)).setText(" - " + news.getDate());
			
			((TextView) view.findViewById(R.id.titre_detail)).setText(news.mTitle);
			
			TextView mDescription = (TextView) view.findViewById(R.id.description);
			mDescription.setText(Html.fromHtml(news.mDescription));
			mDescription.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Kept in a field so hideDetails can reach it from the parent fragment.
			details = view.findViewById(R.id.details);
			
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A tap anywhere on the page toggles the details panel.
					details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			return view;
		}
		
		private View details;
	
		public void hideDetails() {
			// The panel is hidden 500 ms after the call, on the view's UI queue, so the page being
			// left keeps showing it until then.
			details.postDelayed(new Runnable() {
				@Override
				public void run() {
					details.setVisibility(View.GONE);
				}
			}, 500L);
		}
	}
}
