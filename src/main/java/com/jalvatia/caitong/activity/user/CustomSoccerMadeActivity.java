/*
 * Shows the current user's purchased soccer recommendations as a seven-column table built in code.
 * onCreate sets the shared custom-made layout and starts the static CustomSoccerMade.GetCustomMade
 * load for ScoreFormatter.currentUser. The loader answers through soccerMadeCallback, either with
 * an error message, which is shown as a toast, or with the list. On success it appends a bold
 * header row, a red divider and one row per record, with widths as fractions of the screen width.
 * The numeric state of each record is turned into a label through the states array.
 */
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
	/**
	 * Lookup for the result column, indexed by the record's state parsed as an int: index 0 is
	 * empty and codes 1 to 4 have labels. A non-numeric state throws NumberFormatException, and a
	 * number outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	String[] states = new String[]{"","错误","正确","走盘","改期"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_custommade);	
		
		super.onCreate(savedInstanceState);
		
		super.titleIconRes = R.drawable.back;
		
		// No model instance is needed here. As in CustomMadeActivity, tableLayout is assigned only
		// after the load is started, so the result must arrive after onCreate returns.
		CustomSoccerMade.GetCustomMade(ScoreFormatter.currentUser, soccerMadeCallback);	
		tableLayout = findViewById(R.id.custom_made_table);
	}

	/**
	 * The loader reports one of two outcomes: a message through onError or the loaded list through
	 * onSoccerMadeLoaded.
	 */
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
		    // All widths below are fractions of this pixel width. At 720 px, for example, the
		    // match column is 216, the handicap, expert, play and recommendation columns are 144
		    // each, and price and result are 108 each.
		    final int screenWidth=dm.widthPixels;
			
		    TableRow tr = new TableRow(activity);
			
			TextView tvMatch = new TextView(activity);
			tvMatch.setText("对阵");
			tvMatch.setTextSize(16);
			tvMatch.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvMatch.setWidth((int)(screenWidth * 0.30));
			tvMatch.setGravity(Gravity.CENTER);
			tr.addView(tvMatch);
			
			TextView tvHandicap = new TextView(activity);
			tvHandicap.setText("盘口");
			tvHandicap.setTextSize(16);
			tvHandicap.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvHandicap.setWidth((int)(screenWidth * 0.20));
			tvHandicap.setGravity(Gravity.CENTER);
			tr.addView(tvHandicap);
			
			TextView tvExpert = new TextView(activity);
			tvExpert.setText("专家");
			tvExpert.setTextSize(16);
			tvExpert.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvExpert.setWidth((int)(screenWidth * 0.20));
			tvExpert.setGravity(Gravity.CENTER);
			tr.addView(tvExpert);
			
			TextView tvPlayWay = new TextView(activity);
			tvPlayWay.setText("玩法");
			tvPlayWay.setTextSize(16);
			tvPlayWay.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvPlayWay.setWidth((int)(screenWidth * 0.20));
			tvPlayWay.setGravity(Gravity.CENTER);
			tr.addView(tvPlayWay);	
			
			TextView tvRecommend = new TextView(activity);
			tvRecommend.setText("推荐");
			tvRecommend.setTextSize(16);
			tvRecommend.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvRecommend.setWidth((int)(screenWidth * 0.20));
			tvRecommend.setGravity(Gravity.CENTER);
			tr.addView(tvRecommend);	
			
			TextView tvPrice = new TextView(activity);
			tvPrice.setText("价格");
			tvPrice.setTextSize(16);
			tvPrice.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvPrice.setWidth((int)(screenWidth * 0.15));
			tvPrice.setGravity(Gravity.CENTER);
			tr.addView(tvPrice);		
			
			TextView tvResult = new TextView(activity);
			tvResult.setText("结果");
			tvResult.setTextSize(16);
			tvResult.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvResult.setWidth((int)(screenWidth * 0.15));
			tvResult.setGravity(Gravity.CENTER);
			tr.addView(tvResult);	
			
			tableLayout.addView(tr);
			
			View lineView = new View(activity);    
			lineView.setMinimumHeight((int) (screenWidth * 0.005));
			lineView.setBackgroundColor(Color.parseColor("#ff0000"));    
			tableLayout.addView(lineView);
			
			for(final CustomSoccerMade made : customMades) {
				TableRow tr1 = new TableRow(activity);
				
				TextView voMatch = new TextView(activity);
				// Match and handicap cells always use 12 sp, whatever the text length; the
				// name-length rule of CustomMadeActivity is not applied here.
				voMatch.setTextSize(12);
				// The two sides are joined with a colon, so sides "A" and "B" show as "A:B".
				voMatch.setText(made.getVs1()+":"+made.getVs2());
				voMatch.setWidth((int)(screenWidth * 0.30));
				voMatch.setGravity(Gravity.CENTER);
				tr1.addView(voMatch);
				
				TextView voHandicap = new TextView(activity);
				voHandicap.setTextSize(12);
				voHandicap.setText(made.getRang());
				voHandicap.setWidth((int)(screenWidth * 0.20));
				voHandicap.setGravity(Gravity.CENTER);
				tr1.addView(voHandicap);
				
				TextView voExpert = new TextView(activity);
				voExpert.setText(made.getZjname());
				voExpert.setWidth((int)(screenWidth * 0.20));
				voExpert.setGravity(Gravity.CENTER);
				tr1.addView(voExpert);
				
				TextView voPlayWay = new TextView(activity);
				voPlayWay.setText(made.getPlayway());
				voPlayWay.setWidth((int)(screenWidth * 0.20));
				voPlayWay.setGravity(Gravity.CENTER);
				tr1.addView(voPlayWay);	
				
				TextView voRecommend = new TextView(activity);
				// Recommendation text always uses this fixed colour, so it stands apart from the
				// other cells.
				voRecommend.setTextColor(Color.parseColor("#6424AE"));
				voRecommend.setText(made.getCon());
				voRecommend.setWidth((int)(screenWidth * 0.20));
				voRecommend.setGravity(Gravity.CENTER);
				tr1.addView(voRecommend);				
				
				TextView voPrice = new TextView(activity);
				voPrice.setText(made.getTotalmoney());
				voPrice.setWidth((int)(screenWidth * 0.15));
				voPrice.setGravity(Gravity.CENTER);
				tr1.addView(voPrice);
				
				TextView voResult = new TextView(activity);
				// Only state "2" turns the text red; that same code selects states[2] for the
				// label below. A state of "3", for example, shows states[3] in the default colour.
				if(made.getState().equals("2")) {
					voResult.setTextColor(Color.RED);
				}
				voResult.setText(states[Integer.parseInt(made.getState())]);
				voResult.setWidth((int)(screenWidth * 0.15));
				voResult.setGravity(Gravity.CENTER);
				tr1.addView(voResult);
				
				tableLayout.addView(tr1);
			}
		}

		@Override
		public void onError(String msg) {
			// Errors only show a short toast; the table is left as it is, so no header row is
			// drawn.
			Toast.makeText(CustomSoccerMadeActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	};
}
