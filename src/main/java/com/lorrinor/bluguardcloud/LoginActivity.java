/*
 * Collects the panel's host, port and PIN and stores them in the default shared preferences under
 * "host", "port" and "pin". It then hands over to AppController.login to open the main screen. The
 * form is pre-filled from the same keys, so a later visit shows the last values. The saved PIN is
 * what AppController.getLoggedIn checks and what ToolBar.connect reads back.
 */
package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the panel's host, port and PIN, saves them as the login and opens the main screen.
 */
public class LoginActivity extends Activity {
    private EditText etHost, etPort, etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        etHost = (EditText) findViewById(R.id.etHost);
        etPort = (EditText) findViewById(R.id.etPort);
        etPin = (EditText) findViewById(R.id.etPin);
        // A key that was never saved falls back to "", so a first visit shows empty fields.
        etHost.setText(prefs.getString("host", ""));
        etPort.setText(prefs.getString("port", ""));
        etPin.setText(prefs.getString("pin", ""));

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = etHost.getText().toString().trim();
                String port = etPort.getText().toString().trim();
                String pin = etPin.getText().toString().trim();
                // The check runs after trimming, so a field holding only spaces counts as empty
                // and nothing is saved.
                if (host.isEmpty() || port.isEmpty() || pin.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
                    return;
                }
                // This must be saved before login(), because ToolBar.connect on the main screen
                // reads these keys; apply updates the in-memory preferences at once.
                prefs.edit().putString("host", host).putString("port", port).putString("pin", pin).apply();
                AppController.getInstance().login();
                // Finishing drops the login screen, so Back from the main screen does not land
                // here.
                finish();
            }
        });
    }
}
