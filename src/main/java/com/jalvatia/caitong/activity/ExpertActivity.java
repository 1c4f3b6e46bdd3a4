/*
 * Shows one expert's profile, forecast history and purchase actions for an expert passed in
 * through the launching intent. onCreate stores the screen width and the views in fields, binds
 * the expert's details, then calls Expert.GetForecast. fillForecastTable, a public static method,
 * takes a forecast list and builds one row per forecast into the two static tables, with every
 * cell width derived from the static screenWidth. It also sets the static discountText and
 * discountPrice, which the buy button's dialog reads later. An empty discountText counts as still
 * loading, so onCreate clears it on each launch.
 */
package com.jalvatia.caitong.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.model.Forecast;
import com.jalvatia.caitong.utils.ImageLoader;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.List;

public class ExpertActivity extends BaseActivity {
	/**
	 * Shared by every instance; set in onCreate from the intent and read by onClick and the
	 * monthly-plan listener.
	 */
	private static Expert expert;
	/**
	 * Stays empty until fillForecastTable sets a discount for a lot other than 23 or 16; the buy
	 * dialog treats empty as data still loading.
	 */
	private static String discountText = "";
	/**
	 * discountPrice is used only when discountText holds a 折 value; screenWidth is the display
	 * width in pixels, set in onCreate before any cell is built.
	 */
	private static int discountPrice, screenWidth;
	private TextView toggleText, nameText, levelText, watchCountText, descriptionText, levelLabelText, extraText;
	private Button watchButton, buyButton, introButton;
	/**
	 * Public static so fillForecastTable can reach them; rows at index 0 to 17 go to firstTable
	 * and the rest to secondTable, which the toggle text shows or hides.
	 */
	public static TableLayout firstTable, secondTable;
	private ImageView headImage;
	/**
	 * Decides whether the watch button cancels a watch or adds one.
	 */
	private boolean isWatched;

