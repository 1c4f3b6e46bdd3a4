/*
 * Shows one draw record passed in through the intent: header text, an icon, the drawn numbers as
 * coloured ball views, and a prize table loaded with a SOAP call. onCreate reads the LotterySub
 * extra and the numeric "type" string, fills the header, then calls populateNumbers.
 * populateNumbers builds the ball views and, for types other than 7 and 50, sends a
 * LotteryResultDetail request whose callback passes the result text to showDetails. showDetails
 * parses the first record and adds one row per prize name through createDetailRow; when there is
 * no usable data it calls hideEmptyViews instead.
 */
package com.jalvatia.caitong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.LotteryDtails;
import com.jalvatia.caitong.model.LotterySub;
import com.jalvatia.caitong.utils.DensityUtil;
import com.jalvatia.caitong.utils.ResourceIds;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public class LotterDtailsActivity extends BaseActivity {
	private LinearLayout redBallLayout; // 红球容器
	private LinearLayout blueBallLayout = null; // 蓝球容器
	private TextView dateView; // 开奖日期
	private TextView nameView; // 彩种
	private TextView issueView; // 期号
	private TextView bqxlView;
	private TextView jcgcView;
	/**
	 * True only for type 5. It makes showDetails read Bqxl2/Jcgc2 and build a single row from the
	 * fourth prize name.
	 */
	private boolean useAltFields = false;
	private int lotteryType;
	private String headerTitle;
	private boolean showTitle;
	private LotterySub lotterySub;
	private ImageView iconView;
	private TableLayout detailTable;
	private LotteryDtails lotteryDetails;
	private void populateNumbers(){
		String kjjg = this.lotterySub.getKjjg();
		if(kjjg == null){
			kjjg = "";
		}
		// A "-" splits the result into a first part, drawn with blue backgrounds, and an optional
		// second part, drawn red; numbers inside each part are split on the full-width comma "，".
		// For example, "01，02-03" gives blue [01, 02] and red [03].
		String[] kjhms = kjjg.split("-");
		
		String[] red = null;
		String[] blue = null;
		boolean isMixed = false;
		
		// Without a "-", split returns the whole string as its only element, so every number goes
		// to the blue list. An empty result gives one blue ball with no text.
		if(kjhms.length == 1||kjhms[0].equals(kjjg)) {
			// Type 3 keeps only the first three numbers when three or more are present.
			if(this.lotteryType == 3){
				String fc3d[] = kjjg.split("，");
				if(fc3d.length >= 3){
					 blue = new String[]{fc3d[0],fc3d[1],fc3d[2]};
				}else{
					blue = kjjg.split("，");
				}
			}else{
				blue = kjjg.split("，");
			}
		}else {
			isMixed = true;
			blue = kjhms[0].split("，");
			if(kjhms.length > 1){
				red = kjhms[1].split("，");
			}
		}
		
		
		/*添加红色球*/
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(DensityUtil.dipToPx(getApplicationContext(), 35), DensityUtil.dipToPx(getApplicationContext(), 35));
		int color = Color.parseColor("#FFFFFF");
		if(isMixed){   //是蓝色球和红色球的
			if(red != null ){
				for(String str:red){
					TextView tv = new TextView(getApplicationContext());
					tv.setLayoutParams(llp);
					tv.setText(str);
					tv.setBackgroundResource(R.drawable.shuangseqiu_red);
					tv.setTextColor(color);
					tv.setTextSize(12);
					tv.setGravity(Gravity.CENTER);
					redBallLayout.addView(tv);
				}
			}
		}
		
		/*添加蓝色球*/
		ViewGroup.LayoutParams llpBlue = new ViewGroup.LayoutParams(DensityUtil.dipToPx(getApplicationContext(), 35), DensityUtil.dipToPx(getApplicationContext(), 35));
		if (blue != null) {
			// Types 7 and 50 stack two horizontal rows inside the now vertical layout. The first
			// row takes (n+1)/2 balls, so 20 numbers split 10 and 10, and 7 split 4 and 3.
			// removeAllViews first clears any children the layout already held.
			if(this.lotteryType == 7 || this.lotteryType == 50){
				this.blueBallLayout.setOrientation(LinearLayout.VERTICAL);
				this.blueBallLayout.removeAllViews();
				LinearLayout blue_first = new LinearLayout(this.getApplicationContext());
				blue_first.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout blue_second = new LinearLayout(this.getApplicationContext());
				blue_second.setOrientation(LinearLayout.HORIZONTAL);
				int firstRowCount = (blue.length + 1) / 2;
				for (int index = 0; index < blue.length; index++) {
					String str = blue[index];
					TextView tv = new TextView(getApplicationContext());
					tv.setLayoutParams(llpBlue);
					tv.setText(str);
					tv.setBackgroundResource(R.drawable.shuangseqiu_blue);
					tv.setTextColor(color);
					tv.setTextSize(12);
					tv.setGravity(Gravity.CENTER);
					if (index < firstRowCount){
						blue_first.addView(tv);
					} else{
						blue_second.addView(tv);
					}
				}
				this.blueBallLayout.addView(blue_first);
				this.blueBallLayout.addView(blue_second);
			} else {
				for(String str:blue){
					TextView tv = new TextView(getApplicationContext());
					tv.setLayoutParams(llpBlue);
					tv.setText(str);
					tv.setBackgroundResource(R.drawable.shuangseqiu_blue);
					tv.setTextColor(color);
					tv.setTextSize(12);
					tv.setGravity(Gravity.CENTER);
					blueBallLayout.addView(tv);
				}
			}
		}
		
		// 添加试机号
		if(4 == this.lotteryType ){
			String sjh = this.lotterySub.getSjh();
			if(sjh == null){
				sjh = "";
			}
			TextView tv = new TextView(getApplicationContext());
			tv.setText(" 试机号："+sjh);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 0, 0);
			tv.setTextColor(Color.parseColor("#000000"));
			blueBallLayout.addView(tv);
		}
		
		/*查询详细开奖信息*/
		if(this.lotteryType == 50 || this.lotteryType == 7){
			this.hideEmptyViews();
			return;
		}
		Hashtable<String, Object> xmlTable = new Hashtable<String, Object>();
		int lotteryTypeForDetails = this.lotteryType;
		// The detail request for type 5 is sent as type 3. Only the request changes; lotteryType
		// itself stays 5.
		if(5 == this.lotteryType){
			lotteryTypeForDetails = 3;  // 类型5按类型3查询
		}
		xmlTable.put("lotteryType", lotteryTypeForDetails); 
		xmlTable.put("issue", this.lotterySub.getIssue());
		try {
			// A non-null result is passed to showDetails as a string. A null result only shows a
			// toast, and the table keeps its layout rows.
			new SoapRequest(xmlTable, "LotteryResultDetail", new HttpRequestTask.ResponseCallback() {

				@Override
				public void callBack(Object result) {
					if (result != null) {
						showDetails(result.toString());
					} else { // 没有查询到信息
						Toast.makeText(LotterDtailsActivity.this, "获取服务器数据错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从当前对象起向上逐层查找父对象，直到找到所需要类型的对象
	 */
	private View findAncestorOfClass(View view, Class<?> targetClass) {
		// The walk starts with the view itself, so it is returned when it already matches. The
		// walk stops with null once a parent is not a View, which happens at the top of the
		// hierarchy.
		while (view != null) {
			if (targetClass.isInstance(view)) {
				return view;
			} else if (view.getParent() instanceof View) {
				view = (View) view.getParent();
			} else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 隐藏所有没有对应数据的视图
	 */
	private void hideEmptyViews() {
		// 隐藏除首行外的所有行
		if (detailTable != null) {
			// Row 0 stays visible. Every later row, including rows added earlier by showDetails,
			// is set to GONE.
			int rowCount = detailTable.getChildCount();
			for (int index = 1; index < rowCount; index++) {
				View child = detailTable.getChildAt(index);
				if (child != null) {
					child.setVisibility(View.GONE);
				}
			}
		}
		// 向上查找TableLayout节点并隐藏，找不到则隐藏父视图
		if (bqxlView != null) {
			View ancestor = findAncestorOfClass(bqxlView, TableLayout.class);
			if (ancestor != null) {
				ancestor.setVisibility(View.GONE);
			} else if (bqxlView.getParent() instanceof View) {
				((View) bqxlView.getParent()).setVisibility(View.GONE);
			}
		}
		// 隐藏jcgcView所在的父视图
		if (jcgcView != null && jcgcView.getParent() instanceof View) {
			((View) jcgcView.getParent()).setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void updateButtonVisibility() {
		super.updateButtonVisibility();
		TextView titleView = findViewById(R.id.activity_lottery_details_title);
		if(titleView == null){
			return ;
		}
		if(this.showTitle && this.headerTitle != null){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(this.headerTitle);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(20);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setShadowLayer(4, 0, 2, 0x99000000);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
	public void showDetails(String strJson) {
		List<LotteryDtails> lotteryDetailList = null;
		try {
			// Any Gson runtime failure, such as malformed JSON, falls back to the same "no
			// details" toast and hide path as an empty list.
			lotteryDetailList = new Gson().fromJson(strJson, new TypeToken<List<LotteryDtails>>(){}.getType());
		} catch (RuntimeException ex) {
			Toast.makeText(this, "暂无详细开奖信息", Toast.LENGTH_SHORT).show();
			this.hideEmptyViews();
			return;
		}
		if(lotteryDetailList == null || lotteryDetailList.isEmpty() || lotteryDetailList.get(0) == null){
			Toast.makeText(this, "暂无详细开奖信息", Toast.LENGTH_SHORT).show();
			this.hideEmptyViews();
			return;
		}
		// Only the first record of the list is used.
		this.lotteryDetails = lotteryDetailList.get(0);
		
		// 横向像素
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Every cell gets 33% of the screen width. On a 1080-pixel screen that is (int)(1080 ×
		// 0.33) = 356 px per cell.
		int screenWidth = metrics.widthPixels;
		int count = 0;
		if(this.useAltFields){
			bqxlView.setText(lotteryDetails.getBqxl2());
			jcgcView.setText(lotteryDetails.getJcgc2());
		}else{
			bqxlView.setText(lotteryDetails.getBqxl());
			jcgcView.setText(lotteryDetails.getJcgc());
		}
		// 奖级作为切割详情信息值依据
		String prizeNames = lotteryDetails.getFieldName();
		if (null == prizeNames || prizeNames.length() == 0) {
			Toast.makeText(this, "暂无详细开奖信息", Toast.LENGTH_SHORT).show();
			this.hideEmptyViews();
			return;
		}

		// The split pattern escapes "$", because a bare "$" is a regex end anchor. For example,
		// "A$B$C" gives three prize names, A, B and C.
		String[] prizeArray = prizeNames.split("\\$"); // $作为分隔符
		// The alternate path needs at least four names and builds one row from the fourth name
		// with Zs4/Jj4. With fewer names, the table is hidden.
		if (this.useAltFields) {
			if(prizeArray.length > 3){
				TableRow tr = new TableRow(LotterDtailsActivity.this);
				tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs4(), lotteryDetails.getJj4(), prizeArray[3]);
				detailTable.addView(tr);
			}else{
				Toast.makeText(this, "暂无详细开奖信息", Toast.LENGTH_SHORT).show();
				this.hideEmptyViews();
				return;
			}
		} else {
			// count maps each name's position to the numbered getters 1–15. For position 3 on type
			// 3, and for any position past 14, the row stays empty but is still added. count still
			// advances, so later names keep matching their own numbered fields.
			for (String prizeName : prizeArray) {
				TableRow tr = new TableRow(LotterDtailsActivity.this);
				switch (count) {
				case 0:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs1(), lotteryDetails.getJj1(), prizeName);
					break;
				case 1:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs2(), lotteryDetails.getJj2(), prizeName);
					break;
				case 2:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs3(), lotteryDetails.getJj3(), prizeName);
					break;
				case 3:
					if (this.lotteryType != 3) {
						tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs4(), lotteryDetails.getJj4(), prizeName);
					}
					break;
				case 4:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs5(), lotteryDetails.getJj5(), prizeName);
					break;
				case 5:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs6(), lotteryDetails.getJj6(), prizeName);
					break;
				case 6:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs7(), lotteryDetails.getJj7(), prizeName);
					break;
				case 7:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs8(), lotteryDetails.getJj8(), prizeName);
					break;
				case 8:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs9(), lotteryDetails.getJj9(), prizeName);
					break;
				case 9:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs10(), lotteryDetails.getJj10(), prizeName);
					break;
				case 10:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs11(), lotteryDetails.getJj11(), prizeName);
					break;
				case 11:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs12(), lotteryDetails.getJj12(), prizeName);
					break;
				case 12:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs13(), lotteryDetails.getJj13(), prizeName);
					break;
				case 13:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs14(), lotteryDetails.getJj14(), prizeName);
					break;
				case 14:
					tr = this.createDetailRow(tr, screenWidth, lotteryDetails.getZs15(), lotteryDetails.getJj15(), prizeName);
					break;
				default:
					break;
				}
				detailTable.addView(tr);
				count++;
			}
		}

	}

	/**
	 * Fills the row it is given with three centred cells, in the order prize name, zs, then jj,
	 * and returns that same row.
	 */
	public TableRow createDetailRow(TableRow tbr, int screenWidth, String zs, String jj, String prize) {
		TextView tvJd = new TextView(LotterDtailsActivity.this);
		TextView tvZs = new TextView(LotterDtailsActivity.this);
		TextView tvJj = new TextView(LotterDtailsActivity.this);
		tvJd.setText(prize);
		tvZs.setText(zs);
		tvJj.setText(jj);
		int cellWidth = (int) (screenWidth * 0.33d);
		tvJd.setWidth(cellWidth);

		tvZs.setWidth(cellWidth);

		tvJj.setWidth(cellWidth);

		tvJd.setGravity(Gravity.CENTER);

		tvZs.setGravity(Gravity.CENTER);

		tvJj.setGravity(Gravity.CENTER);

		tbr.addView(tvJd);
		tbr.addView(tvZs);
		tbr.addView(tvJj);
		return tbr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_details);

		redBallLayout = findViewById(R.id.ll_red_ball);
		blueBallLayout = findViewById(R.id.ll_blue_ball);
		dateView = findViewById(R.id.tv_record_date);
		nameView = findViewById(R.id.tv_lottery_name);
		issueView = findViewById(R.id.tv_lottery_issue);
		bqxlView = findViewById(R.id.tv_bqsl_value);
		jcgcView = findViewById(R.id.tv_zqgc_value);
		iconView = findViewById(R.id.iv_lottery_icon);
		detailTable = findViewById(R.id.tl_lottery_details);

		/*
		 * 获取传递对象
		 */
		Intent intent = getIntent();
		// The record must be passed as the "clickLotterRecommend" extra. Later header lines call
		// its getters without a null check.
		lotterySub = (LotterySub) intent.getSerializableExtra("clickLotterRecommend");

		String type = intent.getStringExtra("type");
		// The "type" extra must be a decimal integer string. A missing or non-numeric value makes
		// parseInt throw a NumberFormatException.
		this.lotteryType = Integer.parseInt(type);
		// 设置标题图标和标题文字
		if (this.lotteryType == 5) {
			this.titleIconRes = R.drawable.titlebar;
			this.showTitle = true;
			this.headerTitle = this.getString(R.string.gaopintuijian);
		}else if(7 == this.lotteryType || 50 == this.lotteryType){
			this.titleIconRes = R.drawable.titlebar;
			this.showTitle = true;
			this.headerTitle = this.getString(R.string.lishizhongjiang);
		}else{
			this.titleIconRes = this.getIconResource(this.lotteryType);
			this.showTitle = false;
			this.headerTitle = null;
		}
		// 显示彩种图标
		if (this.lotteryType >= 1 && this.lotteryType <= ResourceIds.iconIds.length) {
			iconView.setImageResource(ResourceIds.iconIds[this.lotteryType - 1]);
		} else {
			iconView.setVisibility(View.GONE);
		}
		// 添加开奖日期
		dateView.setText(dateView.getText() + lotterySub.getKjrq());
		// 设置期号
		issueView.setText(lotterySub.getIssue());
		// labelIds is tried first. The fixed names for 16, 23 and 7/50 are reached only when the
		// type falls outside that array.
		if (this.lotteryType >= 1 && this.lotteryType <= ResourceIds.labelIds.length) {
			nameView.setText(ResourceIds.labelIds[this.lotteryType - 1]);
		} else if (lotteryType == 16) {
			nameView.setText("七星彩");
		} else if (lotteryType == 23) {
			nameView.setText("七乐彩");
		}else if (lotteryType == 7 || lotteryType == 50) {
			nameView.setText("快乐8");
		}else {
			nameView.setText("未知彩种");
		}
		
		// This is set before populateNumbers sends the detail request, so showDetails already sees
		// it when the response is handled.
		if (this.lotteryType == 5) {
			this.useAltFields = true;
		}
		
		this.populateNumbers();
	}

}
