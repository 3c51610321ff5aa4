/*
 * Entry screen: a logged-in user is handed straight to AppController.login, while anyone else sees
 * the landing layout with a start button that opens LoginActivity. On that landing path it
 * subscribes to the "Notifications" messaging topic and, only while the "firstRun" preference is
 * unset or true, loads defaults from R.xml.preferences, then stores false.
 */
package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends Activity {
    private boolean firstRun;
    private Button mBtnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppController.getInstance().getLoggedIn()) {
            finish();
            AppController.getInstance().login();
        } else {

            setContentView(R.layout.landing);

            FirebaseMessaging.getInstance().subscribeToTopic("Notifications");

            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            firstRun = appPrefs.getBoolean("firstRun", true);
            if (firstRun) {
                // readAgain is true, but only keys without a value get defaults; the "firstRun"
                // flag limits this to one run.
                PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
                firstRun = true;
                SharedPreferences.Editor prefsEditor = appPrefs.edit();
                prefsEditor.putBoolean("firstRun", false);
                prefsEditor.apply();
            } else {
                firstRun = false;
            }

            mBtnStart = (Button) findViewById(R.id.btnStart);
            mBtnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishing before starting LoginActivity keeps the landing screen out of the
                    // back stack.
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
        }
    }
}
