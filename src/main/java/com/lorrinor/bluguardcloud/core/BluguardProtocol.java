/*
 * Keeps one shared client for an alarm panel that talks in short text frames over TCP. connect
 * starts a ReceiverTask, which opens the socket, writes every array waiting in dataQueue, reads
 * bytes and hands each batch back to onBytesReceived. That method splits the batch into frames,
 * rebuilds currentAlarmStatus from the latest status frames, and runs one check per pending
 * request. Each check either completes the request, resends it, or leaves it for a Handler
 * timeout. Each outgoing frame is 0x0A, "06", a two-character command, a two-digit total length
 * and a closing 0x0D, and is queued through sendBytesToHost. The callback passed to
 * setProtocolCallBack must be set before any bytes arrive.
 */
package com.lorrinor.bluguardcloud.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Its state is changed by onBytesReceived, the start methods and the timeout Runnables, while
 * dataQueue is also read by the background loop of ReceiverTask.
 */
public class BluguardProtocol {

    /**
     * Set back to null by disconnect, so the next getInstance builds an object with fresh state.
     */
    private static BluguardProtocol instance = null;

    // Models' replies
    private String modelTypePart12 = "";
    /**
     * Which prefix, ">" or "!", the latest status frame for each half used; the same pattern holds
     * for modelTypePart12, which is declared just above.
     */
    private String modelTypePart34 = "";
    /**
     * Copies of the prefixes that are passed to the AlarmStatus constructor.
     */
    private String modelConfirmed12 = "";
    private String modelConfirmed34 = "";
    /**
     * Status frames found in the current batch; these are set to null when the batch holds none.
     */
    private BluguardMessage msg12 = new BluguardMessage();
    private BluguardMessage msg34 = new BluguardMessage();
    /**
     * Last status frames actually received; these are only overwritten when a new one arrives, so
     * the status survives batches that carry other replies.
     */
    private BluguardMessage msgCompleted12 = new BluguardMessage();
    private BluguardMessage msgCompleted34 = new BluguardMessage();

    /**
     * Rebuilt from the status frames on each accepted batch; start methods snapshot it, and checks
     * compare against it to see whether the panel acted without replying.
     */
    private AlarmStatus currentAlarmStatus;
    /**
     * Sent as the login PIN at the start of every batch while not logged in, so it must be set
     * before connect delivers data.
     */
    public String loginPassword;

    /**
     * Parser state kept between calls, so a frame split across two reads is joined: the bytes
     * taken so far, the total length read from the header, and whether a frame is open.
     */
    int msgLength;
    int expectedLength;
    boolean isTracking;

    /**
     * Appended to from the calling thread and drained by ReceiverTask's loop on a background
     * thread, hence the synchronized wrapper.
     */
    public List<byte[]> dataQueue = Collections.synchronizedList(new LinkedList<byte[]>());

    /**
     * Arguments and status snapshots saved by the start methods for retries and comparisons: login
     * holds {pin}, SOS and arm hold {partition, status}, the disarm kinds hold {pin, partition,
     * status}, and the toggles hold {requested status, status before the request}.
     */
    private Object[] loginState;
    private Object[] sosAlarmState;
    private Object[] armAlarmState;
    private Object[] disarmAlarmState;
    private Object[] disarmPartitionAlarmState;
    private Object[] toggleHAState;
    private Object[] toggleStatusState;

    /**
     * Set only by completeLogin on a reply it counts as success.
     */
    private boolean isLoggedIn;

    /**
     * In-flight flags: each is set by its start method and cleared by its complete method or
     * timeout, and checks ignore replies while their flag is clear.
     */
    private boolean isLoggingIn;
    private boolean isSosAlarm;
    private boolean isArmingAlarm;
    private boolean isDisarmingSosAlarm;
    private boolean isDisarmingAlarm;
    private boolean isDisarmingPartitionAlarm;
    private boolean isTogglingHA;
    private boolean isTogglingStatus;
    private boolean isRetrievingEvent = false;
    /**
     * Timeout in seconds; it is multiplied by 1000 for postDelayed, giving 8000 ms.
     */
    private int protocolTimeOut = 8;

    private BluguardMessage toggleStatusMessage;
    private Socket _socket;
    private ReceiverTask _receiverTask;

    /**
     * Set when a login reply frame is seen; checkLoginStatus resends the login while this is
     * false.
     */
    private boolean gotLoginReply = false;
    private boolean gotEventReply = false;

    List<Byte> msgRaw = new ArrayList<Byte>();

    /**
     * Created once, on first use, and reused, so that removeCallbacks in the complete methods
     * cancels the same instance that was posted.
     */
    private Runnable _timeoutArmAlarm;
    private Runnable _timeoutDisarmAlarm;
    private Runnable _timeoutDisarmPartitionAlarm;
    private Runnable _timeoutToggleHA;
    private Runnable _timeoutToggleStatus;

    /**
     * Bound to the Looper of the thread that first called getInstance, and the timeouts run there.
     */
    private Handler _timeoutHandler;

    /**
     * retrieveEventCounter counts event requests sent; countEvent counts successful event replies
     * in the current run.
     */
    private int retrieveEventCounter = 0;
    private int countEvent = 0;

    private ProtocolCallback host;

    /**
     * Private so that instances only come from getInstance.
     */
    private BluguardProtocol() {

    }

    /**
     * Lazily creates the single instance; the Handler is created here, so the first call needs a
     * thread with a Looper.
     */
    public static BluguardProtocol getInstance() {
        if (instance == null) {
            instance = new BluguardProtocol();
            instance.isLoggedIn = false;
            instance._timeoutHandler = new Handler();
        }
        return instance;
    }

    public void setProtocolCallBack(ProtocolCallback protocolCallbackHost) {
        host = protocolCallbackHost;
    }

    /**
     * The parameter host shadows the callback field inside this method. The Socket created here is
     * replaced by a new one in doInBackground before connecting.
     */
    public void connect(String host, int port, int connectionTimeoutInSeconds) {
        _socket = new Socket();
        _receiverTask = new ReceiverTask(host, port, connectionTimeoutInSeconds);
        _receiverTask.execute();
    }

