/*
 * Runs the alarm panel's system tab: a list of zones with their live states, four partition
 * buttons, an SOS button, and an editor that renames up to 32 zones stored in the local zone
 * database. In onResume this activity becomes the toolbar's protocol callback. Each
 * onStatusPollCompleted then stores the polled AlarmStatus in latestStatus, rebuilds the shared
 * zoneList from the database, and rebinds every partition button to an arm, disarm or SOS action.
 * Zone taps and partition actions work only once a poll has produced latestStatus. Each sends a
 * request through the BluguardProtocol singleton and opens a progress dialog, which the matching
 * completion or timeout callback closes. The edit view pairs 32 text fields with zoneArray by
 * position, so both must be filled in the same database order.
 */
package com.lorrinor.bluguardcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.lorrinor.bluguardcloud.controls.ToolBar;
import com.lorrinor.bluguardcloud.controls.ToolbarCallback;
import com.lorrinor.bluguardcloud.core.AlarmStatus;
import com.lorrinor.bluguardcloud.core.BluguardMessage;
import com.lorrinor.bluguardcloud.core.BluguardProtocol;
import com.lorrinor.bluguardcloud.core.ProtocolCallback;
import com.lorrinor.bluguardcloud.models.ZoneDatabaseHandler;
import com.lorrinor.bluguardcloud.models.ZoneSpec;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as the toolbar's callback target, so protocol results arrive on the methods after the
 * CALLBACKS marker.
 */
