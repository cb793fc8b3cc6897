/*
 * Shows a horizontal bar of three equal-width tabs (date, distance, map), with one tab highlighted
 * red at a time. The state lives in static fields of TabButtonView. A creation counter gives each
 * button its index, label and icon, a queue holds the live buttons, and one field holds the
 * selected index. The bar's constructor calls init before creating buttons, so indices restart at
 * 0 and the static select recolours only this bar's buttons. A click goes through the static
 * select and then to the registered callback. select(num) produces the same result by simulating a
 * click.
 */
package com.taldenor.srtsvd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TabsMobilesView extends LinearLayout {

	public TabsMobilesView(Context context) {
		this(context, null);
	}
	
	public TabsMobilesView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public TabsMobilesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Converts dp to pixels. At density 2.0 this gives 140 and 6 px, and the int cast
		// truncates fractions.
		final int DP_70PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		final int DP_3PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		// Must run before the buttons are built: without it, indices would keep counting past 2,
		// and such buttons match no case in the switch and get no icon or label.
		TabButtonView.init();
		
		for(int i=0;i<3;i++){
			TabButtonView tab = new TabButtonView(context);
			LayoutParams par = new LayoutParams(0, DP_70PX);
			par.weight = 1;
			// Margins are added only between tabs, so the outer edges are flush and neighbouring
			// tabs are 6 dp apart.
			if(i>0)
				par.leftMargin = DP_3PX;
			if(i<2)
				par.rightMargin = DP_3PX;
			this.addView(tab, par);
			
			// The tag equals the button's num, because both count from 0 after init.
			tab.setTag(i);
			tab.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					int num = TabButtonView.select((Integer) view.getTag());
					if(TabsMobilesView.this.mCallback != null)
						TabsMobilesView.this.mCallback.tabSelectedChange(TabsMobilesView.this, num);
				}
			});
		}
	}
	
	public void select(int num) {
		// The queue keeps insertion order, so array index num is the num-th created tab.
		// performClick runs the listener, so the callback fires too. A num outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		TabButtonView.instances.toArray(new TabButtonView[3])[num].performClick();
	}
	
	public void setOnTabSelectedChange(OnTabSelectedChange callback) {
		mCallback = callback;
	}
	
	private OnTabSelectedChange mCallback;
	
	public interface OnTabSelectedChange {
		abstract void tabSelectedChange(TabsMobilesView view, int num);
	}
	
	
	public static class TabButtonView extends RelativeLayout {

		/**
		 * Shared by every TabButtonView and cleared by init.
		 */
		private static ConcurrentLinkedQueue<TabButtonView> instances = new ConcurrentLinkedQueue<TabButtonView>();
		private static int current_num = 0;
		/**
		 * -1 means no tab is selected. init does not reset it, so a new bar starts with the index
		 * left by the last one.
		 */
		private static int selected = -1;
		
		private final int num;
		
		/**
		 * Holds the colour resource currently applied, so setSelectedStatus can skip redundant
		 * background updates.
		 */
		private int current_color = R.color.gray_mvts;
		
		public TabButtonView(Context context) {
			super(context);
			num = current_num++;
			
			instances.add(this);
			this.setBackgroundColor(getResources().getColor(current_color));
			
			final int DP_40PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
			final int DP_2PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
			
			final ImageView image = new ImageView(context);
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DP_40PX);
			par.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			this.addView(image, par);
			
			TextView text = new TextView(context);
			text.setTextColor(getResources().getColor(R.color.white));
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);			
			text.setPadding(DP_2PX, 0, DP_2PX, 0);
			text.setFreezesText(true);
			
			RelativeLayout.LayoutParams par_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			par_text.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			par_text.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			par_text.bottomMargin = DP_2PX;
			this.addView(text, par_text);
			
			switch(num){
			case 0:
				image.setImageResource(R.drawable.mvts_calendrier);
				text.setText(R.string.tab_mobile_date);
				break;
			case 1:
				image.setImageResource(R.drawable.mvts_distance);
				text.setText(R.string.tab_mobile_distance);
				break;
			case 2:
				image.setImageResource(R.drawable.mvts_carte);
				text.setText(R.string.tab_mobile_carte);
				break;
			}
		}
		
		public static void init() {
			current_num = 0;
			instances.clear();
		}
		
		@Override
		public boolean isSelected(){
			// Uses the shared selected index, not the View's own selected flag.
			return num == selected;
		}
		
		private void setSelectedStatus(boolean isSelected) {
			int color;
			if(isSelected)
				color = R.color.red_mvts;
			else
				color = R.color.gray_mvts;
				
			if(color == current_color)
				return;
			
			current_color = color;
			this.setBackgroundColor(getContext().getResources().getColor(current_color));
		}
		
		/**
		 * Sets the index and recolours every live button. Synchronized on the class, so concurrent
		 * calls cannot interleave.
		 */
		public static synchronized int select(int num){
			selected = num;
			for(TabButtonView tab : instances){
				tab.setSelectedStatus(tab.num == selected);
			}
			return selected;
		}
		
		public static int getSelected(){
			return selected;
		}
	}
}
