/*
 * Drives the recharge web screen through the links of its bundled app.html. Each link goes to the
 * WebViewClient the screen installed, and its effect is checked: starting other screens, copying,
 * dialling, opening another app and saving a QR image. The QR link is pointed at a local HTTP
 * server serving a generated JPEG, which tearDown stops; one test stops it early so the download
 * fails. setUp resets the server, so the only signed-in user is the one a test signs in itself.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.user.ChoiCurrencyConversionActivity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiBrowserTest {
    /**
     * The storage permission the QR save asks for, reused both for granting and for the permission
     * result.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private HttpServer images;

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        // Null when no image was served or a test already stopped the server.
        if (images != null) images.stop(0);
    }

    /** Opens the recharge centre from my centre, as a user does. */
    private ChongZhiBrowser open() {
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.rechargeText).performClick();
        // The screen is built from the intent my centre started, so it gets the extras that click
        // put in.
        Intent next = shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(ChongZhiBrowser.class, next).setup().get();
    }

    private static String appHtml() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("app.html")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Follows a link of app.html (which must hold it) through the WebViewClient the screen installed. */
    private static void follow(ChongZhiBrowser b, String href, String url) throws Exception {
        // Fails, with the href as message, if the page no longer offers this link.
        assertTrue(href, appHtml().contains("href=\"" + href + "\""));
        WebView web = b.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // url can differ from href, as with the QR link sent to the local image server; the client
        // must claim every link by returning true.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
    }

    private static void follow(ChongZhiBrowser b, String href) throws Exception {
        follow(b, href, href);
    }

    /** Serves a small JPEG from this machine; returns the QR link of app.html pointed at it. */
    private String serveQrImage() throws Exception {
        // A new 16 by 16 image is all black; encoding it as JPEG gives a small valid image body.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        byte[] jpg = out.toByteArray();
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/img/wx_qrcode.jpg", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, jpg.length);
            ex.getResponseBody().write(jpg);
            ex.close();
        });
        images.start();
        // The SaveJpgOnDevice query is kept, matching the app.html link that triggers saving.
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/img/wx_qrcode.jpg?SaveJpgOnDevice";
    }

    private static String startedClass(ChongZhiBrowser b) {
        // Throws NullPointerException if nothing was started, so each call also checks that a
        // screen was started.
        return shadowOf(b).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageAndEachLink() throws Exception {
        signIn("zhangsan", "123456");
        ChongZhiBrowser b = open();
        // The signature is built for today's date, so the expected URL matches on whichever day
        // the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The sign is the MD5 of the user id 1001, the date and a fixed suffix, written as 32
        // upper-case hex digits; %032X restores leading zeros that BigInteger drops.
        String sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("1001" + day + "K7Q2M9X4").getBytes(StandardCharsets.UTF_8))));
        assertEquals("file:///android_asset/app.html?userid=1001&sign=" + sign + "&id=zhangsan&querytype=cz",
                shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
        follow(b, "activity://tongdouchange");
        assertEquals(ChoiCurrencyConversionActivity.class.getName(), startedClass(b));
        follow(b, "activity://usercenter");
        assertEquals(MyCenter.class.getName(), startedClass(b));
        follow(b, "copy://100000000");
        ClipboardManager cm = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板！", lastToast());
        // tel: links open the dialler with ACTION_DIAL instead of placing a call.
        follow(b, "tel:4000000000");
        Intent dial = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        // OpenWithOther links leave the app through ACTION_VIEW with the same address.
        follow(b, "http://127.0.0.1/pay.html?OpenWithOther");
        Intent view = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/pay.html?OpenWithOther"), view.getData());
        // saving the QR image asks for the storage permission first; once granted, it is saved
        follow(b, "http://127.0.0.1/img/wx_qrcode.jpg?SaveJpgOnDevice", serveQrImage());
        // The save first requests the permission with request code 22.
        ShadowActivity.PermissionsRequest asked = shadowOf(b).getLastRequestedPermission();
        assertEquals(22, asked.requestCode);
        assertArrayEquals(WRITE, asked.requestedPermissions);
        // The permission is granted in the shadow application before the result is delivered, as
        // the system would do when granting the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        b.onRequestPermissionsResult(22, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The save completes asynchronously, so the test waits for the success toast.
        waitForToast("二维码保存成功！");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file and carries its path.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        File saved = new File(sent.get(sent.size() - 1).getData().getPath());
        // The file is named wx_qrcode plus digits, lies in a DCIM folder and is not empty.
        assertTrue(saved.getName().matches("wx_qrcode\\d+\\.jpg") && saved.getParent().endsWith("/DCIM") && saved.length() > 0);
    }

    @Test
    public void refusedPermissionFailedImageAndOtherLinks() throws Exception {
        signIn("lisi", "abc12345");
        ChongZhiBrowser b = open();
        String qr = serveQrImage();
        follow(b, "http://127.0.0.1/img/wx_qrcode.jpg?SaveJpgOnDevice", qr);
        // A denied result saves nothing and shows a toast saying the permission could not be
        // obtained.
        b.onRequestPermissionsResult(22, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("图片保存权限获取失败！", lastToast());
        // with the permission held it saves at once; an image that can't be had is not saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Stopping the image server before the second attempt makes the download fail.
        images.stop(0);
        images = null;
        WebView web = b.findViewById(R.id.webview);
        // Clears earlier starts, so the null checks below see only what the failed save and the
        // unknown link start.
        shadowOf(b).clearNextStartedActivities();
        // The permission is already held, so the save starts at once without a new request.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qr));
        waitForToast("二维码保存失败！");
        assertNull(shadowOf(b).getNextStartedActivity());
        // an unknown screen is ignored; any other address loads in place
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "activity://nothing"));
        assertNull(shadowOf(b).getNextStartedActivity());
        // Any other address is claimed and loaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/other.html"));
        assertEquals("http://127.0.0.1/other.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void nobodySignedInOpensSignIn() {
        // Nobody is signed in because setUp cleared the current user.
        ChongZhiBrowser b = Robolectric.buildActivity(ChongZhiBrowser.class).setup().get();
        // The screen sends the user to sign in, finishes itself and never loads the page.
        assertEquals(SigninActivity.class.getName(), startedClass(b));
        assertTrue(b.isFinishing());
        assertNull(shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