public class SystemActivity extends Activity implements ToolbarCallback {
	/**
	 * A fling flips partition pages only if it travels more than 120 pixels horizontally and moves
	 * faster than 200 pixels per second horizontally; both limits must hold.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private ToolBar toolbar;
	/**
	 * btnZoneStatus1 to btnZoneStatus4 are the partition buttons. onStatusPollCompleted rebinds
	 * their look and click action on every poll, and onDisconnected resets their look.
	 */
	private Button btnSOS, btnZoneStatus1, btnZoneStatus2, btnZoneStatus3, btnZoneStatus4;
	private SimpleAdapter zone_adapter;
	private ListView lv_zone;
	/**
	 * progressDialog is shared by the arm, disarm and SOS paths, while zonestatusDialog is used
	 * only for zone bypass. A null zonestatusDialog means no bypass request is pending, which
	 * toggleStatus checks before sending.
	 */
	private ProgressDialog progressDialog, zonestatusDialog;
	private ScrollView editSystemView;
	private ViewSwitcher switcher;
	private TextView tvZoneStatus1, tvZoneStatus2, tvZoneStatus3, tvZoneStatus4;
	private BluGuardProto2Activity mainActivity;
	private ZoneSpec zonespec;
	private Context mContext;
	/**
	 * latestStatus is null until the first poll and again after onDisconnected; every user action
	 * checks it first. toggledStatus holds the edited status sent for a zone bypass.
	 */
	private AlarmStatus latestStatus, toggledStatus;
	private BluguardProtocol bluguard ;
	/**
	 * zoneIndex counts matching zones during one list rebuild and maps each row to a status slot.
	 * editIndex is the next edit field to fill. attempt counts timeouts. indexSelected records the
	 * last tapped zone or partition.
	 */
	private int zoneIndex = 0, toggleIndex, editIndex=0, attempt=0, selected_accid, statusIndex, indexSelected=0;
	private String ret_zonestatus;
	private SystemActivity systemActivity;
	/**
	 * This list is static, so it outlives any single activity instance. It backs zone_adapter and
	 * is cleared and refilled on every status poll.
	 */
	static final ArrayList<HashMap<String, String>> zoneList = new ArrayList<HashMap<String, String>>();
	private ZoneDatabaseHandler dbZone;
	boolean isValidZone = true;
	/**
	 * Holds the zone ids of the selected account in database order. Position i matches edit field
	 * i and list row i.
	 */
	private ArrayList<Integer> zoneArray = new ArrayList<Integer>();
	private ViewFlipper mViewFlipper;
	/**
	 * Holds the time in milliseconds of the last back press that showed the exit warning. It
	 * starts at 0, so the first press always warns.
	 */
	private long lastBackPressTime;
	/**
	 * True while the flipper shows its first page. It is updated on every accepted fling.
	 */
	private boolean isFirstPart = true;
	/**
	 * Receives every touch on the flipper through the listener set in onCreate and reports flings
	 * to SwipeGestureDetector.
	 */
	private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content_system);
		bluguard = BluguardProtocol.getInstance();
	
		Toast toast = Toast.makeText(getApplicationContext(), "Swipe left/right for more partitions", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
		View toastView = toast.getView(); //The default View of the Toast; null where the host keeps none.
		if (toastView != null)
			toastView.setBackgroundResource(android.R.color.transparent);
		// Replaces the short duration given at creation, so the swipe hint stays up for the long
		// duration.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
		// The tab host parent is expected to be a BluGuardProto2Activity; its tabs are hidden and
		// shown around editing.
		mainActivity = (BluGuardProto2Activity)getParent();
		
		//---------ZONE LIST-----------//
		
		lv_zone = (ListView) findViewById(R.id.zoneList);
		// Binds the map keys zonename and zonestatus to the two text views of each row, in that
		// order.
		zone_adapter = new SimpleAdapter(this, zoneList,
				R.layout.zone_list_item, new String[] { "zonename","zonestatus" }, new int[] { R.id.tvZoneName, R.id.tvZoneStatus}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			    // Every branch sets a color, so a recycled row never keeps the color of the row it
			    // last showed. The match ignores case: Close is green, Open is amber, Bypassed is
			    // grey, and any other text is red.
			    View view = super.getView(position, convertView, parent);
			    TextView zonestatus = (TextView) view.findViewById(R.id.tvZoneStatus);
			   
			    if(zonestatus.getText().toString().equalsIgnoreCase("Close"))
			    {
			    	zonestatus.setTextColor(Color.rgb(126,169,63));
			    }
			    else if(zonestatus.getText().toString().equalsIgnoreCase("Open"))
			    {
			    	zonestatus.setTextColor(Color.rgb(212,168,105));
			    }
			    else if(zonestatus.getText().toString().equalsIgnoreCase("Bypassed"))
			    {
			    	zonestatus.setTextColor(Color.rgb(104,104,104));
			    }
			    else
			    {
			    	zonestatus.setTextColor(Color.rgb(162,57,40));
			    }
			    return view;
			}
		};
		
		lv_zone.setAdapter(zone_adapter);
		// The row position doubles as the status slot index, because rows are added in the same
		// order that zoneIndex counts them.
		lv_zone.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) 
			{
				clickedZone(view, position);
			}
		});

		// initViews must run before the flipper lookup and toolbar use below, since it finds the
		// toolbar in the parent's layout.
		initViews();
		mContext = this;
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		// Returning true claims the whole touch sequence, so the detector keeps getting move and
		// up events after the down event and can recognise a fling.
		mViewFlipper.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
		// Asks the toolbar to connect only after the views and listeners exist, so early status
		// callbacks find the buttons set up.
		toolbar.connect();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Fills the edit fields starting at the current editIndex. Resetting editIndex to 0
		// afterwards makes the next resume start again at the first field.
		retrieveEdittextInfo();
		editIndex = 0;
		// Sets this activity again as the receiver of the toolbar's protocol callbacks each time
		// it comes to the front, and restores the edit button.
		toolbar.setProtocolCallback(this);
		toolbar.setRightButtonDrawable(R.drawable.ic_btn_edit);
		toolbar.setRightButtonOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				showEditSystemView();
			}
		});
	}	
	
	/**
	 * Reads latestStatus as it stands; onStatusPollCompleted stores the new status first, so the
	 * list shows this poll's zone states. Without a status every zone shows Close.
	 */
	private void retrieveZoneInfo()
	{
		// An account id that was never saved reads as 0. Only zones whose selected id equals this
		// value are listed.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		selected_accid = pref.getInt("final_accid", 0);
	
		// Opens a new handler on each rebuild; endEditing later closes whichever handler was
		// opened last.
		dbZone = new ZoneDatabaseHandler(getApplicationContext());
		dbZone.getWritableDatabase();
		ArrayList<ZoneSpec> zone = dbZone.getZone();
		
		// zoneIndex grows only for matching zones, so the nth zone of this account reads status
		// slot n. Past the 32nd matching zone no branch below runs, and ret_zonestatus keeps the
		// previous row's text.
		for(int i=0; i<zone.size(); i++)
		{
			if(zone.get(i).getSelectedId() == selected_accid)
			{
			int zoneId = zone.get(i).getZoneId();
			String zoneName = zone.get(i).getZoneName();
		
			// Zones 0-7 belong to partition 1, 8-15 to partition 2, 16-23 to partition 3, 24-31 to partition 4
			if(latestStatus != null)
			{
				if(zoneIndex < 8)
					ret_zonestatus = latestStatus.partition1ZoneStatus[zoneIndex].toString();
				else if(zoneIndex >= 8 && zoneIndex < 16)
				{
					// Example: the eleventh matching zone has zoneIndex 10, which gives
					// statusIndex 2 and reads partition2ZoneStatus[2].
					statusIndex = zoneIndex - 8;
					ret_zonestatus = latestStatus.partition2ZoneStatus[statusIndex].toString();
				}
				else if(zoneIndex >= 16 && zoneIndex < 24)
				{
					statusIndex = zoneIndex - 16;
					ret_zonestatus = latestStatus.partition3ZoneStatus[statusIndex].toString();
				}
				else if(zoneIndex >= 24 && zoneIndex < 32)
				{
					statusIndex = zoneIndex - 24;
					ret_zonestatus = latestStatus.partition4ZoneStatus[statusIndex].toString();
				}
			}
			else
				ret_zonestatus = "Close";	
				
			// The increment comes after the lookup, so the first matching zone reads slot 0.
			zoneIndex++;
			zoneArray.add(zoneId);
		
			addToZoneList(zoneId, zoneName, ret_zonestatus);
			}
		}	
	}
	
	/**
	 * Writes the names of the selected account's zones into the edit fields in database order. It
	 * also rebuilds zoneArray with their ids in the same order, which endEditing relies on to pair
	 * field i with id i. More than 32 matching zones, or editIndex not at 0, would run past the 32
	 * fields.
	 */
	private void retrieveEdittextInfo()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		selected_accid = pref.getInt("final_accid", 0);
	
		dbZone = new ZoneDatabaseHandler(getApplicationContext());
		dbZone.getWritableDatabase();
		ArrayList<ZoneSpec> zone = dbZone.getZone();
		// Cleared first so that repeated resumes don't append the same ids again.
		zoneArray.clear();
		
		for(int i=0;i<zone.size(); i++)
		{
			if(zone.get(i).getSelectedId() == selected_accid)
			{
				zoneArray.add(zone.get(i).getZoneId());
				String zoneName = zone.get(i).getZoneName();
				// Rebuilds the 32-field list for each zone and writes into the slot editIndex
				// points at.
				getAllEditTextViews().get(editIndex).setText(zoneName);
				editIndex++;
			}
		}	
	}
	
	private void addToZoneList(int zoneId, String zoneName, String zoneStatus)
	{
		// The keys must match the from-array given to zone_adapter. The caller notifies the
		// adapter after all rows are added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("zonename", zoneName);
		map.put("zonestatus", zoneStatus);
		zoneList.add(map);
	}
	
	private void endEditing() 
	{
		// Checks all 32 fields. Any empty field marks the edit invalid and shows a toast, and the
		// screen stays in edit mode with nothing saved.
		isValidZone = true;
		ArrayList<EditText> allEditViews = getAllEditTextViews();
		for(int x=0; x<32; x++)
		{
			if(allEditViews.get(x).getText().toString().equals(""))
			{
				isValidZone = false;
				Toast.makeText(this, "Please fill up all the fields", Toast.LENGTH_LONG).show();
			}
		}
		
		if(isValidZone == true)
		{
			// Needs zoneArray to hold at least 32 ids, meaning 32 zones stored for this account;
			// otherwise zoneArray.get throws.
			for(int i=0; i<32; i++)
			{
				zonespec = new ZoneSpec();
				zonespec.selectedId = selected_accid;
				// Pairs field i with the i-th zone id, in the order that filled the fields.
				zonespec.zoneId = zoneArray.get(i);
				zonespec.zoneName = allEditViews.get(i).getText().toString();
				
				dbZone.updateZoneName(zonespec);
			}	
			Toast.makeText(this,"Zone details are updated successfully.", Toast.LENGTH_LONG).show();
			// Closes the handler opened by the most recent retrieve call.
			dbZone.close();
			showSystemView();
			// zoneList itself is not changed here; the new names reach the list when the next poll
			// rebuilds it from the database.
			zone_adapter.notifyDataSetChanged();
			hideSoftkeyboard();
		}
	}
	
	private void initViews() 
	{
		// The toolbar lives in the parent's layout, not this activity's, so it is found through
		// getParent.
		toolbar = (ToolBar)getParent().findViewById(R.id.toolbar);
		btnSOS = (Button) findViewById(R.id.btnSOS);
		btnZoneStatus1 = (Button)findViewById(R.id.btnZoneStatus1);
		btnZoneStatus2 = (Button)findViewById(R.id.btnZoneStatus2);
		btnZoneStatus3 = (Button)findViewById(R.id.btnZoneStatus3);
		btnZoneStatus4 = (Button)findViewById(R.id.btnZoneStatus4);
		tvZoneStatus1 = (TextView)findViewById(R.id.tvZoneStatus1);
		tvZoneStatus2 = (TextView)findViewById(R.id.tvZoneStatus2);
		tvZoneStatus3 = (TextView)findViewById(R.id.tvZoneStatus3);
		tvZoneStatus4 = (TextView)findViewById(R.id.tvZoneStatus4);
		editSystemView = (ScrollView) findViewById(R.id.editSystemView);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
	}
	
	
	//-------------------Toggle Zone Status----------------------------//
	private void clickedZone(View view, int index)
	{
		// The tapped row's view is not used; only the position picks the zone.
		toggleStatus(index);

	}

	/**
	 * Asks for the panel password, then sends a status in which only the tapped zone's state is
	 * flipped between bypassed and open. Requires a logged-in connection and a polled
	 * latestStatus; otherwise one of the two toasts at the end explains which is missing.
	 */
	private void toggleStatus(final int index)
	{
		// Stored before the checks, so it records the tap even when nothing is sent.
		indexSelected = index;
		if (bluguard.isLoggedInAndConnected() && latestStatus != null)
		{
			EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			input.setHint("Password");
			final AlertDialog passwordDialog = new AlertDialog.Builder(this).create();
			passwordDialog.setTitle(getResources().getString(R.string.enter_your_password));
			passwordDialog.setView(input);
			passwordDialog.setButton("Continue", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The entry is compared to the toolbar's cached password ignoring case. With
					// no cached password every entry fails.
					if (toolbar.cachePassword != null && input.getText().toString().equalsIgnoreCase(toolbar.cachePassword))
					{
						
						// While a bypass request is pending, zonestatusDialog is non-null and a
						// second confirm sends nothing. Only onToggleStatusCompleted and a
						// ZoneStatus timeout set it back to null.
						if (zonestatusDialog == null)
						{	
							if(zonestatusDialog ==  null)
								zonestatusDialog = ProgressDialog.show(SystemActivity.this, "Switching", "Please wait...");
							else
								zonestatusDialog.show();
							// Built fresh from latestStatus on each confirm, so each request
							// starts from the last polled states.
							toggledStatus = new AlarmStatus(latestStatus);
								
							// Status 3 is bypassed, 0 is open
							if(index < 8)
							{
								// Any state other than 3 becomes 3. Example: tapping row 13 uses
								// partition 2 slot 5; a slot at 3 becomes 0, and any other value
								// becomes 3.
								if(toggledStatus.partition1ZoneStatus[index].status == 3)
								{
									toggledStatus.partition1ZoneStatus[index].status = 0;
									bluguard.startToggleStatus(toggledStatus);
								}
								else
								{
									toggledStatus.partition1ZoneStatus[index].status = 3;
									bluguard.startToggleStatus(toggledStatus);
								}
							}
							else if(index >= 8 && index < 16)
							{
								toggleIndex = index - 8;
								if(toggledStatus.partition2ZoneStatus[toggleIndex].status == 3)
								{
									toggledStatus.partition2ZoneStatus[toggleIndex].status = 0;
									bluguard.startToggleStatus(toggledStatus);
								}
								else
								{
									toggledStatus.partition2ZoneStatus[toggleIndex].status = 3;
									bluguard.startToggleStatus(toggledStatus);
								}
							}
							else if(index >= 16 && index < 24)
							{
								toggleIndex = index - 16;
								if(toggledStatus.partition3ZoneStatus[toggleIndex].status == 3)
								{
									toggledStatus.partition3ZoneStatus[toggleIndex].status = 0;
									bluguard.startToggleStatus(toggledStatus);
								}
								else
								{
									toggledStatus.partition3ZoneStatus[toggleIndex].status = 3;
									bluguard.startToggleStatus(toggledStatus);
								}
							}
							else if(index >= 24 && index < 32)
							{
								toggleIndex = index - 24;
								if(toggledStatus.partition4ZoneStatus[toggleIndex].status == 3)
								{
									toggledStatus.partition4ZoneStatus[toggleIndex].status = 0;
									bluguard.startToggleStatus(toggledStatus);
								}
								else
								{
									toggledStatus.partition4ZoneStatus[toggleIndex].status = 3;
									bluguard.startToggleStatus(toggledStatus);
								}
							}
						}
					}
					else
					{
					new AlertDialog.Builder(SystemActivity.this)
					.setTitle("Failed")
					.setMessage("Invalid password.")
					.setPositiveButton("OK", null)
					.show();
					}
					
					//Force the virtual keyboard to hide
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				}
			});
			passwordDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {
					
					//Force the virtual keyboard to hide
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					
					dialog.dismiss();
				}
			});
			
			//Force the virtual keyboard to show
			passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			passwordDialog.show();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		else if((bluguard.isLoggedInAndConnected() && latestStatus == null))
			 Toast.makeText(this, "Alarm Status is not available, please try again.", Toast.LENGTH_LONG).show();
		else
			 Toast.makeText(this, "You are currently not connected.", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Disarms partitions 1 to 4; it is bound to buttons whose state is Armed, Emergency or Alarms.
	 * After the password check it picks the disarm request from latestStatus. On an unpartitioned
	 * panel only partition 1 is accepted, and that request always goes out for partition 1.
	 */
	private void toggleAlarm(final int partition)
	{
		indexSelected = partition;
		if(bluguard.isLoggedInAndConnected() && latestStatus != null)
		{
			if (!latestStatus.isPartitioned && (partition == 2 || partition == 3 || partition == 4))
			{
				new AlertDialog.Builder(this)
				.setTitle("Partitioning Disabled")
				.setMessage("You can't toggle alarm on partitions other than the first when partitioning is disabled.")
				.setPositiveButton("OK", null)
				.show();
				return;
			}
			
			EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			input.setHint("Password");
			final AlertDialog passwordDialog = new AlertDialog.Builder(this).create();
			passwordDialog.setTitle(getResources().getString(R.string.enter_your_password));
			passwordDialog.setView(input);
			passwordDialog.setButton("Continue", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (toolbar.cachePassword != null && input.getText().toString().equalsIgnoreCase(toolbar.cachePassword))
					{
						
						// Reuses an open progress dialog by showing it again. Completion callbacks
						// clear the reference, but timeouts only hide the dialog.
						if (progressDialog == null)
						{	
							progressDialog = ProgressDialog.show(SystemActivity.this, "Sending Command", "Please wait...");
						}else{
							progressDialog.show();
						}
					
					if(latestStatus.isPartitioned)
					{
						// Example: partition 3 tapped while partition 1 shows Alarms sends the SOS
						// disarm with 0, not a partition 3 disarm. Only when neither the Emergency
						// pair nor an Alarms state matches does the tapped partition's own disarm
						// go out.
						if(latestStatus.partition1Status.toString().equals("Emergency") && latestStatus.partition2Status.toString().equals("Emergency"))
						{
							Log.d("SosState","Partition is in Emergency");
							bluguard.startDisarmSosAlarm(toolbar.cachePassword,0);
						}
						else if(latestStatus.partition1Status.toString().equals("Alarms") || latestStatus.partition2Status.toString().equals("Alarms"))
						{
							Log.d("AlarmsState","Partition is in Alarms");
							bluguard.startDisarmSosAlarm(toolbar.cachePassword,0);
						}
						else
							bluguard.startDisarmPartitionAlarm(toolbar.cachePassword,partition);
					}
					else
						bluguard.startDisarmAlarm(toolbar.cachePassword,1);
					}
					else{
						new AlertDialog.Builder(SystemActivity.this)
						.setTitle("Failed")
						.setMessage("Invalid password.")
						.setPositiveButton("OK", null)
						.show();
					}
					//Force the virtual keyboard to hide
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					
					
				}
			});
			passwordDialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {
					
					//Force the virtual keyboard to hide
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					
					dialog.dismiss();
				}
			});
			
			//Force the virtual keyboard to show
			passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			passwordDialog.show();
		}
		else if((bluguard.isLoggedInAndConnected() && latestStatus == null))
			 Toast.makeText(this, "Alarm Status is not available, please try again.", Toast.LENGTH_SHORT).show();
		else
			 Toast.makeText(this, "You are currently not connected.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends SOS without a password or connection check. The SOS button gets this listener only
	 * after a poll that arrives while connected, and always passes partition 0.
	 */
	private void sosAlarm(int partition)
	{
		if(progressDialog == null)
		   progressDialog = ProgressDialog.show(this, "Sending Command", "Please wait...");
		else
		   progressDialog.show();
		bluguard.startSosAlarm(partition);
	}
	
	/**
	 * Arms a partition without asking for a password, with the same connection, status and
	 * partitioning checks as toggleAlarm.
	 */
	private void armAlarm(int index)
	{
		indexSelected = index;
		if(bluguard.isLoggedInAndConnected() && latestStatus != null)
		{
			if (!latestStatus.isPartitioned && (index == 2 || index == 3 || index == 4))
			{
				new AlertDialog.Builder(this)
				.setTitle("Partitioning Disabled")
				.setMessage("You can't toggle alarm on partitions other than the first when partitioning is disabled.")
				.setPositiveButton("OK", null)
				.show();
				return;
			}
			
			if (progressDialog == null)
			{	
				progressDialog = ProgressDialog.show(SystemActivity.this, "Sending Command", "Please wait...");
			}else{
				progressDialog.show();
			}
			
			// Partitions 2 to 4 have already returned when partitioning is disabled, so on that
			// path only partition 1 reaches the arm call.
			if(latestStatus.isPartitioned)
				bluguard.startArmAlarm(index);
			else{
				if(index == 1)
					bluguard.startArmAlarm(index);
			}
		}
		else if((bluguard.isLoggedInAndConnected() && latestStatus == null))
			 Toast.makeText(this, "Alarm Status is not available, please try again.", Toast.LENGTH_LONG).show();
		else
			 Toast.makeText(this, "You are currently not connected.", Toast.LENGTH_LONG).show();
	}
	
	//-------------------End of Toggle Zone Status----------------------------//
	
	private void showEditSystemView() 
	{
		// In edit mode the right button is removed and the left button saves. The only way out of
		// editing is endEditing succeeding, because onBackPressed ignores presses in this view.
		toolbar.setText(getResources().getString(R.string.edit_zones));
		toolbar.setRightButtonDrawable(0);
		toolbar.setRightButtonOnClickListener(null);
		toolbar.setLeftButtonDrawable(R.drawable.ic_btn_back);
		toolbar.setLeftButtonOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				endEditing();
			}
		});
		// The switcher's next child is the edit view and showSystemView's showPrevious returns
		// from it, so the two calls must stay paired.
		switcher.showNext();
		mainActivity.hideTabs();
	}
	
	private void showSystemView() 
	{
		// Undoes showEditSystemView: it restores the edit button, goes back to the list view and
		// shows the parent's tabs again.
		toolbar.initConnectionUI();
		toolbar.setRightButtonDrawable(R.drawable.ic_btn_edit);
		toolbar.setRightButtonOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				showEditSystemView();
			}
		});
		switcher.showPrevious();
		mainActivity.showTabs();
	}
	
	/**
	 * Lists the fields partition by partition, eight per partition, so field index = (partition -
	 * 1) * 8 + (zone - 1). For example, etZone_3_2 is index 17, the same slot numbering used for
	 * zone status rows.
	 */
	private ArrayList<EditText> getAllEditTextViews() 
	{
		ArrayList<EditText> allEditViews = new ArrayList<EditText>();
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_1));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_2));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_3));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_4));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_5));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_6));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_7));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_1_8));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_1));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_2));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_3));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_4));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_5));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_6));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_7));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_2_8));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_1));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_2));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_3));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_4));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_5));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_6));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_7));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_3_8));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_1));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_2));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_3));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_4));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_5));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_6));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_7));
		allEditViews.add((EditText)editSystemView.findViewById(R.id.etZone_4_8));
		
		return allEditViews;
	}

	@Override
	public void onBackPressed()
	{
		// Back presses are ignored in the edit view. In the list view the first press warns, and a
		// second press within 4000 ms closes the screen and disconnects.
		if(switcher.getCurrentView()!=editSystemView)
		{
			// Example: a warning at time t followed by a press at t + 3000 gives t not less than t
			// - 1000, so the else branch exits. A press at t + 5000 warns again.
			if(lastBackPressTime < System.currentTimeMillis() - 4000)
			{
				Toast.makeText(this, "Press back again to close this connection.", Toast.LENGTH_LONG).show();
				lastBackPressTime = System.currentTimeMillis();
			}
			else
			{
				super.onBackPressed();
				bluguard.disconnect();
			}
		}
	}
	
	private void hideSoftkeyboard() 
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for whichever view holds focus, using the window's decor view token.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	//------CALLBACKS---------//
	
	@Override
	public void onToggleStatusCompleted(boolean success, int errorCode) 
	{
		// Nulling the dialog re-enables the pending-request guard in toggleStatus, so the next
		// zone tap can send again.
		if (zonestatusDialog != null)
		{
			zonestatusDialog.dismiss();
			zonestatusDialog = null;
		}
		
		if (success==false)
		{
			new AlertDialog.Builder(this)
			.setTitle("Failed")
			.setMessage("Unfortunately the motherboard rejected your request on bypassing the selected zone.")
			.setPositiveButton("OK", null)
			.show();
		}
	}
	
	@Override
	public void onGetEventCompleted(boolean success, int errorCode, BluguardMessage msg) 
	{
	}

	@Override
	public void onToggleAlarmCompleted(boolean success, int errorCode)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// On a partitioned panel, or with no status, any failure is reported. Without partitions a
		// failure is shown only if partition 1 still reads Armed in the last poll; otherwise
		// nothing is shown.
		if (success==false)
		{
			if(latestStatus == null || latestStatus.isPartitioned)
			{
				new AlertDialog.Builder(this)
				.setTitle("Failed")
				.setMessage("Error occurred while trying to send command, please try again.")
				.setPositiveButton("OK", null)
				.show();
			}
			else
			{
				if(latestStatus.partition1Status.toString().equals("Armed"))
				{
					new AlertDialog.Builder(this)
					.setTitle("Failed")
					.setMessage("Error occurred while trying to send command, please try again.")
					.setPositiveButton("OK", null)
					.show();
				}
			}
		}
	}
	
	@Override
	public void onLoginCompleted(boolean success, int errorCode) 
	{
	}

	@Override
	public void onArmingAlarmCompleted(boolean success, int errorCode) 
	{
		// Arming results reset the timeout counter and release progressDialog so the next command
		// opens a new one.
		attempt = 0;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (success==false)
		{
			// This mirrors onToggleAlarmCompleted, but on an unpartitioned panel a failure is
			// shown only while partition 1 still reads Disarmed.
			if(latestStatus == null || latestStatus.isPartitioned)
			{
				new AlertDialog.Builder(this)
				.setTitle("Failed")
				.setMessage("Error occurred while trying to send command, please try again.")
				.setPositiveButton("OK", null)
				.show();
			}
			else
			{
				if(latestStatus.partition1Status.toString().equals("Disarmed"))
				{
					new AlertDialog.Builder(this)
					.setTitle("Failed")
					.setMessage("Error occurred while trying to send command, please try again.")
					.setPositiveButton("OK", null)
					.show();
				}
			}
		}
		
	}
	@Override
	public void onConnectError(Exception error) 
	{
	}

	@Override
	public void onConnectionDropError(Exception error) {
		
	}

	@Override
	public void onPreReconnect() {
		
	}

	@Override
	public void onDisconnected() {
		
		// With latestStatus null, zone taps and the arm and disarm actions refuse with a toast
		// until a new poll arrives. The click listeners stay attached.
		this.latestStatus = null;
		btnZoneStatus1.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
		btnZoneStatus2.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
		btnZoneStatus3.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
		btnZoneStatus4.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
		tvZoneStatus1.setText(getResources().getString(R.string.disarmed));
		tvZoneStatus2.setText(getResources().getString(R.string.disarmed));
		tvZoneStatus3.setText(getResources().getString(R.string.disarmed));
		tvZoneStatus4.setText(getResources().getString(R.string.disarmed));
	}
	
	
	@Override
	public void onSosAlarmCompleted(boolean success, int errorCode)
	{
		// Resets the timeout counter and releases progressDialog, then reports a failed SOS
		// request.
		attempt = 0;
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (success == false) 
		{
			Log.d("Error","Sos Error");
			new AlertDialog.Builder(this).setTitle("Failed")
			.setMessage("Error occurred while trying to send command, please try again.")
			.setPositiveButton("OK", null).show();
		}
	}

	@Override
	public void onToggleHACompleted(boolean success, int errorCode) {
		
	}

	@Override
	public void onRequestTimedOut(ProtocolCallback.TimeOutType type)
	{
		// The counter goes up on every timeout, but each of the four handled types resets it to 0,
		// so only an unhandled type leaves it raised.
		attempt++;
		if(type == ProtocolCallback.TimeOutType.SOS)
		{
			attempt = 0;
			if(progressDialog != null)
			{
			   // Hidden rather than dismissed, and the reference is kept, so the next arm, disarm
			   // or SOS command shows this same dialog again.
			   progressDialog.hide();
			}
			new AlertDialog.Builder(this)
			.setTitle("Time Out")
			.setMessage("Timed out while triggering SOS, please try again.")
			.setPositiveButton("OK", null)
			.show();
		}
		
		if(type == ProtocolCallback.TimeOutType.Alarm)
		{
			attempt = 0;
			if(progressDialog != null)
			{
			   progressDialog.hide();
			}
			new AlertDialog.Builder(this)
			.setTitle("Time Out")
			.setMessage("Timed out while arming alarm, please try again.")
			.setPositiveButton("OK", null)
			.show();
		}
		
		if(type == ProtocolCallback.TimeOutType.ToggleAlarm)
		{
			attempt = 0;
			if(progressDialog != null)
			{
			   progressDialog.hide();
			}
			new AlertDialog.Builder(this)
			.setTitle("Time Out")
			.setMessage("Timed out while toggling alarm, please try again.")
			.setPositiveButton("OK", null)
			.show();
		}
		
		if(type == ProtocolCallback.TimeOutType.ZoneStatus)
		{
			attempt = 0;
			// Unlike the other timeouts, this one dismisses and nulls the bypass dialog; otherwise
			// toggleStatus would refuse every later zone tap.
			if(zonestatusDialog != null)
			{
				zonestatusDialog.dismiss();
				zonestatusDialog = null;
			}
			
			new AlertDialog.Builder(SystemActivity.this)
			.setTitle("Time Out")
			.setMessage("Timed out while switching zone status, please try again.")
			.setPositiveButton("OK", null)
			.show();
		}
		System.out.println("Attempt : "+attempt);
		Log.d("Error", "Timed out");
	}
	
	@Override
	public void onStatusPollCompleted(AlarmStatus status)
	{
		// The counters and both lists must be reset, and latestStatus stored, before
		// retrieveZoneInfo runs. Otherwise rows would be appended twice and would read the
		// previous poll's zone states.
		zoneIndex = 0;
		zoneArray.clear();
		zoneList.clear();
		this.latestStatus = status;
		retrieveZoneInfo();
		zone_adapter.notifyDataSetChanged();
	
		if((bluguard.isLoggedInAndConnected() && status != null))
		{
			System.out.println("partition1Status : "+status.partition1Status.toString());
			System.out.println("partition2Status : "+status.partition2Status.toString());
			System.out.println("partition3Status : "+status.partition3Status.toString());
			System.out.println("partition4Status : "+status.partition4Status.toString());
			
			// The SOS button gets its listener only once a poll arrives while connected. Before
			// that, tapping it does nothing.
			btnSOS.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v)
				{
					sosAlarm(0);
				}
			});
			
			// Armed binds to disarm, Disarmed to arm, and Emergency or Alarms to disarm. Any other
			// state string leaves the button's previous look and listener unchanged; the same
			// rules repeat for partitions 2 to 4.
			if (status.partition1Status.toString().equals("Armed"))
			{
				btnZoneStatus1.setBackgroundResource(R.drawable.ic_btn_zone_armed);
				tvZoneStatus1.setText(getResources().getString(R.string.armed));
				btnZoneStatus1.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v)
					{
						toggleAlarm(1); 
					}
				});
			}
			else if (status.partition1Status.toString().equals("Disarmed"))
			{
				btnZoneStatus1.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
				tvZoneStatus1.setText(getResources().getString(R.string.disarmed));
				btnZoneStatus1.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						armAlarm(1);
					}
				});
			}
			else if(status.partition1Status.toString().equals("Emergency"))
			{
				btnZoneStatus1.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus1.setText(getResources().getString(R.string.emergency));
				btnZoneStatus1.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(1);
					}
				});
			}
			else if(status.partition1Status.toString().equals("Alarms"))
			{
				btnZoneStatus1.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus1.setText(getResources().getString(R.string.alarm));
				btnZoneStatus1.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(1);
					}
				});
			}
			
			if (status.partition2Status.toString().equals("Armed"))
			{
				btnZoneStatus2.setBackgroundResource(R.drawable.ic_btn_zone_armed);
				tvZoneStatus2.setText(getResources().getString(R.string.armed));
				btnZoneStatus2.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v)
					{
						toggleAlarm(2);
					}
				});
			}
			else if (status.partition2Status.toString().equals("Disarmed"))
			{
				btnZoneStatus2.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
				tvZoneStatus2.setText(getResources().getString(R.string.disarmed));
				btnZoneStatus2.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						armAlarm(2);
					}
				});
			}
			else if(status.partition2Status.toString().equals("Emergency"))
			{
				btnZoneStatus2.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus2.setText(getResources().getString(R.string.emergency));
				btnZoneStatus2.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(2);
					}
				});
			}
			else if(status.partition2Status.toString().equals("Alarms"))
			{
				btnZoneStatus2.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus2.setText(getResources().getString(R.string.alarm));
				btnZoneStatus2.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(2);
					}
				});
			}
			
			
			if (status.partition3Status.toString().equals("Armed"))
			{
				btnZoneStatus3.setBackgroundResource(R.drawable.ic_btn_zone_armed);
				tvZoneStatus3.setText(getResources().getString(R.string.armed));
				btnZoneStatus3.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						toggleAlarm(3);
					}
				});
			}
			else if (status.partition3Status.toString().equals("Disarmed"))
			{
				btnZoneStatus3.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
				tvZoneStatus3.setText(getResources().getString(R.string.disarmed));
				btnZoneStatus3.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v)
					{
						armAlarm(3);
					}
				});
			}
			else if(status.partition3Status.toString().equals("Emergency"))
			{
				btnZoneStatus3.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus3.setText(getResources().getString(R.string.emergency));
				btnZoneStatus3.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(3);
					}
				});
			}
			else if(status.partition3Status.toString().equals("Alarms"))
			{
				btnZoneStatus3.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus3.setText(getResources().getString(R.string.alarm));
				btnZoneStatus3.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(3);
					}
				});
			}
			
			
			if (status.partition4Status.toString().equals("Armed"))
			{
				btnZoneStatus4.setBackgroundResource(R.drawable.ic_btn_zone_armed);
				tvZoneStatus4.setText(getResources().getString(R.string.armed));
				btnZoneStatus4.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						toggleAlarm(4);
					}
				});
			}
			else if (status.partition4Status.toString().equals("Disarmed"))
			{
				btnZoneStatus4.setBackgroundResource(R.drawable.ic_btn_zone_unarmed);
				tvZoneStatus4.setText(getResources().getString(R.string.disarmed));
				btnZoneStatus4.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						armAlarm(4);
					}
				});
			}
			else if(status.partition4Status.toString().equals("Emergency"))
			{
				btnZoneStatus4.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus4.setText(getResources().getString(R.string.emergency));
				btnZoneStatus4.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(4);
					}
				});
			}
			else if(status.partition4Status.toString().equals("Alarms"))
			{
				btnZoneStatus4.setBackgroundResource(R.drawable.ic_btn_zone_alert);
				tvZoneStatus4.setText(getResources().getString(R.string.alarm));
				btnZoneStatus4.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						toggleAlarm(4);
					}
				});
			}
		}
	}

	
