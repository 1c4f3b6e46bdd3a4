/*
 * Lists the experts the current user watches. onCreate asks the Expert model for the watched
 * experts and installs an ExpertAdapter in a static field; the results arrive through the static
 * setExperts. Each row shows the expert's name, description, a level with a percent sign, a count
 * and a head image loaded by ImageLoader. Tapping a row opens ExpertActivity with that expert and
 * a watch flag, using request code 2.
 */
package com.jalvatia.caitong.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.utils.ImageLoader;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.ArrayList;
import java.util.List;

public class ExpertWatchActivity extends BaseActivity  {

    private ListView listView;
	/**
	 * Static so that setExperts can reach it without an instance. It is assigned in onCreate after
	 * the load starts, so the result must arrive after onCreate returns.
	 */
	private static ExpertAdapter expertAdapter;
	ImageLoader imageLoader = new ImageLoader();
	
    /**
     * Replaces the adapter's contents, then logs the first expert's lot. The early return on an
     * empty list keeps get(0) from throwing.
     */
    public static void setExperts(List<Expert> experts){
    	expertAdapter.loadExperts(experts);
    	if(experts.size() == 0) return;
    	Expert expert = experts.get(0);
    	Log.v("sfsf2",expert.getLot());
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertwatch);
		super.titleIconRes = R.drawable.back;
		
		Expert expertModel = new Expert(this);
		expertModel.GetWatchExpert(ScoreFormatter.currentUser);
		
		listView = findViewById(R.id.expert_watch_list_view);
		expertAdapter = new ExpertAdapter();
		listView.setAdapter(expertAdapter);
		listView.setOnItemClickListener(new ExpertItemClickListener());
	}
	
    //点击专家列表项关注 
    private class ExpertItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	    	// The list view returns the adapter's getItem, which is the Expert at that position.
	    	Expert expert = (Expert)adapterView.getItemAtPosition(position);
	    	Log.v("sfsf1",expert.getLot());
			Intent intent = new Intent();
			intent.setClass(ExpertWatchActivity.this, ExpertActivity.class);
			Bundle bundle = new Bundle();
			// Both values go in as Serializable extras: the clicked expert and a Boolean true
			// under "isWatch". The request code 2 identifies this launch when a result comes back.
			bundle.putSerializable("clickExpert", expert);
			bundle.putSerializable("isWatch", true);
			intent.putExtras(bundle);
	    	startActivityForResult(intent,2);			
		}
    }

	
	class ExpertAdapter extends BaseAdapter {
		private List<Expert> experts;

		private int selectedPosition = -1;

		public ExpertAdapter(){
			if(experts == null) {
				experts = new ArrayList<Expert>();
			}
		}
		
		/**
		 * Copies the given experts into the adapter's own list, replacing the old ones, then asks
		 * the list view to redraw.
		 */
		public void loadExperts(List<Expert> experts) {
			if(this.experts.size() !=0) {
				this.experts.clear();
			}
			for(Expert expert : experts) {
				this.experts.add(expert);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return experts.size();
		}

		@Override
		public Object getItem(int position) {
			return experts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			Expert expert = experts.get(position);
			// A fresh row is inflated for every position, and each text is appended to the label
			// text from the row layout.
			View expertView =  View.inflate(ExpertWatchActivity.this.getApplicationContext(), R.layout.listactivity_expertwatch, null);
			ImageView mExpertHead= expertView.findViewById(R.id.expert_head);
			TextView mExpertName = expertView.findViewById(R.id.expert_name);
			TextView mLevel = expertView.findViewById(R.id.lot);
			TextView mGzCount = expertView.findViewById(R.id.zj_level);
			TextView mDepict = expertView.findViewById(R.id.depict);
			
			mExpertName.setText(expert.getZhuanJiaName());			
			mDepict.setText(mDepict.getText() + expert.getDepict());
			// The view with id lot receives the expert's level followed by "%", for example a
			// level of 85 shows as the label plus "85%". The view with id zj_level receives the
			// watch count.
			mLevel.setText(mLevel.getText() + expert.getZjLevel() + "%");
			mGzCount.setText(mGzCount.getText() + expert.getGzCount());
			
			// The image address is this fixed base plus the expert's head file name. The default
			// drawable is passed to the image loader along with it.
			String url = "https://img.lottery-app.example/userhead/";
			url = url + expert.getZhuanjiaHead();
			imageLoader.displayImage(mExpertHead, url, R.drawable.dz_expert_head_default);
			// The expert's ID is kept as the row view's tag.
			expertView.setTag(expert.getID());

			return expertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
}
