/*
 * Robolectric tests of the app's start: the landing page, the login form, saving the login, and
 * what happens when the panel is unreachable, silent after connecting, or refuses the PIN. Tests
 * that need a panel create an AppRun, which the teardown closes; the rest run without one. Results
 * are read from the same default SharedPreferences that LoginActivity and ToolBar use.
 */
package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.models.ZoneDatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandingLoginTest {
    private AppRun run;

    @After
    public void tearDown() {
        // Only tests that created an AppRun have a panel and a connection to close.
        if (run != null)
            run.close();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchLoadsDefaultsSubscribesAndStartOpensLogin() {
        Activity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On its first start the landing page has already written these defaults and cleared
        // firstRun, before any login.
        assertEquals("localhost", prefs().getString("host", null));
        assertEquals("7700", prefs().getString("port", null));
        assertFalse(prefs().getBoolean("firstRun", true));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("Notifications"));

        landing.findViewById(R.id.btnStart).performClick();
        // Start finishes the landing page and opens LoginActivity, whose fields show the default
        // host and port.
        assertTrue(landing.isFinishing());
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(landing).getNextStartedActivity())
                .setup().get();
        assertEquals("localhost", ((EditText) login.findViewById(R.id.etHost)).getText().toString());
        assertEquals("7700", ((EditText) login.findViewById(R.id.etPort)).getText().toString());
    }

    @Test
    public void loginIsSavedAndARelaunchSkipsTheLandingPage() throws Exception {
        run = new AppRun();
        run.connect();
        assertEquals(AppRun.PIN, prefs().getString("pin", null));
        // The saved port is the panel's real port, typed by AppRun.login, not the default 7700.
        assertEquals(String.valueOf(run.panel.getPort()), prefs().getString("port", null));
        // The panel's record of received commands shows the app actually talked to it, not only to
        // the preferences.
        assertTrue(run.panel.commands().contains("*@"));
        // No log line may contain the PIN.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(AppRun.PIN)));
        // Disconnecting first means the relaunched main screen has to open a fresh connection with
        // the saved login.
        BluguardProtocol.getInstance().disconnect();

        Activity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a PIN saved, the landing page finishes without ever showing its Start button.
        assertTrue(relaunch.isFinishing());
        assertNull(relaunch.findViewById(R.id.btnStart));
        // startMain picks up the main screen the relaunch started; its toolbar reconnects with the
        // saved host, port and PIN.
        run.main = AppRun.startMain();
        AppRun.waitFor(() -> run.title().equals("Connected"));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // This login screen has no intent. Blanking the PIN ensures at least one field is empty,
        // whatever the others hold.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPin)).setText("");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing was started and no PIN was saved.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AppController.getInstance().getLoggedIn());
    }

    @Test
    public void aPanelThatCannotBeReachedShowsDisconnected() throws Exception {
        run = new AppRun();
        // With the panel stopped before login, connecting fails, and the toolbar's error handling
        // sets the title to Disconnected.
        run.panel.stop();
        run.login(AppRun.PIN);
        AppRun.waitFor(() -> run.title().equals("Disconnected"));
        SystemActivity system = run.tab("system");
        // Without any status report, the zone buttons keep their unarmed look.
        assertEquals(R.drawable.ic_btn_zone_unarmed,
                shadowOf(system.findViewById(R.id.btnZoneStatus1).getBackground()).getCreatedFromResId());

        // Zone names are saved without any status report from the panel.
        run.main.findViewById(R.id.btnRight).performClick();
        ((EditText) system.findViewById(R.id.etZone_4_8)).setText("Garage");
        // In edit mode, the left button saves the names; etZone_4_8 is stored as the 32nd zone,
        // index 31 of getZone's list.
        run.main.findViewById(R.id.btnLeft).performClick();
        assertEquals("Garage", new ZoneDatabaseHandler(RuntimeEnvironment.getApplication()).getZone().get(31).getZoneName());
    }

    @Test
    public void aPanelThatIsSilentAfterConnectingStillGetsTheLogin() throws Exception {
        // It reports once when the app connects, then only every minute: the login goes out anyway.
        run = new AppRun(true, "00000000000000000000000000000000", 60000);
        // connect() waits at most 15 seconds, well under the one-minute interval, so passing shows
        // the login did not wait for a second report.
        run.connect();
    }

    @Test
    public void aRefusedPinBringsTheLoginScreenBack() throws Exception {
        run = new AppRun();
        // A PIN other than AppRun.PIN makes the panel refuse the login.
        BluGuardProto2Activity main = run.login("9999");
        // ToolBar.onLoginCompleted finishes the main screen when the PIN is refused.
        AppRun.waitFor(main::isFinishing);
        assertEquals(main.getString(R.string.pin_refused), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The refused PIN was removed from the preferences, so no login counts as saved.
        assertFalse(AppController.getInstance().getLoggedIn());
    }
}
