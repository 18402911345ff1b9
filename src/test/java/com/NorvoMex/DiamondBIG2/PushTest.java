/*
 * Drives the push path under Robolectric. A GCM broadcast reaches ServerUtilities, which starts
 * GCMIntentService holding a wake lock, and each test then runs that service by hand. The tests
 * check the notification it posts, the gcmDialog activity it starts, the MediaPlayerService fields
 * it writes, and what the notification and the dialog's buttons open.
 */
package com.NorvoMex.DiamondBIG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance for each test, so these refer to that test's application and its
     * shadowed notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends GCM's broadcast with the given extras and has GCMIntentService handle what it starts. */
    private void push(String... extras) {
        // Extras come as key, value pairs, so an odd count throws at extras[i + 1].
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2)
            gcm.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(gcm);
        // The broadcast is delivered only when the main looper runs. startWakefulService is then
        // recorded rather than run, so the service is fetched and driven by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The lock must be held from receiver to service. The check after handleIntent requires
        // the service to release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs on the test thread, so the notification and any image download are
        // finished when it returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one is required, which is why tests cancel all notifications before pushing
        // again.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String text(Notification n, String key) {
        // getCharSequence gives null for an absent key and this then throws, so absent extras are
        // checked directly instead.
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void pushPostsNotificationAndOpensDialog() {
        // The <b> tags must be stripped from the text and the ticker, and with no image the style
        // must be big text.
        push("title", "Win", "alert", "You <b>won</b>", "sub", "Today", "opt", "1");
        Notification n = onlyNotification();
        assertEquals("Win", text(n, Notification.EXTRA_TITLE));
        assertEquals("You won", text(n, Notification.EXTRA_TEXT));
        assertEquals("You won", n.tickerText.toString());
        assertEquals("Today", text(n, Notification.EXTRA_SUB_TEXT));
        assertEquals(Notification.PRIORITY_MAX, n.priority);
        assertEquals(R.drawable.smallloicon, n.icon);
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(gcmDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optOtherThanOneGivesDefaultPriority() {
        // Only opt "1" or no opt gives maximum priority. "2" falls to the default, and without
        // "sub" no sub text is set.
        push("title", "Win", "alert", "You won", "opt", "2");
        assertEquals(Notification.PRIORITY_DEFAULT, onlyNotification().priority);
        nm.cancelAll();
        push("title", "Win", "alert", "You won");
        assertEquals(Notification.PRIORITY_MAX, onlyNotification().priority);
        assertNull(onlyNotification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void imageGivesBigPictureAndFailedDownloadGivesBigText() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/bigicon.png"));
        // Port 0 lets the system pick a free port, read back below. Only /icon.png is served, so
        // /missing.png gets a 404 and the download fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            push("title", "Win", "alert", "You won", "image", base + "/icon.png");
            Notification n = onlyNotification();
            assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            // With a picture, the alert becomes the summary text. After a failed download the
            // notification falls back to big text.
            assertEquals("You won", text(n, Notification.EXTRA_SUMMARY_TEXT));
            nm.cancelAll();
            push("title", "Win", "alert", "You won", "image", base + "/missing.png");
            n = onlyNotification();
            assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals("You won", text(n, Notification.EXTRA_TEXT));
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void emptyAlertGivesNothingButOverwritesFields() {
        push("title", "Old", "alert", "You won");
        nm.cancelAll();
        // With the first push's notification and dialog cleared, the checks below speak only for
        // the second push. Its empty alert must post and start nothing, yet still overwrite the
        // fields.
        shadowOf(app).clearNextStartedActivities();
        push("title", "New", "alert", "");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("New", MediaPlayerService.push_title);
        assertEquals("", MediaPlayerService.push_message);
    }

    @Test
    public void tappingNotificationOpensMainActivity() throws Exception {
        push("title", "Win", "alert", "You won");
        // Discards the dialog start, so the next started activity is the one the content intent
        // opens.
        shadowOf(app).getNextStartedActivity();
        onlyNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void preLollipopUsesCompatBuilderWithMaximumPriority() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and seen by later tests, so it is forced to KitKat only around the
        // push. Below Lollipop, bigicon and maximum priority are expected even with opt "2".
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            push("title", "Win", "alert", "You won", "sub", "Today", "opt", "2");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Notification n = onlyNotification();
        assertEquals(R.drawable.bigicon, n.icon);
        assertEquals(Notification.PRIORITY_MAX, n.priority);
        assertEquals("Win", text(n, Notification.EXTRA_TITLE));
        assertEquals("You won", text(n, Notification.EXTRA_TEXT));
        assertEquals("Today", text(n, Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void dialogShowsPushAndPlayOpensGameAndCloseFinishes() {
        push("title", "Win", "alert", "You <b>won</b>");
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();

        // setup runs create, start and resume, so the dialog is showing. Both activities reuse the
        // intent the push started.
        Activity played = Robolectric.buildActivity(gcmDialog.class, dialogIntent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Win", shadowOf(dialog).getTitle().toString());
        assertEquals("You won", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(played).getNextStartedActivity().getComponent().getClassName());
        // Play must open MainActivity without finishing, while Close must finish the dialog's
        // activity.
        assertFalse(played.isFinishing());

        Activity closed = Robolectric.buildActivity(gcmDialog.class, dialogIntent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }
}
