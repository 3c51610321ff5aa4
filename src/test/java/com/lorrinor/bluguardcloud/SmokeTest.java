package com.lorrinor.bluguardcloud;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null)
            run.close();
    }

    @Test
    public void logsIn() throws Exception {
        run = new AppRun();
        run.connect();
        SystemActivity system = run.tab("system");
        assertEquals("Connected", run.title());
    }
}
