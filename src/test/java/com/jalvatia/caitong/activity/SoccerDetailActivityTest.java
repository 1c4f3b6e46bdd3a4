/*
 * Tests an expert's recommendation history. The screen reads the "zjId" and "matchtype" extras,
 * shows the expert's header, adds one table row per past pick, and opens the recommendation detail
 * when a row is tapped. cells() joins a row's texts so a whole row can be compared as one string.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.SoccerText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoccerDetailActivityTest {
    @Before
    public void setUp() {
        server();
    }

    /** Opens the history with the extras the recommendation detail's history button puts. */
    private static SoccerDetailActivity open(String zjId) {
        // These are the same extras the detail screen's history button puts, as checked in
        // SoccerRecommendDetailTest.
        Intent intent = new Intent().putExtra("matchtype", 1).putExtra("zjId", zjId);
        SoccerDetailActivity a = Robolectric.buildActivity(SoccerDetailActivity.class, intent).setup().get();
        TableLayout table = a.findViewById(R.id.expertSoccerText);
        // Rows are added once the answer arrives, so the helper waits for the first one.
        waitFor(() -> table.getChildCount() > 0);
        return a;
    }

    private static TableRow row(SoccerDetailActivity a, int i) {
        return (TableRow) ((TableLayout) a.findViewById(R.id.expertSoccerText)).getChildAt(i);
    }

    /**
     * Every cell is followed by '|', so a row of five cells yields five separators. An empty cell
     * shows up only as adjacent separators or, as with an unplayed score, a bare ":".
     */
    private static String cells(TableRow row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) b.append(((TextView) row.getChildAt(i)).getText()).append('|');
        return b.toString();
    }

    private static String text(SoccerDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheExpertsHistoryAndOpensARow() {
        SoccerDetailActivity a = open("1");
        assertEquals("足球老王", text(a, R.id.expertName));
        assertEquals("推荐胜率：33%", text(a, R.id.probability));
        assertEquals("玩法：让球盘", text(a, R.id.expertPlayway));
        assertEquals(3, ((TableLayout) a.findViewById(R.id.expertSoccerText)).getChildCount());
        // The first cell holds the matchup and the pick line separated by a newline, followed by
        // score, pick, price and hit status.
        assertEquals("皇马vs巴萨\n平手|2:1|主队|18|中|", cells(row(a, 0)));

        row(a, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(soccer_recommend_detail.class.getName(), next.getComponent().getClassName());
        // The row's pick travels as a serializable SoccerText extra, and matchtype is passed on
        // unchanged.
        assertEquals("102", ((SoccerText) next.getSerializableExtra("clickSoccerText")).getId());
        assertEquals(1, next.getIntExtra("matchtype", 0));
    }

    @Test
    public void rowsShowResultsAndColouredPicks() {
        SoccerDetailActivity a = open("3");
        assertEquals("玩法：让球胜平负", text(a, R.id.expertPlayway));
        assertEquals("浦和vs鹿岛\n0|1:1|1，0|12|中|", cells(row(a, 0)));
        // Column 4 holds the hit status and is red when the pick was hit.
        assertEquals(Color.RED, ((TextView) row(a, 0).getChildAt(4)).getCurrentTextColor());
        Spanned pick = (Spanned) ((TextView) row(a, 0).getChildAt(2)).getText();
        ForegroundColorSpan[] spans = pick.getSpans(0, pick.length(), ForegroundColorSpan.class);
        // The pick cell carries exactly one coloured span, starting at its first character.
        assertEquals(1, spans.length);
        assertEquals(0, pick.getSpanStart(spans[0]));
        assertEquals("蔚山vs全北\n-1|1:0|3|12|未中|", cells(row(a, 1)));
        // A postponed match has an empty score on both sides of ":".
        assertEquals("悉尼vs墨尔本\n0|:|3|12|改期|", cells(row(a, 2)));
    }

    @Test
    public void anExpertWithNoRecommendationsLeavesTheTableEmpty() {
        // This intent has no matchtype, and the expert has no rows.
        SoccerDetailActivity a = Robolectric.buildActivity(SoccerDetailActivity.class, new Intent().putExtra("zjId", "5")).setup().get();
        // There is no row to wait for, so the test idles for a fixed period and then checks that
        // the table is still empty.
        idleFor(1000);
        assertEquals(0, ((TableLayout) a.findViewById(R.id.expertSoccerText)).getChildCount());
    }
}
