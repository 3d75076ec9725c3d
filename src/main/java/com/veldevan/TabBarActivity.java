/*
 * Builds the app's tab bar from tab rows stored in the database, styles it from the app_settings
 * map, and then, when online, asks once whether to enable push notifications. onCreate walks the
 * tab cursor, builds an indicator and an activity intent for each row and adds it to the TabHost.
 * It then checks connectivity and reads a preference flag that decides whether the notification
 * dialog appears. Only the dialog's yes button calls registerUserToServer, which registers a
 * broadcast receiver and the device with GCM; onDestroy undoes both. The back key asks for
 * confirmation, and onStart/onStop open and close an analytics session.
 */
package com.veldevan;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.veldevan.db.DatabaseHelper;

/**
 * Each tab hosts a separate activity, started from the intent attached to its TabSpec.
 */
public class TabBarActivity extends TabActivity {
	
	/**
	 * Set only on the connected path of onCreate and used later by the dialog's button listeners.
	 */
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Name of the private preferences file that holds the asked-once notification flag.
	 */
	private static final String APP_SHARED_PREFS = "SHAREDPREFERENCES";
	
	Context mContext;
    ConnectionDetector cd;
    
    AlertDialogManager alert = new AlertDialogManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** Create a TabHost to add intent to tabs */
		
		setContentView(R.layout.tab_host);
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		Display display = getWindowManager().getDefaultDisplay(); 
		// Each tab is sized to width/5.5, so a 1080 px screen gives (int)(1080/5.5) = 196 px per
		// tab; about five and a half tabs fit and the rest scroll inside the HorizontalScrollView.
		int width = display.getWidth();
		/** Set background color for tabhost */
		HorizontalScrollView bg = (HorizontalScrollView)findViewById(R.id.scroll_tabs);
		// Settings store colors as hex without the '#', so it is prefixed here; a missing key
		// gives "#null", which Color.parseColor rejects with IllegalArgumentException.
		bg.setBackgroundColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_tabbar_border_tint")));
		
		TabWidget tabwidget = getTabWidget();
		
		// The color applies only when the key exists; a tab bar image set just below replaces this
		// background when both keys are present.
		if(IPreferenceConstants.app_settings.containsKey("app_tabbar_color"))
		{
			tabwidget.setBackgroundColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_tabbar_color") ));
		}
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_tabbar_image_bg"))
		{	
			Drawable background=Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_tabbar_image_bg"), this);
		    tabwidget.setBackgroundDrawable(background);
		}

		DatabaseHelper db = DatabaseHelper.getInstance(this);
		Cursor tabs = db.getTabControllers();
		// Combined with the isAfterLast loop, this visits every row once; an empty cursor skips
		// the loop entirely.
		tabs.moveToFirst();
		
		
		String android_controller;
		if(tabs.getCount()>0){
			
			for(;tabs.isAfterLast() == false; tabs.moveToNext())
			{
				// Reset on each row so the class name is always the package prefix plus one
				// controller name.
				android_controller = "com.veldevan.";
				
				// EventsViewActivity rows are swapped for EventsViewPagerActivity when
				// app_events_with_tabs is "YES"; that setting must exist whenever such a row
				// appears, since equals is called on its value.
				if (tabs.getString(tabs.getColumnIndex("android_controller")).equals("EventsViewActivity") && IPreferenceConstants.app_settings.get("app_events_with_tabs").equals("YES")) {
					android_controller += "EventsViewPagerActivity";
				} else {
					android_controller += tabs.getString(tabs.getColumnIndex("android_controller"));
				}
				
				try {
					/** Create tab and add it to view */
					TabHost.TabSpec tab = tabHost.newTabSpec(tabs.getString(tabs.getColumnIndex("android_controller")));
					
					View tabIndicator = getLayoutInflater().inflate(R.layout.tab_item_view,  null);
					TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
					// title_key and icon_key hold settings keys rather than values, so the row's
					// column is looked up again in app_settings to get the text or image key.
					title.setText(IPreferenceConstants.app_settings.get(tabs.getString(tabs.getColumnIndex("title_key"))));
					ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_image);
				    
				    
				    // The stored image must decode to a BitmapDrawable for this cast to succeed.
				    BitmapDrawable ico=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get(tabs.getString(tabs.getColumnIndex("icon_key"))), this);
				    icon.setImageDrawable(new StateDrawable(new Drawable[]{ico}));
				    
				    
				    
					tab.setIndicator(tabIndicator);
					
					// If no class matches the name, ClassNotFoundException is caught below, this
					// tab is never added and the loop moves to the next row.
					Intent intent = new Intent(getApplicationContext(), Class.forName(android_controller));
					
					/** add intent inside tab */
					tab.setContent(intent);
					
					/** add tab to our tabhost */
					tabHost.addTab(tab);
					
					
					/** Set tabs LayoutParams */
					tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getTabCount()-1).setLayoutParams(new LinearLayout.LayoutParams((int)(width/5.5f), LinearLayout.LayoutParams.MATCH_PARENT));  
					