//-----------------------Flipper Animation----------------------------------
	class SwipeGestureDetector extends SimpleOnGestureListener
	{
		/**
		 * Whatever isFirstPart holds, a leftward fling shows the next page and a rightward fling
		 * shows the previous one. The flag only records which direction was used last. Example: a
		 * start x of 400 and an end x of 250 give 150, which is over 120; with enough speed that
		 * is a leftward fling and calls showNext.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
		    try 
		    {
		        if (isFirstPart && (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
		        {
		        	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.right_in));
			        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
		            mViewFlipper.showNext();
		            isFirstPart = false;
		            return true;
		        } 
		        else if (!isFirstPart && (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
		        {
		        	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
			        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
			        mViewFlipper.showPrevious();
			        isFirstPart = true;
			        return true;
		        }
		        
		        else if (!isFirstPart && (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
		        {
		        	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.right_in));
			        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
		            mViewFlipper.showNext();
		            isFirstPart = false;
		            return true;
		        }
		        else if (isFirstPart && (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
		        {
		        	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
		        	mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));
		        	mViewFlipper.showPrevious();
		        	isFirstPart = true;
		            return true;
		        }
		       
		    } 
		    catch (Exception e) 
		    {
		        // Any exception is printed and the fling is reported as not handled, so the touch
		        // listener simply ignores it.
		        e.printStackTrace();
		    }
		    return false;
		}
	}
	
}
