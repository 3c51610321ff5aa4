/*
 * Robolectric tests of the Lighting tab in a connected session. They check that taps are collected
 * and sent together on OK, and that the tab follows output changes made by another client of the
 * panel. They also check that lights can be renamed and that an empty name is refused. The panel
 * exposes its outputs and the commands it received, and the tests read these directly.
 */
package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;

import com.lorrinor.bluguardcloud.models.LightDatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class LightingTabTest {
    private AppRun run;
    private LightingControlActivity lighting;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.connect();
        // tab() selects the tab, so its activity exists before any test uses it.
        lighting = run.tab("lighting");
    }

    @After
    public void tearDown() {
        run.close();
    }

    private int icon(int light) {
        // Each light button carries its zero-based index as a text tag, so light 20 has tag "19".
        // The top compound drawable is its on/off icon, and its resource id is returned.
        Button button = lighting.getWindow().getDecorView().findViewWithTag(String.valueOf(light - 1));
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tappedLightsAreAppliedTogether() throws Exception {
        // OK with no light tapped only shows a toast, and the panel gets no "*V" command.
        lighting.findViewById(R.id.btnOK).performClick();
        assertEquals("You didn't trigger any light yet.", ShadowToast.getTextOfLatestToast());
        assertFalse(run.panel.commands().contains("*V"));

        // The first status report after the tab opens redraws every light from the panel's outputs.
        Drawable before = ((Button) lighting.findViewById(R.id.btnLight1)).getCompoundDrawables()[1];
        // The check compares object identity, so the wait ends on the first redraw even if the
        // icon resource stays the same.
        AppRun.waitFor(() -> ((Button) lighting.findViewById(R.id.btnLight1)).getCompoundDrawables()[1] != before);
        assertEquals(R.drawable.ic_btn_light_off, icon(1));
        lighting.findViewById(R.id.btnLight1).performClick();
        // Both taps are held in the tab and reach the panel together after OK; light 2, which was
        // not tapped, stays off.
        lighting.findViewById(R.id.btnLight20).performClick();
        assertEquals(R.drawable.ic_btn_light_on, icon(20));
        lighting.findViewById(R.id.btnOK).performClick();
        AppRun.waitFor(() -> run.panel.output(1) && run.panel.output(20));
        assertFalse(run.panel.output(2));

        // The app acknowledges the panel's reply: it sends the command no more.
        AppRun.waitFor(() -> run.panel.commands().lastIndexOf("*K") > run.panel.commands().lastIndexOf("*V"));
        // Away from the tab, another keypad leaves only light 2 on; the next taps start from that.
        run.tab("system");
        // A second socket to the panel's port acts as another keypad. The frame below is written
        // as raw bytes.
        try (Socket keypad = new Socket(InetAddress.getLoopbackAddress(), run.panel.getPort())) {
            keypad.getOutputStream().write(new byte[]{0x0A, '0', '6', '*', 'V', '1', '3', '0', 0x02, 0, 0, 0, 0x0D});
            // This wait confirms the panel applied the change before the tab is reopened.
            AppRun.waitFor(() -> run.panel.output(2) && !run.panel.output(1));
        }
        lighting = run.tab("lighting");
        // After reopening, the icons follow the panel's new outputs once a status report arrives.
        AppRun.waitFor(() -> icon(2) == R.drawable.ic_btn_light_on);
        lighting.findViewById(R.id.btnLight3).performClick();
        lighting.findViewById(R.id.btnOK).performClick();
        AppRun.waitFor(() -> run.panel.output(3));
        // Only light 3 was tapped, yet light 2 stays on and lights 1 and 20 stay off. The command
        // is therefore built from the last reported outputs plus the new taps.
        assertTrue(run.panel.output(2));
        assertFalse(run.panel.output(1) || run.panel.output(20));
    }

    @Test
    public void lightsAreRenamedAndAnEmptyNameIsRefused() {
        assertEquals("Light 3", ((Button) lighting.findViewById(R.id.btnLight3)).getText().toString());
        // The right button switches the tab into its edit mode, titled "Edit Lights".
        run.main.findViewById(R.id.btnRight).performClick();
        assertEquals("Edit Lights", run.title());
        EditText third = lighting.findViewById(R.id.etLight_3);
        third.setText("");
        // The left button saves. Because one field is empty, the tab stays in edit mode and shows
        // a toast.
        run.main.findViewById(R.id.btnLeft).performClick();
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit Lights", run.title());

        third.setText("Porch");
        run.main.findViewById(R.id.btnLeft).performClick();
        // A successful save leaves edit mode, and the title returns to the connection state.
        assertEquals("Connected", run.title());
        assertEquals("Porch", ((Button) lighting.findViewById(R.id.btnLight3)).getText().toString());
        // Light 3 is index 2 of getLight's list, and its new name is stored there.
        assertEquals("Porch", new LightDatabaseHandler(RuntimeEnvironment.getApplication()).getLight().get(2).getLightName());
        // The light view is shown again once editing ends.
        assertTrue(lighting.findViewById(R.id.haView).isShown());
    }
}
