/*
 * Shows price rules in two tables behind two tab buttons, with one table visible at a time.
 * onCreate stores the screen width and table references in static fields, then starts a PriceRule
 * request. fillRules is static and relies on those fields, so it works only after onCreate has
 * bound them. Rules with isType "0" go to singleTable and "1" to multiTable; a rule of any other
 * type builds a row that is never added.
 */
package com.jalvatia.caitong.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.PriceRule;

import java.util.List;

public class PriceRuleActivity extends BaseActivity {
	private static TableLayout singleTable, multiTable;
	private static Button singleTabButton, multiTabButton;
	/**
	 * Set in onCreate; cells built before that get width 0.
	 */
	private static int screenWidth;
	private Drawable tabOffBackground;

	/**
	 * Each rule becomes one two-cell row: the rule text, then its price with a unit chosen by the
	 * same isType. isType must be non-null, since equals is called on it.
	 */
	public static void fillRules(Context ctx, List<PriceRule> rules) {
		for (PriceRule rule : rules) {
			TableRow row = new TableRow(ctx);
			row.addView(createRuleCell(ctx, rule.getDataValue()));
			row.addView(createPriceCell(ctx, rule.getPrice(), rule.getIsType()));
			if (rule.getIsType().equals("0"))
				singleTable.addView(row);
			else if (rule.getIsType().equals("1"))
				multiTable.addView(row);
		}
	}

	public static TextView createRuleCell(Context context, String rule) {
		TextView cell = new TextView(context);
		cell.setBackgroundResource(R.drawable.yuanjiao_table);
		cell.setPadding(5, 5, 5, 5);
		// Half the screen width, so the two cells of a row together span the screen; e.g. a 1080
		// px wide screen gives 540 px per cell.
		cell.setWidth((int) (0.5 * screenWidth));
		cell.setText(rule);
		cell.setTextColor(Color.BLACK);
		cell.setGravity(Gravity.CENTER);
		return cell;
	}

	/**
	 * chargeType "0" adds a per-period unit and "1" a per-month unit. Any other value shows the price
	 * unchanged.
	 */
	public static TextView createPriceCell(Context ctx, String price, String chargeType) {
		String priceRule;
		if (chargeType.equals("0"))
			priceRule = price + "通豆/期";
		else if (chargeType.equals("1"))
			priceRule = price + "通豆/月";
		else
			priceRule = price;
		// Reuses createRuleCell so price cells match rule cells in style and width.
		return createRuleCell(ctx, priceRule);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_rule);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Must be set before any fillRules call, since cell widths read this value.
		screenWidth = metric.widthPixels;
		singleTable = findViewById(R.id.singleLayout);
		multiTable = findViewById(R.id.doubleLayout);
		singleTabButton = findViewById(R.id.monthButton);

		multiTabButton = findViewById(R.id.singleButton);
		// Starts loading rules; the return value is not used here, and rows appear only when
		// fillRules is called with them.
		new PriceRule(getApplicationContext()).GetPriceRule();

		singleTabButton.setOnClickListener(this);
		multiTabButton.setOnClickListener(this);
		titleIconRes = R.drawable.money;
		// Captured before any tab change, so it holds the layout's background for the unselected
		// tab and is reused to switch either button off.
		tabOffBackground = multiTabButton.getBackground();
		singleTabButton.setTextColor(Color.WHITE);
		multiTabButton.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Selecting a tab swaps the background and text colour of both buttons and shows only the
		// matching table; monthButton pairs with singleTable and singleButton with multiTable.
		case R.id.monthButton:
			multiTabButton.setBackground(tabOffBackground);
			multiTabButton.setTextColor(Color.BLACK);
			singleTabButton.setBackgroundResource(R.drawable.tabstyle);
			singleTabButton.setTextColor(Color.WHITE);
			multiTable.setVisibility(View.GONE);
			singleTable.setVisibility(View.VISIBLE);
			break;
		case R.id.singleButton:
			singleTabButton.setBackground(tabOffBackground);
			singleTabButton.setTextColor(Color.BLACK);
			multiTabButton.setBackgroundResource(R.drawable.tabstyle);
			multiTabButton.setTextColor(Color.WHITE);
			multiTable.setVisibility(View.VISIBLE);
			singleTable.setVisibility(View.GONE);
			break;
		}
	}
}
