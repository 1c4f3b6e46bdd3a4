/*
 * Tests MyBrowser, which takes its header title and asset page from the "type" extra and keeps
 * link navigation inside its own WebView. Both tests read what the view loaded through the WebView
 * shadow.
 */
package com.jalvatia.caitong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvatia.caitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MyBrowserTest {
    /**
     * Shared asset URL prefix. The appended query value selects the page: "video" when type is 1,
     * "bifen" when the extra is absent.
     */
    private static final String PAGE = "file:///android_asset/app.html?querytype=";

    private static MyBrowser open(Intent intent) {
        return Robolectric.buildActivity(MyBrowser.class, intent).setup().get();
    }

    /**
     * Sends both the down and the up event, as a real back press would.
     */
    private static void back(MyBrowser a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheTrendChartAndTheScores() {
        MyBrowser trend = open(new Intent().putExtra("type", 1));
        assertEquals("彩票走势图", ((TextView) trend.findViewById(R.id.title_header)).getText().toString());
        assertEquals(PAGE + "video", shadowOf((WebView) trend.findViewById(R.id.contentWebKit)).getLastLoadedUrl());
        MyBrowser scores = open(new Intent());
        assertEquals("足彩比分", ((TextView) scores.findViewById(R.id.title_header)).getText().toString());
        assertEquals(PAGE + "bifen", shadowOf((WebView) scores.findViewById(R.id.contentWebKit)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackWithinThePageThenCloses() {
        MyBrowser a = open(new Intent());
        WebView web = a.findViewById(R.id.contentWebKit);
        ShadowWebView shadow = shadowOf(web);
        // The shadow's history is filled by hand, so back has an earlier entry to return to.
        shadow.pushEntryToHistory(PAGE + "bifen");
        // True means the client handled the link by loading it in the same WebView rather than
        // leaving the screen.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "video"));
        assertEquals(PAGE + "video", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(PAGE + "video");
        // With two entries in history, the first back steps to the previous page instead of
        // closing.
        back(a);
        assertEquals(PAGE + "bifen", web.getOriginalUrl());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }
}
