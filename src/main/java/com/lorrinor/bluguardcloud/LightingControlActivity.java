/*
 * Shows up to 32 named light buttons and an apply button in a tab of BluGuardProto2Activity, and
 * sends the lights' on/off states to the panel through BluguardProtocol. Names come from the local
 * light table, filtered by the account id stored in default preferences. Taps only flip entries in
 * a copy of the last polled AlarmStatus and redraw icons; the apply button sends that copy, and a
 * progress dialog stays up until onToggleHACompleted or the fifth home-automation timeout. The
 * toolbar's edit button flips the ViewSwitcher to 32 name fields, and leaving that view saves the
 * names and reloads the tab through onResume.
 */
package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorrinor.bluguardcloud.controls.ToolBar;
import com.lorrinor.bluguardcloud.controls.ToolbarCallback;
import com.lorrinor.bluguardcloud.core.AlarmStatus;
import com.lorrinor.bluguardcloud.core.BluguardMessage;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.core.ProtocolCallback;
import com.lorrinor.bluguardcloud.models.LightDatabaseHandler;
import com.lorrinor.bluguardcloud.models.LightSpec;

import java.util.ArrayList;
import java.util.HashMap;

public class LightingControlActivity extends Activity implements ToolbarCallback {

    /**
     * Parent tab host, used for the shared toolbar and for hiding or showing tabs; initViews casts
     * getParent() to it.
     */
    private BluGuardProto2Activity mainActivity;
    private ToolBar toolbar;
    private ViewSwitcher switcher;
    private ScrollView haView;
    private ScrollView editHaView;

    /**
     * 33 entries: indices 0 to 31 are light buttons whose position matches the light index in
     * lightsStatus, and index 32 is the apply button.
     */
    private Button[] mButtons;
    private LightDatabaseHandler dbLight;
    private LightSpec lightspec;
    /**
     * Time of the last warning back press; it starts at 0, so the first press always warns.
     */
    private long lastBackPressTime;

    /**
     * Non-null while a toggle is in flight; toggleLight and onResume read it as that flag.
     */
    private ProgressDialog progressDialog;
    private BluguardProtocol bluguard;
    /**
     * latestStatus is the last polled status, null before the first poll and after a disconnect;
     * toggledStatus is the edited copy that gets sent and resent.
     */
    private AlarmStatus latestStatus, toggledStatus;
    private int selected_accid;

    /**
     * Counts home-automation timeouts for the current toggle; cleared on completion or when giving
     * up.
     */
    private int attempt = 0;
    boolean isValidLight = true;

    /**
     * Light ids in the same order as the name fields, so endEditing can map field i to
     * lightArray.get(i).
     */
    private ArrayList<Integer> lightArray = new ArrayList<Integer>();

    private boolean receiveToggleComplete=false;

    /**
     * Light indexes tapped since the last apply; only its emptiness is checked, so repeated taps
     * on one light just add duplicates.
     */
    private ArrayList<Integer> triggerLightIndex = new ArrayList<>();

    /**
     * 0 means the next poll redraws every light icon; 1 means polls only update latestStatus.
     */
    private int reloadLight=0;


    /**
     * Static, so it is shared by every instance; onResume clears it before retrieveLightInfo
     * refills it. Each map holds "lightname" and "lightstatus".
     */
    static final ArrayList<HashMap<String, String>> lightList = new ArrayList<HashMap<String, String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bluguard = BluguardProtocol.getInstance();

        triggerLightIndex = new ArrayList<>();
        setContentView(R.layout.tab_content_lighting2);
        // Runs after setContentView because it looks up views in that layout.
        initViews();
        reloadLight=0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        triggerLightIndex = new ArrayList<>();
        // The next tap copies the panel's state afresh; a toggle in flight keeps its copy for resends.
        if (progressDialog == null)
            toggledStatus = null;

        // Both counters and both lists are rebuilt from slot 0 on every resume; without this a
        // second resume would keep writing past the slots the first one filled.
        editTextIndex = 0;
        buttonIndex = 0;
        lightArray.clear();
        lightList.clear();


        // Must come before populateValues, which labels the buttons from the lightList this fills.
        retrieveLightInfo();
        populateValues();

