package com.lorrinor.bluguardcloud;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The application: knows whether a login is saved and opens the main screen.
 */
public class AppController extends Application {
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * A login is saved once LoginActivity has stored a PIN; a PIN the panel refuses is removed.
     */
    public boolean getLoggedIn() {
        return !PreferenceManager.getDefaultSharedPreferences(this).getString("pin", "").isEmpty();
    }

    public void login() {
        Intent intent = new Intent(this, BluGuardProto2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public String getAppNameVersion() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return getString(R.string.app_name) + " " + version;
    }
}