					// The image is registered only for the selected state, so unselected tabs get
					// no drawable from this list.
					if(IPreferenceConstants.app_settings.containsKey("app_std_tabbar_selection_indicator_image"))
					{
						BitmapDrawable tab_bd = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_tabbar_selection_indicator_image"), this);
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] { android.R.attr.state_selected }, tab_bd);
						tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getTabCount()-1).setBackgroundDrawable(states);
					}
					
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					
				}   	
			}
		}
		tabs.close();
		
		// The check runs after the tabs are built, so they still appear offline; the early return
		// only skips the notification prompt.
		cd = new ConnectionDetector(getApplicationContext());
		
		 // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(TabBarActivity.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            // stop executing code by return
            return;
        }else{
        
		appSharedPrefs = getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();

		// Defaults to false, so the first launch prompts; both buttons set it to true, so the
		// question is asked once.
		boolean askUserforPermissionNotification = appSharedPrefs.getBoolean("askUserforPermissionNotification", false);

		if (!askUserforPermissionNotification) {
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notification_title));
		builder.setMessage(getResources().getString(R.string.notification_message, getResources().getString(R.string.app_name)))
			   .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				    
				   // Only this path registers for push; the no button just records that the user
				   // was asked.
				   prefsEditor.putBoolean("askUserforPermissionNotification",true);
					prefsEditor.commit();
					TabBarActivity.this.registerUserToServer();
			   }
		   })
				.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						prefsEditor.putBoolean("askUserforPermissionNotification",true);
						prefsEditor.commit();
			   }
			});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		}
	
        } 
			
	}
	/**
	 * Non-null only while a background server registration is running; cleared in onPostExecute
	 * and cancelled in onDestroy.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Handles three cases: an empty GCM id starts a new GCM registration, an id already known to
	 * the server does nothing, and an id not yet on the server is sent to it off the UI thread.
	 */
	private void registerUserToServer() {
		
	
		
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkManifest(this);
	
		// The receiver is registered only here, so it is registered only if the user accepted
		// notifications while online.
		TabBarActivity.this.registerReceiver(mHandleMessageReceiver, 
			        new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.v("","TEST REG ID"+regId);
		// Check if regid already presents
		if (regId.equals("")) {
		      // Registration is not present, register now with GCM			
		      GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		    } else {
		      // Device is already registered on GCM
		      if (GCMRegistrar.isRegisteredOnServer(this)) {
		        // Skips registration.				
		      } else {
		        // Try to register again, but not in the UI thread.
		        // It's also necessary to cancel the thread onDestroy(),
		        // hence the use of AsyncTask instead of a raw thread.
		    	final Context activity = this;
		        mRegisterTask = new AsyncTask<Void, Void, Void>() {

		          @Override
		          protected Void doInBackground(Void... params) {
		        	  Log.v("","PUSH 1");
		            // Sends AppMain.mUserId together with the GCM id to the app's server.
		            ServerUtilities.register(activity, AppMain.mUserId, regId);
		            return null;
		          }

		          @Override
		          protected void onPostExecute(Void result) {
		            mRegisterTask = null;
		          }
		          
		        };
		        mRegisterTask.execute(null, null, null);
		      }
		    }
		  }
	/**
	 * On each display-message broadcast, reads the message extra and briefly acquires then
	 * releases a wake lock.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
		      new BroadcastReceiver() {
		          @Override
		          public void onReceive(Context context, Intent intent) {
		              intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);		              
		             
		              // Waking up mobile if it is sleeping
		              WakeLocker.acquire(getApplicationContext());
		              
		              // Releasing wake lock
		              WakeLocker.release();		             
		          }
		      };
		     
		     @Override
		     protected void onDestroy() {
		    	// Cancelling stops a pending server registration from finishing after the activity
		    	// is gone.
		    	if (mRegisterTask != null) {
		         mRegisterTask.cancel(true);
		       }
		      // unregisterReceiver throws IllegalArgumentException when the receiver was never
		      // registered (user declined or was offline); the exception is logged so
		      // super.onDestroy still runs.
		      try {
		          unregisterReceiver(mHandleMessageReceiver);
		         	GCMRegistrar.onDestroy(this);
		     } catch (Exception e) {
		         		Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		      }
		          super.onDestroy();
		     }
		      
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)  {
	        // Returning true consumes the back press, so the activity closes only when YES calls
	        // finish.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	
	             AlertDialog.Builder builder = new AlertDialog.Builder(this);
	             builder.setMessage("Are you sure you you to close this app ?")
	                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {	                        	
	                        	   TabBarActivity.this.finish();
	                        }
	                 })
	                 .setNegativeButton("NO", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                        	dialog.dismiss();
	                        }
	                 });
	             AlertDialog dialog = builder.create();
	             dialog.show();
	             return true;
	    	}
				// Other keys keep their default handling.
				return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop so each visible period forms one analytics session.
        FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	

}
