/*
 * Robolectric tests of the helpers in com.lormevik.zen, run against a ZenServer that serves update
 * offers and records install reports and update checks. Each test starts from a cleared server, a
 * device id and a freshly set-up activity. Dialogs are caught through ShadowAlertDialog, and
 * clicking a button yields the intent it started, whose data uri the tests compare with the store
 * or direct link.
 */
package com.lormevik.zen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.lormevik.zen.server.ZenServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZenTest {
    /**
     * The package the server expects in install reports and update checks, and the one whose store
     * link the rating prompt opens.
     */
    private static final String PACKAGE = "com.lorvirio.WakeUpAlarm";

    private ZenServer server;
    private Activity activity;

    /**
     * The stand-in server with nothing offered or reported yet, before ZenCFG first reads its
     * address; and the device id that a device has and Robolectric's lacks until one is set.
     */
    public static ZenServer startServer() throws Exception {
        // Cleared after starting so that records from earlier tests don't skew counts such as
        // installs().size() being 1.
        ZenServer server = ZenServer.start();
        server.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so code that asks whether it is
        // installed finds it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Clicks a dialog button and returns the intent that it started. */
    private Intent click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets any work the click posted to the main looper run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until cond holds, as Volley delivers its answers there. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        // A ten-second ceiling; the assertion fails the test instead of letting it spin forever.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives network threads time to answer between idles.
            Thread.sleep(10);
        }
    }

    /** Asks for the update check and waits until its answer has been handled. */
    private AlertDialog checkForUpdate() throws InterruptedException {
        ZenNetwork.init(activity); // as GrowZen.start does first
        // Cleared so that a dialog from an earlier check is not taken for this one's.
        ShadowAlertDialog.reset();
        // Counting first makes the wait see this check's request, not one sent before.
        int asked = server.updateChecks().size();
        AppUpdateChecker.updateHandler(activity);
        await(() -> server.updateChecks().size() > asked);
        // The server has seen the request, but the answer may still be on its way; waiting up to
        // 500 ms and then returning null lets tests assert that no dialog appeared.
        long end = System.currentTimeMillis() + 500;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startReportsInstallOnceChecksUpdatesCountsLaunchAndTracksInstalls() throws Exception {
        GrowZen.start(activity);
        assertNotNull(ZenNetwork.getRequestQueue());
        // Waits until the flag saying the install info was sent is stored, then expects exactly
        // one install report for this package.
        await(() -> activity.getSharedPreferences(ZenCFG.KEY_INSTALL_INFO, Context.MODE_PRIVATE)
                .getBoolean(ZenCFG.SEND_INSTALL_INFO_FLAG, false));
        assertEquals(1, server.installs().size());
        assertEquals(PACKAGE, server.installs().get(0).packageName);
        assertTrue(server.updateChecks().contains(PACKAGE));

        // A second start checks for updates again but sends no second install report, and the
        // launch count reaches 2.
        GrowZen.start(activity);
        await(() -> server.updateChecks().size() == 2);
        assertEquals(1, server.installs().size());
        assertEquals(2, activity.getSharedPreferences(AppRater.RATER_PREFERENCE, Context.MODE_PRIVATE)
                .getLong(AppRater.KEY_LAUNCH_COUNT, 0));

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted"));
        activity.sendBroadcast(added);
        // The same package is broadcast twice; the stored set keeps it once, beside the other
        // package.
        activity.sendBroadcast(added);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> installed = HandleInstall.getInstallSharePreference(activity)
                .getStringSet(HandleInstall.KEY_PACKAGE_NAME_SET, null);
        assertEquals(Set.of("com.example.promoted", "com.example.other"), installed);
        // Waits for pending shared-preference writes, so that the XML file read next holds the
        // stored set.
        QueuedWork.waitToFinish();
        String file = new String(Files.readAllBytes(new File(activity.getDataDir(),
                "shared_prefs/" + HandleInstall.INSTALL_PREFERENCE + ".xml").toPath()));
        assertTrue("both are in the file", file.contains("com.example.promoted") && file.contains("com.example.other"));
    }

    @Test
    public void updateDialogShowsOnlyForWhatIsOfferedAndNotInstalled() throws Exception {
        assertNull("nothing offered", checkForUpdate());

        // Per the assertion's message, this offer applies only from a later version, so no dialog;
        // the next offer, with 1 in that place, does show one.
        server.offer(PACKAGE, 2, 1, "com.example.other", null, "Newer", "Get it", false);
        assertNull("offered from a later version only", checkForUpdate());

        server.offer(PACKAGE, 1, 1, "com.example.other", null, "Newer", "Get it", false);
        AlertDialog dialog = checkForUpdate();
        assertEquals("Newer", shadowOf(dialog).getTitle().toString());
        assertEquals("Get it", shadowOf(dialog).getMessage().toString());
        // A non-forced offer leaves the cancel button visible.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertEquals(Uri.parse(ZenCFG.PLAY_STORE_URL + "com.example.other"),
                click(dialog, AlertDialog.BUTTON_POSITIVE).getData());

        // Once the offered package is installed, the same offer shows nothing.
        install("com.example.other");
        assertNull("offered package installed", checkForUpdate());

        String direct = "http://example.test/get?id=com.example.direct";
        // The last argument true makes the offer forced, and its link is direct rather than a
        // store package.
        server.offer(PACKAGE, 1, 0, null, direct, "Direct", "Download", true);
        dialog = checkForUpdate();
        assertEquals("Direct", shadowOf(dialog).getTitle().toString());
        assertFalse("a forced update can't be cancelled",
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertEquals(Uri.parse(direct), click(dialog, AlertDialog.BUTTON_POSITIVE).getData());

        // Installing the package named by the link's id parameter hides the direct offer too.
        install("com.example.direct");
        assertNull("direct package installed", checkForUpdate());
    }

    @Test
    public void anUpdateOfThisAppShowsItsDialogAndAnEmptyLinkNone() throws Exception {
        // An offer naming this app itself still shows, though this app is installed.
        server.offer(PACKAGE, 1, 1, PACKAGE, null, "Update", "A new version", false);
        AlertDialog dialog = checkForUpdate();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals(Uri.parse(ZenCFG.PLAY_STORE_URL + PACKAGE), click(dialog, AlertDialog.BUTTON_POSITIVE).getData());

        String direct = "http://example.test/get?id=" + PACKAGE;
        server.offer(PACKAGE, 1, 0, null, direct, "Download", "A new version", false);
        assertEquals(Uri.parse(direct), click(checkForUpdate(), AlertDialog.BUTTON_POSITIVE).getData());

        // An empty direct link and no store package make no dialog.
        server.offer(PACKAGE, 1, 0, null, "", "Download", "No link", false);
        assertNull("no link, no dialog", checkForUpdate());
    }

    @Test
    public void ratingPromptShowsPastItsThresholdsAndRateOpensTheStore() {
        // Primes five launches, the first four days ago; the next call makes six and shows
        // nothing, and the one after shows the prompt.
        activity.getSharedPreferences(AppRater.RATER_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putLong(AppRater.KEY_LAUNCH_COUNT, 5)
                .putLong(AppRater.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        AppRater.app_launched(activity);
        assertNull("six launches are too few", ShadowAlertDialog.getLatestAlertDialog());

        AppRater.app_launched(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate WakeUpAlarm", shadowOf(dialog).getTitle().toString());
        assertEquals(Uri.parse(ZenCFG.PLAY_STORE_URL + PACKAGE), click(dialog, AlertDialog.BUTTON_POSITIVE).getData());

        // After a rating, a further launch shows no prompt.
        ShadowAlertDialog.reset();
        AppRater.app_launched(activity);
        assertNull("never again after rating", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerSitsAtTheBottomAndInterstitialShowsOnceReceived() {
        AdMobs.addBanner(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner is expected as the decor view's last child, pinned to the bottom.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        AdMobs.addFullScreen(activity);
        // The interstitial is expected as a dialog that is already showing.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
    }
}
