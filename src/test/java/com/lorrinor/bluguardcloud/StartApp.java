package com.lorrinor.bluguardcloud;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The app's start under Robolectric, its host here (not part of the test run): starts the panel
 * stand-in, goes from MainActivity through Start and the login to the main screen, and prints
 * what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        run.connect();
        SystemActivity system = run.tab("system");
        ListView zones = system.findViewById(R.id.zoneList);
        // The zone list fills from the status report that comes with the login.
        AppRun.waitFor(() -> zones.getCount() == 32 && !"Close".equals(zone(zones, 1)));
        System.out.println("Toolbar: " + run.title());
        int[] partitions = {R.id.tvZoneStatus1, R.id.tvZoneStatus2, R.id.tvZoneStatus3, R.id.tvZoneStatus4};
        for (int p = 0; p < 4; p++)
            System.out.println("Partition " + (p + 1) + ": " + ((TextView) system.findViewById(partitions[p])).getText());
        for (int i = 0; i < zones.getCount(); i++) {
            HashMap<?, ?> zone = (HashMap<?, ?>) zones.getItemAtPosition(i);
            System.out.println(zone.get("zonename") + ": " + zone.get("zonestatus"));
        }
        run.close();
    }

    private static String zone(ListView zones, int position) {
        return (String) ((HashMap<?, ?>) zones.getItemAtPosition(position)).get("zonestatus");
    }
}
