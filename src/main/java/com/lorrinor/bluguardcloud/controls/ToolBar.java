/*
 * A custom bar view that drives its own two buttons and title and is also the single
 * ProtocolCallback of the shared BluguardProtocol instance. connect() reads the saved login,
 * registers this view with the protocol and starts the connection. Each protocol event then
 * updates the title where it concerns the connection, and is passed on to the ToolbarCallback set
 * through setProtocolCallback. connectionState keeps the last connection message, so
 * initConnectionUI can put it back after a tab has used the title for something else.
 */
package com.lorrinor.bluguardcloud.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinor.bluguardcloud.LoginActivity;
import com.lorrinor.bluguardcloud.R;
import com.lorrinor.bluguardcloud.core.AlarmStatus;
import com.lorrinor.bluguardcloud.core.BluguardMessage;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.core.ProtocolCallback;

/**
 * The main screen's bar: a left button, a title and a right button. It connects to the panel
 * with the saved login, is the protocol's callback, shows the connection state in its title and
 * hands every callback on to the tab that registered last.
 */
public class ToolBar extends RelativeLayout implements ProtocolCallback {
    /**
     * Passed unchanged as the timeout argument of BluguardProtocol.connect.
     */
    private static final int CONNECTION_TIMEOUT = 5;

    /**
     * The PIN of the saved login; the tabs compare typed PINs with it.
     */
    public String cachePassword;
    private final Button btnLeft, btnRight;
    private final TextView tvTitle;
    /**
     * Holds a string resource id, not text. It starts as disconnected, so the title makes sense
     * before connect() runs.
     */
    private int connectionState = R.string.disconnected;
    private ToolbarCallback callback;
    private BluguardProtocol protocol;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attachToRoot true, so the findViewById calls below find the
        // bar's children inside this view.
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The right button starts hidden; a tab that needs it sets a drawable later.
        setRightButtonDrawable(0);
        initConnectionUI();
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    public void setLeftButtonDrawable(int resId) {
        setButtonDrawable(btnLeft, resId);
    }

    public void setRightButtonDrawable(int resId) {
        setButtonDrawable(btnRight, resId);
    }

    private static void setButtonDrawable(Button button, int resId) {
        // 0 hides the button.
        if (resId != 0)
            button.setBackgroundResource(resId);
        // A 0 id leaves the old background in place and only hides the button. INVISIBLE, not
        // GONE, keeps the button's space in the layout.
        button.setVisibility(resId == 0 ? INVISIBLE : VISIBLE);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    /**
     * Back from an edit or about view: left button hidden, the connection state as the title.
     */
    public void initConnectionUI() {
        setLeftButtonDrawable(0);
        setText(getContext().getString(connectionState));
    }

    private void showConnectionState(int state) {
        connectionState = state;
        setText(getContext().getString(state));
    }

    /**
     * Only one callback is held and each call replaces the last, so events reach whichever tab
     * registered most recently.
     */
    public void setProtocolCallback(ToolbarCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects to the panel of the saved login and logs in with its PIN.
     */
    public void connect() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The PIN is cached here so tabs can compare a typed PIN without reading preferences. It
        // is empty when no login is saved.
        cachePassword = prefs.getString("pin", "");
        protocol = BluguardProtocol.getInstance();
        // The callback and the PIN are set before connect() starts, so the protocol has both once
        // the link comes up.
        protocol.setProtocolCallBack(this);
        protocol.loginPassword = cachePassword;
        showConnectionState(R.string.connecting);
        // LoginActivity stores the port as text, so it is parsed here; "0" is only the fallback
        // when no port is saved.
        protocol.connect(prefs.getString("host", ""), Integer.parseInt(prefs.getString("port", "0")), CONNECTION_TIMEOUT);
    }

    @Override
    public void onLoginCompleted(boolean status, int errorCode) {
        if (status) {
            showConnectionState(R.string.connected);
        } else if (protocol != null) {
            // A refused PIN: the saved login is dropped and the login screen comes back.
            protocol.disconnect();
            // Nulling the protocol makes a repeated failure report skip this block, so the login
            // screen is not started twice.
            protocol = null;
            showConnectionState(R.string.disconnected);
            Context context = getContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pin").apply();
            Toast.makeText(context, R.string.pin_refused, Toast.LENGTH_LONG).show();
            // The cast requires the toolbar to sit in an activity. That activity is finished, so
            // Back cannot return to a screen with no login.
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).finish();
        }
        // The tab hears both outcomes, after the toolbar has done its own handling.
        callback.onLoginCompleted(status, errorCode);
    }

    @Override
    public void onToggleAlarmCompleted(boolean status, int errorCode) {
        // This and the other forwarding callbacks leave the bar unchanged and only pass the event
        // on.
        callback.onToggleAlarmCompleted(status, errorCode);
    }

    @Override
    public void onToggleHACompleted(boolean status, int errorCode) {
        callback.onToggleHACompleted(status, errorCode);
    }

    @Override
    public void onArmingAlarmCompleted(boolean status, int errorCode) {
        callback.onArmingAlarmCompleted(status, errorCode);
    }

    @Override
    public void onToggleStatusCompleted(boolean status, int errorCode) {
        callback.onToggleStatusCompleted(status, errorCode);
    }

    @Override
    public void onSosAlarmCompleted(boolean status, int errorCode) {
        callback.onSosAlarmCompleted(status, errorCode);
    }

    @Override
    public void onDisconnected() {
        // The title changes before the tab is told, so a tab that reads the toolbar already sees
        // the new state.
        showConnectionState(R.string.disconnected);
        callback.onDisconnected();
    }

    @Override
    public void onConnectError(Exception ex) {
        // The tab receives onConnectError first and then onDisconnected, through the common
        // disconnect handling.
        callback.onConnectError(ex);
        onDisconnected();
    }

    @Override
    public void onConnectionDropError(Exception ex) {
        // Same order as a connect error: the drop is reported first, then onDisconnected runs.
        callback.onConnectionDropError(ex);
        onDisconnected();
    }

    @Override
    public void onRequestTimedOut(TimeOutType type) {
        // A timeout leaves the title unchanged; only the tab reacts.
        callback.onRequestTimedOut(type);
    }

    @Override
    public void onGetEventCompleted(boolean status, int errorCode, BluguardMessage event) {
        callback.onGetEventCompleted(status, errorCode, event);
    }

    @Override
    public void onStatusPollCompleted(AlarmStatus status) {
        callback.onStatusPollCompleted(status);
    }
}
