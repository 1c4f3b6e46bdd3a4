/*
 * Shows one expert's profile and recent recommendations, with matchType 2 switching labels, names
 * and the query method. onCreate reads the intent extras, stores the screen width in a static
 * field used by both cell builders, adjusts the playway name table for matchType 2 and calls
 * loadDetail. loadDetail sends a SOAP query whose JSON reply is a list of SoccerText. The first
 * entry fills the expert header, and showSoccerTexts rebuilds the table with one clickable row per
 * entry, each opening soccer_recommend_detail with that entry.
 */
package com.jalvatia.caitong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.SoccerText;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.DensityUtil;
import com.jalvatia.caitong.utils.ImageLoader;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 单个专家的详情页
 */
public class SoccerDetailActivity extends BaseActivity {
	/**
	 * Static, so it points at the table of the most recently created instance.
	 */
	public static TableLayout matchTable;
	int matchType = 1;
	String zjId;
	TextView expertNameView, tipView, playwayView;

	ImageView headImage;
	ImageLoader imageLoader = new ImageLoader();

	LinearLayout[] rowLayouts = new LinearLayout[2];
	TextView[] oddsViews = new TextView[2];
	TextView[] columnViews = new TextView[7];
	private static int screenWidth;
	/**
	 * Indexed by the integer value of an entry's playway id, so ids must lie in 0 to 10; blank
	 * slots show an empty name. When matchType is 2, onCreate replaces slots 1 to 3.
	 */
	String[] playwayNames = { "", "让球盘", "大小球", "", "胜平负", "让球胜平负", "", "篮球大小分", "", "", "" };

	/**
	 * Keeps at most the first four characters, e.g. "ABCDEF" becomes "ABCD"; name must be
	 * non-null.
	 */
	public static String shortenName(String name) {
		if (name.length() > 4)
			return name.substring(0, 4);
		return name;
	}

	public static TextView createSpannedCell(Spanned text, Context ctx, int textColor, int width) {
		TextView cell = new TextView(ctx);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		// Width is given in tenths of the screen: a row uses 4+1+3+1+1 = 10 units, so it spans the
		// full width when the state cell is present.
		cell.setWidth(screenWidth * width / 10);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return cell;
	}

	public static TextView createTextCell(String text, Context ctx, int textColor, int width) {
		TextView cell = new TextView(ctx);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setWidth(screenWidth * width / 10);
		cell.setTextColor(textColor);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return cell;
	}

