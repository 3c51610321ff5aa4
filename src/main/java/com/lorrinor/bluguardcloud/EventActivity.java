/*
 * Builds an event log screen. onCreate asks the BluguardProtocol singleton for events, opens a
 * loading dialog and adds a bold header row to a table. Each onGetEventCompleted result then
 * appends one numbered row through addData. Parameter bytes 8 to 11 of a result are read as packed
 * digit pairs for day, month, hour and minute, and bytes 12 and 13 form an event code that
 * eventCodeToText turns into text. The toolbar and tabs belong to the parent
 * BluGuardProto2Activity, so this screen re-registers on the toolbar in onResume and rewires its
 * buttons whenever it flips its ViewSwitcher. The loading dialog closes on the 20th row, on a
 * failed or empty result, or when the screen is destroyed.
 */
package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorrinor.bluguardcloud.controls.ToolBar;
import com.lorrinor.bluguardcloud.controls.ToolbarCallback;
import com.lorrinor.bluguardcloud.core.AlarmStatus;
import com.lorrinor.bluguardcloud.core.BluguardMessage;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.core.ProtocolCallback;

/**
 * Implements ToolbarCallback so onResume can hand this activity to the toolbar; of all the
 * callback overrides below, only onGetEventCompleted has a body.
 */
public class EventActivity extends Activity  implements ToolbarCallback{


    /**
     * Fetched in onCreate and used for three things: the connection check, starting the event
     * request, and disconnecting on the final back press.
     */
    private BluguardProtocol bluguard;
    /**
     * Has two children that showInfoView and showEventView step between with showNext and
     * showPrevious. The two calls must alternate so that the toolbar and tab state stays matched
     * to the child on screen.
     */
    private ViewSwitcher switcher;
    /**
     * Compared by identity with the switcher's current child in onBackPressed, to decide whether
     * back should flip the switcher or count toward leaving.
     */
    private RelativeLayout eventView;
    /**
     * Lives in the parent activity's layout, not in this one. Its callback, title and buttons are
     * therefore state outside this screen, which onResume, showInfoView and showEventView each
     * overwrite.
     */
    private ToolBar toolbar;
    private TextView tvAppName;
    /**
     * Time of the last "press back again" warning in milliseconds. It starts at 0, so the first
     * press after the screen opens warns instead of leaving.
     */
    private long lastBackPressTime;
    /**
     * The parent activity, cast so its tabs can be hidden and shown around the switcher flip;
     * nothing else here uses it.
     */
    private BluGuardProto2Activity mainActivity;
    private TableLayout eventlist_table;
    /**
     * Scratch reference that addHeaders and addData overwrite on every call; the table keeps each
     * row once it is added, so reassigning this field doesn't remove anything.
     */
    private TableRow tr;
    /**
     * Scratch cell references, overwritten like tr on every row; after a call they point only at
     * the most recently built cells.
     */
    private TextView header_no,header_date,header_time,header_event,tv_no,tv_date,tv_time,tv_event;
    /**
     * Counts data rows appended since the activity was created, not counting the header. It drives
     * both the number shown in each row and the 20th-row branch in addData.
     */
    private int rowCount=0;
    /**
     * Stays null when onCreate finds no connection, which is why onGetEventCompleted and onDestroy
     * check it before dismissing.
     */
    private ProgressDialog progressDialog;


