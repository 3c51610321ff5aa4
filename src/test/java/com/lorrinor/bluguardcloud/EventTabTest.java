/*
 * Robolectric tests of the Event tab, each starting from a connected session built by AppRun and
 * closed afterwards. They check the event table after an SOS, that the loading dialog is dismissed
 * when the tab's activity is destroyed, and that two Backs leave and disconnect. They also check
 * that the toolbar's right button opens the about view and Back closes it.
 */
package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorrinor.bluguardcloud.core.BluguardProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class EventTabTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // connect() waits until the toolbar title reads "Connected", so every test starts logged
        // in.
        run.connect();
    }

    @After
    public void tearDown() {
        run.close();
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void theEventLogListsTwentyDecodedEvents() {
        SystemActivity system = run.tab("system");
        // The SOS goes through the System tab. The wait until the panel reports partition 1 as 2
        // makes sure the panel handled it before the log is read.
        system.findViewById(R.id.btnSOS).performClick();
        AppRun.waitFor(() -> run.panel.partition(1) == 2);

        EventActivity event = run.tab("event");
        TableLayout table = event.findViewById(R.id.eventlist_table);
        // The table has 21 children: the row at index 0, then the twenty event rows at indices 1
        // to 20.
        AppRun.waitFor(() -> table.getChildCount() == 21);
        assertEquals("  1.  ", cell(table, 1, 0));
        // The newest event, the panic, comes first and carries today's date as day/month.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM")), cell(table, 1, 1));
        assertEquals("Panic", cell(table, 1, 3));
        assertEquals("  20.  ", cell(table, 20, 0));
        // The last slot holds no real event, so it shows a zero date and "n/a".
        assertEquals("00/00/00", cell(table, 20, 1));
        assertEquals("n/a", cell(table, 20, 3));
    }

    @Test
    public void theLoadingDialogClosesWithTheTab() {
        run.tab("event");
        // Opening the tab shows the loading dialog at once.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        run.main.getLocalActivityManager().destroyActivity("event", true);
        assertFalse(loading.isShowing());
    }

    @Test
    public void backTwiceClosesTheConnection() {
        EventActivity event = run.tab("event");
        BluguardProtocol protocol = BluguardProtocol.getInstance();
        // The first Back keeps the tab open; only the second finishes it and leaves the protocol
        // disconnected.
        event.onBackPressed();
        assertFalse(event.isFinishing());
        event.onBackPressed();
        assertTrue(event.isFinishing());
        assertFalse(protocol.isLoggedInAndConnected());
    }

    @Test
    public void theInfoButtonShowsTheAboutPage() {
        EventActivity event = run.tab("event");
        ViewSwitcher switcher = event.findViewById(R.id.switcher);
        run.main.findViewById(R.id.btnRight).performClick();
        assertEquals("About", run.title());
        assertSame(event.findViewById(R.id.eventView), switcher.getCurrentView());
        // The text has the name, space and version form that AppController.getAppNameVersion
        // returns.
        assertEquals("Alarm Panel 1.0", ((TextView) event.findViewById(R.id.appName)).getText().toString());
        // The tab strip is gone while the about view shows.
        assertEquals(View.GONE, run.main.getTabWidget().getVisibility());

        // Back returns the switcher to its first child and brings back both the connection title
        // and the tabs.
        event.onBackPressed();
        assertEquals("Connected", run.title());
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(View.VISIBLE, run.main.getTabWidget().getVisibility());
    }
}
