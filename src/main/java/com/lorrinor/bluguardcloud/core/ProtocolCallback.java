/*
 * Declares the callbacks a listener implements to receive results of login, toggle, arming, SOS,
 * event and status-poll requests, along with connection errors, disconnects and timeouts.
 */
package com.lorrinor.bluguardcloud.core;

public interface ProtocolCallback
{
    /**
     * Tells onRequestTimedOut which kind of request timed out.
     */
    public enum TimeOutType
    {
        SOS, Alarm, ToggleAlarm, HomeAutomation, ZoneStatus
    }

    void onLoginCompleted(boolean status, int errorCode);

    void onToggleAlarmCompleted(boolean status, int errorCode);

    void onToggleHACompleted(boolean status, int errorCode);

    void onArmingAlarmCompleted(boolean status, int errorCode);

    void onToggleStatusCompleted(boolean status, int errorCode);

    void onSosAlarmCompleted(boolean status, int errorCode);

    void onDisconnected();

    void onConnectError(Exception ex);

    void onConnectionDropError(Exception ex);

    void onRequestTimedOut(TimeOutType type);

    void onGetEventCompleted(boolean status, int errorCode, BluguardMessage event);

    void onStatusPollCompleted(AlarmStatus status);
}
