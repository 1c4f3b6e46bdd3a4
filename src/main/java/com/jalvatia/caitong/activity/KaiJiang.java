/*
 * Lists the latest draw results for each lottery type. onCreate calls loadResults, which sends a
 * GetKJResult SOAP request whose callback hands the reply text to showResults. showResults cuts
 * the JSON array out of the reply, parses it with Gson into the lotteries list, appends a summary
 * entry copied from the type-3 item, and attaches a LotteryAdapter. The adapter draws each entry's
 * name, issue, date and numbers as circles. Tapping an entry other than type 6 opens
 * LotteryRecommendGroupActivity with that entry.
 */
package com.jalvatia.caitong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.Lottery;
import com.jalvatia.caitong.utils.DensityUtil;
import com.jalvatia.caitong.utils.ResourceIds;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KaiJiang extends BaseActivity {
	private ListView lotteryList;
	/**
	 * Null until the first reply is parsed; the adapter reads it, and addSummaryEntry may append
	 * to it.
	 */
	private List<Lottery> lotteries;

	private void loadResults() {
		try {
			// A null reply shows an error toast; IO or XML errors from the request are only
			// printed.
			new SoapRequest(null, "GetKJResult", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object obj) {
					String soapResult = (obj != null) ? obj.toString() : null;
					if (soapResult != null) {
						showResults(soapResult);
					} else {
						Toast.makeText(KaiJiang.this.getApplicationContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the text from the first [ to the last ], so a reply wrapped in other text still
	 * parses, e.g. x[{...}]y becomes [{...}]. Without both brackets in that order, the trimmed
	 * text is returned unchanged.
	 */
	private String extractJsonArray(String json) {
		if (json == null)
			return "[]";
		String trimmed = json.trim();

		int start = trimmed.indexOf('[');
		int end = trimmed.lastIndexOf(']');
		if (start >= 0 && end > start) {
			trimmed = trimmed.substring(start, end + 1);
		}
		return trimmed;
	}

	/**
	 * Appends one extra entry of type "5" copied from the type-3 item. If there are several type-3
	 * items, the last one wins. Nothing is appended when there is no type-3 item.
	 */
	private void addSummaryEntry() {
		if (lotteries == null || lotteries.isEmpty())
			return;
		Lottery daletou = new Lottery();
		for (Lottery item : lotteries) {
			int type = parseLotteryType(item.getType());
			if (type == 3) {
				daletou.setIssue(item.getIssue());
				daletou.setKjDate(item.getKjDate());
				daletou.setKjjg(item.getKjjg());
				daletou.setType("5");
			}
			// Type-4 items with an empty result get a placeholder of three question marks, so the
			// adapter draws three circles for them.
			if (type == 4) {
				if (item.getKjjg() == null || item.getKjjg().equals(""))
					item.setKjjg("？，？，？");
			}
		}
		if (daletou.getType() != null)
			lotteries.add(daletou);
	}

	/**
	 * Returns -1 for null or non-numeric types, which then fall into the unknown branches below.
	 */
	private int parseLotteryType(String typeStr) {
		if (typeStr == null)
			return -1;
		try {
			return Integer.parseInt(typeStr);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void setLotteryName(TextView nameText, int type) {
		nameText.setBackgroundResource(0);
		nameText.setTextColor(Color.parseColor("#2d2d2d"));

		if (type == 16) {
			nameText.setText("七星彩");
		} else if (type == 23) {
			nameText.setText("七乐彩");
		} else if (type == 7 || type == 50) {
			nameText.setText("快乐8");
		} else {
			// Other types index labelIds from 1, so type 1 uses labelIds[0]; types outside 1 to
			// length, including -1, show 未知彩种.
			if (type >= 1 && type <= ResourceIds.labelIds.length) {
				nameText.setText(ResourceIds.labelIds[type - 1]);
			} else {
				nameText.setText("未知彩种");
			}
		}
	}

	class LotteryAdapter extends BaseAdapter {
		private int selectedIndex = -1;

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public int getCount() {
			return lotteries.size();
		}

		public Object getItem(int position) {
			return lotteries.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Lottery lottery = lotteries.get(position);
			// A fresh row is inflated for every position and convertView is never reused, so
			// number views added below never pile up on an old row.
			View view = View.inflate(getApplicationContext(), R.layout.listviews_kaijiang, null);
			TextView nameText = view.findViewById(R.id.zhuanjiaName);
			TextView dateText = view.findViewById(R.id.kjDate);
			TextView issueText = view.findViewById(R.id.notation);
			LinearLayout freeNumLayout = view.findViewById(R.id.splitOperator);
			LinearLayout resultLayout = view.findViewById(R.id.rightLinearLayout);
			int type = parseLotteryType(lottery.getType());

			// Type 6 hides the issue line and shows only the name.
			if (type == 6) {
				issueText.setVisibility(View.GONE);
			} else {
				String kjjg = lottery.getKjjg();
				// An empty result shows issue, date and name only, with no number circles.
				if (kjjg == null || kjjg.length() == 0) {
					issueText.setText("第 " + lottery.getIssue() + " 期");
					String dateStr = lottery.getKjDate();
					if (dateStr != null) {
						String[] parts = dateStr.split(" ");
						dateText.setText(parts.length > 0 ? parts[0] : dateStr);
					}
					setLotteryName(nameText, type);
					return view;
				}

				boolean isKuaiLeBa = false;
				String[] jgs = kjjg.split("-");

				String[] numbers;
				String[] bonusNumbers = null;

				// With no hyphen, split returns the whole string and all numbers form one group.
				// With a hyphen, the part before it is the main group and the part after it goes
				// to bonusNumbers, drawn with circleimage_r.
				if (jgs[0].equals(kjjg)) {
					if (type == 3) {
						// Numbers are split on the full-width comma; type 3 keeps only the first
						// three, so 01，02，03，04 shows 01, 02 and 03.
						numbers = kjjg.split("，");
						if (numbers.length >= 3) {
							String[] dlt = new String[3];
							dlt[0] = numbers[0];
							dlt[1] = numbers[1];
							dlt[2] = numbers[2];
							numbers = dlt;
						}
					} else {
						numbers = kjjg.split("，");
					}
				} else {
					numbers = jgs[0].split("，");
					isKuaiLeBa = true;
					if (jgs.length > 1) {
						bonusNumbers = jgs[1].split("，");
					}
				}

				// 25 dp square circles with a 10 px right margin.
				LinearLayout.LayoutParams frParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(getApplicationContext(), 25), DensityUtil.dipToPx(getApplicationContext(), 25));
				frParams.setMargins(0, 0, 10, 0);

				int mColor = Color.parseColor("#FFFFFF");

				if (isKuaiLeBa && bonusNumbers != null) {
					for (String sn : bonusNumbers) {
						TextView snText = new TextView(getApplicationContext());
						snText.setLayoutParams(frParams);
						snText.setText(sn);
						snText.setBackgroundResource(R.drawable.circleimage_r);
						snText.setTextColor(mColor);
						snText.setTextSize(12);
						snText.setGravity(Gravity.CENTER);
						freeNumLayout.addView(snText);
					}
				}

				LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(getApplicationContext(), 25), DensityUtil.dipToPx(getApplicationContext(), 25));
				rParams.setMargins(0, 0, 10, 0);

				if (numbers != null) {
					// Type 50 stacks the numbers in two rows; mid rounds up, so 20 numbers split
					// 10 and 10 and 5 numbers split 3 and 2.
					if (type == 50) {
						resultLayout.setOrientation(LinearLayout.VERTICAL);
						resultLayout.removeAllViews();

						LinearLayout row1 = new LinearLayout(getApplicationContext());
						row1.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout row2 = new LinearLayout(getApplicationContext());
						row2.setOrientation(LinearLayout.HORIZONTAL);

						int mid = (numbers.length + 1) / 2;
						for (int i = 0; i < numbers.length; i++) {
							TextView s = new TextView(getApplicationContext());
							s.setLayoutParams(rParams);
							s.setText(numbers[i]);
							s.setBackgroundResource(R.drawable.circleimage);
							s.setTextColor(mColor);
							s.setTextSize(12);
							s.setGravity(Gravity.CENTER);

							if (i < mid) {
								row1.addView(s);
							} else {
								row2.addView(s);
							}
						}
						resultLayout.addView(row1);
						resultLayout.addView(row2);
					} else {
						for (String sn : numbers) {
							TextView snText = new TextView(getApplicationContext());
							snText.setLayoutParams(rParams);
							snText.setText(sn);
							snText.setBackgroundResource(R.drawable.circleimage);
							snText.setTextColor(mColor);
							snText.setTextSize(12);
							snText.setGravity(Gravity.CENTER);
							resultLayout.addView(snText);
						}
					}
				}

				issueText.setText("第 " + lottery.getIssue() + " 期");
				String dateStr = lottery.getKjDate();
				if (dateStr != null) {
					// Only the part before the first space of the date is shown, which drops any
					// time part.
					String[] parts = dateStr.split(" ");
					dateText.setText(parts.length > 0 ? parts[0] : dateStr);
				}
			}

			setLotteryName(nameText, type);
			return view;
		}
	}

	public void showResults(String soapResult) {
		String jsonText = extractJsonArray(soapResult);

		// Gson may return null, for example on empty input, which is replaced below by an empty
		// list so the adapter can count it.
		lotteries = (new Gson().fromJson(jsonText, (new TypeToken<List<Lottery>>() {
		}).getType()));

		if (lotteries == null) {
			lotteries = new ArrayList<>();
		}

		// Runs before the adapter is built, so the summary entry appears as a row.
		addSummaryEntry();

		lotteryList.setAdapter(new LotteryAdapter());

		lotteryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Lottery selectedLottery = (Lottery) parent.getItemAtPosition(index);

				// Type-6 entries do nothing on tap; an entry with a null type would throw here.
				if (selectedLottery.getType().equals("6")) {
					return;
				} else {
					Intent lotteryIntent = new Intent();
					lotteryIntent.setClass(getApplicationContext(), LotteryRecommendGroupActivity.class);
					Bundle lotteryBundle = new Bundle();
					lotteryBundle.putSerializable("clickLotterRecommend", selectedLottery);
					lotteryIntent.putExtras(lotteryBundle);
					// Started for a result with request code 1.
					startActivityForResult(lotteryIntent, 1);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jinrikaijiang);
		titleIconRes = R.drawable.result;
		lotteryList = findViewById(R.id.lotteryListView);
		loadResults();
	}
}
