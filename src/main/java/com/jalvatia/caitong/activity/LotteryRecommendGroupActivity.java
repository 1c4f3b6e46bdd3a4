/*
 * Shows a list of past draw results for one lottery, which arrives through the intent as a
 * Lottery. onCreate picks the header and icon from the lottery type and asks loadLotteries for the
 * first 20 rows. The SOAP callback parses the JSON into the shared results field; on the first
 * page it builds the list, and after that it only refreshes the adapter. The pull-up footer grows
 * pageSize and reloads, and RecommendAdapter reads results directly, so each new list replaces
 * everything shown. Tapping a row opens LotterDtailsActivity with the chosen LotterySub.
 */
package com.jalvatia.caitong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.Lottery;
import com.jalvatia.caitong.model.LotterySub;
import com.jalvatia.caitong.utils.DensityUtil;
import com.jalvatia.caitong.utils.MyPullUpListView;
import com.jalvatia.caitong.utils.SoapRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class LotteryRecommendGroupActivity extends BaseActivity {

	/**
	 * Set from the intent in onCreate. Its type string is parsed as an int throughout, so a
	 * non-numeric type throws NumberFormatException.
	 */
	private Lottery lottery;
	/**
	 * Created only once, by initListView, when the first response arrives; it is null until then.
	 */
	private LotteryRecommendGroupActivity.RecommendAdapter adapter;
	private MyPullUpListView listView;
	/**
	 * Replaced whole by every response. The adapter reads this field on each call, so it always
	 * shows the list parsed last.
	 */
	private List<LotterySub> results;
	private String headerTitle;
	private LinearLayout extraLayout;
	private boolean showTitle;
	/**
	 * Total rows requested, not rows per page: it starts at 20 and grows by 20 on each load-more.
	 */
	private int pageSize = 20;

	/**
	 * Always asks for page 1 with a growing size, so each load-more fetches every row from the
	 * start again. For example, the second pull sends pageSize 40, and its result replaces the
	 * first 20 rows rather than adding to them.
	 */
	private void loadLotteries(final String size) {
		Hashtable<String, Object> paras = new Hashtable<String, Object>();
		// Type 5 is queried as lotteryType 3; every other type is sent as its own string.
		if (5 == Integer.parseInt(lottery.getType())) {
			paras.put("lotteryType", 3);
		} else {
			paras.put("lotteryType", lottery.getType());
		}
		paras.put("pageIndex", "1");
		paras.put("pageSize", size);

		try {
			new SoapRequest(paras, "QueryLotteryResult", new HttpRequestTask.ResponseCallback() {

				@Override
				public void callBack(Object result) {
					// A null result means no data came back, so only a toast is shown and the
					// current list stays as it was.
					if (result != null) {
						Gson gson = new Gson();
						Type listType = new com.google.gson.reflect.TypeToken<List<LotterySub>>() {
						}.getType();
						results = gson.fromJson(result.toString(), listType);

						// the first page builds the list, later pages only refresh it
						if("20".equals(size)){
							initListView();
						}else{
							// Later responses need the adapter that the first one built;
							// notifyDataSetChanged makes it read the newly assigned results.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						}

					} else {
						Toast.makeText(LotteryRecommendGroupActivity.this, "获取服务器数据错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only types that onCreate marked with showTitle get the bold, white, shadowed header text;
	 * the rest hide the title view. It returns early when the layout has no title view.
	 */
	@Override
	public void updateButtonVisibility() {
		super.updateButtonVisibility();
		TextView title = findViewById(R.id.title_header);
		if (title == null)
			return;

		if (showTitle && headerTitle != null) {
			title.setVisibility(View.VISIBLE);
			title.setText(headerTitle);
			title.setTextColor(Color.WHITE);
			title.setTextSize(20);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setShadowLayer(4, 0, 2, 0x99000000);
		} else
			title.setVisibility(View.GONE);
	}

	/**
	 * Must run after results is set, because the adapter's getCount calls results.size(). The
	 * load-more footer is added before setAdapter.
	 */
	public void initListView() {
		adapter = new LotteryRecommendGroupActivity.RecommendAdapter();
		listView.addLoadMoreFooter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				LotterySub selected = (LotterySub) parent.getItemAtPosition(position);
				intent.setClass(getApplicationContext(), LotterDtailsActivity.class);
				Bundle bundle = new Bundle();
				// The tapped LotterySub goes under the key clickLotterRecommend, together with the
				// lottery type, for the details screen to read.
				bundle.putSerializable("clickLotterRecommend", selected);
				bundle.putString("type", lottery.getType());
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_recommend_group_layout);

		listView = findViewById(R.id.recommendGroupListView);
		extraLayout = findViewById(R.id.recommendGroupExtra);
		lottery = (Lottery) getIntent().getSerializableExtra("clickLotterRecommend");

		// Types 5, 7 and 50 get the shared title bar and a text header. Any other type takes its
		// icon from getIconResource and has no header text.
		int type = Integer.parseInt(lottery.getType());
		if (type == 5) {
			titleIconRes = R.drawable.titlebar;
			showTitle = true;
			headerTitle = getString(R.string.gaopintuijian);
		} else if (type == 7 || type == 50) {
			titleIconRes = R.drawable.titlebar;
			showTitle = true;
			headerTitle = getString(R.string.lishizhongjiang);
		} else {
			titleIconRes = getIconResource(type);
			showTitle = false;
			headerTitle = null;
		}
		// Only type 4 makes the extra layout visible; other types leave it as the layout file
		// defines it.
		if (4 == type) {
			extraLayout.setVisibility(View.VISIBLE);
		}

		// Each pull-up widens the request by 20 rows and reloads. Because size is then no longer
		// "20", the response goes down the refresh path.
		listView.setMyPullUpListViewCallBack(new MyPullUpListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageSize += 20;
				loadLotteries("" + pageSize);
			}
		});

		loadLotteries("" + pageSize);
	}

	/**
	 * Builds each row from one LotterySub and draws every number as a small coloured ball
	 * TextView.
	 */
	class RecommendAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LotterySub item = results.get(position);
			View view;
			// Type 4 uses its own row layout with 18dp balls and no margins. Other types use 25dp
			// balls with a 10-pixel right margin.
			int type = Integer.parseInt(lottery.getType());
			int ballSizeDp = 25;
			if (type == 4) {
				view = View.inflate(getApplicationContext(), R.layout.dlt_lottery_recommend_item_layout, null);
				ballSizeDp = 18;
			} else {
				view = View.inflate(getApplicationContext(), R.layout.lottery_recommend_item_layout, null);
			}
			TextView statDate = view.findViewById(R.id.openTime);
			TextView qishu = view.findViewById(R.id.qishu);
			LinearLayout redLayout = view.findViewById(R.id.redNumber);
			LinearLayout blueLayout = view.findViewById(R.id.blueNumber);
			String openNumber = "";

			String[] ss = null;
			String[] rs = null;
			String[] bs = null;
			if (item.getKjjg() != null) {
				openNumber = item.getKjjg();
			}

			// The kjjg result is split on a dash into two groups, each separated by full-width
			// commas. Without a dash, every number lands in rs, and type 3 keeps only the first
			// three. With a dash, for example "01，02，03-04", rs becomes [01, 02, 03] and bs
			// becomes [04].
			ss = openNumber.split("-");
			if (ss.length == 1 || ss[0].equals(openNumber)) {
				if (type == 3) {
					String[] temp = openNumber.split("，");
					if (temp.length >= 3) {
						rs = new String[] { temp[0], temp[1], temp[2] };
					} else {
						rs = temp;
					}
				} else {
					rs = openNumber.split("，");
				}
			} else {
				rs = ss[0].split("，");
				if (ss.length > 1) {
					bs = ss[1].split("，");
				}
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(
					getApplicationContext(), ballSizeDp), DensityUtil.dipToPx(getApplicationContext(),
					ballSizeDp));

			if (type == 4) {
				params.setMargins(0, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 10, 0);
			}

			int color = Color.parseColor("#FFFFFF");
			// The numbers after the dash go into the red row with the red ball background. This
			// step is skipped when there was no dash.
			if (ss.length != 1 && !ss[0].equals(openNumber) && bs != null) {
				for (String b : bs) {
					TextView number = new TextView(getApplicationContext());
					number.setLayoutParams(params);
					number.setText(b);
					number.setBackgroundResource(R.drawable.shuangseqiu_red);
					number.setTextColor(color);
					number.setTextSize(12);
					number.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					redLayout.addView(number);
				}
			}

			// For type 4, every single character of sjh becomes its own red ball. matchCount
			// counts the positions where that character equals the number at the same index in rs;
			// for example, sjh "123" against rs [1, 5, 3] shows 2. No matches are counted unless
			// rs holds at least two numbers.
			if (type == 4) {
				String dltRedNumber = item.getSjh();
				if (dltRedNumber == null) {
					dltRedNumber = "";
				}
				String[] dltOpenNumberRed = dltRedNumber.split("");
				int matchCount = 0;
				int index = 0;
				TextView dltMatchCount = view
						.findViewById(R.id.dltMatchCount);
				for (String head : dltOpenNumberRed) {
					// Splitting on an empty pattern can give an empty first element. It is
					// skipped, so it neither draws a ball nor moves index forward.
					if (!head.equals("")) {
						TextView number = new TextView(getApplicationContext());
						number.setLayoutParams(params);
						number.setText(head);
						number.setBackgroundResource(R.drawable.shuangseqiu_red);
						number.setTextColor(color);
						number.setTextSize(12);
						number.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
						redLayout.addView(number);
						if (rs != null && rs.length > 1
								&& index < rs.length && head.equals(rs[index])) {
							matchCount = matchCount + 1;
						}
						index = index + 1;
					}
				}
				dltMatchCount.setText("" + matchCount);
			}

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(
					getApplicationContext(), ballSizeDp), DensityUtil.dipToPx(getApplicationContext(),
					ballSizeDp));
			if (type == 4) {
				params2.setMargins(0, 0, 0, 0);
			} else {
				params2.setMargins(0, 0, 10, 0);
			}
			// The numbers before the dash, or all of them when there is no dash, go into the blue
			// row with the blue ball background.
			if (rs != null) {
				if (type == 7 || type == 50) {
					// split the numbers over two rows
					blueLayout.setOrientation(LinearLayout.VERTICAL);
					// Cleared first so the two new rows are its only children.
					blueLayout.removeAllViews();
					LinearLayout first = new LinearLayout(getApplicationContext());
					first.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout second = new LinearLayout(getApplicationContext());
					second.setOrientation(LinearLayout.HORIZONTAL);
					// The first row takes the larger half: 7 numbers give 4 on top and 3 below.
					int firstRowCount = (rs.length + 1) / 2;
					int i = 0;
					for (String n : rs) {
						TextView number = new TextView(getApplicationContext());
						number.setLayoutParams(params2);
						number.setText(n);
						number.setBackgroundResource(R.drawable.shuangseqiu_blue);
						number.setTextColor(color);
						number.setTextSize(12);
						number.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
						if (i < firstRowCount) {
							first.addView(number);
						} else {
							second.addView(number);
						}
						++i;
					}
					blueLayout.addView(first);
					blueLayout.addView(second);
				} else {
					for (String n : rs) {
						TextView number = new TextView(getApplicationContext());
						number.setLayoutParams(params2);
						number.setText(n);
						number.setBackgroundResource(R.drawable.shuangseqiu_blue);
						number.setTextColor(color);
						number.setTextSize(12);
						number.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
						blueLayout.addView(number);
					}
				}
			}
			statDate.setText(item.getKjrq());
			// Type 4 shows the issue as given; other types wrap it as 第 N 期.
			if (type == 4) {
				qishu.setText(item.getIssue());
			} else {
				qishu.setText("第 " + item.getIssue() + " 期");
			}
			return view;
		}

	}

}
