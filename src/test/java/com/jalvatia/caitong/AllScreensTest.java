/*
 * Checks that the screens reached by breadth-first crawls from a few roots are exactly the
 * activities the manifest declares. One opened set is shared by all crawls, so each activity is
 * built once in the whole test. A declared activity that nothing reaches makes the final equality
 * fail. The sign-in screen is crawled before anybody signs in and the other roots after, with the
 * logout view skipped so the session lasts the whole crawl.
 */
package com.jalvatia.caitong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvatia.caitong.activity.Main_Menu;
import com.jalvatia.caitong.activity.RechargeActivity;
import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.activity.help.HelpActivity;
import com.jalvatia.caitong.activity.user.RewardActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens every screen of the manifest the way the app reaches it: from the main menu, signed in,
 * each screen's clickable views and first list rows are clicked and every screen they start is
 * opened with the intent (and extras) its caller built. Screens no other screen starts are
 * started by intent, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @Test
    public void everyScreenOpensFromItsCallerWithoutACrash() throws Exception {
        // Resets the server data and clears the current user, so the first crawl sees the
        // signed-out sign-in screen.
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        TreeSet<String> manifest = new TreeSet<>();
        // Activity names from the package info are fully qualified class names, the same form
        // crawl adds from each intent's component.
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            manifest.add(info.name);

        TreeSet<String> opened = new TreeSet<>();
        crawl(new Intent(app, SigninActivity.class), opened);
        TestSupport.signIn("zhangsan", "123456");
        // These roots are started directly. Every screen they start is crawled with the intent its
        // caller built.
        for (Class<?> root : new Class<?>[] {Main_Menu.class, HelpActivity.class, RechargeActivity.class, RewardActivity.class})
            crawl(new Intent(app, root), opened);
        assertEquals(manifest, opened);
    }

    /** Opens the screen, clicks what it shows and opens each screen of the app that this starts, and so on. */
    private static void crawl(Intent root, TreeSet<String> opened) throws Exception {
        ArrayDeque<Intent> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            Intent intent = queue.poll();
            String name = intent.getComponent().getClassName();
            // A name already opened is skipped, which ends the crawl on cycles such as a screen
            // that leads back to the menu.
            if (!opened.add(name)) continue;
            // Building with the caller's intent gives the screen the extras it reads; setup runs
            // it to resumed.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(activity);
            for (View view : clickables(activity.getWindow().getDecorView(), new ArrayList<>())) {
                // Logging out would leave every screen crawled after this one signed out.
                if (view.getId() == R.id.logoutText) continue;
                if (view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    // Only the first laid-out row is clicked, at its adapter position; an empty
                    // list gets no click.
                    if (list.getChildCount() > 0)
                        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
                } else
                    view.performClick();
                Intent started;
                // Drains every intent the click started. Only explicit intents for this app's
                // package are queued, so dial, browser and other system intents are dropped.
                while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                    ComponentName component = started.getComponent();
                    if (component != null && component.getPackageName().equals(root.getComponent().getPackageName()))
                        queue.add(started);
                }
            }
        }
    }

    /** Lets the screen's requests answer and lays it out, so that lists hold their rows. */
    private static void settle(Activity activity) throws InterruptedException {
        // Twenty-five rounds of a 20 ms sleep and a main-looper idle give about half a second for
        // answers from other threads to post their results.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 layout makes adapter views create their rows, which clickables and
        // the first-row click need.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static List<View> clickables(View view, List<View> found) {
        // A view that is not visible is dropped with its whole subtree, so nothing hidden is
        // clicked.
        if (view.getVisibility() != View.VISIBLE) return found;
        // Adapter views count when they have an item click listener, even without a click
        // listener.
        if (view.hasOnClickListeners() || (view instanceof AdapterView && ((AdapterView<?>) view).getOnItemClickListener() != null))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickables(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
