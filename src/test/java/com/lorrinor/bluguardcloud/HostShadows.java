package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up, not app code: Robolectric replaces Activity.getParent(), ActivityGroup, TabActivity,
 * TabHost and its TabSpec with fakes that never create a tab's activity. These shadows put the
 * real framework code back, so the main screen's tabs run as on a device.
 */
public class HostShadows {

    @Implements(Activity.class)
    public static class ActivityShadow extends ShadowActivity {
        @RealObject
        private Activity realObject;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realObject, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ActivityShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    /**
     * A tab's activity is an ordinary activity, never an SDK sandbox one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class SdkSandboxActivityAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