        toolbar.setProtocolCallback(this);
        toolbar.setRightButtonDrawable(R.drawable.ic_btn_edit);
        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditView();
            }
        });
        // Makes the first poll after a resume redraw the icons.
        reloadLight=0;
    }

    /**
     * Next free name field and next free button; advanced by retrieveLightInfo and populateValues,
     * reset in onResume.
     */
    private int editTextIndex=0;
    private int buttonIndex=0;


    /**
     * Labels buttons in lightList order, so with 3 matching lights buttons 0 to 2 get names and
     * buttonIndex ends at 3.
     */
    private void populateValues(){

        for (HashMap<String, String> light : lightList) {
            String lightName = light.get("lightname");

            mButtons[buttonIndex].setText(lightName);
            resizeButton(mButtons[buttonIndex]);
            buttonIndex++;

        }
    }




    /**
     * Keeps only rows whose selectedId equals the stored "final_accid" (0 if unset), in the order
     * getLight returns them. For each match it fills the next name field and appends to lightList
     * and lightArray, so field i, lightList entry i and lightArray entry i all describe the same
     * light.
     */
    private void retrieveLightInfo() {

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        selected_accid = appPrefs.getInt("final_accid", 0);


        dbLight= new LightDatabaseHandler(getApplicationContext());
        dbLight.getWritableDatabase();

        ArrayList<LightSpec> lights = dbLight.getLight();
        // The handler stays in the field; endEditing calls updateLightName on it later and closes
        // it again.
        dbLight.close();

        for (int j = 0; j < lights.size(); j++) {
            if (lights.get(j).getSelectedId() == selected_accid) {
                int lightId = lights.get(j).getLightId();
                String lightStatus = lights.get(j).getLightStatus();
                String lightName = lights.get(j).getLightName();

                ArrayList<EditText> allEditTextViews = getAllEditTextViews();
                EditText field = allEditTextViews.get(editTextIndex);
                field.setText(lightName);
                editTextIndex++;
                addToLightList(lightId,lightName,lightStatus);
                lightArray.add(lightId);
            }
        }
    }


    private void addToLightList(int lightId,String lightName, String lightStatus) {
        HashMap<String, String> light = new HashMap<>();
        light.put("lightname", lightName);
        light.put("lightstatus", lightStatus);
        lightList.add(light);
    }







    /**
     * Every one of the 32 fields must be non-empty: each empty field raises its own toast and the
     * edit view stays open. Otherwise each field's text is written as the name of
     * lightArray.get(i) for the current account.
     */
    private void endEditing(){

        ArrayList<EditText> allEditTextViews = getAllEditTextViews();
        isValidLight = true;
        for(int k=0; k<32 ; k++) {
            if (allEditTextViews.get(k).getText().toString().equals("")) {
                isValidLight = false;
                Toast.makeText(this, "Please fill up all the fields", Toast.LENGTH_LONG).show();
            }
        }
        if(isValidLight){
            for(int i=0; i <32; i++) {
                lightspec = new LightSpec();
                lightspec.selectedId = selected_accid;
                lightspec.lightId = lightArray.get(i);
                lightspec.lightName = allEditTextViews.get(i).getText().toString();
                dbLight.updateLightName(lightspec);
            }

            Toast.makeText(this, "Light details are updated successfully.", Toast.LENGTH_LONG).show();
            dbLight.close();
            showHaView();
            // Called directly to rebuild the lists and button labels from the updated rows.
            onResume();
            hideSoftkeyboard();

        }
    }

    private void initViews() {
        mainActivity = (BluGuardProto2Activity) getParent();
        toolbar = (ToolBar) mainActivity.findViewById(R.id.toolbar);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        haView = (ScrollView) findViewById(R.id.haView);
        editHaView = (ScrollView) findViewById(R.id.editHaView);

        mButtons = getAllButtons();
        // Stops before the last entry so the apply button gets no light icon or toggle handler.
        for (int i = 0; i < mButtons.length-1; i++) {
            mButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_light_off, 0, 0);
            resizeButton(mButtons[i]);
            mButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The light index comes from the button's tag, which must be a numeric string.
                    int index = Integer.parseInt((String) v.getTag());

                    triggerLightIndex.add(index);

                    // The first tap copies the last polled status. Later taps, including ones
                    // after an apply, keep changing that same copy until the tab resumes, so the
                    // command always carries every light's intended state.
                    if (toggledStatus == null) {
                        toggledStatus = new AlarmStatus(latestStatus);
                    }

                    // 1 becomes 0 and any other value becomes 1, so a light reported as 0 (or an
                    // unexpected 2) turns on.
                    int newStatus = toggledStatus.lightsStatus[index].status == 1 ? 0 : 1;
                    toggledStatus.lightsStatus[index].status = newStatus;

                    if (newStatus == 1) {

                        mButtons[index].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_light_on, 0, 0);
                    } else if (newStatus == 0) {
                        mButtons[index].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_light_off, 0, 0);
                    }
                }
            });




            // With no taps since the last apply it only shows a toast. Otherwise it sends via
            // toggleLight and clears the tap list, while toggledStatus is kept so later taps build
            // on it.
            mButtons[mButtons.length-1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(triggerLightIndex.isEmpty()){
                        Toast.makeText(getApplicationContext(), "You didn't trigger any light yet.", Toast.LENGTH_SHORT).show();
                    }else{
                        toggleLight();
                        triggerLightIndex = new ArrayList<>();
                    }

                }
            });

        }

    }

    /**
     * Hides the tabs and the edit button; the back arrow runs endEditing, which may keep the user
     * here if a field is empty.
     */
    private void showEditView() {
        switcher.showNext();
        mainActivity.hideTabs();
        toolbar.setRightButtonDrawable(0);
        toolbar.setRightButtonOnClickListener(null);
        toolbar.setLeftButtonDrawable(R.drawable.ic_btn_back);
        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endEditing();
            }
        });
        toolbar.setText(getResources().getString(R.string.edit_automation));
    }

    /**
     * Reverses showEditView; initConnectionUI resets the toolbar before the edit button is
     * restored.
     */
    private void showHaView() {
        switcher.showPrevious();
        mainActivity.showTabs();
        toolbar.initConnectionUI();
        toolbar.setRightButtonDrawable(R.drawable.ic_btn_edit);
        toolbar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditView();
            }
        });
    }

    /**
     * Array order is the light index used by the tap handler and by onStatusPollCompleted, and the
     * apply button must stay last.
     */
    private Button[] getAllButtons() {

        Button button1 = (Button) findViewById(R.id.btnLight1);
        Button button2 = (Button) findViewById(R.id.btnLight2);
        Button button3 = (Button) findViewById(R.id.btnLight3);
        Button button4 = (Button) findViewById(R.id.btnLight4);
        Button button5 = (Button) findViewById(R.id.btnLight5);
        Button button6 = (Button) findViewById(R.id.btnLight6);
        Button button7 = (Button) findViewById(R.id.btnLight7);
        Button button8 = (Button) findViewById(R.id.btnLight8);
        Button button9 = (Button) findViewById(R.id.btnLight9);
        Button button10 = (Button) findViewById(R.id.btnLight10);
        Button button11 = (Button) findViewById(R.id.btnLight11);
        Button button12 = (Button) findViewById(R.id.btnLight12);
        Button button13 = (Button) findViewById(R.id.btnLight13);
        Button button14 = (Button) findViewById(R.id.btnLight14);
        Button button15 = (Button) findViewById(R.id.btnLight15);
        Button button16 = (Button) findViewById(R.id.btnLight16);
        Button button17 = (Button) findViewById(R.id.btnLight17);
        Button button18 = (Button) findViewById(R.id.btnLight18);
        Button button19 = (Button) findViewById(R.id.btnLight19);
        Button button20 = (Button) findViewById(R.id.btnLight20);
        Button button21 = (Button) findViewById(R.id.btnLight21);
        Button button22 = (Button) findViewById(R.id.btnLight22);
        Button button23 = (Button) findViewById(R.id.btnLight23);
        Button button24 = (Button) findViewById(R.id.btnLight24);
        Button button25 = (Button) findViewById(R.id.btnLight25);
        Button button26 = (Button) findViewById(R.id.btnLight26);
        Button button27 = (Button) findViewById(R.id.btnLight27);
        Button button28 = (Button) findViewById(R.id.btnLight28);
        Button button29 = (Button) findViewById(R.id.btnLight29);
        Button button30 = (Button) findViewById(R.id.btnLight30);
        Button button31 = (Button) findViewById(R.id.btnLight31);
        Button button32 = (Button) findViewById(R.id.btnLight32);
        Button applyButton = (Button) findViewById(R.id.btnOK);
        Button buttons[] = {button1, button2, button3, button4, button5, button6, button7, button8, button9, button10, button11 ,button12, button13, button14, button15, button16, button17, button18, button19, button20,
                button21, button22, button23, button24, button25, button26, button27, button28, button29, button30, button31, button32, applyButton};

        return buttons;
    }

    private void resizeButton(Button button) {
        int measuredWidth = button.getWidth();
        int size = measuredWidth / 2;
    }


    /**
     * Field i names the light on button i; retrieveLightInfo fills and endEditing reads the fields
     * by this position.
     */
    private ArrayList<EditText> getAllEditTextViews() {
        ArrayList<EditText> views = new ArrayList<EditText>();

        views.add((EditText) editHaView.findViewById(R.id.etLight_1));
        views.add((EditText) editHaView.findViewById(R.id.etLight_2));
        views.add((EditText) editHaView.findViewById(R.id.etLight_3));
        views.add((EditText) editHaView.findViewById(R.id.etLight_4));
        views.add((EditText) editHaView.findViewById(R.id.etLight_5));
        views.add((EditText) editHaView.findViewById(R.id.etLight_6));
        views.add((EditText) editHaView.findViewById(R.id.etLight_7));
        views.add((EditText) editHaView.findViewById(R.id.etLight_8));
        views.add((EditText) editHaView.findViewById(R.id.etLight_9));
        views.add((EditText) editHaView.findViewById(R.id.etLight_10));
        views.add((EditText) editHaView.findViewById(R.id.etLight_11));
        views.add((EditText) editHaView.findViewById(R.id.etLight_12));
        views.add((EditText) editHaView.findViewById(R.id.etLight_13));
        views.add((EditText) editHaView.findViewById(R.id.etLight_14));
        views.add((EditText) editHaView.findViewById(R.id.etLight_15));
        views.add((EditText) editHaView.findViewById(R.id.etLight_16));
        views.add((EditText) editHaView.findViewById(R.id.etLight_17));
        views.add((EditText) editHaView.findViewById(R.id.etLight_18));
        views.add((EditText) editHaView.findViewById(R.id.etLight_19));
        views.add((EditText) editHaView.findViewById(R.id.etLight_20));
        views.add((EditText) editHaView.findViewById(R.id.etLight_21));
        views.add((EditText) editHaView.findViewById(R.id.etLight_22));
        views.add((EditText) editHaView.findViewById(R.id.etLight_23));
        views.add((EditText) editHaView.findViewById(R.id.etLight_24));
        views.add((EditText) editHaView.findViewById(R.id.etLight_25));
        views.add((EditText) editHaView.findViewById(R.id.etLight_26));
        views.add((EditText) editHaView.findViewById(R.id.etLight_27));
        views.add((EditText) editHaView.findViewById(R.id.etLight_28));
        views.add((EditText) editHaView.findViewById(R.id.etLight_29));
        views.add((EditText) editHaView.findViewById(R.id.etLight_30));
        views.add((EditText) editHaView.findViewById(R.id.etLight_31));
        views.add((EditText) editHaView.findViewById(R.id.etLight_32));

        return views;
    }

    /**
     * In the edit view, back means save. Otherwise two presses within 4000 ms close the tab and
     * disconnect: first press at 10000 stores 10000, a press at 12500 closes (10000 < 8500 is
     * false), a press at 15000 warns again.
     */
    @Override
    public void onBackPressed() {
        if (switcher.getCurrentView() == editHaView) {
            endEditing();
        } else {

            if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                Toast.makeText(this, "Press back again to close this connection.", Toast.LENGTH_LONG).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                bluguard.disconnect();
            }
        }
    }

    /**
     * Sends only when logged in and connected, a poll has arrived and no toggle is in flight, so
     * apply taps while the dialog is up do nothing. The whole toggledStatus is sent, covering
     * every light rather than just the tapped ones.
     */
    private void toggleLight() {
        if (bluguard.isLoggedInAndConnected() && latestStatus != null) {
            if (progressDialog == null) {
                if (progressDialog == null)
                    progressDialog = ProgressDialog.show(this, "Switching", "Please wait...");
                else{
                    progressDialog.show();
                    progressDialog = null;
                }

                bluguard.startToggleHA(toggledStatus);
            }
        } else if(bluguard.isLoggedInAndConnected() && latestStatus == null){
            Toast customtoast = Toast.makeText(this, "Alarm Status is not available, please try again.", Toast.LENGTH_LONG);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        } else {
            Toast customtoast = Toast.makeText(this, "You are currently not connected.", Toast.LENGTH_LONG);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();

        }
    }

    @Override
    public void onToggleAlarmCompleted(boolean success, int errorCode) {

    }

    @Override
    public void onSosAlarmCompleted(boolean success, int errorCode) {

    }

    /**
     * Clears the timeout counter and the dialog on success and on failure; only failure shows an
     * alert. toggledStatus is kept.
     */
    @Override
    public void onToggleHACompleted(boolean success, int errorCode) {        //on trigger light
        attempt = 0;
        receiveToggleComplete = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!success) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Home Automation Error")
                    .setMessage("Apparently the motherboard is not responding to the toggle home automation command. This could be caused by various reasons :\n" +
                            "1. The light selected is not supported by your current motherboard configuration.\n" +
                            "2. The connection with the motherboard is bad.\n" +
                            "3. Motherboard is internal error.")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    @Override
    public void onArmingAlarmCompleted(boolean success, int errorCode) {

    }

    /**
     * Every poll refreshes latestStatus, but icons are redrawn only when reloadLight is 0, so
     * later polls don't overwrite icons of lights tapped but not yet applied.
     */
    @Override
    public void onStatusPollCompleted(AlarmStatus alarmStatus) {            //on poll

        latestStatus = alarmStatus;

        if(reloadLight==0) {

            if (bluguard.isLoggedInAndConnected() && latestStatus != null) {
                for (int i = 0; i < alarmStatus.lightsStatus.length; i++) {
                    int newStatus = latestStatus.lightsStatus[i].status;
                    mButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, newStatus == 1 ? R.drawable.ic_btn_light_on : R.drawable.ic_btn_light_off, 0, 0);
                    resizeButton(mButtons[i]);
                }
            }
        }
        reloadLight=1;


    }

    @Override
    public void onToggleStatusCompleted(boolean success, int errorCode) {

    }

    @Override
    public void onPreReconnect() {

    }

    @Override
    public void onConnectError(Exception ex) {

    }

    @Override
    public void onLoginCompleted(boolean success, int errorCode) {

    }

    /**
     * Shows every light as off and drops the status, so toggleLight refuses to send until the next
     * poll.
     */
    @Override
    public void onDisconnected() {
        latestStatus=null;
        // The next poll draws the lights again.
        reloadLight=0;
        for (int i = 0; i < mButtons.length-1; i++) {
            mButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_light_off, 0, 0);
            resizeButton(mButtons[i]);
        }
    }

    @Override
    public void onConnectionDropError(Exception ex) {

    }

    @Override
    public void onGetEventCompleted(boolean success, int errorCode, BluguardMessage bluguardResponse) {

    }

    @Override
    public void onRequestTimedOut(ProtocolCallback.TimeOutType timeoutType) {

        // Only home-automation timeouts count and resend. With the counter starting at 0,
        // timeouts 1 to 4 resend the same status, and the 5th gives up and shows the dialog.
        if (timeoutType == ProtocolCallback.TimeOutType.HomeAutomation) {
            attempt++;

            if (attempt < 5) {
                // Resends the same toggledStatus, and the progress dialog stays up between
                // attempts.
                bluguard.startToggleHA(toggledStatus);
            } else {
                // Reset so the next apply gets its own five tries.
                attempt = 0;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Timed out")
                        .setMessage("Toggle failed while switching, please try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field had focus.
     */
    private void hideSoftkeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // hide
    }
}
