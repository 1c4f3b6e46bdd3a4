/*
 * Lists the current user's monthly subscriptions for the play type passed in the "playway" intent
 * extra. onCreate starts Month.GetMonth and installs a MonthAdapter in a static field. The results
 * come back through the static setMonths, which hands them to that adapter. Each row shows the
 * play way, a start date and an end date, each string shortened and appended to the label text
 * from the row layout.
 */
package com.jalvatia.caitong.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.Month;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.ArrayList;
import java.util.List;

public class ExpertMonthActivity extends BaseActivity  {
    private ListView listView;
    /**
     * Static so that setMonths can reach it without an activity instance. It is assigned in
     * onCreate, so setMonths called before then throws NullPointerException, and each new instance
     * of this screen replaces it.
     */
    private static MonthAdapter monthAdapter;
    
	public static void setMonths(List<Month> months){
    	monthAdapter.loadMonths(months);
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_expertmonth);
		super.onCreate(savedInstanceState);
		super.titleIconRes = R.drawable.back;
		
		String playway = getIntent().getStringExtra("playway");
		Month monthModel = new Month(this);
		// The load starts before the adapter is created, so its result must arrive after onCreate
		// returns.
		monthModel.GetMonth(ScoreFormatter.currentUser,playway);
		
		listView = findViewById(R.id.expert_month_list_view);
		monthAdapter = new MonthAdapter();
		listView.setAdapter(monthAdapter);
	}
	
	class MonthAdapter extends BaseAdapter {
		private List<Month> months;

		public MonthAdapter(){
			if(months == null) {
				months = new ArrayList<Month>();
			}
		}
		
		/**
		 * Copies the given items into the adapter's own list, replacing what was there; an empty
		 * list leaves the list view empty.
		 */
		public void loadMonths(List<Month> months) {
			if(this.months.size() !=0) {
				this.months.clear();
			}
			for(Month month : months) {
				this.months.add(month);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Month month = months.get(position);
			// A new row view is inflated on every call; convertView is not reused.
			View monthView =  View.inflate(ExpertMonthActivity.this.getApplicationContext(), R.layout.listactivity_expertmonth, null);
			TextView mPlayWay = monthView.findViewById(R.id.m_paly_way);
			TextView mAddTime = monthView.findViewById(R.id.m_add_time);
			TextView mEndDate = monthView.findViewById(R.id.m_end_date);
			
			mPlayWay.setText(month.getPlayWay());
			// Drops the last eight characters and replaces each "、" with " - ". A 19-character
			// value, for example, keeps its first 11 characters, and a value shorter than eight
			// characters throws StringIndexOutOfBoundsException.
			String addTime = month.getAddTime().substring(0, month.getAddTime().length() - 8).replace("、", " - ");
			String endDate = month.getEndDate().substring(0, month.getEndDate().length() - 8).replace("、", " - ");
			
			// The value is appended to the label text already in the layout, so the layout's
			// prefix stays in front of it.
			mAddTime.setText(mAddTime.getText() + addTime);
			mEndDate.setText(mEndDate.getText() + endDate);

			return monthView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
}
