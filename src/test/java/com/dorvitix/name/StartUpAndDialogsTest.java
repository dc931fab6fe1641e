/*
 * Covers the start-up version check, the About screen opened from the options menu, the close
 * paths of BaseDialog and SingleButtonDialog, and SharedPrefs round trips. The rule starts a
 * server reporting latest version 2 before each test. startWithServer replaces that server so one
 * test can vary the version the reply carries.
 */
package com.dorvitix.name;

import static com.dorvitix.name.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvitix.name.main.ui.activity.MainActivity;
import com.dorvitix.name.main.ui.activity.SmartFragmentActivity;
import com.dorvitix.name.main.ui.dialog.BaseDialog;
import com.dorvitix.name.main.ui.dialog.SingleButtonDialog;
import com.dorvitix.name.prefs.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check, About, start-up, the dialogs and the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpAndDialogsTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Stops the current server, starts one that reports latestVersion, then builds MainActivity so
     * its setup sends the version check to the new server.
     */
    private MainActivity startWithServer(int latestVersion) throws Exception {
        server.start(latestVersion);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void updatePromptOnlyForAnOlderVersion() throws Exception {
        // The manifest's versionCode is 2.
        MainActivity main = startWithServer(3);
        // Since 3 is above 2, the server answers mode 1 with app_info, and the prompt appears once
        // that reply is posted to the main looper.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        BaseDialog prompt = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否下载？", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // The server builds this line from both versions, so it also shows that the app posted
        // version_code 2.
        assertEquals("版本 3 已发布，您的版本是 2", ((TextView) prompt.contentView.getChildAt(0)).getText().toString());
        // The download URL takes its host from the request's Host header, which is why only the
        // URL's ending is compared.
        prompt.getRightButton().performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/oss/download/name-3.apk"));

        // reset clears the latest dialog so the second run is judged on its own. Version 2 is not
        // older than 2, so the reply is mode 0 and no dialog may appear. Nothing can be polled
        // for, so a fixed wait is used.
        ShadowDialog.reset();
        startWithServer(2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        Activity about = Robolectric.buildActivity(SmartFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("宝宝起名 1.1", ((TextView) about.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void dialogsCloseByTheirButtonsAndBack() {
        // A plain Activity is enough to host the dialogs, and no request is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog dialog = new BaseDialog(activity);
        dialog.show();
        dialog.getLeftButton().performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        // Back closes the dialog only on key up. The key-down event alone leaves it showing.
        dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf((Dialog) dialog).isCancelableOnTouchOutside());

        // The one-button dialog closes from its right button.
        SingleButtonDialog single = new SingleButtonDialog(activity, R.string.update_message);
        single.show();
        single.getRightButton().performClick();
        assertFalse(single.isShowing());
    }

    @Test
    public void sharedPrefsRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // putIntPref reports success as a boolean. The value is read back from the smart_pref
        // preferences directly to check where it is stored.
        assertTrue(SharedPrefs.putIntPref(context, "count", 3));
        SharedPrefs.putLongPref(context, "time", 5L);
        SharedPrefs.putStringPref(context, "name", "王");
        assertEquals(3, context.getSharedPreferences("smart_pref", Context.MODE_PRIVATE).getInt("count", 0));
        assertEquals(5L, SharedPrefs.getLongPref(context, "time", 0L));
        assertEquals("王", SharedPrefs.getStringPref(context, "name", null));
        // A key that was never written returns the default passed in.
        assertTrue(SharedPrefs.getBooleanPref(context, "missing", true));
    }
}
