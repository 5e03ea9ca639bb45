/*
 * Shows a lock-screen view with a clock and date, a shimmering unlock hint, quick toggles (Wi-Fi,
 * Bluetooth, ringer, brightness, torch), a notification list and music controls. create() stores a
 * static context and container and inflates the layout without attaching it. The inflater then
 * calls onFinishInflate, which binds views, wires listeners and, on KitKat and above, registers
 * for notification broadcasts and asks for the current list. show() attaches the view, fills the
 * clock and registers a per-minute tick that refreshes it. dismiss() undoes the tick registration
 * and detaches the view, and detaching then releases the player and receivers.
 */
package com.ln.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ln.adapter.NotificationAdapter;
import com.ln.animation.PrefsUtil;
import com.ln.animation.SystemControls;
import com.ln.control.MusicPlayer;
import com.ln.control.Torch;
import com.ln.model.SongInfo;
import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.UILApplication;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.theme.iphone7.ilockos10.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UnlockLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * Static, so every instance shares it and the latest create() call replaces it for all of
	 * them. onFinishInflate reads it, so create() has to run before inflation.
	 */
	private static Context appContext;
	private Typeface thinFont, lightFont;

	private TextView dayText;

	private RelativeLayout rootView;

	private TextView amText;
	private ShimmerTextView slideToUnlockText;
	private SlidingUpPanelLayout slidingPanel;

	TextView2 songName, artistName;

	private NotificationReceiver notificationReceiver;
	private RecyclerView notificationList;
	private RecyclerView.LayoutManager layoutManager;
	ImageView clearNotificationButton, playButton, nextButton, previousButton, musicButton, musicTrackImage;
	RelativeLayout musicLayout;
	private ImageView wifiIcon, bluetoothIcon, ringerIcon, brightnessIcon, flashlightIcon;
	SeekBar brightnessSeekBar;
	TextviewIos ringerText;
    /**
     * Static like appContext. show() adds this view to it and dismiss() removes it.
     */
    private static ViewGroup containerView;
    Torch torch = new Torch();
	SharedPreferences prefs;
	
	/**
	 * Written by TimeUpdateTask on its background thread and read in onPostExecute on the main
	 * thread.
	 */
	private String timeString, dayOfMonth, dayOfWeekInMonth, hour, amPm, monthName, dayName;
	public final String tag = UnlockLayout.class.getSimpleName();
    private Shimmer shimmer;
	/**
	 * The system sends ACTION_TIME_TICK once per minute. Each tick starts a fresh TimeUpdateTask,
	 * so the clock updates every minute while this receiver is registered between show() and
	 * dismiss().
	 */
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				new TimeUpdateTask().execute();
			}
		}
	};
	NotificationAdapter notificationAdapter;
	
	private TextView timeView;

	
	/**
	 * notificationEnabled is loaded only by setupNotificationList, so it stays false below KitKat.
	 * adsRemoved comes from the "buyads" preference.
	 */
	boolean notificationEnabled = false, adsRemoved = false;
	/**
	 * Builds the time, date, fonts and shimmer off the main thread, then applies them to the views
	 * in onPostExecute.
	 */
	private class TimeUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
            shimmer = new Shimmer();
			thinFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Roboto-Thin.ttf");   
			lightFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/Roboto-Light.ttf");  
			final Calendar cal = Calendar.getInstance();
			dayOfMonth = String.valueOf(cal.get(Calendar.DATE));
			dayOfWeekInMonth = String.valueOf(cal.get(Calendar.DAY_OF_WEEK_IN_MONTH));
			// Calendar.HOUR counts 0 to 11, so 12:30 PM gives "0".
			hour = String.valueOf(cal.get(Calendar.HOUR));
			Date currentDate =new Date();
			SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
			timeString = timeFormat.format(currentDate);
			Format formatter = new SimpleDateFormat("a");
			amPm = formatter.format(currentDate);
			// A "Yes" preference switches to 24-hour time and "No" repeats the 12-hour result. Any
			// other value keeps the 12-hour defaults set above, so 13:05 shows "1:05" with "PM".
			if(PrefsUtil.getString(appContext, "TimeFormat").equalsIgnoreCase("Yes")){
				currentDate =new Date();
				// Pattern "H" counts hours 0 to 23, so 00:05 shows as "0:05" and 13:05 as
				// "13:05". The AM/PM label is blanked in this mode.
				timeFormat = new SimpleDateFormat("H:mm");
				timeString = timeFormat.format(currentDate);
				amPm = "";
			}	
			if(PrefsUtil.getString(appContext, "TimeFormat").equalsIgnoreCase("No")){
				currentDate =new Date();
				timeFormat = new SimpleDateFormat("h:mm");
				timeString = timeFormat.format(currentDate);
				formatter = new SimpleDateFormat("a");
				amPm = formatter.format(currentDate);
			}
			// SimpleDateFormat prints the full month name for four or more M letters, for example
			// "March".
			SimpleDateFormat sdf = new SimpleDateFormat("MMMMMMMMM");
		    monthName=sdf.format(cal.getTime());
		    // Four E letters give the full weekday name, for example "Monday".
		    sdf = new SimpleDateFormat("EEEE");
			dayName = sdf.format(new Date());
			// Writes "onsound" = true to the "dovui" preferences on every run. commit() blocks,
			// which is acceptable here because it runs on the background thread.
			setSoundEnabled(appContext, true);
			return null;
		}

		public void setSoundEnabled(Context c, boolean enabled) {
			SharedPreferences settings = c.getSharedPreferences("dovui", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("onsound", enabled);
			editor.commit();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// onPostExecute runs on the main thread, so this Handler uses the main looper. The
			// posted view updates run on a later pass of the main queue.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					// run() executes on the current (main) thread, not a new one
					new Thread(new Runnable() {
						public void run() {	
							// A stored "name" of "0" shows the default hint; any other value is
							// shown as the hint text.
							if(PrefsUtil.getString(appContext, "name").equalsIgnoreCase("0")){
								slideToUnlockText.setText("> Slide to Unlock");
							}else{
								slideToUnlockText.setText(PrefsUtil.getString(appContext, "name"));
						
							}
							// Shimmer runs only from Honeycomb on, and its duration is set before
							// each start.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								shimmer.setDuration(2000);
						        shimmer.start(slideToUnlockText);
						    }
							
							
							timeView.setTypeface(thinFont);	
				            // Vietnamese puts the day before the month, giving "Monday, 5 March"
				            // instead of "Monday, March 5". That branch also skips the light font
				            // on the date and hint.
				            boolean vietnamese = Locale.getDefault().getLanguage().equals("vi");
				            timeView.setText(timeString);
							amText.setText(amPm);
				            if(!vietnamese){
								dayText.setText(dayName+", "+monthName+" "+dayOfMonth);
								dayText.setTypeface(lightFont);	
								slideToUnlockText.setTypeface(lightFont);
				            }else{
				            	dayText.setText(dayName+", "+dayOfMonth+" "+monthName);
				            }
						}
					}).run();

				}
			});


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();


		}


	}
	public UnlockLayout(Context context) {
		super(context);
	}

	public UnlockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnlockLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Has to be called before any other use of this class, because it sets the static context and
	 * container that the other methods read.
	 */
	public static UnlockLayout create(Context context, ViewGroup containerView) {
		appContext = context;
		UnlockLayout.containerView = containerView;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// attachToRoot is false, so the view is not in the container until show(). The cast needs
		// the layout's root element to be UnlockLayout.
		return (UnlockLayout) layoutInflater.inflate(R.layout.layout_unlock, containerView, false);

	}

	/**
	 * The catch absorbs the exception that unregisterReceiver throws when the tick receiver is not
	 * registered, for example when show() never ran or dismiss() is called twice.
	 */
	public void dismiss() {

		try {
			appContext.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removing the view detaches it, which triggers onDetachedFromWindow to release the player
		// and the notification receiver.
		containerView.removeView(UnlockLayout.this);
		torch.release();

		this.clearFocus();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rootView = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);

		timeView = (TextView) findViewById(R.id.txv_layout_unlock_time);
		dayText = (TextView) findViewById(R.id.txv_layout_unlock_day);
		slideToUnlockText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		amText = (TextView) findViewById(R.id.txv_layout_unlock_am);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
		songName = (TextView2) findViewById(R.id.song_name);
		artistName = (TextView2) findViewById(R.id.artis);
		
		wifiIcon = (ImageView) findViewById(R.id.sliding_l_wifi);
		bluetoothIcon = (ImageView) findViewById(R.id.sliding_l_bluetooth);
		ringerIcon = (ImageView) findViewById(R.id.sliding_l_ringer);
		brightnessIcon = (ImageView) findViewById(R.id.action_l_brightness);
		flashlightIcon = (ImageView) findViewById(R.id.sliding_l_flashlight);
		ringerText = (TextviewIos) findViewById(R.id.sliding_l_ringer_textview);
		clearNotificationButton = (ImageView) findViewById(R.id.clear_notification);
		brightnessSeekBar = (SeekBar) findViewById(R.id.sliding_l__brightness_seekBar);
		playButton = (ImageView) findViewById(R.id.play_song);
		nextButton = (ImageView) findViewById(R.id.next_song);
		previousButton = (ImageView) findViewById(R.id.pre_song);
		musicButton = (ImageView) findViewById(R.id.music);
		musicLayout = (RelativeLayout) findViewById(R.id.music_layout);
		musicTrackImage = (ImageView) findViewById(R.id.music_track);
		// The play button's handler casts this view's drawable to AnimationDrawable, so this
		// resource has to be an animation list.
		musicTrackImage.setImageResource(R.drawable.std_player_current_playing_item);
		wifiIcon.setOnClickListener(this);
		bluetoothIcon.setOnClickListener(this);
		ringerIcon.setOnClickListener(this);
		brightnessIcon.setOnClickListener(this);
		flashlightIcon.setOnClickListener(this);
		clearNotificationButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);

		// prefs has to be set here, before setupNotificationList reads "notification" from it.
		prefs = appContext.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
		adsRemoved = prefs.getBoolean("buyads",false);
		// 255 matches the brightness values the brightness icon handler sets.
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Values of 10 or less are ignored, so the screen is never set near black. This
				// also fires when show() calls setProgress, not only when the user drags.
				if(progress > 10)
				{
					// No activity instance means there is no window to apply brightness to, so the
					// change is dropped.
					if(LockScreenActivity.getInstance() != null)
					{
						SystemControls.setBrightness(LockScreenActivity.getInstance(), progress);
						
					}
				}
			}
		});
		
		// Below KitKat the notification list, the receiver and notificationEnabled stay unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setupNotificationList();
			notificationReceiver = new NotificationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
			appContext.registerReceiver(notificationReceiver,filter);	
	        // Asks the listener service for the current notifications; it answers with a "list"
	        // event on the action registered above.
	        Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
			i.putExtra("command","list");
			appContext.sendBroadcast(i);
		}
		// When a track ends, the player moves on and the song labels refresh to the new track.
		musicPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {		
			public void onCompletion(MediaPlayer mp) {
				musicPlayer.completeSong();
				updateSongInfo();	
			}
		});
		// With no songs found, both the music panel and its toggle button are hidden.
		if(musicPlayer.songs.size() == 0)
		{
			musicLayout.setVisibility(View.GONE);	
			musicButton.setVisibility(View.GONE);	
		}
	}

	/**
	 * Visibility follows the "notification" preference. The adapter is attached later, when a
	 * "list" broadcast arrives.
	 */
	public void setupNotificationList() {
		notificationList = (RecyclerView)findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(appContext);
		notificationList.setLayoutManager(layoutManager);
		notificationEnabled = prefs.getBoolean("notification",false);
		if(notificationEnabled)
		{
			notificationList.setVisibility(View.VISIBLE);
		}else
		{
			notificationList.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		// This block runs every time the view leaves the window, including through dismiss().
		super.onDetachedFromWindow();
		// Both receivers and the player are released in one block. The first exception skips the
		// remaining steps and is discarded, so the tick receiver, which dismiss() has already
		// unregistered, goes last.
		try
		{
			musicPlayer.release();
		   	appContext.unregisterReceiver(notificationReceiver);
		   	appContext.unregisterReceiver(timeTickReceiver);
		}catch (Exception e)
		{
			
		}
	
	}

	/**
	 * Requires create() to have run so the static context and container are set.
	 */
	public void show() {
		containerView.addView(this);
		// Runs the task at once so the clock is filled without waiting up to a minute for the
		// first tick.
		new TimeUpdateTask().execute();
		try {
			appContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the off states change icons here; the on states keep the icons from the layout.
		if(!SystemControls.isWifiEnabled(appContext))
		{
			wifiIcon.setImageResource(R.drawable.ic_signal_wifi_off_white_24dp);
		}
		
		if(!SystemControls.isBluetoothEnabled())
		{
			bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_disabled_white_24dp);
		}
		
		int ringmode =  SystemControls.getRingerMode(appContext);
		// Ringer modes map as silent to Mute, vibrate to Vibrate and normal to Loud. Any other
		// value leaves the icon and text unchanged.
		if(ringmode == AudioManager.RINGER_MODE_SILENT)
		{
			ringerIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
			ringerText.setText("Mute");
		}
	
		else if (ringmode == AudioManager.RINGER_MODE_VIBRATE)
		{
			ringerIcon.setImageResource(R.drawable.ic_vibration_white_24dp);
			ringerText.setText("Vibrate");
		}else
		if(ringmode == AudioManager.RINGER_MODE_NORMAL){
			ringerIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
			ringerText.setText("Loud");
		}
		// Calling setProgress fires onProgressChanged, which re-applies any brightness above 10.
		brightnessSeekBar.setProgress(SystemControls.getBrightness(appContext));
		requestFocus();
		requestLayout();
	}
	
	
	/**
	 * Picks the action by comparing the clicked view's identity against each bound view.
	 */
	public void onClick(View v) {
		if(v == flashlightIcon)
		{
			 if(!torch.isOn()) 
	            {
	        		torch.setOn(true);
	                
	                flashlightIcon.setImageResource(R.drawable.flashlight);
	
	            
	            }else
	            { 
	            	torch.setOn(false);
	                flashlightIcon.setImageResource(R.drawable.flashlight_off);
	            }
			
		}
		else
		if (v == ringerIcon)
		{
			// Reads the mode back after toggling, so the icon and text show what the system
			// actually set.
			SystemControls.toggleRingerMode(appContext);
			int ringmode =  SystemControls.getRingerMode(appContext);
			
			if(ringmode == AudioManager.RINGER_MODE_SILENT)
			{
				ringerIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
				ringerText.setText("Mute");
			}
		
			else if (ringmode == AudioManager.RINGER_MODE_VIBRATE)
			{
				ringerIcon.setImageResource(R.drawable.ic_vibration_white_24dp);
				ringerText.setText("Vibrate");
			}
			else
			if(ringmode == AudioManager.RINGER_MODE_NORMAL)
			{
				ringerIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
				ringerText.setText("Loud");
			}
			
		}
		else
		if (v == wifiIcon)
		{
			if(SystemControls.isWifiEnabled(appContext))
			{
				SystemControls.setWifiEnabled(appContext, false);
				wifiIcon.setImageResource(R.drawable.ic_signal_wifi_off_white_24dp);
			}else
			{
				SystemControls.setWifiEnabled(appContext, true);
				wifiIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_white_24dp);
			}
		}
		else
		if (v == bluetoothIcon)
		{
			if(SystemControls.isBluetoothEnabled())
			{
				SystemControls.setBluetoothEnabled(false);					
				bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_disabled_white_24dp);
			}else
			{
				SystemControls.setBluetoothEnabled(true);					
				bluetoothIcon.setImageResource(R.drawable.ic_bluetooth_white_24dp);
			}
		}
		else
		if (v == brightnessIcon)
		{
			// Brightness above 120 drops to 0 and anything else jumps to 255. For example, 200
			// becomes 0 and 100 becomes 255.
			if(SystemControls.getBrightness(appContext) > 120)
			{
				SystemControls.setBrightness(LockScreenActivity.getInstance(), 0);
				brightnessIcon.setImageResource(R.drawable.ic_brightness_auto_white_24dp);
			}else
			{
				SystemControls.setBrightness(LockScreenActivity.getInstance(), 255);
				brightnessIcon.setImageResource(R.drawable.ic_brightness_medium_white_24dp);
			}
		}
		else
		if (v == clearNotificationButton)
		{
			// While the music panel is open, this button closes it instead of clearing
			// notifications.
			if(musicLayout.getVisibility() == View.VISIBLE)
			{
				musicLayout.setVisibility(View.GONE);
				if(notificationEnabled)
				{
				notificationList.setVisibility(View.VISIBLE);
				}
			}else{
			// Otherwise asks the listener service to clear all notifications.
			Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
			i.putExtra("command","clearall");
			appContext.sendBroadcast(i);
			}
			
		}
		else
		if (v == playButton)
		{
		
			// The icon is chosen from the state before playPause(). If music is playing, the play
			// icon shows and the track animation stops because playback is about to pause. Posting
			// defers the animation call to the view's message queue.
			if(musicPlayer.mediaPlayer.isPlaying())
			{
				playButton.setImageResource(R.drawable.ic_play_music);
				musicTrackImage.post(new Runnable() {
					@Override
					public void run() {
						((AnimationDrawable) musicTrackImage.getDrawable()).stop();
					}
				});
			}else
			{
				playButton.setImageResource(R.drawable.ic_pause_music);
				musicTrackImage.post(new Runnable() {
					@Override
					public void run() {
						((AnimationDrawable) musicTrackImage.getDrawable()).start();
					}
				});
			}
			musicPlayer.playPause();
			updateSongInfo();
		}
		else
		if (v == nextButton)
		{
			// Next and previous set the pause icon because playback is expected to continue on the
			// new track.
			playButton.setImageResource(R.drawable.ic_pause_music);
			musicPlayer.next();
			updateSongInfo();
		}
		else
		if (v == previousButton)
		{
			playButton.setImageResource(R.drawable.ic_pause_music);
			musicPlayer.previous();
			updateSongInfo();
		}else 
			if (v == musicButton)
			{
				// Toggles the music panel. Closing it shows the notification list again only if
				// notifications are enabled; opening it refreshes the song labels and hides the
				// list when it exists.
				if(musicLayout.getVisibility() == View.VISIBLE)
				{
					musicLayout.setVisibility(View.GONE);
					if(notificationEnabled)
					{
						notificationList.setVisibility(View.VISIBLE);	
					}
				}else
				{
					updateSongInfo();
					musicLayout.setVisibility(View.VISIBLE);
					if(notificationList != null)
					{
						notificationList.setVisibility(View.GONE);	
					}
				}
			}
		
	}
	
	/**
	 * Copies the current song's name and artist into the two labels. It is called after every
	 * player action.
	 */
	public void updateSongInfo()
	{
		SongInfo songInfo = musicPlayer.getCurrentSong();
		songName.setText(songInfo.getName());	
		artistName.setText(songInfo.getArtist());	
	}
	/**
	 * A field initializer, so it runs in the constructor before the inflater calls
	 * onFinishInflate, which uses it.
	 */
	MusicPlayer musicPlayer = new MusicPlayer();
    /**
     * Handles replies from the listener service on the action registered in onFinishInflate.
     */
    class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String event = intent.getStringExtra("notification_event");
			// Only "list" events rebuild the adapter from UILApplication.notifications, replacing
			// the previous adapter each time. Any exception while building or setting it is
			// swallowed.
			if(event.equals("list"))
			{
				try
				{
					notificationAdapter = new NotificationAdapter(appContext,UILApplication.notifications);
					notificationList.setAdapter(notificationAdapter);
				}
				catch (Exception e){}
			}
		}
    }
}
