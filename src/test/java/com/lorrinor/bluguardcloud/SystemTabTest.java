package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorrinor.bluguardcloud.controls.ToolBar;
import com.lorrinor.bluguardcloud.core.AlarmStatus;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.models.ZoneDatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemTabTest {
    private AppRun run;
    private SystemActivity system;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.connect();
        system = run.tab("system");
        AppRun.waitFor(() -> partitionText(1).equals("Disarmed") && zoneStatus(3).equals("Alarm"));
    }

    @After
    public void tearDown() {
        run.close();
    }

    private String partitionText(int p) {
        int[] ids = {R.id.tvZoneStatus1, R.id.tvZoneStatus2, R.id.tvZoneStatus3, R.id.tvZoneStatus4};
        return ((TextView) system.findViewById(ids[p - 1])).getText().toString();
    }

    private int partitionDrawable(int p) {
        int[] ids = {R.id.btnZoneStatus1, R.id.btnZoneStatus2, R.id.btnZoneStatus3, R.id.btnZoneStatus4};
        return shadowOf(system.findViewById(ids[p - 1]).getBackground()).getCreatedFromResId();
    }

    private View zoneRow(int zone) {
        ListView list = system.findViewById(R.id.zoneList);
        return list.getAdapter().getView(zone - 1, null, list);
    }

    private String zoneName(int zone) {
        return ((TextView) zoneRow(zone).findViewById(R.id.tvZoneName)).getText().toString();
    }

    private String zoneStatus(int zone) {
        return ((TextView) zoneRow(zone).findViewById(R.id.tvZoneStatus)).getText().toString();
    }

    private void tapPartition(int p) {
        int[] ids = {R.id.btnZoneStatus1, R.id.btnZoneStatus2, R.id.btnZoneStatus3, R.id.btnZoneStatus4};
        system.findViewById(ids[p - 1]).performClick();
    }

    private void arm(int p) {
        tapPartition(p);
        AppRun.waitFor(() -> run.panel.partition(p) == 1 && partitionText(p).equals("Armed"));
    }

    @Test
    public void statusReportShowsPartitionsAndZones() {
        assertEquals(R.drawable.ic_btn_zone_unarmed, partitionDrawable(4));
        assertEquals(32, ((ListView) system.findViewById(R.id.zoneList)).getAdapter().getCount());
        String[] states = {"Close", "Open", "Alarm", "Bypassed"};
        int[] colours = {Color.rgb(126, 169, 63), Color.rgb(212, 168, 105), Color.rgb(162, 57, 40), Color.rgb(104, 104, 104)};
        for (int zone = 1; zone <= 4; zone++) {
            assertEquals("Zone " + zone, zoneName(zone));
            assertEquals(states[zone - 1], zoneStatus(zone));
            assertEquals(colours[zone - 1], ((TextView) zoneRow(zone).findViewById(R.id.tvZoneStatus)).getCurrentTextColor());
        }

        // A report's zone states show with that report, not one report later.
        AlarmStatus report = new AlarmStatus();
        report.partition1ZoneStatus[0].status = 2;
        ((ToolBar) run.main.findViewById(R.id.toolbar)).onStatusPollCompleted(report);
        assertEquals("Alarm", zoneStatus(1));
    }

    @Test
    public void tappingADisarmedPartitionArmsIt() {
        arm(2);
        assertEquals(R.drawable.ic_btn_zone_armed, partitionDrawable(2));
        assertEquals(0, run.panel.partition(1));
    }

    @Test
    public void disarmNeedsTheRightPin() {
        arm(1);
        int sent = run.panel.commands().size();
        tapPartition(1);
        AppRun.enterPin("0000");
        assertEquals("Invalid password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Commands reach the panel in order: once a later arm is through, nothing was sent before it.
        arm(2);
        assertFalse(run.panel.commands().subList(sent, run.panel.commands().size()).contains("*X"));
        assertEquals(1, run.panel.partition(1));

        tapPartition(1);
        AppRun.enterPin(AppRun.PIN);
        AppRun.waitFor(() -> run.panel.partition(1) == 0 && partitionText(1).equals("Disarmed"));
        assertTrue(run.panel.commands().contains("*X"));
    }

    @Test
    public void sosRaisesEmergencyAndThePinClearsIt() {
        system.findViewById(R.id.btnSOS).performClick();
        AppRun.waitFor(() -> partitionText(1).equals("Emergency") && partitionText(2).equals("Emergency"));
        assertEquals(2, run.panel.partition(4));
        assertEquals(R.drawable.ic_btn_zone_alert, partitionDrawable(1));

        tapPartition(1);
        AppRun.enterPin(AppRun.PIN);
        AppRun.waitFor(() -> run.panel.partition(1) == 0 && partitionText(2).equals("Disarmed"));
        assertTrue(run.panel.commands().contains("*A"));
    }

    @Test
    public void tappingAZoneBypassesIt() {
        ListView list = system.findViewById(R.id.zoneList);
        list.performItemClick(zoneRow(1), 0, 0);
        AppRun.enterPin(AppRun.PIN);
        AppRun.waitFor(() -> run.panel.zone(1) == 3 && zoneStatus(1).equals("Bypassed"));
        assertEquals(3, run.panel.zone(4));
        assertEquals(1, run.panel.zone(2));
    }

    @Test
    public void zonesAreRenamedAndAnEmptyNameIsRefused() {
        run.main.findViewById(R.id.btnRight).performClick();
        assertEquals("Edit Zones", run.title());
        assertEquals(View.GONE, run.main.getTabWidget().getVisibility());
        EditText first = system.findViewById(R.id.etZone_1_1);
        EditText second = system.findViewById(R.id.etZone_1_2);
        assertEquals("Zone 1", first.getText().toString());

        second.setText("");
        run.main.findViewById(R.id.btnLeft).performClick();
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit Zones", run.title());

        second.setText("Zone 2");
        first.setText("Front door");
        run.main.findViewById(R.id.btnLeft).performClick();
        assertEquals("Connected", run.title());
        assertEquals(View.VISIBLE, run.main.getTabWidget().getVisibility());
        AppRun.waitFor(() -> zoneName(1).equals("Front door"));
        assertEquals("Front door", new ZoneDatabaseHandler(RuntimeEnvironment.getApplication()).getZone().get(0).getZoneName());
    }

    @Test
    public void swipingFlipsBetweenThePartitionPages() {
        ViewFlipper flipper = system.findViewById(R.id.view_flipper);
        swipe(flipper, 400, 50);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(flipper, 50, 400);
        assertEquals(0, flipper.getDisplayedChild());
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void anArmRequestWithoutReplyTimesOut() {
        tapPartition(1);
        // The clock passes the 8 s timeout before the panel's reply can be handled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Timed out while arming alarm, please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theErrorMessageIsAcknowledged() {
        int sent = run.panel.commands().size();
        BluguardProtocol.getInstance().sendBytesToHost(new byte[]{0x0A, '0', '6', '*', 'Z', '0', '8', 0x0D});
        AppRun.waitFor(() -> {
            List<String> after = run.panel.commands().subList(sent, run.panel.commands().size());
            return after.contains("??") && after.subList(after.indexOf("??"), after.size()).contains("*K");
        });
    }

    @Test
    public void aConnectionThePanelClosesShowsDisconnected() {
        run.panel.stop();
        AppRun.waitFor(() -> run.title().equals("Disconnected"));
    }

    @Test
    public void backTwiceClosesTheConnection() {
        BluguardProtocol protocol = BluguardProtocol.getInstance();
        system.onBackPressed();
        assertEquals("Press back again to close this connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(system.isFinishing());
        system.onBackPressed();
        assertTrue(system.isFinishing());
        assertFalse(protocol.isLoggedInAndConnected());
        assertNotSame(protocol, BluguardProtocol.getInstance());
    }
}
