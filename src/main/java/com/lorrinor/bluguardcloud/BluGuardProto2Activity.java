package com.lorrinor.bluguardcloud;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

/**
 * The main screen: the ToolBar above three tabs, System, Lighting and Event, each an activity.
 * The System tab connects to the panel when it is created.
 */
public class BluGuardProto2Activity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs look up the toolbar in this layout, so it is set before the first tab is added.
        setContentView(R.layout.main);
        addTab("system", R.string.tab_system, SystemActivity.class);
        addTab("lighting", R.string.tab_lighting, LightingControlActivity.class);
        addTab("event", R.string.tab_event, EventActivity.class);
    }

    private void addTab(String tag, int label, Class<?> activity) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, activity)));
    }

    public void hideTabs() {
        getTabWidget().setVisibility(View.GONE);
    }

    public void showTabs() {
        getTabWidget().setVisibility(View.VISIBLE);
    }
}
