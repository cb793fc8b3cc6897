/*
 * Shows a horizontal bar of four equal-width tabs whose selection toggles: clicking the selected
 * tab clears the selection. The state lives in static fields of TabButtonView: a creation counter
 * giving each button its index, label and icon, a queue of live buttons, and the selected index.
 * init resets all three before the bar's buttons are created. A click goes through the static
 * select, which recolours every button, and the resulting index, including -1 for none, is passed
 * to the callback. deselect clears the current selection by simulating a click on it.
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

public class TabsView extends LinearLayout {

	public TabsView(Context context) {
		this(context, null);
	}
	
	public TabsView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public TabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Converts dp to pixels. At density 2.0 this gives 140 and 6 px, and the int cast
		// truncates fractions.
		final int DP_70PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		final int DP_3PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		// Must run before the buttons are built, so their indices restart at 0 and match the
		// switch cases.
		TabButtonView.init();
		
		for(int i=0;i<4;i++){
			TabButtonView tab = new TabButtonView(context);
			LayoutParams par = new LayoutParams(0, DP_70PX);
			par.weight = 1;
			// Margins are added only between tabs, so the outer edges are flush and neighbouring
			// tabs are 6 dp apart.
			if(i>0)
				par.leftMargin = DP_3PX;
			if(i<3)
				par.rightMargin = DP_3PX;
			this.addView(tab, par);
			
			tab.setTag(i);
			tab.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// num is -1 when this click cleared the selection, and the callback receives
					// that -1 too.
					int num = TabButtonView.select((Integer) view.getTag());
					if(TabsView.this.mCallback != null)
						TabsView.this.mCallback.tabSelectedChange(TabsView.this, num);
				}
			});
		}
	}
	
	public void setOnTabSelectedChange(OnTabSelectedChange callback) {
		mCallback = callback;
	}
	
	private OnTabSelectedChange mCallback;
	
	/**
	 * With tab 2 selected, clicking tab 2 again sets the index to -1, tells the callback, and
	 * returns true. With no selection, it returns false and sends no callback.
	 */
	public boolean deselect() {
		if(TabButtonView.select != -1) {
			// Clicking the selected tab again toggles it off
			TabButtonView.instances.toArray(new TabButtonView[4])[TabButtonView.select].performClick();
			return true;
		}
		return false;
	}
	
	public interface OnTabSelectedChange {
		abstract void tabSelectedChange(TabsView view, int num);
	}
	
	
	public static class TabButtonView extends RelativeLayout {

		/**
		 * Shared by every TabButtonView and cleared by init. Iteration follows creation order.
		 */
		private static ConcurrentLinkedQueue<TabButtonView> instances = new ConcurrentLinkedQueue<TabButtonView>();
		private static int current_num = 0;
		private static int select = -1;
		
		private final int num;
		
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
				image.setImageResource(R.drawable.mvts_eaptitude);
				text.setText(R.string.tab_eaptitude);
				break;
			case 1:
				image.setImageResource(R.drawable.mvts_equipe_mobile);
				text.setText(R.string.tab_equipes);
				break;
			case 2:
				image.setImageResource(R.drawable.mvts_contact);
				text.setText(R.string.tab_contact);
				break;
			case 3:
				image.setImageResource(R.drawable.mvts_autres_regions);
				text.setText(R.string.tab_regions);
				break;
			}
		}
		
		public static void init() {
			current_num = 0;
			instances.clear();
			// Clears the selection, so a newly built bar starts with no tab highlighted.
			select = -1;
		}
		
		@Override
		public boolean isSelected(){
			// Uses the shared selected index, not the View's own selected flag.
			return num == select;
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
		
		public static synchronized int select(int num){
			// Toggles: with 1 selected, select(1) gives -1, while select(3) gives 3.
			if(select == num)
				select = -1;
			else
				select = num;
			for(TabButtonView tab : instances){
				tab.setSelectedStatus(tab.num == select);
			}
			return select;
		}
		
		public static int getSelected(){
			return select;
		}
	}
}
