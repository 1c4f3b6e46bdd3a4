/*
 * Shows the current user's account history as a table. onCreate inflates the layout and asks an
 * AccountDetail for the user's records. The static showDetails later receives the list and builds
 * a bold header row, a red separator line and one row per record. Column widths are fractions of
 * the screen width, computed once for the header and reused for every data row so the columns line
 * up.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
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
import com.jalvatia.caitong.model.AccountDetail;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.List;

/**
 * 账户明细
 */

public class AccountDetailActivity extends BaseActivity {
    /**
     * Static so showDetails can reach it; it is set only in onCreate and refers to the latest
     * instance's table.
     */
    private static TableLayout table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout is already in place when
        // BaseActivity's onCreate runs.
        setContentView(R.layout.activity_account_detail);
        super.onCreate(savedInstanceState);
        titleIconRes = R.drawable.wdzh;
        AccountDetail detail = new AccountDetail(this);
        detail.GetAccounDatail(ScoreFormatter.currentUser);
        table = findViewById(R.id.accounttable);
    }

    /**
     * ctx must be an Activity because of the cast, and table must already be set. Each call
     * appends a header, a separator and rows without removing what the table already holds.
     */
    public static void showDetails(List<AccountDetail> details, Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        TableRow itemRow = new TableRow(ctx);

        TextView businessTypeTxt = new TextView(ctx);
        businessTypeTxt.setText("交易类型");
        businessTypeTxt.setTextSize(16);
        businessTypeTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // Casts truncate: on a 1080-pixel-wide screen the six widths are 302, 270, 194, 194, 216
        // and 216 pixels, together about 1.29 times the screen width.
        int businessTypeWidth = (int) (screenWidth * 0.28);
        businessTypeTxt.setWidth(businessTypeWidth);
        businessTypeTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(businessTypeTxt);

        TextView businessTimeTxt = new TextView(ctx);
        businessTimeTxt.setText("日期");
        businessTimeTxt.setTextSize(16);
        businessTimeTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        int businessTimeWidth = (int) (screenWidth * 0.25);
        businessTimeTxt.setWidth(businessTimeWidth);
        businessTimeTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(businessTimeTxt);

        TextView payinTxt = new TextView(ctx);
        payinTxt.setText("存入");
        payinTxt.setTextSize(16);
        payinTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        int payinWidth = (int) (screenWidth * 0.18);
        payinTxt.setWidth(payinWidth);
        payinTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(payinTxt);

        TextView payoutTxt = new TextView(ctx);
        payoutTxt.setText("支出");
        payoutTxt.setTextSize(16);
        payoutTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        int payoutWidth = payinWidth;
        payoutTxt.setWidth(payoutWidth);
        payoutTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(payoutTxt);

        TextView cbTxt = new TextView(ctx);
        cbTxt.setText("通豆");
        cbTxt.setTextSize(16);
        cbTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        int cbWidth = (int) (screenWidth * 0.2);
        cbTxt.setWidth(cbWidth);
        cbTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(cbTxt);

        TextView bpTxt = new TextView(ctx);
        bpTxt.setText("余额");
        bpTxt.setTextSize(16);
        bpTxt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        int bpWidth = cbWidth;
        bpTxt.setWidth(bpWidth);
        bpTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        itemRow.addView(bpTxt);
        table.addView(itemRow);

        View line = new View(ctx);
        // Separator height is 0.5% of the screen width, e.g. 5 pixels at 1080 (5.4 truncated).
        int px = (int) (screenWidth * 0.005);
        line.setMinimumHeight(px);
        line.setBackgroundColor(Color.parseColor("#ff0000"));
        table.addView(line);

        // Rows follow the list order; an empty list leaves only the header and the separator.
        for (AccountDetail detail : details) {
            TableRow row = new TableRow(ctx);

            TextView bt = new TextView(ctx);
            // Drops four fixed substrings wherever they occur, then keeps the text before the
            // first space, cut to at most 10 characters. Example: "专家推荐 单场" becomes "推荐 单场" and
            // then "推荐".
            String businessType = detail.getBusinessType()
                    .replace("专家", "").replace("预测", "")
                    .replace("超级", "").replace("-APP", "");
            // A leading space left after the removals makes the first piece empty, so the cell
            // shows nothing.
            businessType = businessType.split(" ")[0];
            if (businessType.length() <= 10) {
                bt.setText(businessType);
            } else {
                bt.setText(businessType.subSequence(0, 10));
            }
            bt.setWidth(businessTypeWidth);
            bt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(bt);

            TextView tt = new TextView(ctx);
            // Keeps only the text before the first space of the business time.
            String bTime = detail.getBusinessTime().split(" ")[0];
            tt.setText(bTime);
            tt.setWidth(businessTimeWidth);
            tt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(tt);

            TextView pit = new TextView(ctx);
            // Amounts are shown exactly as the record holds them, with no formatting.
            pit.setText(detail.getPayin());
            pit.setWidth(payinWidth);
            pit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(pit);


            TextView pot = new TextView(ctx);
            pot.setText(detail.getPayout());
            pot.setWidth(payoutWidth);
            pot.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(pot);

            TextView cbt = new TextView(ctx);
            cbt.setText(detail.getCbMoney());
            cbt.setWidth(cbWidth);
            cbt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(cbt);

            TextView bpt = new TextView(ctx);
            bpt.setText(detail.getBalance());
            bpt.setWidth(bpWidth);
            bpt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            row.addView(bpt);

            table.addView(row);
        }
    }
}