    /**
     * Sets up the screen in this order: start the event request if connected, resolve the parent's
     * toolbar and this layout's views, then add the header. The header must be the first row put
     * into eventlist_table, because addData only ever appends below what is already there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_content_event);

        // Fetched first because both the connection check and the request below call it.
        bluguard = BluguardProtocol.getInstance();

        // Start the Event Request
        if (bluguard.isLoggedInAndConnected()){
            // A request is only sent for a session that is logged in and connected. Its results
            // are handled in onGetEventCompleted, which adds one row per call.
            bluguard.startGetEvent();

            // ProgressDialog.show already creates and displays the dialog. The returned reference
            // is kept so the 20th row, a failed result or onDestroy can dismiss it later.
            progressDialog = ProgressDialog.show(this,"Event Logs","Loading...");

            progressDialog.show();

        } else {
            // Without a connection no request is sent and progressDialog stays null, so the table
            // ends up holding only its header.
            Toast.makeText(this, "No connection currently.", Toast.LENGTH_LONG).show();
        }

        // getParent returns the activity this one is embedded in. This screen must be hosted
        // inside a BluGuardProto2Activity, or the cast throws, and the parent must be non-null
        // because the toolbar lookup below dereferences it.
        mainActivity = (BluGuardProto2Activity)getParent();

        eventView = (RelativeLayout) findViewById(R.id.eventView);

        // The toolbar is found through the parent's view tree, since this activity's own
        // findViewById would not reach it.
        toolbar = (ToolBar) getParent().findViewById(R.id.toolbar);

        switcher = (ViewSwitcher) findViewById(R.id.switcher);

        // Target table for the header row and every data row; rows are only ever appended to it,
        // never removed.
        eventlist_table = (TableLayout)findViewById(R.id.eventlist_table);

        //default header
        addHeaders();

        tvAppName = (TextView) findViewById(R.id.appName);
        // Labels the screen with the app name and version string supplied by the AppController
        // singleton.
        tvAppName.setText(AppController.getInstance().getAppNameVersion());

    }

    /**
     * Runs each time this screen comes to the front. The toolbar belongs to the parent, so
     * re-applying the callback and the info button here restores them for this screen on every
     * resume, not just the first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Hands this activity to the toolbar as its ToolbarCallback, the interface whose methods,
        // onGetEventCompleted among them, are implemented further down.
        toolbar.setProtocolCallback(this);

        toolbar.setRightButtonDrawable(R.drawable.ic_btn_info);

        // Same listener that showEventView installs; both open the other switcher child through
        // showInfoView, so a change to one belongs in the other.
        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInfoView();
            }
        });

    }

    /**
     * Steps the switcher to its next child and sets up the shared toolbar for it: tabs hidden,
     * right button cleared, back arrow on the left, and the title set to the about string.
     * showEventView undoes every one of these steps, and both the back arrow and onBackPressed
     * lead there.
     */
    private void showInfoView() {

        mainActivity.hideTabs();

        // A drawable id of 0 and a null listener take the info button away. Leaving it would let a
        // second press call showNext again, which on a two-child switcher wraps back to the first
        // child while the toolbar still shows the back arrow.
        toolbar.setRightButtonDrawable(0);
        toolbar.setRightButtonOnClickListener(null);

        toolbar.setLeftButtonDrawable(R.drawable.ic_btn_back);
        // The back arrow is the only button wired while the second child shows; it returns through
        // showEventView, which also restores the info button.
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventView();
            }
        });

        // The title comes from string resources, so it follows the device language, unlike the
        // hard-coded toast texts in this class.
        toolbar.setText(getResources().getString(R.string.about));

        // With two children, showNext toggles between them: from the last child it wraps to the
        // first.
        switcher.showNext();

    }

    /**
     * Reverses showInfoView. It resets the toolbar's connection display, puts the info button back
     * on the right, shows the parent's tabs and steps the switcher back one child. It is reached
     * from the toolbar's back arrow and from onBackPressed.
     */
    private void showEventView() {

        // Called before the right button is set, so the info button configured next is applied
        // after whatever initConnectionUI does to the toolbar.
        toolbar.initConnectionUI();

        toolbar.setRightButtonDrawable(R.drawable.ic_btn_info);
        // Mirrors the listener set in onResume, so pressing info again re-enters showInfoView from
        // a consistent toolbar state.
        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInfoView();
            }
        });

        // Restores the tabs that showInfoView hid, so the user can again switch to other tabs of
        // the parent.
        mainActivity.showTabs();

        // Steps back one child; with two children this toggles just as showNext does.
        switcher.showPrevious();

    }

    /**
     * Back acts in three ways. While eventView is the switcher's current child, it flips back
     * through showEventView. Otherwise the first press shows a warning, and a second press within
     * 4000 ms leaves and disconnects.
     */
    @Override
    public void onBackPressed() {
        // Compared by reference, so this only matches the exact RelativeLayout found in onCreate,
        // not an equal-looking view.
        if (switcher.getCurrentView() == eventView) {
            showEventView();

        }
            else if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                // Reached when no warning was shown in the last 4000 ms, which includes the first
                // press, since lastBackPressTime starts at 0. Example: a warning at 10000 ms and a
                // press at 15000 ms give 10000 < 11000, so the user is warned again and the window
                // restarts.
                Toast.makeText(this, "Press back again to close this connection.", Toast.LENGTH_LONG).show();
                // Recording the time starts the 4000 ms window. A press at 12500 ms after a
                // warning at 10000 ms gives 10000 < 8500, which is false, so it falls through to
                // leaving.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // A second press within 4000 ms of the warning goes to the default back handling
                // and closes the connection, as on the other tabs.
                super.onBackPressed();
                // The disconnect follows the default back handling, so the shared protocol's
                // connection is closed as this screen leaves, not before.
                bluguard.disconnect();
            }

    }

    /**
     * This callback and the ones after it, up to onStatusPollCompleted, all have empty bodies.
     * Login, toggle, arming, SOS, connection, timeout, reconnect and status events change nothing
     * on this screen.
     */
    @Override
    public void onLoginCompleted(boolean success, int reason) {

    }

    @Override
    public void onToggleAlarmCompleted(boolean success, int reason) {

    }

    @Override
    public void onToggleStatusCompleted(boolean success, int reason) {

    }

    @Override
    public void onToggleHACompleted(boolean success, int reason) {

    }

    @Override
    public void onArmingAlarmCompleted(boolean success, int reason) {

    }

    /**
     * An empty body means a dropped session leaves the rows and any open loading dialog as they
     * are. Here the dialog only closes through onGetEventCompleted, the 20th row in addData, or
     * onDestroy.
     */
    @Override
    public void onDisconnected() {

    }

    @Override
    public void onSosAlarmCompleted(boolean success, int reason) {

    }

    @Override
    public void onConnectError(Exception e) {

    }

    /**
     * A timeout likewise leaves the loading dialog showing; only the paths named at onDisconnected
     * close it.
     */
    @Override
    public void onRequestTimedOut(ProtocolCallback.TimeOutType type) {

    }

    @Override
    public void onConnectionDropError(Exception e) {

    }

    @Override
    public void onPreReconnect() {

    }

    /**
     * Periodic status results are ignored here; the table only changes through
     * onGetEventCompleted.
     */
    @Override
    public void onStatusPollCompleted(AlarmStatus status) {

    }

    /**
     * Each call that carries a message appends exactly one row, either a placeholder or the
     * decoded record. addData numbers the row and, on the 20th, closes the loading dialog, so this
     * method never dismisses it on success.
     */
    @Override
    public void onGetEventCompleted(boolean success, int reason, BluguardMessage bmsg) {

        // Both conditions must hold before bmsg is touched. A successful call with a null message
        // falls to the dismiss branch, just as a failure does.
        if (success && bmsg != null) {
            // get the event data  and show it

            if (isEmptyEventMessage(bmsg)) {
                // An empty record still takes a row number, so the numbering counts results
                // received, not real events.
                addData("00/00/00", "00:00", "n/a");
            } else {

                // isEmptyEventMessage returned false, so parameter has exactly 15 entries and
                // indices 8 to 13 are in range. Example: bytes 8 to 11 of 0x25, 0x12, 0x09 and
                // 0x30 give the date "25/12" and the time "09:30", with the day before the month.
                addData(getDayUpper(bmsg) + "" + getDayLower(bmsg) + "/" + getMonthUpper(bmsg) + "" + getMonthLower(bmsg),
                        getHourUpper(bmsg) + "" + getHourLower(bmsg) + ":" + getMinsUpper(bmsg) + "" + getMinsLower(bmsg),
                        getMessage(bmsg));
            }
        } else if (progressDialog != null) {
            // A failed request ends the loading.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog must not outlive this screen's window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Adds the bold column header row. Its cell backgrounds, top_left_right, top_border,
     * top_border and top_right_border, are the same set addData uses for every row except the
     * 20th, so the header matches the open rows.
     */
    public void addHeaders() {

        // A new row object each call; the tr field only keeps a reference to the latest one.
        tr = new TableRow(this);

        // FILL_PARENT and MATCH_PARENT are the same constant, so the row is asked to span the
        // table's width.
        tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // for no
        header_no = new TextView(this);
        // The padding spaces widen the narrow number column, whose data cells use the form "  7.
        // ".
        header_no.setText(" No ");
        header_no.setTextColor(Color.BLACK);
        // Only header cells are bold; addData never sets a typeface, so data rows use the default
        // weight.
        header_no.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Left cell background; the date and time cells share top_border, and the last cell uses
        // top_right_border.
        header_no.setBackgroundResource(R.drawable.top_left_right);
        tr.addView(header_no);


        // for date
        header_date = new TextView(this);
        header_date.setText(" Date");
        header_date.setTextColor(Color.BLACK);
        header_date.setBackgroundResource(R.drawable.top_border);
        header_date.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(header_date);

        // for time
        header_time = new TextView(this);
        header_time.setText("Time");
        header_time.setTextColor(Color.BLACK);
        header_time.setBackgroundResource(R.drawable.top_border);
        header_time.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(header_time);

        //for event
        header_event = new TextView(this);
        header_event.setText("Event");
        header_event.setTextColor(Color.BLACK);
        header_event.setBackgroundResource(R.drawable.top_right_border);
        header_event.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(header_event);


        // Called once from onCreate. A second call would put another header below existing rows,
        // since addView appends at the end.
        eventlist_table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


    }

    /**
     * Appends one data row numbered by rowCount. Only the 20th row gets the closing border backgrounds
     * and dismisses the progress dialog. All other rows use the same backgrounds as the header.
     */
    public void addData(String s_date, String s_time, String s_event) {

        // The increment comes before the row is built, so numbering starts at 1 and the 20th call
        // sees rowCount == 20. The counter is never reset for the life of this activity, so any row after
        // the 20th falls back to the open-row style.
        rowCount++;
        // Every call builds a fresh row; neither branch below reuses cells from an earlier row.
        tr = new TableRow(this);
        // Same fill-width params as the header row.
        tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // the 20th row is the last one: close the table border and hide the progress dialog

        if (rowCount==20) {


            // for no
            tv_no = new TextView(this);
            // Row number text padded on both sides; for example, the 20th row reads "  20.  ".
            tv_no.setText("  " + rowCount + ".  ");
            tv_no.setTextColor(Color.BLACK);
            // The 20th row's cells use table_border, top_bottom_border, top_bottom_border and
            // top_bottom_right_border, a different set from the header and the open rows.
            tv_no.setBackgroundResource(R.drawable.table_border);
            tr.addView(tv_no);

            // for date
            tv_date = new TextView(this);
            tv_date.setText(s_date);
            tv_date.setTextColor(Color.BLACK);
            // The date and time cells share one background, in both branches.
            tv_date.setBackgroundResource(R.drawable.top_bottom_border);
            tr.addView(tv_date);


            // for time
            tv_time = new TextView(this);
            tv_time.setText(s_time);
            tv_time.setTextColor(Color.BLACK);
            tv_time.setBackgroundResource(R.drawable.top_bottom_border);
            tr.addView(tv_time);

            //for event
            tv_event = new TextView(this);
            tv_event.setText(s_event);
            tv_event.setTextColor(Color.BLACK);
            // Right-hand cell; in this branch it is the only one whose background name includes
            // right.
            tv_event.setBackgroundResource(R.drawable.top_bottom_right_border);
            tr.addView(tv_event);

            // The loading dialog closes here, when the 20th row arrives, or on a failed request.
            progressDialog.dismiss();





        } else {


            // for no
            tv_no = new TextView(this);
            // Same numbering format as the 20th-row branch; only the backgrounds differ between
            // the two branches.
            tv_no.setText("  " + rowCount + ".  ");
            tv_no.setTextColor(Color.BLACK);
            // Open-row backgrounds, identical to the header's, so rows 1 to 19 and any row past 20
            // look alike.
            tv_no.setBackgroundResource(R.drawable.top_left_right);
            tr.addView(tv_no);

            // for date
            tv_date = new TextView(this);
            tv_date.setText(s_date);
            tv_date.setTextColor(Color.BLACK);
            tv_date.setBackgroundResource(R.drawable.top_border);
            tr.addView(tv_date);


            // for time
            tv_time = new TextView(this);
            tv_time.setText(s_time);
            tv_time.setTextColor(Color.BLACK);
            tv_time.setBackgroundResource(R.drawable.top_border);
            tr.addView(tv_time);

            //for event
            tv_event = new TextView(this);
            tv_event.setText(s_event);
            tv_event.setTextColor(Color.BLACK);
            tv_event.setBackgroundResource(R.drawable.top_right_border);
            tr.addView(tv_event);

        }

        // Appended at the end, so rows appear in the order results arrived, under the header. The
        // width fills the table and the height wraps the cell text.
        eventlist_table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


    }



    /**
     * Returns the high four bits of byte 8 as a decimal string, the first digit of the day. For
     * example, 0x25 gives "2". A nibble holds 0 to 15, so a value above 9 would print as two
     * characters.
     */
    private String getDayUpper(BluguardMessage bmsg)
    {

        // parameter holds bytes, so this assignment sign-extends. 0x95 becomes 0xFFFFFF95; the
        // shift runs before the mask, and masking with 0x0f after shifting by 4 leaves 9, dropping
        // the copied sign bits.
        int n = bmsg.parameter[8];
        n = n >> 4 & 0x0f;
        return String.valueOf(n);

    }

    /**
     * Returns the low four bits of byte 8, the second digit of the day. For example, 0x25 gives
     * "5".
     */
    private String getDayLower(BluguardMessage bmsg)
    {

        int n = bmsg.parameter[8];
        // No shift is needed, and the mask alone discards any sign extension, since those bits all
        // lie above bit 3.
        n = n & 0x0f;
        return String.valueOf(n);

    }

    /**
     * First digit of the month, from the high nibble of byte 9; for example, 0x12 gives "1".
     */
    private String getMonthUpper(BluguardMessage bmsg)
    {

        // Sign extension is handled by the mask, as in getDayUpper.
        int n = bmsg.parameter[9];
        n = n >> 4 & 0x0f;
        return String.valueOf(n);

    }

    /**
     * Second digit of the month, from the low nibble of byte 9; for example, 0x12 gives "2".
     */
    private String getMonthLower(BluguardMessage bmsg)
    {

        int n = bmsg.parameter[9];
        n = n & 0x0f;
        return String.valueOf(n);

    }

    /**
     * First digit of the hour, from the high nibble of byte 10; for example, 0x09 gives "0", which
     * keeps the leading zero in "09".
     */
    private String getHourUpper(BluguardMessage bmsg)
    {
        int n = bmsg.parameter[10];
        n = n >> 4 & 0x0f;
        return String.valueOf(n);

    }

    /**
     * Second digit of the hour, from the low nibble of byte 10; for example, 0x09 gives "9".
     */
    private String  getHourLower(BluguardMessage bmsg)
    {
        int n = bmsg.parameter[10];
        n = n & 0x0f;
        return String.valueOf(n);

    }

    /**
     * First digit of the minutes, from the high nibble of byte 11; for example, 0x30 gives "3".
     */
    private String  getMinsUpper(BluguardMessage bmsg)
    {
        int n = bmsg.parameter[11];
        n = n >> 4 & 0x0f;
        return String.valueOf(n);

    }

    /**
     * Second digit of the minutes, from the low nibble of byte 11; for example, 0x30 gives "0".
     */
    private String  getMinsLower(BluguardMessage bmsg)
    {
        int n = bmsg.parameter[11];
        n = n & 0x0f;
        return String.valueOf(n);

    }
    /**
     * Reads only bytes 12 and 13 of the record. Whatever eventCodeToText returns, null included
     * for a code it has no case for, is passed unchanged to addData as the event cell text.
     */
    private String getMessage(BluguardMessage bmsg)
    {


        // The event code is byte 12 as the high byte and byte 13 as the low byte, so code = high *
        // 256 + low. For example, bytes 0x01 and 0x05 give 256 + 5 = 261, which eventCodeToText shows
        // as "Zone 6 Alarm". Bytes 0x0D and 0x05 give 3333, which is "P1 Armed by User 6".
        int n = bmsg.parameter[12];
        // Moves the high byte into bits 8 to 15, clear of the low byte's eight bits, so the OR
        // below can merge them.
        n = n<<8;
        int low = bmsg.parameter[13];

        n = n|low;

        // The combined code is looked up in the table below; a code with no matching case comes
        // back as null.
        return eventCodeToText(n);


    }


    /**
     * Counts a record as empty in two cases: its parameter array is not exactly 15 entries long,
     * or all six bytes at indices 8 to 13 equal 0xff. Because the length test runs first, the
     * reads after it, and the getters run when this returns false, only ever index a 15-entry
     * array.
     */
    private boolean isEmptyEventMessage(BluguardMessage bmsg)
    {

        // Any other length, shorter or longer, counts as empty and produces the placeholder row;
        // the length test also keeps the reads below from indexing past a short array.
        if (bmsg.parameter.length != 15) {
            return true;
        } else {
            // (byte) 0xff is -1. Comparing against the cast keeps both sides equal after promotion
            // to int, where a plain 0xff would be 255 and never match a byte.
            if (bmsg.parameter[8] == (byte) 0xff && bmsg.parameter[9] == (byte) 0xff &&
                    bmsg.parameter[10] == (byte) 0xff && bmsg.parameter[11] == (byte) 0xff &&
                    bmsg.parameter[12] == (byte) 0xff && bmsg.parameter[13] == (byte) 0xff) {
                return true;
            } else {
                // A single byte among the six that differs from 0xff is enough for the record to
                // be decoded, so partly filled records still go through the getters.
                return false;
            }
        }

    }

    /**
     * Maps an event code to display text. Codes 0 to 35 are single events, and codes from 256 up
     * carry a category in the high byte and an index in the low byte. Low bytes 0x00 to 0x1F stand
     * for zone or user 1 to 32, so each block holds 32 cases.
     */
    private String eventCodeToText(int n)
    {

        // Starts as null; a code that matches no case leaves it null.
        String returnString = null;

        // There is no default branch, so codes in the gaps, such as 9 to 14, 20 to 31 or 288, fall
        // through unmatched.
        switch (n){

            // Code 0 maps to "None" and codes 1 to 8 cover line, power, battery and siren fail and
            // restore pairs; all have a high byte of 0.
            case 0:
                returnString = "None";

                break;
            case 1:
                returnString = "Telephone Line Fail";
                break;
            case 2:
                returnString = "Telephone Line Restore";
                break;
            case 3:
                returnString = "AC Fail";
                break;
            case 4:
                returnString = "AC Restore";
                break;
            case 5:
                returnString = "Battery Low";
                break;
            case 6:
                returnString = "Battery Restore";
                break;
            case 7:
                returnString = "Siren Fail";
                break;
            case 8:
                returnString = "Siren Restore";
                break;
            // Codes 15 to 19 (0x0F to 0x13) are single events that take no zone or user index.
            case 15:
                returnString = "Zone Group Bypassed";
                break;
            case 16:
                returnString = "Medical";
                break;
            case 17:
                returnString = "Fire";
                break;
            case 18:
                returnString = "Panic";
                break;
            case 19:
                returnString = "Tamper Fault";
                break;
            // Codes 32 to 35 (0x20 to 0x23) map to "Duress P1" to "Duress P4", one per partition
            // label.
            case 32:
                returnString = "Duress P1";
                break;
            case 33:
                returnString = "Duress P2";
                break;
            case 34:
                returnString = "Duress P3";
                break;
            case 35:
                returnString = "Duress P4";
                break;
            // Block 0x01: 256 + low byte. For example, bytes 0x01 and 0x1F give 287, "Zone 32
            // Alarm".
            case 256:
                returnString = "Zone 1 Alarm";
                break;
            case 257:
                returnString = "Zone 2 Alarm";
                break;
            case 258:
                returnString = "Zone 3 Alarm";
                break;
            case 259:
                returnString = "Zone 4 Alarm";
                break;
            case 260:
                returnString = "Zone 5 Alarm";
                break;
            case 261:
                returnString = "Zone 6 Alarm";
                break;
            case 262:
                returnString = "Zone 7 Alarm";
                break;
            case 263:
                returnString = "Zone 8 Alarm";
                break;
            case 264:
                returnString = "Zone 9 Alarm";
                break;
            case 265:
                returnString = "Zone 10 Alarm";
                break;
            case 266:
                returnString = "Zone 11 Alarm";
                break;
            case 267:
                returnString = "Zone 12 Alarm";
                break;
            case 268:
                returnString = "Zone 13 Alarm";
                break;
            case 269:
                returnString = "Zone 14 Alarm";
                break;
            case 270:
                returnString = "Zone 15 Alarm";
                break;
            case 271:
                returnString = "Zone 16 Alarm";
                break;
            case 272:
                returnString = "Zone 17 Alarm";
                break;
            case 273:
                returnString = "Zone 18 Alarm";
                break;
            case 274:
                returnString = "Zone 19 Alarm";
                break;
            case 275:
                returnString = "Zone 20 Alarm";
                break;
            case 276:
                returnString = "Zone 21 Alarm";
                break;
            case 277:
                returnString = "Zone 22 Alarm";
                break;
            case 278:
                returnString = "Zone 23 Alarm";
                break;
            case 279:
                returnString = "Zone 24 Alarm";
                break;
            case 280:
                returnString = "Zone 25 Alarm";
                break;
            case 281:
                returnString = "Zone 26 Alarm";
                break;
            case 282:
                returnString = "Zone 27 Alarm";
                break;
            case 283:
                returnString = "Zone 28 Alarm";
                break;
            case 284:
                returnString = "Zone 29 Alarm";
                break;
            case 285:
                returnString = "Zone 30 Alarm";
                break;
            case 286:
                returnString = "Zone 31 Alarm";
                break;
            case 287:
                returnString = "Zone 32 Alarm";
                break;
            // Block 0x09 starts at 2304. Bytes 0x09 and 0x0A give 2304 + 10 = 2314, "Zone 11
            // Bypassed".
            case 2304:
                returnString = "Zone 1 Bypassed";
                break;
            case 2305:
                returnString = "Zone 2 Bypassed";
                break;
            case 2306:
                returnString = "Zone 3 Bypassed";
                break;
            case 2307:
                returnString = "Zone 4 Bypassed";
                break;
            case 2308:
                returnString = "Zone 5 Bypassed";
                break;
            case 2309:
                returnString = "Zone 6 Bypassed";
                break;
            case 2310:
                returnString = "Zone 7 Bypassed";
                break;
            case 2311:
                returnString = "Zone 8 Bypassed";
                break;
            case 2312:
                returnString = "Zone 9 Bypassed";
                break;
            case 2313:
                returnString = "Zone 10 Bypassed";
                break;
            case 2314:
                returnString = "Zone 11 Bypassed";
                break;
            case 2315:
                returnString = "Zone 12 Bypassed";
                break;
            case 2316:
                returnString = "Zone 13 Bypassed";
                break;
            case 2317:
                returnString = "Zone 14 Bypassed";
                break;
            case 2318:
                returnString = "Zone 15 Bypassed";
                break;
            case 2319:
                returnString = "Zone 16 Bypassed";
                break;
            case 2320:
                returnString = "Zone 17 Bypassed";
                break;
            case 2321:
                returnString = "Zone 18 Bypassed";
                break;
            case 2322:
                returnString = "Zone 19 Bypassed";
                break;
            case 2323:
                returnString = "Zone 20 Bypassed";
                break;
            case 2324:
                returnString = "Zone 21 Bypassed";
                break;
            case 2325:
                returnString = "Zone 22 Bypassed";
                break;
            case 2326:
                returnString = "Zone 23 Bypassed";
                break;
            case 2327:
                returnString = "Zone 24 Bypassed";
                break;
            case 2328:
                returnString = "Zone 25 Bypassed";
                break;
            case 2329:
                returnString = "Zone 26 Bypassed";
                break;
            case 2330:
                returnString = "Zone 27 Bypassed";
                break;
            case 2331:
                returnString = "Zone 28 Bypassed";
                break;
            case 2332:
                returnString = "Zone 29 Bypassed";
                break;
            case 2333:
                returnString = "Zone 30 Bypassed";
                break;
            case 2334:
                returnString = "Zone 31 Bypassed";
                break;
            case 2335:
                returnString = "Zone 32 Bypassed";
                break;
            // Block 0x0D starts at 3328. Bytes 0x0D and 0x0B give 3339, "P1 Armed by User 12".
            case 3328:
                returnString = "P1 Armed by User 1";
                break;
            case 3329:
                returnString = "P1 Armed by User 2";
                break;
            case 3330:
                returnString = "P1 Armed by User 3";
                break;
            case 3331:
                returnString = "P1 Armed by User 4";
                break;
            case 3332:
                returnString = "P1 Armed by User 5";
                break;
            case 3333:
                returnString = "P1 Armed by User 6";
                break;
            case 3334:
                returnString = "P1 Armed by User 7";
                break;
            case 3335:
                returnString = "P1 Armed by User 8";
                break;
            case 3336:
                returnString = "P1 Armed by User 9";
                break;
            case 3337:
                returnString = "P1 Armed by User 10";
                break;
            case 3338:
                returnString = "P1 Armed by User 11";
                break;
            case 3339:
                returnString = "P1 Armed by User 12";
                break;
            case 3340:
                returnString = "P1 Armed by User 13";
                break;
            case 3341:
                returnString = "P1 Armed by User 14";
                break;
            case 3342:
                returnString = "P1 Armed by User 15";
                break;
            case 3343:
                returnString = "P1 Armed by User 16";
                break;
            case 3344:
                returnString = "P1 Armed by User 17";
                break;
            case 3345:
                returnString = "P1 Armed by User 18";
                break;
            case 3346:
                returnString = "P1 Armed by User 19";
                break;
            case 3347:
                returnString = "P1 Armed by User 20";
                break;
            case 3348:
                returnString = "P1 Armed by User 21";
                break;
            case 3349:
                returnString = "P1 Armed by User 22";
                break;
            case 3350:
                returnString = "P1 Armed by User 23";
                break;
            case 3351:
                returnString = "P1 Armed by User 24";
                break;
            case 3352:
                returnString = "P1 Armed by User 25";
                break;
            case 3353:
                returnString = "P1 Armed by User 26";
                break;
            case 3354:
                returnString = "P1 Armed by User 27";
                break;
            case 3355:
                returnString = "P1 Armed by User 28";
                break;
            case 3356:
                returnString = "P1 Armed by User 29";
                break;
            case 3357:
                returnString = "P1 Armed by User 30";
                break;
            case 3358:
                returnString = "P1 Armed by User 31";
                break;
            case 3359:
                returnString = "P1 Armed by User 32";
                break;
            // Block 0x0E starts at 3584. Bytes 0x0E and 0x1F give 3615, "P2 Armed by User 32".
            case 3584:
                returnString = "P2 Armed by User 1";
                break;
            case 3585:
                returnString = "P2 Armed by User 2";
                break;
            case 3586:
                returnString = "P2 Armed by User 3";
                break;
            case 3587:
                returnString = "P2 Armed by User 4";
                break;
            case 3588:
                returnString = "P2 Armed by User 5";
                break;
            case 3589:
                returnString = "P2 Armed by User 6";
                break;
            case 3590:
                returnString = "P2 Armed by User 7";
                break;
            case 3591:
                returnString = "P2 Armed by User 8";
                break;
            case 3592:
                returnString = "P2 Armed by User 9";
                break;
            case 3593:
                returnString = "P2 Armed by User 10";
                break;
            case 3594:
                returnString = "P2 Armed by User 11";
                break;
            case 3595:
                returnString = "P2 Armed by User 12";
                break;
            case 3596:
                returnString = "P2 Armed by User 13";
                break;
            case 3597:
                returnString = "P2 Armed by User 14";
                break;
            case 3598:
                returnString = "P2 Armed by User 15";
                break;
            case 3599:
                returnString = "P2 Armed by User 16";
                break;
            case 3600:
                returnString = "P2 Armed by User 17";
                break;
            case 3601:
                returnString = "P2 Armed by User 18";
                break;
            case 3602:
                returnString = "P2 Armed by User 19";
                break;
            case 3603:
                returnString = "P2 Armed by User 20";
                break;
            case 3604:
                returnString = "P2 Armed by User 21";
                break;
            case 3605:
                returnString = "P2 Armed by User 22";
                break;
            case 3606:
                returnString = "P2 Armed by User 23";
                break;
            case 3607:
                returnString = "P2 Armed by User 24";
                break;
            case 3608:
                returnString = "P2 Armed by User 25";
                break;
            case 3609:
                returnString = "P2 Armed by User 26";
                break;
            case 3610:
                returnString = "P2 Armed by User 27";
                break;
            case 3611:
                returnString = "P2 Armed by User 28";
                break;
            case 3612:
                returnString = "P2 Armed by User 29";
                break;
            case 3613:
                returnString = "P2 Armed by User 30";
                break;
            case 3614:
                returnString = "P2 Armed by User 31";
                break;
            case 3615:
                returnString = "P2 Armed by User 32";
                break;
            // Block 0x0F starts at 3840. Bytes 0x0F and 0x00 give 3840, "P3 Armed by User 1".
            case 3840:
                returnString = "P3 Armed by User 1";
                break;
            case 3841:
                returnString = "P3 Armed by User 2";
                break;
            case 3842:
                returnString = "P3 Armed by User 3";
                break;
            case 3843:
                returnString = "P3 Armed by User 4";
                break;
            case 3844:
                returnString = "P3 Armed by User 5";
                break;
            case 3845:
                returnString = "P3 Armed by User 6";
                break;
            case 3846:
                returnString = "P3 Armed by User 7";
                break;
            case 3847:
                returnString = "P3 Armed by User 8";
                break;
            case 3848:
                returnString = "P3 Armed by User 9";
                break;
            case 3849:
                returnString = "P3 Armed by User 10";
                break;
            case 3850:
                returnString = "P3 Armed by User 11";
                break;
            case 3851:
                returnString = "P3 Armed by User 12";
                break;
            case 3852:
                returnString = "P3 Armed by User 13";
                break;
            case 3853:
                returnString = "P3 Armed by User 14";
                break;
            case 3854:
                returnString = "P3 Armed by User 15";
                break;
            case 3855:
                returnString = "P3 Armed by User 16";
                break;
            case 3856:
                returnString = "P3 Armed by User 17";
                break;
            case 3857:
                returnString = "P3 Armed by User 18";
                break;
            case 3858:
                returnString = "P3 Armed by User 19";
                break;
            case 3859:
                returnString = "P3 Armed by User 20";
                break;
            case 3860:
                returnString = "P3 Armed by User 21";
                break;
            case 3861:
                returnString = "P3 Armed by User 22";
                break;
            case 3862:
                returnString = "P3 Armed by User 23";
                break;
            case 3863:
                returnString = "P3 Armed by User 24";
                break;
            case 3864:
                returnString = "P3 Armed by User 25";
                break;
            case 3865:
                returnString = "P3 Armed by User 26";
                break;
            case 3866:
                returnString = "P3 Armed by User 27";
                break;
            case 3867:
                returnString = "P3 Armed by User 28";
                break;
            case 3868:
                returnString = "P3 Armed by User 29";
                break;
            case 3869:
                returnString = "P3 Armed by User 30";
                break;
            case 3870:
                returnString = "P3 Armed by User 31";
                break;
            case 3871:
                returnString = "P3 Armed by User 32";
                break;
            // Block 0x10 starts at 4096. Bytes 0x10 and 0x07 give 4103, "P4 Armed by User 8".
            case 4096:
                returnString = "P4 Armed by User 1";
                break;
            case 4097:
                returnString = "P4 Armed by User 2";
                break;
            case 4098:
                returnString = "P4 Armed by User 3";
                break;
            case 4099:
                returnString = "P4 Armed by User 4";
                break;
            case 4100:
                returnString = "P4 Armed by User 5";
                break;
            case 4101:
                returnString = "P4 Armed by User 6";
                break;
            case 4102:
                returnString = "P4 Armed by User 7";
                break;
            case 4103:
                returnString = "P4 Armed by User 8";
                break;
            case 4104:
                returnString = "P4 Armed by User 9";
                break;
            case 4105:
                returnString = "P4 Armed by User 10";
                break;
            case 4106:
                returnString = "P4 Armed by User 11";
                break;
            case 4107:
                returnString = "P4 Armed by User 12";
                break;
            case 4108:
                returnString = "P4 Armed by User 13";
                break;
            case 4109:
                returnString = "P4 Armed by User 14";
                break;
            case 4110:
                returnString = "P4 Armed by User 15";
                break;
            case 4111:
                returnString = "P4 Armed by User 16";
                break;
            case 4112:
                returnString = "P4 Armed by User 17";
                break;
            case 4113:
                returnString = "P4 Armed by User 18";
                break;
            case 4114:
                returnString = "P4 Armed by User 19";
                break;
            case 4115:
                returnString = "P4 Armed by User 20";
                break;
            case 4116:
                returnString = "P4 Armed by User 21";
                break;
            case 4117:
                returnString = "P4 Armed by User 22";
                break;
            case 4118:
                returnString = "P4 Armed by User 23";
                break;
            case 4119:
                returnString = "P4 Armed by User 24";
                break;
            case 4120:
                returnString = "P4 Armed by User 25";
                break;
            case 4121:
                returnString = "P4 Armed by User 26";
                break;
            case 4122:
                returnString = "P4 Armed by User 27";
                break;
            case 4123:
                returnString = "P4 Armed by User 28";
                break;
            case 4124:
                returnString = "P4 Armed by User 29";
                break;
            case 4125:
                returnString = "P4 Armed by User 30";
                break;
            case 4126:
                returnString = "P4 Armed by User 31";
                break;
            case 4127:
                returnString = "P4 Armed by User 32";
                break;
            // Block 0x11 starts at 4352, the first of the disarm blocks, which repeat the arm
            // layout partition by partition. Bytes 0x11 and 0x13 give 4371, "P1 Disarmed by User
            // 20".
            case 4352:
                returnString = "P1 Disarmed by User 1";
                break;
            case 4353:
                returnString = "P1 Disarmed by User 2";
                break;
            case 4354:
                returnString = "P1 Disarmed by User 3";
                break;
            case 4355:
                returnString = "P1 Disarmed by User 4";
                break;
            case 4356:
                returnString = "P1 Disarmed by User 5";
                break;
            case 4357:
                returnString = "P1 Disarmed by User 6";
                break;
            case 4358:
                returnString = "P1 Disarmed by User 7";
                break;
            case 4359:
                returnString = "P1 Disarmed by User 8";
                break;
            case 4360:
                returnString = "P1 Disarmed by User 9";
                break;
            case 4361:
                returnString = "P1 Disarmed by User 10";
                break;
            case 4362:
                returnString = "P1 Disarmed by User 11";
                break;
            case 4363:
                returnString = "P1 Disarmed by User 12";
                break;
            case 4364:
                returnString = "P1 Disarmed by User 13";
                break;
            case 4365:
                returnString = "P1 Disarmed by User 14";
                break;
            case 4366:
                returnString = "P1 Disarmed by User 15";
                break;
            case 4367:
                returnString = "P1 Disarmed by User 16";
                break;
            case 4368:
                returnString = "P1 Disarmed by User 17";
                break;
            case 4369:
                returnString = "P1 Disarmed by User 18";
                break;
            case 4370:
                returnString = "P1 Disarmed by User 19";
                break;
            case 4371:
                returnString = "P1 Disarmed by User 20";
                break;
            case 4372:
                returnString = "P1 Disarmed by User 21";
                break;
            case 4373:
                returnString = "P1 Disarmed by User 22";
                break;
            case 4374:
                returnString = "P1 Disarmed by User 23";
                break;
            case 4375:
                returnString = "P1 Disarmed by User 24";
                break;
            case 4376:
                returnString = "P1 Disarmed by User 25";
                break;
            case 4377:
                returnString = "P1 Disarmed by User 26";
                break;
            case 4378:
                returnString = "P1 Disarmed by User 27";
                break;
            case 4379:
                returnString = "P1 Disarmed by User 28";
                break;
            case 4380:
                returnString = "P1 Disarmed by User 29";
                break;
            case 4381:
                returnString = "P1 Disarmed by User 30";
                break;
            case 4382:
                returnString = "P1 Disarmed by User 31";
                break;
            case 4383:
                returnString = "P1 Disarmed by User 32";
                break;
            // Block 0x12 starts at 4608. Bytes 0x12 and 0x04 give 4612, "P2 Disarmed by User 5".
            case 4608:
                returnString = "P2 Disarmed by User 1";
                break;
            case 4609:
                returnString = "P2 Disarmed by User 2";
                break;
            case 4610:
                returnString = "P2 Disarmed by User 3";
                break;
            case 4611:
                returnString = "P2 Disarmed by User 4";
                break;
            case 4612:
                returnString = "P2 Disarmed by User 5";
                break;
            case 4613:
                returnString = "P2 Disarmed by User 6";
                break;
            case 4614:
                returnString = "P2 Disarmed by User 7";
                break;
            case 4615:
                returnString = "P2 Disarmed by User 8";
                break;
            case 4616:
                returnString = "P2 Disarmed by User 9";
                break;
            case 4617:
                returnString = "P2 Disarmed by User 10";
                break;
            case 4618:
                returnString = "P2 Disarmed by User 11";
                break;
            case 4619:
                returnString = "P2 Disarmed by User 12";
                break;
            case 4620:
                returnString = "P2 Disarmed by User 13";
                break;
            case 4621:
                returnString = "P2 Disarmed by User 14";
                break;
            case 4622:
                returnString = "P2 Disarmed by User 15";
                break;
            case 4623:
                returnString = "P2 Disarmed by User 16";
                break;
            case 4624:
                returnString = "P2 Disarmed by User 17";
                break;
            case 4625:
                returnString = "P2 Disarmed by User 18";
                break;
            case 4626:
                returnString = "P2 Disarmed by User 19";
                break;
            case 4627:
                returnString = "P2 Disarmed by User 20";
                break;
            case 4628:
                returnString = "P2 Disarmed by User 21";
                break;
            case 4629:
                returnString = "P2 Disarmed by User 22";
                break;
            case 4630:
                returnString = "P2 Disarmed by User 23";
                break;
            case 4631:
                returnString = "P2 Disarmed by User 24";
                break;
            case 4632:
                returnString = "P2 Disarmed by User 25";
                break;
            case 4633:
                returnString = "P2 Disarmed by User 26";
                break;
            case 4634:
                returnString = "P2 Disarmed by User 27";
                break;
            case 4635:
                returnString = "P2 Disarmed by User 28";
                break;
            case 4636:
                returnString = "P2 Disarmed by User 29";
                break;
            case 4637:
                returnString = "P2 Disarmed by User 30";
                break;
            case 4638:
                returnString = "P2 Disarmed by User 31";
                break;
            case 4639:
                returnString = "P2 Disarmed by User 32";
                break;
            // Block 0x13 starts at 4864. Bytes 0x13 and 0x1F give 4895, "P3 Disarmed by User 32".
            case 4864:
                returnString = "P3 Disarmed by User 1";
                break;
            case 4865:
                returnString = "P3 Disarmed by User 2";
                break;
            case 4866:
                returnString = "P3 Disarmed by User 3";
                break;
            case 4867:
                returnString = "P3 Disarmed by User 4";
                break;
            case 4868:
                returnString = "P3 Disarmed by User 5";
                break;
            case 4869:
                returnString = "P3 Disarmed by User 6";
                break;
            case 4870:
                returnString = "P3 Disarmed by User 7";
                break;
            case 4871:
                returnString = "P3 Disarmed by User 8";
                break;
            case 4872:
                returnString = "P3 Disarmed by User 9";
                break;
            case 4873:
                returnString = "P3 Disarmed by User 10";
                break;
            case 4874:
                returnString = "P3 Disarmed by User 11";
                break;
            case 4875:
                returnString = "P3 Disarmed by User 12";
                break;
            case 4876:
                returnString = "P3 Disarmed by User 13";
                break;
            case 4877:
                returnString = "P3 Disarmed by User 14";
                break;
            case 4878:
                returnString = "P3 Disarmed by User 15";
                break;
            case 4879:
                returnString = "P3 Disarmed by User 16";
                break;
            case 4880:
                returnString = "P3 Disarmed by User 17";
                break;
            case 4881:
                returnString = "P3 Disarmed by User 18";
                break;
            case 4882:
                returnString = "P3 Disarmed by User 19";
                break;
            case 4883:
                returnString = "P3 Disarmed by User 20";
                break;
            case 4884:
                returnString = "P3 Disarmed by User 21";
                break;
            case 4885:
                returnString = "P3 Disarmed by User 22";
                break;
            case 4886:
                returnString = "P3 Disarmed by User 23";
                break;
            case 4887:
                returnString = "P3 Disarmed by User 24";
                break;
            case 4888:
                returnString = "P3 Disarmed by User 25";
                break;
            case 4889:
                returnString = "P3 Disarmed by User 26";
                break;
            case 4890:
                returnString = "P3 Disarmed by User 27";
                break;
            case 4891:
                returnString = "P3 Disarmed by User 28";
                break;
            case 4892:
                returnString = "P3 Disarmed by User 29";
                break;
            case 4893:
                returnString = "P3 Disarmed by User 30";
                break;
            case 4894:
                returnString = "P3 Disarmed by User 31";
                break;
            case 4895:
                returnString = "P3 Disarmed by User 32";
                break;
            // Block 0x14 starts at 5120 and is the last block. Bytes 0x14 and 0x1F give 5151, "P4
            // Disarmed by User 32", the highest code with text.
            case 5120:
                returnString = "P4 Disarmed by User 1";
                break;
            case 5121:
                returnString = "P4 Disarmed by User 2";
                break;
            case 5122:
                returnString = "P4 Disarmed by User 3";
                break;
            case 5123:
                returnString = "P4 Disarmed by User 4";
                break;
            case 5124:
                returnString = "P4 Disarmed by User 5";
                break;
            case 5125:
                returnString = "P4 Disarmed by User 6";
                break;
            case 5126:
                returnString = "P4 Disarmed by User 7";
                break;
            case 5127:
                returnString = "P4 Disarmed by User 8";
                break;
            case 5128:
                returnString = "P4 Disarmed by User 9";
                break;
            case 5129:
                returnString = "P4 Disarmed by User 10";
                break;
            case 5130:
                returnString = "P4 Disarmed by User 11";
                break;
            case 5131:
                returnString = "P4 Disarmed by User 12";
                break;
            case 5132:
                returnString = "P4 Disarmed by User 13";
                break;
            case 5133:
                returnString = "P4 Disarmed by User 14";
                break;
            case 5134:
                returnString = "P4 Disarmed by User 15";
                break;
            case 5135:
                returnString = "P4 Disarmed by User 16";
                break;
            case 5136:
                returnString = "P4 Disarmed by User 17";
                break;
            case 5137:
                returnString = "P4 Disarmed by User 18";
                break;
            case 5138:
                returnString = "P4 Disarmed by User 19";
                break;
            case 5139:
                returnString = "P4 Disarmed by User 20";
                break;
            case 5140:
                returnString = "P4 Disarmed by User 21";
                break;
            case 5141:
                returnString = "P4 Disarmed by User 22";
                break;
            case 5142:
                returnString = "P4 Disarmed by User 23";
                break;
            case 5143:
                returnString = "P4 Disarmed by User 24";
                break;
            case 5144:
                returnString = "P4 Disarmed by User 25";
                break;
            case 5145:
                returnString = "P4 Disarmed by User 26";
                break;
            case 5146:
                returnString = "P4 Disarmed by User 27";
                break;
            case 5147:
                returnString = "P4 Disarmed by User 28";
                break;
            case 5148:
                returnString = "P4 Disarmed by User 29";
                break;
            case 5149:
                returnString = "P4 Disarmed by User 30";
                break;
            case 5150:
                returnString = "P4 Disarmed by User 31";
                break;
            case 5151:
                returnString = "P4 Disarmed by User 32";
                break;




        }
      // Null for any code without a case, including low bytes of 0x20 or more within a block, such
      // as 3360.
      return returnString;
    }
}
