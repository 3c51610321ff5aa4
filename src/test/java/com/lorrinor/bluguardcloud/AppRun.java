package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrinor.bluguardcloud.core.BluguardProtocol;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import panel.PanelStandIn;

/**
 * Test helper: runs the app as a user does, from MainActivity through the login to the main
 * screen, against the panel stand-in on a free port of this machine.
 */
public class AppRun {
    public static final String PIN = "1234";
    public PanelStandIn panel;
    public BluGuardProto2Activity main;

    public AppRun(boolean partitioned, String zones, long reportIntervalMs) throws Exception {
        panel = new PanelStandIn(0, PIN, partitioned, zones, reportIntervalMs);
        panel.start();
    }

    public AppRun() throws Exception {
        this(true, "01230000000000000000000000000000", 100);
    }

    /** Landing page, Start, login with the given PIN; returns the main screen it opens. */
    public BluGuardProto2Activity login(String pin) {
        Activity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
        landing.findViewById(R.id.btnStart).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(landing).getNextStartedActivity())
                .setup().get();
        ((EditText) login.findViewById(R.id.etPort)).setText(String.valueOf(panel.getPort()));
        ((EditText) login.findViewById(R.id.etPin)).setText(pin);
        login.findViewById(R.id.btnLogin).performClick();
        main = startMain();
        return main;
    }

    /** Logs in with the right PIN and waits until the toolbar says connected. */
    public BluGuardProto2Activity connect() {
        login(PIN);
        waitFor(() -> title().equals("Connected"));
        return main;
    }

    public static BluGuardProto2Activity startMain() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BluGuardProto2Activity.class, intent).setup().get();
    }

    public String title() {
        return ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T tab(String tag) {
        main.getTabHost().setCurrentTabByTag(tag);
        return (T) main.getLocalActivityManager().getActivity(tag);
    }

    /** Types the PIN into the PIN dialog that is showing and taps Continue. */
    public static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void close() {
        BluguardProtocol.getInstance().disconnect();
        panel.stop();
    }
}