    /**
     * Socket.isConnected stays true after close once a connection was made, so this reports
     * whether a connection ever succeeded on the current socket.
     */
    public boolean isConnected() {
        if (_socket != null) {
            if (this._socket.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Returns false only after both prefix fields have been given a status prefix by
     * onBytesReceived; while either still holds its initial empty string it returns true.
     */
    public boolean isCorrectBoard() {
        if (modelTypePart12 != "" && modelTypePart12 != "") {
            if (modelTypePart34 != "" && modelTypePart34 != "") {
                return false;
            }
        }
        return true;
    }

    public boolean isLoggedInAndConnected() {
        return isConnected() && isLoggedIn;
    }

    /**
     * Cancels the receiver with interrupt, drops queued frames and login flags, and clears the
     * singleton; the in-flight flags and status on this object are left as they are.
     */
    public void disconnect() {
        if (_receiverTask != null) {
            _receiverTask.cancel(true);
        }

        dataQueue.clear();
        isLoggedIn = false;
        gotLoginReply = false;
        gotEventReply = false;
        instance = null;
    }

    /**
     * Runs on the AsyncTask's UI thread for each published batch. It resends the login when
     * needed, parses frames, acknowledges an error frame, and otherwise updates the status and
     * dispatches to the checks.
     */
    protected void onBytesReceived(Byte[] data) {
        if (!isLoggedIn)
            startLogin(loginPassword);
        List<BluguardMessage> messages = parseBytesToMessage(data);
        if (messages == null || messages.isEmpty())
            return;

        // An array is needed here because findMessageInArray scans from the last frame back, so
        // the newest matching frame wins.
        BluguardMessage[] msgsArray = messages.toArray(new BluguardMessage[messages.size()]);
        if (msgsArray.length > 0) {
            // A 16-byte "*R" frame anywhere in the batch makes it count as an error; it is
            // acknowledged, and the rest of the batch is ignored.
            if (isErroneous(msgsArray)) {
                System.out.println("ProblemYes");
                acknowledgeReceived();
            }
        }

        if (msgsArray.length > 0) {
            if (!isErroneous(msgsArray)) {

                // While event retrieval is active, every accepted batch asks for the next event
                // before its replies are handled.
                if (isRetrievingEvent) {
                    startGetEvent();
                }

                // The login reply is a 9-byte "*@" frame; it is only acted on while a login is in
                // progress.
                BluguardMessage msg = findMessageInArray(msgsArray, "*@", 9); //Login reply
                if (msg != null) {
                    gotLoginReply = true;
                    if (isLoggingIn) {
                        System.out.println("Login Reply Received.");
                        completeLogin(msg);
                    }
                }

                // Status frames are 32 bytes; a ">" frame is preferred over a "!" frame when both
                // are in the same batch.
                msg12 = findMessageInArray(msgsArray, ">A", 32);
                if (msg12 != null) {
                    modelTypePart12 = ">A";
                } else {
                    msg12 = findMessageInArray(msgsArray, "!A", 32);
                    if (msg12 != null) {
                        modelTypePart12 = "!A";
                    }
                }

                msg34 = findMessageInArray(msgsArray, ">L", 32);
                if (msg34 != null) {
                    modelTypePart34 = ">L";
                } else {
                    msg34 = findMessageInArray(msgsArray, "!L", 32);
                    if (msg34 != null) {
                        modelTypePart34 = "!L";
                    }
                }

                // msgCompleted12 and msgCompleted34 keep the last status frame seen, so a batch
                // without status frames reuses the previous ones.
                if (msg12 != null) {
                    System.out.println("Update 12");
                    msgCompleted12 = msg12;

                }

                if (msg34 != null) {
                    System.out.println("Update 34");
                    msgCompleted34 = msg34;

                }

                if (modelTypePart12 != null)
                    modelConfirmed12 = modelTypePart12;

                if (modelTypePart34 != null)
                    modelConfirmed34 = modelTypePart34;

                // The status is rebuilt here, before the checks below, so each check compares its
                // snapshot against this batch's status.
                if (msgCompleted12 != null && modelConfirmed12 != null && msgCompleted34 != null && modelConfirmed34 != null) {
                    System.out.println("Polling successed!");
                    currentAlarmStatus = new AlarmStatus(msgCompleted12, modelConfirmed12, msgCompleted34, modelConfirmed34);
                }

                // After login, the host gets the status first and then each pending request is
                // checked. "*A" is examined by both the disarm and the SOS-disarm checks.
                if (isLoggedIn) {
                    host.onStatusPollCompleted(currentAlarmStatus);
                    checkSosAlarmStatus(msgsArray);
                    checkArmAlarmStatus(msgsArray);
                    checkDisarmAlarmStatus(msgsArray);
                    checkDisarmPartitionAlarmStatus(msgsArray);
                    checkTogglingHA(msgsArray);
                    checkTogglingStatus(msgsArray);
                    checkEvent(msgsArray);
                    checkDisarmSosAlarmStatus(msgsArray);
                } else
                    checkLoginStatus();
            }
        }
    }

    /**
     * Completes the SOS request on a 10-byte "*H" reply, or when the partition status differs from
     * the snapshot. Otherwise it resends on every batch, because this request has no timeout.
     */
    public void checkSosAlarmStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*H", 10); //Sos Alarm reply
        if (msg != null) {
            if (isSosAlarm) {
                Log.d("SosAlarm", "reply received");
                completeSosAlarm(msg);
            }
        } else {
            if (isSosAlarm) {
                // sosAlarmState[1] is the status captured when the request was sent.
                if (!AlarmStatus.isPartitionStatusEqual(((AlarmStatus) sosAlarmState[1]), currentAlarmStatus)) {
                    Log.d("SosAlarm", "Sos Alarm Status Received.");
                    completeSosAlarm(null);
                } else {
                    Log.d("SosAlarm", "Sos Alarm Reply Not Received.");
                    startSosAlarm((Integer) sosAlarmState[0]);
                }
            }
        }
    }

    /**
     * The arm reply is a 9-byte "*Q" frame. Resending through startArmAlarm takes a new snapshot
     * but posts no second timeout, because isArmingAlarm is already true.
     */
    public void checkArmAlarmStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*Q", 9); //Arm Alarm reply
        if (msg != null) {
            if (isArmingAlarm) {
                Log.d("ArmAlarm", "reply received");
                completeArmAlarm(msg, currentAlarmStatus);
            }
        } else {
            if (isArmingAlarm) {
                if (!AlarmStatus.isPartitionStatusEqual(((AlarmStatus) armAlarmState[1]), currentAlarmStatus)) {
                    Log.d("ArmAlarm", "Arm Alarm Status Received.");
                    completeArmAlarm(null, currentAlarmStatus);
                } else {
                    Log.d("ArmAlarm", "Arm Alarm Reply Not Received.");
                    startArmAlarm((Integer) armAlarmState[0]);
                }
            }
        }
    }

    /**
     * Unlike arming, this never resends: it acknowledges on every batch while disarming, and it
     * relies on the timeout if the panel neither replies nor changes status.
     */
    public void checkDisarmAlarmStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*A", 9); //Disarm Alarm reply
        if (msg != null) {
            if (isDisarmingAlarm) {
                Log.d("DisarmAlarm", "Disarm Alarm Reply Received.");
                acknowledgeReceived();
                completeDisarmAlarm(msg);
            }
        } else {
            if (isDisarmingAlarm) {
                // disarmAlarmState[2] is the status snapshot; [0] and [1] hold the PIN and the
                // partition.
                if (!AlarmStatus.isPartitionStatusEqual(((AlarmStatus) disarmAlarmState[2]), currentAlarmStatus)) {
                    Log.d("DisarmAlarm", "Disarm Alarm Status Received.");
                    acknowledgeReceived();
                    completeDisarmAlarm(null);
                } else {
                    Log.d("DisarmAlarm", "Disarm Alarm Reply Not Received.");
                    acknowledgeReceived();
                }
            }
        }
    }

