/*
 * Shows the current user's purchased custom recommendations as a table built in code. onCreate
 * sets the layout and asks a CustomMade model to load the records for ScoreFormatter.currentUser,
 * and the model later hands the list to madeCallback. The callback appends one bold header row and
 * a thin red divider, then one row per record. Every column width is a fixed fraction of the
 * screen width, so header and data cells line up. One cell in each row opens a dialog with that
 * record's message text.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.CustomMade;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.List;

public class CustomMadeActivity extends BaseActivity {

	private TableLayout tableLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_custommade);	
		
		super.onCreate(savedInstanceState);
		
		super.titleIconRes = R.drawable.back;
		CustomMade made = new CustomMade(this);
		// The callback writes into tableLayout, which is only assigned on the next line, so the
		// load must deliver its result after onCreate has returned.
		made.GetCustomMade(ScoreFormatter.currentUser, madeCallback);	
		tableLayout = findViewById(R.id.custom_made_table);
	}

	/**
	 * Contract between the loader and this screen: the loader passes the whole list of records in
	 * one call once they are available.
	 */
	public static interface MadeCallback {
		public void onMadeLoaded(List<CustomMade> customMades);
	}
	
	/**
	 * Created as a field initializer, so it already exists when onCreate passes it to
	 * GetCustomMade.
	 */
	CustomMadeActivity.MadeCallback madeCallback = new CustomMadeActivity.MadeCallback() {
		
		@Override
		public void onMadeLoaded(final List<CustomMade> customMades) {
		    Activity activity = CustomMadeActivity.this;
			// Reads the display width in pixels; every width below is derived from it. For
			// example, at 1080 px the issue column is 216, the expert column 237 (1080 × 0.22 =
			// 237.6, truncated by the int cast), the play column 378, and each of the last three
			// columns 162.
			DisplayMetrics dm = new DisplayMetrics();  
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    final int screenWidth=dm.widthPixels;
			
		    TableRow tr = new TableRow(activity);
			
			TextView tvIssue = new TextView(activity);
			tvIssue.setText("期号");
			tvIssue.setTextSize(16);
			tvIssue.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvIssue.setWidth((int)(screenWidth * 0.2));
			tvIssue.setGravity(Gravity.CENTER);
			tr.addView(tvIssue);
			
			TextView tvGiver = new TextView(activity);
			tvGiver.setText("专家");
			tvGiver.setTextSize(16);
			tvGiver.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvGiver.setWidth((int)(screenWidth * 0.22));
			tvGiver.setGravity(Gravity.CENTER);
			tr.addView(tvGiver);
			
			TextView tvName = new TextView(activity);
			tvName.setText("玩法");
			tvName.setTextSize(16);
			tvName.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvName.setWidth((int)(screenWidth * 0.35));
			tvName.setGravity(Gravity.CENTER);
			tr.addView(tvName);
			
			TextView tvRecommend = new TextView(activity);
			tvRecommend.setText("推荐");
			tvRecommend.setTextSize(16);
			tvRecommend.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
			tvRecommend.setWidth((int)(screenWidth * 0.15));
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
			// The divider is 0.5% of the screen width tall, for example 5 px at 1080 px.
			lineView.setMinimumHeight((int) (screenWidth * 0.005));
			lineView.setBackgroundColor(Color.parseColor("#ff0000"));    
			tableLayout.addView(lineView);
			
			// Each record is final so that the click listener created inside the loop keeps its
			// own record rather than the last one.
			for(final CustomMade made : customMades) {
				TableRow tr1 = new TableRow(activity);
				
				TextView voIssue = new TextView(activity);
				voIssue.setText(made.getIssue());
				voIssue.setWidth((int)(screenWidth * 0.2));
				voIssue.setGravity(Gravity.CENTER);
				tr1.addView(voIssue);
				
				TextView voGiver = new TextView(activity);
				// Expert names longer than four characters drop to 12 sp; shorter names keep the
				// default size. The play name below follows the same rule.
				if(made.getZhuanJiaName().length()>4) {
					voGiver.setTextSize(12);
				}
				voGiver.setText(made.getZhuanJiaName());
				voGiver.setWidth((int)(screenWidth * 0.22));
				voGiver.setGravity(Gravity.CENTER);
				tr1.addView(voGiver);
				
				TextView voPlayName = new TextView(activity);
				if(made.getPlayName().length()>4) {
					voPlayName.setTextSize(12);
				}
				voPlayName.setText(made.getPlayName());
				voPlayName.setWidth((int)(screenWidth * 0.35));
				voPlayName.setGravity(Gravity.CENTER);
				tr1.addView(voPlayName);
				
				// This cell shows a fixed label instead of the recommendation; the record's
				// message text appears only in the dialog opened on click.
				TextView voLook = new TextView(activity);
				voLook.setText("查看");
				voLook.setWidth((int)(screenWidth * 0.15));
				voLook.setGravity(Gravity.CENTER);
				voLook.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is built from the clicked view's context, and its single
						// negative button only dismisses it.
						AlertDialog alertDialog = new  AlertDialog.Builder(v.getContext()).create();
						alertDialog.setMessage(made.getSmstext());
						alertDialog.setTitle("查看推荐的内容");
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "关闭",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					}
				});
				tr1.addView(voLook);
				
				TextView voPrice = new TextView(activity);
				voPrice.setText(made.getSiglePrice());
				voPrice.setWidth((int)(screenWidth * 0.15));
				voPrice.setGravity(Gravity.CENTER);
				tr1.addView(voPrice);				
				
				TextView voResult = new TextView(activity);
				// Only an exact match with this literal turns the result text red; any other value
				// keeps the default colour.
				if(made.getIszj().equals("中奖")) {
					voResult.setTextColor(Color.RED);
				}
				voResult.setText(made.getIszj());
				voResult.setWidth((int)(screenWidth * 0.15));
				voResult.setGravity(Gravity.CENTER);
				tr1.addView(voResult);
				
				// Rows are only ever appended. A second callback would add another header, divider
				// and rows after the existing ones, because nothing clears the table.
				tableLayout.addView(tr1);
			}
		}
	};
}
