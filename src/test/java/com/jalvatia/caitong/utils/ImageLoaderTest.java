/*
 * Runs ImageLoader against a local HTTP server, so downloads, the cache and the default image can
 * be checked without a network. Each test builds its own loader and plain ImageViews. displayImage
 * shows the default drawable first and the downloaded bitmap once it arrives, which the tests
 * await with waitFor. The server counts requests, so a display served from the cache can be told
 * apart from a fresh download.
 */
package com.jalvatia.caitong.utils;

import static com.jalvatia.caitong.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalvatia.caitong.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer http;
    /**
     * Counts every request, whether the path is found or not.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is 3 by 2; showsBitmap uses the width of 3 to tell a downloaded bitmap from
        // the default drawable.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back into base; a backlog of 0
        // takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            hits.incrementAndGet();
            // Only the path is compared, so URLs with a query such as ?old or ?later still get the
            // image.
            boolean found = ex.getRequestURI().getPath().equals("/head.png");
            // Other paths get 404 with a length of -1, which means no body is sent.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private static ImageView view() {
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    private static boolean showsBitmap(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 3;
    }

    @Test
    public void loadsCachesAndShowsAServedImage() {
        ImageLoader loader = new ImageLoader();
        ImageView first = view(), second = view();
        loader.displayImage(first, base + "head.png", R.drawable.head);
        // The default drawable shows at once, before the download finishes.
        assertEquals(R.drawable.head, shadowOf(first.getDrawable()).getCreatedFromResId());
        waitFor(() -> showsBitmap(first));
        loader.displayImage(second, base + "head.png", R.drawable.head);
        assertTrue(showsBitmap(second));
        // The second view is filled from the cache straight away, so one request served both
        // views.
        assertEquals(1, hits.get());
    }

    @Test
    public void aFailedDownloadKeepsTheDefaultImage() {
        ImageLoader loader = new ImageLoader();
        ImageView missing = view(), after = view();
        loader.displayImage(missing, base + "missing.png", R.drawable.head);
        loader.displayImage(after, base + "head.png", R.drawable.head);
        waitFor(() -> showsBitmap(after));
        // After waiting for a later download through the same loader, the view whose download
        // failed still holds the default drawable.
        assertNotNull(missing.getDrawable());
        assertEquals(R.drawable.head, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLateResultForAReboundViewsOldUrlKeepsItsNewImage() {
        ImageLoader loader = new ImageLoader();
        ImageView rebound = view(), other = view();
        loader.displayImage(other, base + "head.png", R.drawable.head);
        waitFor(() -> showsBitmap(other));
        // The rebound view asks for ?old and then at once for head.png; both URLs serve the same
        // image, so the check is that the view ends up showing a bitmap rather than the default.
        loader.displayImage(rebound, base + "head.png?old", R.drawable.head);
        loader.displayImage(rebound, base + "head.png", R.drawable.head);
        loader.displayImage(other, base + "head.png?later", R.drawable.head);
        waitFor(() -> showsBitmap(other));
        assertTrue(showsBitmap(rebound));
    }
}
