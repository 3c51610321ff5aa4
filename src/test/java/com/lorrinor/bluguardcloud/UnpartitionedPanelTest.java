package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnpartitionedPanelTest {
    private AppRun run;

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void onlyPartitionOneIsArmedAndDisarmedWithThePin() throws Exception {
        run = new AppRun(false, "00000000000000000000000000000000", 100);
        run.connect();
        SystemActivity system = run.tab("system");
        TextView partition1 = system.findViewById(R.id.tvZoneStatus1);
        AppRun.waitFor(() -> system.findViewById(R.id.btnZoneStatus1).getBackground() != null);
        system.findViewById(R.id.btnZoneStatus2).performClick();
        assertEquals("Partitioning Disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(run.panel.commands().contains("*Q"));

        system.findViewById(R.id.btnZoneStatus1).performClick();
        AppRun.waitFor(() -> run.panel.partition(1) == 1 && partition1.getText().toString().equals("Armed"));
        system.findViewById(R.id.btnZoneStatus1).performClick();
        AppRun.enterPin(AppRun.PIN);
        AppRun.waitFor(() -> run.panel.partition(1) == 0 && partition1.getText().toString().equals("Disarmed"));
        assertTrue(run.panel.commands().contains("*A"));
        assertFalse(run.panel.commands().contains("*X"));
    }
}
