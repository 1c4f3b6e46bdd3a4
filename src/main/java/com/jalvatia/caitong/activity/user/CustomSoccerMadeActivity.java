package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.CustomSoccerMade;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.List;

public class CustomSoccerMadeActivity extends BaseActivity {

	private TableLayout tableLayout;
	String[] states = new String[]{"","错误","正确","走盘","改期"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_custommade);	
		
		super.onCreate(savedInstanceState);
		
		super.titleIconRes = R.drawable.back;
		
		CustomSoccerMade.GetCustomMade(ScoreFormatter.currentUser, soccerMadeCallback);	
		tableLayout = findViewById(R.id.custom_made_table);
	}

	public static interface SoccerMadeCallback {
		public void onError(String msg);
		public void onSoccerMadeLoaded(List<CustomSoccerMade> customMades);
	}
	
	CustomSoccerMadeActivity.SoccerMadeCallback soccerMadeCallback = new CustomSoccerMadeActivity.SoccerMadeCallback() {
		
		@Override
		public void onSoccerMadeLoaded(final List<CustomSoccerMade> customMades) {
		    Activity activity = CustomSoccerMadeActivity.this;
			DisplayMetrics dm = new DisplayMetrics();  
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    final int minWidth=dm.widthPixels;
			
		    TableRow tr = new TableRow(activity);
			
			TextView tvIssue = new TextView(activity);
			tvIssue.setText("对阵");
			tvIssue.setTextSize(16);
			tvIssue.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvIssue.setWidth((int)(minWidth * 0.30));
			tvIssue.setGravity(Gravity.CENTER);
			tr.addView(tvIssue);
			
			TextView tvGiver = new TextView(activity);
			tvGiver.setText("盘口");
			tvGiver.setTextSize(16);
			tvGiver.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvGiver.setWidth((int)(minWidth * 0.20));
			tvGiver.setGravity(Gravity.CENTER);
			tr.addView(tvGiver);
			
			TextView tvName = new TextView(activity);
			tvName.setText("专家");
			tvName.setTextSize(16);
			tvName.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvName.setWidth((int)(minWidth * 0.20));
			tvName.setGravity(Gravity.CENTER);
			tr.addView(tvName);
			
			TextView tvPrice = new TextView(activity);
			tvPrice.setText("玩法");
			tvPrice.setTextSize(16);
			tvPrice.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvPrice.setWidth((int)(minWidth * 0.20));
			tvPrice.setGravity(Gravity.CENTER);
			tr.addView(tvPrice);	
			
			TextView tvProphets = new TextView(activity);
			tvProphets.setText("推荐");
			tvProphets.setTextSize(16);
			tvProphets.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvProphets.setWidth((int)(minWidth * 0.20));
			tvProphets.setGravity(Gravity.CENTER);
			tr.addView(tvProphets);	
			
			TextView tvResult = new TextView(activity);
			tvResult.setText("价格");
			tvResult.setTextSize(16);
			tvResult.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvResult.setWidth((int)(minWidth * 0.15));
			tvResult.setGravity(Gravity.CENTER);
			tr.addView(tvResult);		
			
			TextView tvResu = new TextView(activity);
			tvResu.setText("结果");
			tvResu.setTextSize(16);
			tvResu.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvResu.setWidth((int)(minWidth * 0.15));
			tvResu.setGravity(Gravity.CENTER);
			tr.addView(tvResu);	
			
			tableLayout.addView(tr);
			
			View lineView = new View(activity);    
			lineView.setMinimumHeight((int) (minWidth * 0.005));
			lineView.setBackgroundColor(Color.parseColor("#ff0000"));    
			tableLayout.addView(lineView);
			
			for(final CustomSoccerMade made : customMades) {
				TableRow tr1 = new TableRow(activity);
				
				TextView voIssue = new TextView(activity);
				voIssue.setTextSize(12);
				voIssue.setText(made.getVs1()+":"+made.getVs2());
				voIssue.setWidth((int)(minWidth * 0.30));
				voIssue.setGravity(Gravity.CENTER);
				tr1.addView(voIssue);
				
				TextView voGiver = new TextView(activity);
				voGiver.setTextSize(12);
				voGiver.setText(made.getRang());
				voGiver.setWidth((int)(minWidth * 0.20));
				voGiver.setGravity(Gravity.CENTER);
				tr1.addView(voGiver);
				
				TextView voPlayName = new TextView(activity);
				voPlayName.setText(made.getZjname());
				voPlayName.setWidth((int)(minWidth * 0.20));
				voPlayName.setGravity(Gravity.CENTER);
				tr1.addView(voPlayName);
				
				TextView voPrice = new TextView(activity);
				voPrice.setText(made.getPlayway());
				voPrice.setWidth((int)(minWidth * 0.20));
				voPrice.setGravity(Gravity.CENTER);
				tr1.addView(voPrice);	
				
				TextView voLook = new TextView(activity);
				voLook.setTextColor(Color.parseColor("#6424AE"));
				voLook.setText(made.getCon());
				voLook.setWidth((int)(minWidth * 0.20));
				voLook.setGravity(Gravity.CENTER);
				tr1.addView(voLook);				
				
				TextView voResultPrice = new TextView(activity);
				voResultPrice.setText(made.getTotalmoney());
				voResultPrice.setWidth((int)(minWidth * 0.15));
				voResultPrice.setGravity(Gravity.CENTER);
				tr1.addView(voResultPrice);
				
				TextView voResult = new TextView(activity);
				if(made.getState().equals("2")) {
					voResult.setTextColor(Color.RED);
				}
				voResult.setText(states[Integer.parseInt(made.getState())]);
				voResult.setWidth((int)(minWidth * 0.15));
				voResult.setGravity(Gravity.CENTER);
				tr1.addView(voResult);
				
				tableLayout.addView(tr1);
			}
		}

		@Override
		public void onError(String msg) {
			Toast.makeText(CustomSoccerMadeActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	};
}