    /**
     * Same pattern as checkDisarmAlarmStatus, driven by the 9-byte "*X" reply and the snapshot in
     * disarmPartitionAlarmState.
     */
    public void checkDisarmPartitionAlarmStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*X", 9); //Disarm Alarm reply
        if (msg != null) {
            if (isDisarmingPartitionAlarm) {
                Log.d("DisarmAlarm", "Disarm Partition Alarm Reply Received.");
                acknowledgeReceived();
                completeDisarmPartitionAlarm(msg);
            }
        } else {
            if (isDisarmingPartitionAlarm) {
                if (!AlarmStatus.isPartitionStatusEqual(((AlarmStatus) disarmPartitionAlarmState[2]), currentAlarmStatus)) {
                    Log.d("DisarmAlarm", "Disarm Partition Alarm Status Received.");
                    acknowledgeReceived();
                    completeDisarmPartitionAlarm(null);
                } else {
                    Log.d("DisarmAlarm", "Disarm Partition Alarm Reply Not Received.");
                    acknowledgeReceived();
                }
            }
        }
    }

    /**
     * Shares the "*A" reply and disarmAlarmState with checkDisarmAlarmStatus. The status-change
     * path is only taken on a panel that is not partitioned; otherwise the request is resent with
     * the saved PIN and partition.
     */
    public void checkDisarmSosAlarmStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*A", 9); //Disarm Alarm reply
        if (msg != null) {
            if (isDisarmingSosAlarm) {
                Log.d("DisarmAlarm", "Disarm Sos Alarm Reply Received.");
                completeDisarmSosAlarm(msg);
            }
        } else {
            if (isDisarmingSosAlarm) {
                if (!currentAlarmStatus.isPartitioned && !AlarmStatus.isPartitionStatusEqual(((AlarmStatus) disarmAlarmState[2]), currentAlarmStatus)) {
                    Log.d("DisarmAlarm", "Disarm Sos Alarm Status Received.");
                    completeDisarmSosAlarm(null);
                } else {
                    Log.d("DisarmAlarm", "Disarm Sos Alarm Reply Not Received.");
                    startDisarmSosAlarm((String) disarmAlarmState[0], (Integer) disarmAlarmState[1]);
                }
            }
        }
    }

    /**
     * HA toggles complete on a 9-byte "*V" reply, or when the HA part of the status differs from
     * the status before the request; otherwise the requested state in toggleHAState[0] is sent
     * again.
     */
    public void checkTogglingHA(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*V", 9); //Toggle HA reply
        if (msg != null) {
            if (isTogglingHA) {
                Log.d("TogglingHA", "Toggle HA Reply Received.");
                completeToggleHA(msg);
            }
        } else {
            if (isTogglingHA) {
                if (!(AlarmStatus.isHAEqual(((AlarmStatus) toggleHAState[1]), currentAlarmStatus))) {
                    Log.d("TogglingHA", "Toggle HA Status Received.");
                    completeToggleHA(null);
                } else {
                    Log.d("TogglingHA", "Toggle HA Reply Not Received.");
                    startToggleHA((AlarmStatus) toggleHAState[0]);
                }
            }
        }
    }

    /**
     * Same pattern for zone status, using the 9-byte "*B" reply and isStatusEqual against the
     * snapshot in toggleStatusState[1].
     */
    public void checkTogglingStatus(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*B", 9); //Toggle Status reply
        if (msg != null) {
            if (isTogglingStatus) {
                Log.d("TogglingStatus", "Toggle Status Reply Received.");
                toggleStatusMessage = msg;
                completeToggleStatus(msg);
            }
        } else {
            if (isTogglingStatus) {
                if (!(AlarmStatus.isStatusEqual(((AlarmStatus) toggleStatusState[1]), currentAlarmStatus))) {
                    Log.d("TogglingStatus", "Toggle Status Status Received.");
                    completeToggleStatus(null);
                } else {
                    Log.d("TogglingStatus", "Toggle Status Status Reply Not Received.");
                    startToggleStatus((AlarmStatus) toggleStatusState[0]);
                }
            }
        }
    }

    /**
     * A 15-byte "*E" reply is handled whether or not retrieval was started by startGetEvent.
     */
    public void checkEvent(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*E", 15); //Retrieve Event reply
        if (msg != null) {
            Log.d("Event", "Event Reply Received.");
            completeGetEvent(msg);
        }
    }

    /**
     * Only reached before login; if no login reply has arrived since the last startLogin,
     * completeLogin(null) sends the login again with the saved PIN.
     */
    public void checkLoginStatus() {
        if (isLoggingIn && !gotLoginReply) {
            System.out.println("Login Reply Not Received.");
            completeLogin(null);
        }
    }

    /**
     * Saves the PIN for retries, queues the frame, and marks a login as in progress with no reply
     * seen yet.
     */
    public void startLogin(String pin) {
        BluguardMessage message = getLoginMessage(pin);
        loginState = new Object[]{pin};

        sendBytesToHost(message.parameter);
        this.isLoggingIn = true;
        this.gotLoginReply = false;
        Log.d("Protocol", "Start login.");
    }

    /**
     * Builds a 13-byte frame whose length digits "13" match its size. The PIN starts at index 8,
     * so a four-character PIN fills 8 to 11. A five-character PIN overwrites the closing 0x0D, and
     * a longer one throws ArrayIndexOutOfBoundsException.
     */
    public BluguardMessage getLoginMessage(String pin) {
        // Login Command
        // x0A 0 6 * @ 1 3 1 pin xD
        byte[] param = new byte[13];
        param[0] = (byte) 0x0A;
        param[12] = (byte) 0x0D;
        param[1] = (byte) '0';
        param[2] = (byte) '6';
        param[3] = (byte) '*';
        param[4] = (byte) '@';
        param[5] = (byte) '1';
        param[6] = (byte) '3';
        param[7] = (byte) '1';

        for (int i = 0; i < pin.length(); i++) {
            param[8 + i] = (byte) pin.charAt(i);
        }

        return new BluguardMessage(param);
    }

    /**
     * Frames queued while the socket has never connected are dropped without notice; the array is
     * queued by reference, not copied.
     */
    public void sendBytesToHost(byte[] data) {
        if (isConnected()) {
            dataQueue.add(data);
        }
    }

    /**
     * With a reply, byte 7 is the result: '0' reports failure with error 0, and anything else
     * reports success with -1 and sets isLoggedIn. Without a reply, the login is resent from
     * loginState, which is only non-null while a login is pending.
     */
    private void completeLogin(BluguardMessage msg) {
        if (msg != null) {
            this.isLoggingIn = false;
            acknowledgeReceived();
            loginState = null;
            int error = -1;

            if (msg.parameter[7] == '0')
                error = 0;
            else
                error = -1;
            if (error == -1) {
                host.onLoginCompleted(true, error);
                this.isLoggedIn = true;
            } else {
                host.onLoginCompleted(false, error);
                this.isLoggedIn = false;
            }
        } else {
            startLogin((String) loginState[0]);
        }
    }

    /**
     * Queues the fixed 8-byte "*K" frame, which the complete methods send after each reply they
     * handle.
     */
    public void acknowledgeReceived() {
        byte[] data = getAcknowledgementMessage().parameter;
        sendBytesToHost(data);
    }

    public BluguardMessage getAcknowledgementMessage() {
        return new BluguardMessage(
                new byte[]{0x0A, '0', '6', '*', 'K', '0', '8', 0x0D}
        );
    }

    /**
     * Marks retrieval as active, so onBytesReceived keeps requesting events with the 8-byte "*E"
     * frame on each batch until completeGetEvent ends the run.
     */
    public void startGetEvent() {
        retrieveEventCounter++;
        isRetrievingEvent = true;
        byte[] data = getEventMessage().parameter;
        sendBytesToHost(data);
    }

    /**
     * A reply with '0' at byte 7 is reported as failure. Any other reply is reported as success
     * and counted. Replies 1 to 19 of a run return early without acknowledging; the 20th, or any
     * reply when no run is active, acknowledges, stops retrieval and resets the count.
     */
    private void completeGetEvent(BluguardMessage msg) {
        if (msg != null) {
            int error = -1;
            if (msg.parameter[7] == '0')
                error = 0;
            else
                error = -1;
            if (error == -1) {
                host.onGetEventCompleted(true, error, msg);
                countEvent++;
                if (isRetrievingEvent && countEvent > 0 && countEvent < 20)
                    return;
                acknowledgeReceived();
                isRetrievingEvent = false;
                countEvent = 0;
            } else {
                host.onGetEventCompleted(false, error, msg);
            }
        }
    }

    /**
     * The partition is kept only for resends; the SOS frame carries no partition. No timeout is
     * posted for this request.
     */
    public void startSosAlarm(int partition) {
        sosAlarmState = new Object[]{partition, currentAlarmStatus};
        byte[] data = getSosAlarmMessage(currentAlarmStatus).parameter;
        sendBytesToHost(data);
        this.isSosAlarm = true;
        Log.d("SosAlarm", "Start Sos Alarm.");
    }

    /**
     * Reports success whether it was reached by a reply or by a status change; msg is not read.
     */
    public void completeSosAlarm(BluguardMessage msg) {
        this.isSosAlarm = false;
        acknowledgeReceived();
        Log.d("SosAlarm", "Complete with succeed: " + true);
        host.onSosAlarmCompleted(true, -1);
    }

    /**
     * Disconnects when not both logged in and connected, which also clears the singleton before
     * the caller goes on to queue its frame.
     */
    private void checkConnection() {
        if (!isLoggedInAndConnected())
            disconnect();
    }

    /**
     * The timeout is posted only when no arm request is pending, so resends from
     * checkArmAlarmStatus keep the first deadline. After 8000 ms, if still pending, the flag is
     * cleared and an Alarm timeout is reported.
     */
    public void startArmAlarm(int partition) {
        checkConnection();
        if (!isArmingAlarm) {
            if (_timeoutArmAlarm == null) {
                _timeoutArmAlarm = new Runnable() {
                    @Override
                    public void run() {
                        if (isArmingAlarm) {
                            isArmingAlarm = false;
                            host.onRequestTimedOut(ProtocolCallback.TimeOutType.Alarm);
                        }
                    }
                };
            }
            _timeoutHandler.postDelayed(_timeoutArmAlarm, protocolTimeOut * 1000);
        }
        armAlarmState = new Object[]{partition, currentAlarmStatus};
        // With partition 2, for example, the frame is 0x0A "06*Q100" followed by '2' and 0x0D.
        byte[] data = getArmAlarmMessage(currentAlarmStatus, partition).parameter;
        sendBytesToHost(data);
        this.isArmingAlarm = true;
        Log.d("ArmAlarm", "Start Arm Alarm.");
    }

    /**
     * Removes the pending timeout before reporting, so the Runnable can no longer fire for this
     * request.
     */
    private void completeArmAlarm(BluguardMessage msg, AlarmStatus arms) {
        this.isArmingAlarm = false;
        acknowledgeReceived();


        Log.d("ArmAlarm", "Complete with succeed: " + true);
        _timeoutHandler.removeCallbacks(_timeoutArmAlarm);
        host.onArmingAlarmCompleted(true, -1);
    }

    /**
     * Same timeout scheme as arming, with a ToggleAlarm timeout. The partition is saved but is not
     * sent; the frame carries the PIN.
     */
    public void startDisarmAlarm(String pin, int partition) {
        checkConnection();
        if (!isDisarmingAlarm) {
            if (_timeoutDisarmAlarm == null) {
                _timeoutDisarmAlarm = new Runnable() {
                    @Override
                    public void run() {
                        if (isDisarmingAlarm) {
                            isDisarmingAlarm = false;
                            host.onRequestTimedOut(ProtocolCallback.TimeOutType.ToggleAlarm);
                        }
                    }
                };
            }
            _timeoutHandler.postDelayed(_timeoutDisarmAlarm, protocolTimeOut * 1000);
        }
        disarmAlarmState = new Object[]{pin, partition, currentAlarmStatus};
        byte[] data = getDisarmAlarmMessage(currentAlarmStatus, pin).parameter;
        sendBytesToHost(data);
        this.isDisarmingAlarm = true;
        Log.d("DisarmAlarm", "Start Disarm Alarm");
    }

    /**
     * No connection check and no timeout here, and it overwrites disarmAlarmState, which is shared
     * with startDisarmAlarm.
     */
    public void startDisarmSosAlarm(String pin, int partition) {
        disarmAlarmState = new Object[]{pin, partition, currentAlarmStatus};
        byte[] data = getDisarmAlarmMessage(currentAlarmStatus, pin).parameter;
        sendBytesToHost(data);
        this.isDisarmingSosAlarm = true;
        Log.d("DisarmAlarm", "Start Disarm Sos Alarm");
    }

    /**
     * Does nothing but log when the status is unknown or not partitioned. The PIN is saved in the
     * state but is not part of the "*X" frame.
     */
    public void startDisarmPartitionAlarm(String pin, int partition) {
        if (currentAlarmStatus == null || !currentAlarmStatus.isPartitioned) {
            Log.e("DisarmPartitionAlarm", "Current alarm has no partition.");
            return;
        }
        if (!isDisarmingPartitionAlarm) {
            if (_timeoutDisarmPartitionAlarm == null) {
                _timeoutDisarmPartitionAlarm = new Runnable() {
                    @Override
                    public void run() {
                        if (isDisarmingPartitionAlarm) {
                            isDisarmingPartitionAlarm = false;
                            host.onRequestTimedOut(ProtocolCallback.TimeOutType.ToggleAlarm);
                        }
                    }
                };
            }
            _timeoutHandler.postDelayed(_timeoutDisarmPartitionAlarm, protocolTimeOut * 1000);
        }
        disarmPartitionAlarmState = new Object[]{pin, partition, currentAlarmStatus};
        byte[] data = getDisarmPartitionMessage(currentAlarmStatus, partition).parameter;
        sendBytesToHost(data);
        this.isDisarmingPartitionAlarm = true;
        Log.d("DisarmAlarm", "Start Disarm Partition Alarm: " + partition);
    }

    /**
     * Without a reply (a status-change completion) this counts as success; with a reply, '0' at
     * byte 7 means failure. The error argument is -1 on success and 0 on failure.
     */
    private void completeDisarmAlarm(BluguardMessage msg) {
        this.isDisarmingAlarm = false;
        acknowledgeReceived();
        boolean success = true;
        if (msg != null) {
            if (msg.parameter[7] == '0')
                success = false;
        }
        Log.d("DisarmAlarm", "Disarm Complete with succeed: " + success);
        _timeoutHandler.removeCallbacks(_timeoutDisarmAlarm);
        host.onToggleAlarmCompleted(success, success ? -1 : 0);
    }

    /**
     * Always reports success and posts no timeout removal, because startDisarmSosAlarm posts none.
     */
    private void completeDisarmSosAlarm(BluguardMessage msg) {
        this.isDisarmingSosAlarm = false;
        acknowledgeReceived();
        Log.d("DisarmAlarm", "Disarm Sos Complete with succeed: " + true);
        host.onToggleAlarmCompleted(true, -1);
    }

    /**
     * Same success rule as completeDisarmAlarm, but it cancels the partition-disarm timeout.
     */
    private void completeDisarmPartitionAlarm(BluguardMessage msg) {
        this.isDisarmingPartitionAlarm = false;
        acknowledgeReceived();
        boolean success = true;
        if (msg != null) {
            if (msg.parameter[7] == '0')
                success = false;
        }
        Log.d("DisarmAlarm", "Disarm Partition Complete with succeed: " + success);
        _timeoutHandler.removeCallbacks(_timeoutDisarmPartitionAlarm);
        host.onToggleAlarmCompleted(success, success ? -1 : 0);
    }

    /**
     * The snapshot is taken before the frame is sent, so checkTogglingHA can tell when the panel's
     * HA state has moved away from it.
     */
    public void startToggleHA(AlarmStatus arms) {
        toggleHAState = new Object[]{arms, currentAlarmStatus};
        if (!isTogglingHA) {
            if (_timeoutToggleHA == null) {
                _timeoutToggleHA = new Runnable() {
                    @Override
                    public void run() {
                        if (isTogglingHA) {
                            isTogglingHA = false;
                            host.onRequestTimedOut(ProtocolCallback.TimeOutType.HomeAutomation);
                        }
                    }
                };
            }
            _timeoutHandler.postDelayed(_timeoutToggleHA, protocolTimeOut * 1000);
        }
        byte[] data = getToggleHAMessage(arms).parameter;
        sendBytesToHost(data);
        this.isTogglingHA = true;
        Log.d("TogglingHA", "Start TogglingHA");
    }

    /**
     * Success unless a reply carries '0' at byte 7; the error argument is always -1.
     */
    private void completeToggleHA(BluguardMessage msg) {
        this.isTogglingHA = false;
        acknowledgeReceived();
        _timeoutHandler.removeCallbacks(_timeoutToggleHA);
        host.onToggleHACompleted((msg == null || msg.parameter[7] != '0'), -1);
        Log.d("TogglingHA", "Complete TogglingHA, success " + ((msg == null || msg.parameter[7] != '0') ? 1 : 0));
    }

    /**
     * Same timeout scheme as the other toggles; the timeout also clears toggleStatusMessage.
     */
    public void startToggleStatus(AlarmStatus arms) {
        toggleStatusState = new Object[]{arms, currentAlarmStatus};
        if (!isTogglingStatus) {
            if (_timeoutToggleStatus == null) {
                _timeoutToggleStatus = new Runnable() {
                    @Override
                    public void run() {
                        if (isTogglingStatus) {
                            isTogglingStatus = false;
                            toggleStatusMessage = null;
                            host.onRequestTimedOut(ProtocolCallback.TimeOutType.ZoneStatus);
                        }
                    }
                };
            }
            _timeoutHandler.postDelayed(_timeoutToggleStatus, protocolTimeOut * 1000);
        }
        byte[] data = getToggleStatusMessage(arms).parameter;
        sendBytesToHost(data);
        this.isTogglingStatus = true;
        Log.d("TogglingStatus", "Start Toggling Status.");
    }

    /**
     * Clears the saved state and reply before reporting, so a later check does not see this
     * request as pending.
     */
    private void completeToggleStatus(BluguardMessage msg) {
        this.isTogglingStatus = false;
        acknowledgeReceived();
        toggleStatusState = null;
        toggleStatusMessage = null;
        _timeoutHandler.removeCallbacks(_timeoutToggleStatus);
        boolean success = (msg == null || msg.parameter[7] != '0');
        host.onToggleStatusCompleted(success, -1);
        Log.d("TogglingStatus", "Complete Toggling Status: " + success);
    }

    /**
     * A frame opens at 0x0A only when 7 bytes remain in this chunk to read "06" and the length
     * digits. It closes at the first 0x0D once at least that many bytes are collected. For
     * example, 0A '0' '6' '*' 'K' '0' '8' 0D gives expectedLength 8, and the eighth byte closes
     * it. Bytes outside a frame are dropped.
     */
    public List<BluguardMessage> parseBytesToMessage(byte[] data) {
        List<BluguardMessage> msgs = new ArrayList<BluguardMessage>();
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b == (byte) 0x0A && !isTracking) {
                if (i + 6 < data.length) {
                    char c1 = (char) data[i + 1];
                    char c2 = (char) data[i + 2];
                    String prefix = "" + c1 + c2;
                    if (prefix.equals("06")) {
                        char c3 = (char) data[i + 5];
                        char c4 = (char) data[i + 6];
                        String length = "" + c3 + c4;
                        try {
                            // If the digits do not parse, the previous expectedLength is kept.
                            expectedLength = Integer.parseInt(length);
                        } catch (NumberFormatException ex) {
                            // Not Good, Ignore it
                        }
                        isTracking = true;
                    }
                }
            }
            if (isTracking) {
                msgRaw.add(b);
                msgLength++;
                // A 0x0D that comes before the declared length is reached is kept as data rather
                // than ending the frame.
                if (b == (byte) 0x0D && msgLength >= expectedLength) {
                    msgs.add(new BluguardMessage(msgRaw.toArray(new Byte[msgRaw.size()])));
                    // Bytes 3 and 4 are the command; status frames are left out of the log.
                    char c1 = (char) msgRaw.get(3).byteValue();
                    char c2 = (char) msgRaw.get(4).byteValue();
                    String command = "" + c1 + c2;
                    if (!command.equalsIgnoreCase(">A") && !command.equalsIgnoreCase(">L")) {
                        Log.d("bluguard", command);
                    }
                    msgRaw.clear();
                    isTracking = false;
                    msgLength = 0;
                }
            }
        }
        return msgs;
    }

    /**
     * Unboxes into a primitive array; a null element throws NullPointerException.
     */
    public List<BluguardMessage> parseBytesToMessage(Byte[] data) {
        byte[] newData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            newData[i] = data[i];
        }

        return parseBytesToMessage(newData);
    }

    /**
     * With a null status the 9 bytes stay zero, which the parser never reads as a frame.
     */
    public BluguardMessage getSosAlarmMessage(AlarmStatus arms) {
        byte[] param = new byte[9];

        if (arms != null) {
            param[0] = (byte) 0x0A;
            param[8] = (byte) 0x0D;
            param[1] = (byte) '0';
            param[2] = (byte) '6';
            param[3] = (byte) '*';
            param[4] = (byte) 'H';
            param[5] = (byte) '0';
            param[6] = (byte) '9';
            param[7] = (byte) '0';
        }

        return new BluguardMessage(param);
    }

    /**
     * Partitions 1 to 4 become the ASCII digits '1' to '4' at index 8; any other value leaves that
     * byte 0.
     */
    public BluguardMessage getArmAlarmMessage(AlarmStatus arms, int partition) {
        byte[] param = new byte[10];

        if (arms != null) {
            byte partitionByte = 0;

            if (partition == 1)
                partitionByte = '1';
            else if (partition == 2)
                partitionByte = '2';
            else if (partition == 3)
                partitionByte = '3';
            else if (partition == 4)
                partitionByte = '4';

            param[0] = (byte) 0x0A;
            param[9] = (byte) 0x0D;
            param[1] = (byte) '0';
            param[2] = (byte) '6';
            param[3] = (byte) '*';
            param[4] = (byte) 'Q';
            param[5] = (byte) '1';
            param[6] = (byte) '0';
            param[7] = (byte) '0';
            param[8] = partitionByte;
        }

        return new BluguardMessage(param);
    }

    /**
     * Sends the first four PIN characters; a shorter PIN throws StringIndexOutOfBoundsException.
     * With a null status the frame stays all zero.
     */
    public BluguardMessage getDisarmAlarmMessage(AlarmStatus arms, String pin) {
        byte[] param = new byte[13];

        if (arms != null) {
            param[0] = (byte) 0x0A;
            param[12] = (byte) 0x0D;
            param[1] = (byte) '0';
            param[2] = (byte) '6';
            param[3] = (byte) '*';
            param[4] = (byte) 'A';
            param[5] = (byte) '1';
            param[6] = (byte) '3';
            param[7] = (byte) '1';

            for (int i = 0; i < 4; i++) {
                param[8 + i] = (byte) pin.charAt(i);
            }
        }

        return new BluguardMessage(param);
    }

    /**
     * Returns null only when partition 0 is asked for and no partitioned status is known.
     */
    public BluguardMessage getDisarmPartitionMessage(AlarmStatus arms, int partition) {
        if (partition == 0 && (arms == null || !arms.isPartitioned)) {
            return null;
        }

        byte[] param = new byte[10];

        byte partitionByte = 0;

        if (partition == 1)
            partitionByte = '1';
        else if (partition == 2)
            partitionByte = '2';
        else if (partition == 3)
            partitionByte = '3';
        else if (partition == 4)
            partitionByte = '4';

        param[0] = (byte) 0x0A;
        param[9] = (byte) 0x0D;
        param[1] = (byte) '0';
        param[2] = (byte) '6';
        param[3] = (byte) '*';
        param[4] = (byte) 'X';
        param[5] = (byte) '1';
        param[6] = (byte) '0';
        param[7] = (byte) '0';
        param[8] = partitionByte;

        return new BluguardMessage(param);
    }

    /**
     * Packs light i into bit i mod 8 of byte 8 + i/8, lowest bit first. For example, lights 0 and
     * 9 with status 1 give 0x01 at index 8 and 0x02 at index 9. It needs at least 32 entries in
     * lightsStatus, and statuses of 0 or 1, since each is multiplied by its bit value.
     */
    public BluguardMessage getToggleHAMessage(AlarmStatus arms) {
        byte[] param = new byte[13];

        param[0] = (byte) 0x0A;
        param[12] = (byte) 0x0D;
        param[1] = (byte) '0';
        param[2] = (byte) '6';
        param[3] = (byte) '*';
        param[4] = (byte) 'V';
        param[5] = (byte) '1';
        param[6] = (byte) '3';
        param[7] = (byte) '0';

        byte lightsB1 = 0;
        byte lightsB2 = 0;
        byte lightsB3 = 0;
        byte lightsB4 = 0;
        for (int i = 0; i < 32; i++) {
            if (i < 8)
                lightsB1 |= arms.lightsStatus[i].status * (int) (Math.pow(2, i));
            else if (i >= 8 && i < 16)
                lightsB2 |= arms.lightsStatus[i].status * (int) (Math.pow(2, i - 8));
            else if (i >= 16 && i < 24)
                lightsB3 |= arms.lightsStatus[i].status * (int) (Math.pow(2, i - 16));
            else if (i >= 24 && i < 32)
                lightsB4 |= arms.lightsStatus[i].status * (int) (Math.pow(2, i - 24));
        }

        param[8] = lightsB1;
        param[9] = lightsB2;
        param[10] = lightsB3;
        param[11] = lightsB4;

        return new BluguardMessage(param);
    }

    /**
     * Uses the first 8 zones of each partition, one byte per partition, setting a bit where the
     * zone status is 3. For example, zone index 2 of partition 2 with status 3 gives 0x04 at index
     * 9.
     */
    public BluguardMessage getToggleStatusMessage(AlarmStatus arms) {
        byte[] param = new byte[13];

        param[0] = (byte) 0x0A;
        param[12] = (byte) 0x0D;
        param[1] = (byte) '0';
        param[2] = (byte) '6';
        param[3] = (byte) '*';
        param[4] = (byte) 'B';
        param[5] = (byte) '1';
        param[6] = (byte) '3';
        param[7] = (byte) '0';

        byte statusByte1 = 0;
        byte statusByte2 = 0;
        byte statusByte3 = 0;
        byte statusByte4 = 0;

        for (int i = 0; i < 32; i++) {
            if (i < 8)
                statusByte1 |= (arms.partition1ZoneStatus[i].status == 3 ? 1 : 0) * (int) (Math.pow(2, i));
            else if (i >= 8 && i < 16)
                statusByte2 |= (arms.partition2ZoneStatus[i - 8].status == 3 ? 1 : 0) * (int) (Math.pow(2, i - 8));
            else if (i >= 16 && i < 24)
                statusByte3 |= (arms.partition3ZoneStatus[i - 16].status == 3 ? 1 : 0) * (int) (Math.pow(2, i - 16));
            else if (i >= 24 && i < 32)
                statusByte4 |= (arms.partition4ZoneStatus[i - 24].status == 3 ? 1 : 0) * (int) (Math.pow(2, i - 24));
        }

        param[8] = statusByte1;
        param[9] = statusByte2;
        param[10] = statusByte3;
        param[11] = statusByte4;

        return new BluguardMessage(param);
    }

    /**
     * The event request frame is 8 bytes with command "*E", matching the "08" in its header.
     */
    public BluguardMessage getEventMessage() {
        return new BluguardMessage(
                new byte[]{0x0A, '0', '6', '*', 'E', '0', '8', 0x0D}
        );
    }

    /**
     * Only a "*R" frame of exactly 16 bytes counts; "*R" frames of other lengths are ignored.
     */
    public boolean isErroneous(BluguardMessage[] msgs) {
        BluguardMessage error = findMessageInArray(msgs, "*R", 16);

        if (error != null) {
            // Erroneous
            return true;
        }
        // Not Erroneous
        return false;
    }

    public boolean isErroneous(List<BluguardMessage> msgs) {
        BluguardMessage[] error = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isErroneous(error);
    }

    /**
     * The byte overloads parse through the shared parser state, so calling them on other data
     * mixes with a frame that is still open from the socket.
     */
    public boolean isErroneous(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isErroneous(msgs);
    }

    public boolean isErroneous(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isErroneous(msgs);
    }

    public boolean[] isLoginSucceeded(List<BluguardMessage> msgs) {
        BluguardMessage[] items = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isLoginSucceeded(items);
    }

    public boolean[] isLoginSucceeded(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isLoginSucceeded(msgs);
    }

    public boolean[] isLoginSucceeded(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isLoginSucceeded(msgs);
    }

    /**
     * Returns {succeeded, responseReceived}: a 9-byte "*@" reply whose byte 7 is 49 (ASCII '1')
     * counts as success.
     */
    public boolean[] isLoginSucceeded(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*@", 9);
        boolean responseReceived = false;
        boolean succeeded = false;
        if (msg != null) {
            responseReceived = true;
        }
        if (responseReceived && msg.parameter[7] == 49) {
            succeeded = true;
        }
        return new boolean[]{succeeded, responseReceived};
    }

    public boolean[] isAlarmToggled(List<BluguardMessage> msgs) {
        BluguardMessage[] items = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isAlarmToggled(items);
    }

    public boolean[] isAlarmToggled(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isAlarmToggled(msgs);
    }

    public boolean[] isAlarmToggled(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isAlarmToggled(msgs);
    }

    /**
     * Same pair layout; a 9-byte "*A" reply succeeds when byte 7 is '1' or '2'.
     */
    public boolean[] isAlarmToggled(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*A", 9);
        boolean responseReceived = false;
        boolean succeeded = false;
        if (msg != null) {
            responseReceived = true;
        }
        if (responseReceived && (msg.parameter[7] == '1' || msg.parameter[7] == '2')) {
            succeeded = true;
        }
        return new boolean[]{succeeded, responseReceived};
    }

    public boolean[] isPartitionAlarmToggled(List<BluguardMessage> msgs) {
        BluguardMessage[] items = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isPartitionAlarmToggled(items);
    }

    public boolean[] isPartitionAlarmToggled(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isPartitionAlarmToggled(msgs);
    }

    public boolean[] isPartitionAlarmToggled(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isPartitionAlarmToggled(msgs);
    }

    /**
     * Same pair layout; a 9-byte "*X" reply succeeds when byte 7 is '1'.
     */
    public boolean[] isPartitionAlarmToggled(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*X", 9);
        boolean responseReceived = false;
        boolean succeeded = false;
        if (msg != null) {
            responseReceived = true;
        }
        if (responseReceived && (msg.parameter[7] == '1')) {
            succeeded = true;
        }
        return new boolean[]{succeeded, responseReceived};
    }

    public boolean[] isHAToggled(List<BluguardMessage> msgs) {
        BluguardMessage[] items = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isHAToggled(items);
    }

    public boolean[] isHAToggled(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isHAToggled(msgs);
    }

    public boolean[] isHAToggled(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isHAToggled(msgs);
    }

    /**
     * Same pair layout; a 9-byte "*V" reply succeeds when byte 7 is '1'.
     */
    public boolean[] isHAToggled(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*V", 9);
        boolean responseReceived = false;
        boolean succeeded = false;
        if (msg != null) {
            responseReceived = true;
        }
        if (responseReceived && (msg.parameter[7] == '1')) {
            succeeded = true;
        }
        return new boolean[]{succeeded, responseReceived};
    }

    public boolean[] isStatusToggled(List<BluguardMessage> msgs) {
        BluguardMessage[] items = msgs.toArray(new BluguardMessage[msgs.size()]);

        return isStatusToggled(items);
    }

    public boolean[] isStatusToggled(byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isStatusToggled(msgs);
    }

    public boolean[] isStatusToggled(Byte[] data) {
        List<BluguardMessage> msgs = parseBytesToMessage(data);

        return isStatusToggled(msgs);
    }

    /**
     * Same pair layout; a 9-byte "*B" reply succeeds when byte 7 is '1'.
     */
    public boolean[] isStatusToggled(BluguardMessage[] msgs) {
        BluguardMessage msg = findMessageInArray(msgs, "*B", 9);
        boolean responseReceived = false;
        boolean succeeded = false;
        if (msg != null) {
            responseReceived = true;
        }
        if (responseReceived && (msg.parameter[7] == '1')) {
            succeeded = true;
        }
        return new boolean[]{succeeded, responseReceived};
    }

    /**
     * Scans from the last frame back and returns a new message built from the first one whose
     * command matches, ignoring case, and whose length is exactly as given. It returns null when
     * none matches.
     */
    public BluguardMessage findMessageInArray(BluguardMessage[] msgs, String commandString, int length)
    {
        for(int i = msgs.length - 1; i >= 0; --i)
            if(msgs[i].command.equalsIgnoreCase(commandString)) {
                if (msgs[i].parameter.length == length)
                    return new BluguardMessage(msgs[i].parameter);
            }
        return null;
    }

    public BluguardMessage findMessageInList(List<BluguardMessage> msgs, String commandString, int length) {
        BluguardMessage[] msgsArr = msgs.toArray(new BluguardMessage[msgs.size()]);

        return findMessageInArray(msgsArr, commandString, length);
    }

    public BluguardMessage findMessageInBytes(byte[] bytes, String commandString, int length) {
        List<BluguardMessage> msgs = parseBytesToMessage(bytes);

        return findMessageInList(msgs, commandString, length);
    }

    /**
     * Runs the socket on a background thread; progress values are batches of received bytes, and
     * the result is the exception that ended the loop, or null.
     */
    public class ReceiverTask extends AsyncTask<Void, Byte[], Exception> {
        public String ip;
        public int port;
        public int connectTimeout;

        public ReceiverTask(String ip, int port, int connectTimeout) {
            this.ip = ip;
            this.port = port;
            this.connectTimeout = connectTimeout;
        }

        /**
         * It reads byte by byte, with a 100 ms read timeout. On each pass it first writes
         * everything queued, so commands go out even while the panel sends nothing.
         */
        @Override
        protected Exception doInBackground(Void... args) {
            try {
                _socket = new Socket();
                // Reads wait briefly, so that commands queued while the panel is silent are written.
                _socket.setSoTimeout(100);
                // The connect timeout is given in seconds and converted to milliseconds.
                _socket.connect(new InetSocketAddress(ip, port), connectTimeout * 1000);
                _socket.setKeepAlive(true);
                List<Byte> data = new LinkedList<Byte>();
                InputStream inputStream = _socket.getInputStream();
                OutputStream outputStream = _socket.getOutputStream();

                while (!isCancelled()) {
                    if (inputStream != null) {
                        // Only this loop removes from dataQueue, so the head read by get(0) is the
                        // element remove(0) drops, even while the UI thread appends.
                        while (dataQueue.size() > 0) {
                            byte[] toWriteData = dataQueue.get(0);
                            dataQueue.remove(0);
                            outputStream.write(toWriteData);
                            Log.d("Written", "Written in do in background");
                        }
                        int b;
                        try {
                            b = inputStream.read();
                        } catch (SocketTimeoutException e) {
                            // A read timeout just restarts the loop so the queue is drained again.
                            continue;
                        }
                        if (b != -1) {
                            data.add((byte) b);
                        }
                        // Publish once no more bytes are pending or the stream ended
                        if (!(inputStream.available() != 0 && b != -1) && data.size() != 0) {
                            publishProgress(data.toArray(new Byte[data.size()]));
                            data.clear();
                        }
                        // The end of the stream is turned into an exception, so it reaches
                        // onPostExecute through the catch below.
                        if (b == -1)
                            throw new EOFException("The panel closed the connection.");
                    } else {
                        break;
                    }
                }
                // Streams and socket are closed here only when the loop ended by cancellation.
                if (isCancelled()) {
                    inputStream.close();
                    outputStream.close();
                    _socket.close();
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    _socket.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                // The exception becomes the task's result; AsyncTask does not call onPostExecute
                // for a cancelled task.
                return e;
            }
        }

        /**
         * Runs on the UI thread, so all parsing and state changes in onBytesReceived happen there.
         */
        @Override
        protected void onProgressUpdate(Byte[]... progress) {
            onBytesReceived(progress[0]);
        }

        /**
         * Because the socket keeps its connected state after closing, a drop after a successful
         * connect is reported as onConnectionDropError, and a failed connect as onConnectError.
         */
        @Override
        protected void onPostExecute(Exception error) {
            if (error != null) {
                if (BluguardProtocol.this.isConnected())
                    host.onConnectionDropError(error);
                else
                    host.onConnectError(error);
            }
        }
    }
}