	public void showSoccerTexts(Context context, final List<SoccerText> soccerTexts) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		// Clears earlier rows so repeated loads do not stack.
		matchTable.removeAllViews();
		for (final SoccerText soccerText : soccerTexts) {
			// Entries whose content equals this fixed text are skipped and get no row.
			if ("点击查看".equals(soccerText.getCon()))
				continue;
			TableRow row = new TableRow(context);
			row.setBackgroundResource(R.drawable.row_style);
			row.setPadding(0, DensityUtil.dipToPx(context, 5), 0, DensityUtil.dipToPx(context, 5));
			// The first cell stacks team names and the handicap, each taken from the text before
			// the first '|'; e.g. vs1 "ABCDEFG|x", vs2 "HI|y" and rang "0.5|z" give "ABCDvsHI" and
			// "0.5" on the next line. Split with -1 still returns index 0 for an empty string.
			row.addView(createTextCell(
					shortenName(soccerText.getVs1().split("\\|", -1)[0]) + "vs"
							+ shortenName(soccerText.getVs2().split("\\|", -1)[0]) + "\n"
							+ soccerText.getRang().split("\\|", -1)[0],
					context, Color.BLACK, 4));
			row.addView(createTextCell(soccerText.getBifen1() + ":" + soccerText.getBifen2(), context, Color.BLACK, 1));
			// Entries with typeid "2" get a Spanned content cell from ScoreFormatter.formatScore,
			// built from the content, both scores and the handicap; other entries show the raw
			// content.
			if ("2".equals(soccerText.getTypeid())) {
				Spanned formattedContent = ScoreFormatter.formatScore(soccerText.getCon(), soccerText.getBifen1(),
						soccerText.getBifen2(), soccerText.getRang());
				row.addView(createSpannedCell(formattedContent, context, Color.BLACK, 3));
			} else {
				row.addView(createTextCell(soccerText.getCon(), context, Color.BLACK, 3));
			}
			row.addView(createTextCell(soccerText.getPrice(), context, Color.BLACK, 1));
			// States "1" to "4" add a coloured result cell; any other state leaves the row one
			// cell short.
			if ("1".equals(soccerText.getState())) {
				row.addView(createTextCell("未中", context, Color.BLACK, 1));
			} else if ("2".equals(soccerText.getState())) {
				row.addView(createTextCell("中", context, Color.RED, 1));
			} else if ("3".equals(soccerText.getState())) {
				row.addView(createTextCell("走盘", context, Color.DKGRAY, 1));
			} else if ("4".equals(soccerText.getState())) {
				row.addView(createTextCell("改期", context, Color.GRAY, 1));
			}
			// 为行布局增加点击事件
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 开启特定推荐页面
					Intent intent = new Intent();
					intent.setClass(SoccerDetailActivity.this, soccer_recommend_detail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("clickSoccerText", soccerText);
					intent.putExtras(bundle);
					intent.putExtra("matchtype", matchType);
					startActivity(intent);
				}
			});
			matchTable.addView(row);
		}
	}

	/**
	 * The request carries playway, the current user's id (or 0 when no user is held) and c = 15.
	 * matchType 2 calls QueryBsTextByTypeId and any other value calls QueryTextByTypeId. A null
	 * reply and a request exception both end in showServerError.
	 */
	public void loadDetail(final Context context, String playway) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("playway", playway);
		User user = ScoreFormatter.currentUser;
		if (ScoreFormatter.currentUser != null)
			properties.put("userId", user.getID());
		else
			properties.put("userId", 0);
		properties.put("c", 15);
		try {
			new SoapRequest("https://api.example/SoccerServer.asmx",
					properties, matchType == 2 ? "QueryBsTextByTypeId" : "QueryTextByTypeId",
					new HttpRequestTask.ResponseCallback() {
						@Override
						public void callBack(Object message) {
							if (message != null) {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<SoccerText>>() {
								}.getType();
								List<SoccerText> textRecommends = gson.fromJson(message.toString(), listType);
								// The first entry supplies the expert header, so an empty list
								// shows nothing.
								if (textRecommends.isEmpty())
									return;
								SoccerText expert = textRecommends.get(0);
								expertNameView.setText(expert.getZjname());
								tipView.setText(SoccerDetailActivity.this.getResources()
										.getString(R.string.recommend_probability) + expert.getTip() + "%");
								// Entries with typeid "4" show a fixed playway label; others look
								// up playwayNames by the parsed playway id, e.g. id "2" shows
								// "大小球" normally but "让球盘" when matchType is 2.
								if ("4".equals(expert.getTypeid()))
									playwayView.setText("玩法：" + "滚球");
								else
									playwayView.setText(
											"玩法：" + playwayNames[Integer.valueOf(expert.getPlaywayid()).intValue()]);
								// Playway "10" relabels the match column header.
								if ("10".equals(expert.getPlaywayid())) {
									TextView matchHeaderView = findViewById(R.id.textView2);
									matchHeaderView.setText("对阵(串1)");
								}
								// Drops the first nine characters of zjpic and appends the rest to
								// the image host, so zjpic must be at least nine characters long;
								// the head_background drawable is passed along with the URL.
								imageLoader.displayImage(headImage,
										"https://img.example/userhead/" + expert.getZjpic().substring(9),
										R.drawable.head_background);
								showSoccerTexts(context, textRecommends);
							} else {
								showServerError();
							}
						}
					});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
			showServerError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soccer_detail);
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent; zjId is null when its extra is absent.
		matchType = intent.getIntExtra("matchtype", 1);
		zjId = intent.getStringExtra("zjId");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Must be set before loadDetail, since every cell width reads it.
		screenWidth = metric.widthPixels;
		matchTable = findViewById(R.id.expertSoccerText);

		TextView titleView = findViewById(R.id.right_text);
		titleView.setText("竞彩推荐");
		titleView.setVisibility(View.VISIBLE);
		expertNameView = findViewById(R.id.expertName);
		tipView = findViewById(R.id.probability);
		playwayView = findViewById(R.id.expertPlayway);
		headImage = findViewById(R.id.headImage);

		// Runs before loadDetail so the header lookup in the callback sees the adjusted names.
		if (matchType == 2) {
			playwayNames[1] = "单双";
			playwayNames[2] = "让球盘";
			playwayNames[3] = "大小球";
			titleView.setText("篮球推荐");
		}
		// The expert is selected through the playway property, sent as "ExpertId:" followed by the
		// id from the intent.
		loadDetail(this, "ExpertId:" + zjId);
	}
}