	/**
	 * Fills firstTable and secondTable from the forecast list and works out the monthly discount.
	 * Needs onCreate to have run first, so the tables and screenWidth are set. The first element
	 * of the list is read, so an empty list leaves the tables as they are.
	 */
	public static void fillForecastTable(final Context context, final List<Forecast> forecasts, final Expert expert) {
		// Shared by the paid-view dialogs built below: positive calls Expert.CustomMadeExpert for
		// the current user and this expert, negative only dismisses.
		DialogInterface.OnClickListener customMadeClickListener = new DialogInterface.OnClickListener() {// 定制方案alert点击事件
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case AlertDialog.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					case AlertDialog.BUTTON_POSITIVE:
						new Expert(context).CustomMadeExpert(ScoreFormatter.currentUser, expert);
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		};
		if (forecasts.isEmpty())
			return;
		Toast.makeText(context, forecasts.get(0).getRownum(), Toast.LENGTH_SHORT);
		// 显示计算折扣
		if (!expert.getLot().equals("23") && !expert.getLot().equals("16")) {
			// Only the first forecast's rownum carries the discount, and a null rownum is read as
			// 7777, which picks the 没有优惠 branch. A rownum of 8888 gives 8 tenths, so a month price
			// of 300 becomes 300 * 8 / 10 = 240 with the text 8折. Values outside 8881 to 8889,
			// other than 7777, leave discountText as it was. A non-numeric rownum makes parseInt
			// throw.
			int discountTenths = Integer.parseInt(forecasts.get(0).getRownum() == null ? "7777" : forecasts.get(0).getRownum()) - 8880;
			if (Integer.parseInt(forecasts.get(0).getRownum() == null ? "7777" : forecasts.get(0).getRownum()) == 7777) {
				discountText = "没有优惠";
			} else if (discountTenths > 0 && discountTenths < 10) {
				// Multiplying before dividing keeps integer precision, but the result still
				// truncates: a price of 99 at 7 tenths gives 693 / 10 = 69.
				discountPrice = Integer.parseInt(expert.getMonthPrice()) * discountTenths / 10;// 计算折扣
				discountText = discountTenths + "折";
			}
		}
		int rowCount = 0;
		for (Forecast forecastItem : forecasts) {

			TableRow tableRow = new TableRow(context);
			// Splitting on hyphens gives a single element when kjjg has no hyphen, so kjjgs[1]
			// exists only when the result has a second part.
			String[] kjjgs = forecastItem.getKjjg().split("\\-");

			// The first two characters of the issue are dropped, so 1234567 shows as 34567.
			tableRow.addView(createCenterText(forecastItem.getIssue().substring(2), context));// 期号（去掉前两位）
			if (!forecastItem.getKjjg().equals("")) {// 开奖结果
				// Wrapping both the list and the play way in commas keeps the match exact, so 28
				// does not match inside 281. For the listed play ways the part after the hyphen is
				// shown, for the rest the part before it.
				if (",281,282,343,".contains("," + expert.getPlayWay() + ","))
				{
					tableRow.addView(createSizedText(kjjgs[1], context, Color.parseColor("#287701"), 52));
				} else {
					tableRow.addView(createSizedText(kjjgs[0], context, Color.parseColor("#287701"), 52));
				}
			} else {
				tableRow.addView(createSizedText("未开", context, Color.parseColor("#287701"), 52));
			}
			TextView forecastStringTextView;
			// A locked forecast shows its price in blue across two columns. Tapping it gives a
			// logged-in user a confirm dialog whose positive button goes through
			// customMadeClickListener; without a user, the sign-in screen opens instead.
			if (forecastItem.getSmstext().equals("请定制结果") || forecastItem.getSmstext().equals("请登录")) {
				forecastStringTextView = createSizedText("查看需" + forecastItem.getSellprice() + "通豆", context, Color.BLUE, 34);
				TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams();
				tableRowLayoutParams.span = 2;
				forecastStringTextView.setLayoutParams(tableRowLayoutParams);
				forecastStringTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (ScoreFormatter.currentUser != null) {
							AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							alertDialog.setMessage("查看本方案需要花费 " + forecastItem.getSellprice() + "通豆，确定查看?");
							alertDialog.setTitle("系统提示!");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", customMadeClickListener);
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", customMadeClickListener);
							alertDialog.show();
						} else {
							Intent signInIntent = new Intent(context, SigninActivity.class);
							context.startActivity(signInIntent);
						}
					}
				});
			} else {
				// Play ways in neither list show the forecast text inline; listed ones show a blue
				// 查看 link that opens the text in a dialog with a copy button.
				if (!",314,315,316,317,336,337,338,".contains("," + expert.getPlayWay() + ",") && !",50,33,306,307,311,313,282,318,319,344,345,22,348,349,350,351,354,355,".contains("," + expert.getPlayWay()
						+ ","))
				{
					forecastStringTextView = createSizedText(forecastItem.getSmstext(), context, Color.BLACK, 20);
				} else {
					forecastStringTextView = createSizedText("查看", context, Color.BLUE, 20);
					forecastStringTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							alertDialog.setMessage(forecastItem.getSmstext());
							alertDialog.setTitle("查看方案");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "复制", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
									// Copies the full forecast text as plain text, with no label.
									clipboardManager.setPrimaryClip(ClipData.newPlainText(null, forecastItem.getSmstext()));
									Toast.makeText(context, "已复制到剪贴板！", Toast.LENGTH_SHORT).show();
								}
							});
							// Reuses customMadeClickListener only for its negative branch, which
							// dismisses.
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "关闭", customMadeClickListener);
							alertDialog.show();
						}
					});
				}
			}
			tableRow.addView(forecastStringTextView);// 下注方案

			// For the first play-way list, type holds the hit detail appended to 中, and on a miss
			// type 0 means plain 未中. An iszj other than 1 or 2 adds no status cell.
			if (forecastItem.getIszj().equals("2"))// 1中，2未中
			{
				if (",314,315,316,317,336,337,338,".contains("," + expert.getPlayWay() + ",")) {
					if ("0".equals(forecastItem.getType())) {
						tableRow.addView(createCenterText("未中", context));
					} else {
						tableRow.addView(createCenterText("中" + forecastItem.getType(), context));
					}
				} else {
					tableRow.addView(createCenterText("未中", context));
				}
			} else if (forecastItem.getIszj().equals("1"))// 中奖
			{
				if (",314,315,316,317,336,337,338,".contains("," + expert.getPlayWay() + ",")) {
					tableRow.addView(createColoredText("中" + forecastItem.getType(), context, Color.RED));
				} else {
					tableRow.addView(createColoredText("中", context, Color.RED));
				}
			}

			// Index 18 is the nineteenth row, the first to go to secondTable.
			if ((rowCount) >= 18)
			{
				secondTable.addView(tableRow);// 加入表格
			} else {
				firstTable.addView(tableRow);// 加入表格
			}
			rowCount++;
		}
	}

	/**
	 * Fixed width of 14 percent of the screen, for example (int) 151.2 = 151 px on a 1080 px
	 * screen, in the given color at 13 sp.
	 */
	public static TextView createColoredText(String string, Context context, int color) {
		TextView forecastStringTextView;
		forecastStringTextView = new TextView(context);
		forecastStringTextView.setText(string);
		forecastStringTextView.setGravity(Gravity.CENTER);
		forecastStringTextView.setWidth((int) (screenWidth * 0.14));
		forecastStringTextView.setTextColor(color);
		forecastStringTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return forecastStringTextView;
	}

	/**
	 * The width is a percent of screen width. For example, 52 on 1080 px gives 561 px.
	 */
	public static TextView createSizedText(String string, Context context, int color, int widthPercent) {
		TextView forecastStringTextView;
		forecastStringTextView = new TextView(context);
		forecastStringTextView.setText(string);
		forecastStringTextView.setGravity(Gravity.CENTER);
		// Integer math: 34 percent of 1080 px gives 36720 / 100 = 367 px.
		forecastStringTextView.setWidth(screenWidth * widthPercent / 100);
		forecastStringTextView.setTextColor(color);
		forecastStringTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return forecastStringTextView;
	}

	/**
	 * Same size and width as createColoredText, but keeps the default text color.
	 */
	public static TextView createCenterText(String string, Context context) {
		TextView forecastStringTextView;
		forecastStringTextView = new TextView(context);
		forecastStringTextView.setText(string);
		forecastStringTextView.setGravity(Gravity.CENTER);
		forecastStringTextView.setWidth((int) (screenWidth * 0.14));
		forecastStringTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return forecastStringTextView;
	}

	public void openSignin() {
		Intent signInIntent = new Intent(this, SigninActivity.class);
		startActivity(signInIntent);
	}

	/**
	 * Buttons of the monthly-plan dialog: positive calls Expert.Monthly for the current user with
	 * "1" and the static expert, negative only dismisses.
	 */
	DialogInterface.OnClickListener monthlyClickListener = new DialogInterface.OnClickListener() {
		// 包月方案alert点击事件
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					new Expert(ExpertActivity.this).Monthly(ScoreFormatter.currentUser, "1", expert);
					dialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Base handling runs first, then this activity's own view ids.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.introductionButton:
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(expert.getDepict());
				alertDialog.setTitle(expert.getZhuanJiaName() + "的简介");
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				break;
			case R.id.toggleTableLayout:
				// Only secondTable's visibility decides the toggle; the label swaps between the
				// hide and show strings to match.
				if (secondTable.getVisibility() == View.GONE) {
					secondTable.setVisibility(View.VISIBLE);
					toggleText.setText(R.string.hide_record);
				} else {
					secondTable.setVisibility(View.GONE);
					toggleText.setText(R.string.show_record);
				}
				break;
			case R.id.watchExpert:
				// With a user, the isWatched flag picks cancel or watch; with no user, both cases
				// fall to sign-in.
				if (isWatched && ScoreFormatter.currentUser != null) {
					new Expert(this).CancelWatchExpert(ScoreFormatter.currentUser, expert.getID());
				} else if (!isWatched && ScoreFormatter.currentUser != null) {
					new Expert(this).WatchExpert(ScoreFormatter.currentUser, expert.getID());

				} else {
					openSignin();
				}
				break;
			case R.id.buyExpert:
				if (ScoreFormatter.currentUser != null) {
					// Empty discountText means fillForecastTable has not set a discount yet, so a
					// wait message is shown instead of the dialog.
					if (discountText.equals("")) {
						Toast.makeText(this, "正在读取数据，请稍候再试！", Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog monthlyDialog = new AlertDialog.Builder(this).create();
						// With a discount, the message shows the month price, the 折 text and
						// discountPrice; without one, it shows only the month price and a 30-day
						// term.
						if (!discountText.equals("没有优惠")) {
							monthlyDialog.setMessage("包月原价 " + expert.getMonthPrice() + " 通豆，限时优惠" + discountText + "，优惠后为 " + discountPrice + " 通豆，包月期内可查看该玩法下的所有专家，需要包月吗?");
						} else {
							monthlyDialog.setMessage("该玩法包月需 " + expert.getMonthPrice() + " 通豆，期限30天，包月期内可查看该玩法下的所有专家，需要包月吗?");
						}
						monthlyDialog.setTitle("系统提示!");
						monthlyDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", monthlyClickListener);
						monthlyDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", monthlyClickListener);
						monthlyDialog.show();
					}
				} else {
					openSignin();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert);

		// screenWidth must be set before any forecast row is built, since every cell width is
		// derived from it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		toggleText = findViewById(R.id.toggleTableLayout);
		introButton = findViewById(R.id.introductionButton);
		nameText = findViewById(R.id.zhuanjiaName);
		levelText = findViewById(R.id.zjLevel);
		watchCountText = findViewById(R.id.countGZ);
		descriptionText = findViewById(R.id.zjDepict);
		extraText = findViewById(R.id.zjExtra);
		levelLabelText = findViewById(R.id.levelNotation);
		headImage = findViewById(R.id.zjHead);
		firstTable = findViewById(R.id.tableLayout1);
		secondTable = findViewById(R.id.tableLayout2);
		watchButton = findViewById(R.id.watchExpert);
		buyButton = findViewById(R.id.buyExpert);
		Intent intent = getIntent();
		// The caller must pass a serializable Expert under clickExpert; without it expert is null
		// and the following lines throw.
		expert = (Expert) intent.getSerializableExtra("clickExpert");
		// Falls back to the field's current value, which is false on a new instance.
		isWatched = intent.getBooleanExtra("isWatch", isWatched);
		if (isWatched)
			watchButton.setText("取消关注");

		nameText.setText(expert.getZhuanJiaName());
		// Appends expert data to the text the layout already holds, so these views keep their
		// label text; levelLabelText puts the level in front instead.
		descriptionText.setText(descriptionText.getText() + expert.getDepict());
		levelText.setText(levelText.getText() + expert.getZjLevel() + "%");
		watchCountText.setText(watchCountText.getText() + expert.getGzCount());
		levelLabelText.setText(expert.getZjLevel() + levelLabelText.getText());
		new ImageLoader().displayImage(headImage, "https://img.lottery-app.example/userhead/" + expert.getZhuanjiaHead(), R.drawable.head);

		new Expert(this).GetForecast(expert);

		onUiReady();

		toggleText.setOnClickListener(this);
		watchButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		// The lot must be numeric, or parseInt throws.
		titleIconRes = getIconResource(Integer.parseInt(expert.getLot()));
		introButton.setOnClickListener(this);
		if (expert.getLot().equals("23") || expert.getLot().equals("16"))
			buyButton.setVisibility(View.GONE);
		// Clears a discount left from an earlier expert, since the field is static.
		discountText = "";// 清空折扣数据
	}
}
