/*
 * Gives the tests shared helpers around one server and the main looper. server resets state, and
 * answerEvery sends later requests to an endpoint with a fixed answer. waitFor, idleFor and
 * waitForToast run the main looper while other threads answer. signIn drives the real sign-in
 * screen and relies on waitFor, and lastToast reads toasts made either way. Tests call server
 * first, usually in setUp, so the previous test's user and data do not carry over.
 */
package com.jalvatia.caitong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import soapserver.SoapServer;

/** What the tests share: the stand-in server, waiting for answers, the last toast, signing in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server, running, with its data as loaded from its file, and nobody signed in. */
    public static SoapServer server() {
        SoapServer server = SoapServer.start();
        server.reset();
        // currentUser is static, so a user signed in by an earlier test would otherwise stay
        // signed in here.
        ScoreFormatter.currentUser = null;
        return server;
    }

    /** Points the app at a server that answers every request with this result text. */
    public static void answerEvery(String result) throws IOException {
        // Every request gets this same envelope, whatever it asked; the result text sits inside
        // Envelope, Body, R, Result.
        byte[] body = ("<Envelope><Body><R><Result>" + result + "</Result></R></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back for the address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The length is given up front, so the response is sent with that fixed length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // Sets soap.server to the chosen port; screens built after this call are the ones expected
        // to send their requests here.
        System.setProperty("soap.server", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already posted by answering threads before the check, so
            // a condition that already holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this long, for an answer that changes nothing on screen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitFor with a time condition so the looper keeps running; because waitFor gives
        // up at 15 seconds, longer waits fail.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text of the latest toast, made by Toast.makeText or by ToastHelper's own view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        // A toast with its own view holding txt_message gives that view's text; otherwise the text
        // given to makeText is read.
        if (view != null && view.findViewById(R.id.txt_message) != null)
            return ((TextView) view.findViewById(R.id.txt_message)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text shows. */
    public static void waitForToast(String text) {
        // Only the latest toast is compared, so an equal earlier toast satisfies this at once; a
        // caller waiting twice for the same text resets toasts in between.
        waitFor(() -> text.equals(lastToast()));
    }

    /** Signs in through the sign-in screen, as a user does, and waits until the user is current. */
    public static void signIn(String userName, String password) {
        // setup takes the screen to resumed, so its views exist before the fields are filled and
        // submit is clicked.
        ActivityController<SigninActivity> signin = Robolectric.buildActivity(SigninActivity.class).setup();
        ((TextView) signin.get().findViewById(R.id.account)).setText(userName);
        ((TextView) signin.get().findViewById(R.id.password)).setText(password);
        signin.get().findViewById(R.id.login_submit_button).performClick();
        // Done once the sign-in answer has set the static current user.
        waitFor(() -> ScoreFormatter.currentUser != null);
    }
}
