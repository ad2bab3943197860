/*
 * Plays the videos of one folder, as listed by SongDatabase, in a full-screen player with
 * play/pause, next and previous with wraparound, seeking, zoom, volume, brightness, mute, file
 * properties and a screen lock. onCreate opens the database and a cursor over the folder's rows,
 * loads the row given by the intent's "songpostion" extra, and wires every control; after that,
 * songPosition and the cursor drive the next, previous and properties handlers. Static AppState
 * fields (pausedByUser, controlsShown, screenLock, fitMode, videoCount) are the state shared
 * between the handlers, progressUpdater and fitScreen. progressUpdater reposts itself each second,
 * and every prepare callback and pause/play tap posts it again. onDestroy stops it, unregisters
 * the battery receiver and closes the cursor and the database, in that order.
 */
package cyvitor.maxplayervideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import cyvitor.maxplayervideo.R;
import cyvitor.maxplayervideo.database.SongDatabase;

/**
 * Silences deprecation warnings for calls used below, such as getDrawable(int),
 * setBackgroundDrawable and setStreamMute.
 */
@SuppressWarnings("deprecation")
public class VideoView extends Activity {

	TextView songNameText, batteryText, timeText;
	ImageButton volumeButton, brightnessButton, additionalFuncButton, screenLockButton, unlockButton;
	View dialogView;
	LayoutInflater layoutInflater;
	LinearLayout topLayout, bottomLayout;
	AlertDialog volumeDialog, brightnessDialog;
	private AudioManager audioManager;
	/**
	 * Index of the last pick in the audio dialog (0 for Enabled, 1 for Disable), used to check
	 * that item when the dialog opens again.
	 */
	public int audioTrack;
	/**
	 * Index into the zoom dialog's sizes array, from 0 for Normal to 4 for 100%; each zoom pick
	 * stores it so the next dialog shows it checked.
	 */
	int zoomChoice = 0;
	
	/**
	 * Splits millis into whole minutes and the remaining seconds. Seconds are always padded to two
	 * digits, and with ismedia so are minutes below 10. For example, 65000 ms gives "01:05" with
	 * ismedia and "1:05" without. Minutes never roll into hours, so 3725000 ms gives "62:05".
	 */
	public static String formatTime(int millis, boolean ismedia) {
		int seconds = 0;
		int minutes = millis / 1000 / 60;
		seconds = millis / 1000 % 60;
 
		String time = "";
		if (ismedia && minutes < 10) {
			time += "0";
		}
		time += minutes + ":";
 
		if (seconds < 10) {
			time += "0" + seconds;
		} else {
			time += seconds;
		}
 
		return time;
	}

	/**
	 * Used by the 50% zoom choice: keeps the current display width and fixes the height at 500
	 * pixels, whatever the video's own shape.
	 */
	public void setSize500() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		videoView.setVideoSize(width, 500);
	}

	/**
	 * Used by the 75% zoom choice: display width with a fixed height of 800 pixels.
	 */
	public void setSize800() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		videoView.setVideoSize(width, 800);
	}

	/**
	 * Used by the 100% zoom choice: display width with a fixed height of 1500 pixels, which can be
	 * taller than the display.
	 */
	public void setSize1500() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		videoView.setVideoSize(width, 1500);
	}

	/**
	 * Reads the display size each time, so it follows rotation. Callers set fitMode first.
	 */
	public void fitScreen() {
		// With fitMode 1 the height is cut by 500 pixels (380 + 120); otherwise the video
		// takes the full display size.
		if (AppState.fitMode == 1) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			videoView.setVideoSize(width, height - (380 + 120));

		} else {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			videoView.setVideoSize(width, height);

		}
	}

	/**
	 * Registered for ACTION_BATTERY_CHANGED in onCreate and unregistered in onDestroy. Because
	 * that broadcast is sticky, the current level arrives as soon as the receiver is registered.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows EXTRA_LEVEL as it comes, with a percent sign, and falls back to 0 when the
			// extra is absent.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryText.setText(String.valueOf(level) + "%");

		}
	};

	/**
	 * Holds the path of the video now loaded; setVideoPath is always given getName() after setName
	 * receives a path.
	 */
	private VideoItem videoSource = new VideoItem();
	CustomVideoView videoView;
	private int hideDelay = 5000;
	private int seekDelay = 5000;
	int videoWidth;
	int videoHeight;
	ImageButton playPauseButton;
	ImageButton nextButton;
	ImageButton previousButton;
	SeekBar seekBar;
	TextView startText;
	TextView endText;
	NativeExpressAdView adView;
	/**
	 * songPosition is the cursor row of the current video and songCount the row count; next and
	 * previous keep songPosition within 0 to songCount - 1 by wrapping.
	 */
	int songPosition, songCount;
	SongDatabase songDb;
	Cursor cursor;
	
	/**
	 * Runs on the seek bar's handler through postDelayed, so it executes on the UI thread and can
	 * update views directly.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {

			if (seekBar != null) {
				// Progress is in milliseconds, matching the setMax(getDuration()) call in each
				// prepare callback, so the bar's range is the video length.
				seekBar.setProgress(videoView.getCurrentPosition());
				startText.setText(formatTime(videoView.getCurrentPosition(),
						true));
			}
			if (videoView.isPlaying()) {
				seekBar.postDelayed(progressUpdater, 1000);
			} else {
				// pausedByUser 1 means the user paused; any other value makes a stopped player
				// restart from 0, so a finished video loops unless paused.
				if (AppState.pausedByUser == 1) {

				} else {
					videoView.seekTo(0);
					videoView.start();
					seekBar.postDelayed(progressUpdater, 1000);
				}
			}
		}
	};

	ImageButton shareButton, zoomButton;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_view);
		// Its visibility is switched by the play/pause handler: shown while paused, gone while
		// playing.
		adView = (NativeExpressAdView)this.findViewById(R.id.adView33);
		adView.loadAd(new AdRequest.Builder().build());
		
		bottomLayout = (LinearLayout) findViewById(R.id.linearlayoutbottm);
		topLayout = (LinearLayout) findViewById(R.id.linearlayouttop);
		songDb = new SongDatabase(VideoView.this);
		// Opened before getSongs below and closed in onDestroy after the cursor.
		songDb.open();
		String folder = AppState.currentFolder;
		bottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});
		topLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				topLayout.setVisibility(View.VISIBLE);
			}
		});
		 // Row index picked by the caller in the folder list; the key is read with the spelling
		 // the caller uses.
		 songPosition = getIntent().getExtras().getInt(
				"songpostion");

		// The same cursor is reused by the next, previous and properties handlers, so it has to
		// stay open for the life of the activity; onDestroy closes it.
		cursor = songDb.getSongs(folder);
		// Positions the cursor at the start row before the path and name columns are read.
		cursor.moveToPosition(songPosition);
		String pathSong = cursor.getString(cursor.getColumnIndex("path"));
		String songNames = cursor.getString(cursor.getColumnIndex("name"));

		// Set only here, so it keeps the first video's path even after next or previous loads
		// another file.
		AppState.currentPath = pathSong;

		 // Read once; the cursor is never requeried, so the count stays fixed for the life of the
		 // activity.
		 songCount = cursor.getCount();

		videoSource.setName(AppState.currentPath);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		songNameText = (TextView) findViewById(R.id.songname);
		zoomButton = (ImageButton) findViewById(R.id.zoominout);
		songNameText.setText(songNames);
		unlockButton = (ImageButton) findViewById(R.id.unsreecnlock);
		videoView = (CustomVideoView) findViewById(R.id.video_view);
		// Sizes the view before any file is loaded, using whatever fitMode earlier code left in
		// AppState.
		fitScreen();
		playPauseButton = (ImageButton) findViewById(R.id.puaseplay);

		playPauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// if media player is playing show play button
				// otherwise show pause
				if (videoView.isPlaying()) {
					if (videoView != null) {
						AppState.pausedByUser = 1;
						adView.setVisibility(View.VISIBLE);
						videoView.pause();
						// Posts the updater once more so it sees the new state: after a pause it
						// refreshes the bar one last time and stops reposting.
						seekBar.postDelayed(progressUpdater, 1000);

						Drawable icon = getResources()
								.getDrawable(R.drawable.playicon);
						playPauseButton.setBackgroundDrawable(icon);
					}

				} else {
					if (videoView != null) {
						AppState.pausedByUser = 0;
						adView.setVisibility(View.GONE);
						videoView.start();
						seekBar.postDelayed(progressUpdater, 1000);

						Drawable icon = getResources()
								.getDrawable(R.drawable.pauseicon);
						playPauseButton.setBackgroundDrawable(icon);
					}
				}
			}
		});

		nextButton = (ImageButton) findViewById(R.id.btnnext);
		// A new prepare listener is installed before setVideoPath so the callback is in place when
		// the new file finishes preparing. This also replaces the first listener, so the clock and
		// video size are not refreshed on later loads.
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the last row the else branch wraps to row 0; for example, with 3 rows,
				// position 2 moves to 0.
				if (songPosition < (songCount - 1)) {

					cursor.moveToPosition(songPosition + 1);
					String pathSong = cursor.getString(cursor
							.getColumnIndex("path"));
					String songNames = cursor.getString(cursor
							.getColumnIndex("name"));

					videoSource.setName(pathSong);
					songNameText.setText(songNames);
					videoView
							.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {

									// Starts the newly prepared file unless the view already
									// reports it as playing, in which case it pauses it.
									if (videoView.isPlaying()) {
										videoView.pause();
									} else {

										videoView.start();

									}
									// Re-applies the fit for the new file and resets the bar's
									// range to its duration in milliseconds, then restarts the
									// progress loop.
									fitScreen();
									seekBar.setMax(videoView.getDuration());
									endText.setText(formatTime(
											videoView.getDuration(), true));
									seekBar.postDelayed(progressUpdater, 1000);
								}
							});

					videoView.setVideoPath(videoSource.getName());
					// Advances songPosition so that previous, next and properties read the row now
					// shown.
					songPosition = songPosition + 1;

				} else {

					// past the last item, wrap around to the first
					cursor.moveToPosition(0);
					String pathSong = cursor.getString(cursor
							.getColumnIndex("path"));
					String songNames = cursor.getString(cursor
							.getColumnIndex("name"));

					videoSource.setName(pathSong);
					songNameText.setText(songNames);
					videoView
							.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {

									if (videoView.isPlaying()) {
										videoView.pause();
									} else {

										videoView.start();

									}
									fitScreen();
									seekBar.setMax(videoView.getDuration());
									endText.setText(formatTime(
											videoView.getDuration(), true));
									seekBar.postDelayed(progressUpdater, 1000);
								}
							});

					videoView.setVideoPath(videoSource.getName());
					songPosition = 0;
				}

			}
		});
		previousButton = (ImageButton) findViewById(R.id.btnprevise);
		// Mirrors next: from row 0 it wraps to the last row; for example, with 3 rows, position 0
		// moves to row 2.
		previousButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (songPosition > 0) {

					cursor.moveToPosition(songPosition - 1);
					String pathSong = cursor.getString(cursor
							.getColumnIndex("path"));
					String songNames = cursor.getString(cursor
							.getColumnIndex("name"));

					videoSource.setName(pathSong);
					songNameText.setText(songNames);
					videoView
							.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {

									if (videoView.isPlaying()) {
										videoView.pause();
									} else {

										videoView.start();

									}
									fitScreen();
									seekBar.setMax(videoView.getDuration());
									endText.setText(formatTime(
											videoView.getDuration(), true));
									seekBar.postDelayed(progressUpdater, 1000);
								}
							});

					videoView.setVideoPath(videoSource.getName());
					songPosition = songPosition - 1;

				} else {
					cursor.moveToPosition((songCount - 1));
					String pathSong = cursor.getString(cursor
							.getColumnIndex("path"));
					String songNames = cursor.getString(cursor
							.getColumnIndex("name"));

					videoSource.setName(pathSong);
					songNameText.setText(songNames);
					videoView
							.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mediaPlayer) {

									if (videoView.isPlaying()) {
										videoView.pause();
									} else {

										videoView.start();

									}
									fitScreen();
									seekBar.setMax(videoView.getDuration());
									endText.setText(formatTime(
											videoView.getDuration(), true));
									seekBar.postDelayed(progressUpdater, 1000);
								}
							});

					videoView.setVideoPath(videoSource.getName());
					songPosition = (songCount - 1);
				}

			}
		});

		batteryText = (TextView) findViewById(R.id.bettrycharger);
		// Paired with unregisterReceiver in onDestroy; the receiver writes to batteryText, so
		// batteryText is looked up just before registering.
		this.registerReceiver(this.batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		shareButton = (ImageButton) findViewById(R.id.btnshare);
		volumeButton = (ImageButton) findViewById(R.id.btnplaervolume);
		// Builds a new dialog on each tap; volumeDialog keeps the latest one so the seek bar can
		// dismiss it when the finger lifts.
		volumeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				dialogView = layoutInflater.inflate(R.layout.volume_xml, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoView.this);
				builder.setView(dialogView);
				SeekBar sb = (SeekBar) dialogView.findViewById(R.id.seekBar12);
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Setting the bar's maximum to the stream's maximum index makes each progress step
				// one volume step of STREAM_MUSIC.
				sb.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				sb.setProgress(audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));

				sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						volumeDialog.dismiss();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressChanged, boolean fromUser) {
						// Applies every change while dragging; flags 0 means no system volume
						// panel or sound is shown.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								progressChanged, 0);
					}
				});
				volumeDialog = builder.create();
				volumeDialog.show();

			}
		});

		brightnessButton = (ImageButton) findViewById(R.id.btnplayerbrithness);
		// Changes the system-wide SCREEN_BRIGHTNESS setting, not just this window; writing
		// Settings.System needs the WRITE_SETTINGS permission.
		brightnessButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				dialogView = layoutInflater
						.inflate(R.layout.brithness_xml, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoView.this);
				builder.setView(dialogView);
				SeekBar sb = (SeekBar) dialogView.findViewById(R.id.seekBar12);

				int b = 0;
				try {
					// If the setting is not found, b stays 0 and the bar starts at 0.
					b = android.provider.Settings.System.getInt(
							getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}

				sb.setProgress(b);

				sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Keeps the last progress value while dragging; the setting is written only
					// once, when tracking stops.
					int brightness = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						android.provider.Settings.System.putInt(
								getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS,
								brightness);
						brightnessDialog.dismiss();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressChanged, boolean fromUser) {
						brightness = progressChanged;

					}
				});
				brightnessDialog = builder.create();
				brightnessDialog.show();

			}
		});

		zoomButton = (ImageButton) findViewById(R.id.zoominout);
		// Each pick resizes the view and stores its index in zoomChoice so the dialog opens with
		// that item checked.
		zoomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final CharSequence[] sizes = { "Normal", "25%", "50%", "75%",
						"100%" };
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoView.this);
				builder.setTitle("Choose Screen Size");

				builder.setSingleChoiceItems(sizes, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// == compares references. It works here only because the same
								// literal objects from sizes are compared; equals would be needed
								// for strings built elsewhere.
								if (sizes[which] == "Normal") {
									// In the Normal choice videoCount decides the fitMode read
									// by fitScreen.
									if (AppState.videoCount == 1) {
										AppState.fitMode = 1;
										fitScreen();
										dialog.dismiss();
										zoomChoice = 0;
									} else {
										AppState.fitMode = 0;
										fitScreen();
										dialog.dismiss();
										zoomChoice = 0;
									}
								} else if (sizes[which] == "25%") {
									// The 25% choice uses a fixed 350 by 350 size that does not
									// depend on the display.
									videoView.setVideoSize(350, 350);
									dialog.dismiss();
									zoomChoice =1;
								} else if (sizes[which] == "50%") {
									setSize500();
									dialog.dismiss();
									zoomChoice =2;
								} else if (sizes[which] == "75%") {
									setSize800();
									dialog.dismiss();
									zoomChoice =3;
								} else if (sizes[which] == "100%") {
									setSize1500();
									dialog.dismiss();
									zoomChoice =4;
								}
							}

						});

				AlertDialog alert = builder.create();

				alert.show();
				// Marks the current zoom choice after show(), since the list view only exists once
				// the dialog is built. zoomChoice indexes sizes: 0 Normal up to 4 for 100%.
				alert.getListView().setItemChecked(zoomChoice, true);
			}
		});

		additionalFuncButton = (ImageButton) findViewById(R.id.additionfuncanality);
		// Final copy of the activity, used as the dialog context inside the nested listeners
		// below.
		final Activity activity = this;
		additionalFuncButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opening the extra-functions dialog pauses the video as a user pause, so
				// progressUpdater does not restart it while the dialog is open.
				AppState.pausedByUser = 1;
				videoView.pause();
				seekBar.postDelayed(progressUpdater, 1000);

				Drawable icon = getResources()
						.getDrawable(R.drawable.playicon);
				playPauseButton.setBackgroundDrawable(icon);
				// custom dialog
				final Dialog dialog = new Dialog(VideoView.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.tab_dialog);
				ImageButton btnaudio = (ImageButton) dialog
						.findViewById(R.id.btnaudio);
				// Closes the tab dialog and offers Enabled or Disable, which unmutes or mutes the
				// whole STREAM_MUSIC stream for the device.
				btnaudio.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						final CharSequence[] choices = { "Enabled", "Disable" };
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								VideoView.this);
						builder.setTitle("audio track");

						builder.setSingleChoiceItems(choices, -1,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Uses equals, so the match depends on the text rather
										// than on object identity.
										if (choices[which].equals("Enabled")) {
											audioTrack = which;
											 AudioManager audioManager = (AudioManager)
											 getSystemService(Context.AUDIO_SERVICE);
											 audioManager
											 .setStreamMute(AudioManager.STREAM_MUSIC,
											 false);
											 dialog.dismiss();
										} else {
											audioTrack = which;
											 AudioManager audioManager = (AudioManager)
											 getSystemService(Context.AUDIO_SERVICE);
											 audioManager
											 .setStreamMute(AudioManager.STREAM_MUSIC,
											 true);
											 dialog.dismiss();

										}
									}

								});

						AlertDialog alert = builder.create();

						alert.show();
						// Checked after show(), once the list view exists, so the last choice
						// appears selected.
						alert.getListView().setItemChecked(audioTrack, true);

					}
				});
				ImageButton btnpro = (ImageButton) dialog
						.findViewById(R.id.btnpro);
				btnpro.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

						// Reads the path from the row of the current video, so the properties
						// follow next and previous.
						cursor.moveToPosition(songPosition);
						String pathsong = cursor.getString(cursor
								.getColumnIndex("path"));
						File file = new File(pathsong);
						String fileName = file.getName();
						String location = file.getParent();
						// Converts bytes to kilobytes and then megabytes; for example, 5242880
						// bytes gives 5120.0 KB and 5.0 MB.
						double sizeInKb = file.length() / 1024.0;

						double sizeInMb = sizeInKb / 1024.0;

						// File.lastModified returns 0 when the file is missing, which the date
						// format shows as the epoch start.
						long lastModified = file.lastModified();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yyyy HH:mm:ss");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle("Properties List");

						LinearLayout ll = new LinearLayout(activity);
						ll.setOrientation(LinearLayout.VERTICAL);
						TextView tv1 = new TextView(getApplicationContext());
						tv1.setText("File");

						tv1.setTextSize(20);
						tv1.setTextColor(Color.parseColor("#0813FA"));
						ll.addView(tv1);
						TextView tv2 = new TextView(getApplicationContext());
						// Math.round(sizeInMb * 100.0) / 100.0 keeps two decimals; for example,
						// 3.14159 becomes 314 and then 3.14. A null parent prints as "null".
						tv2.setText("\t\tFile\t\t\t\t\t" + fileName
								+ "\n" + "\t\tLocation\t\t\t" + location
								+ "\n" + "\t\tSize\t\t\t\t\t"
								+ (Math.round(sizeInMb * 100.0) / 100.0)
								+ " MB" + "\n" + "\t\tDate\t\t\t\t\t"
								+ sdf.format(lastModified));

						tv2.setTextSize(15);
						tv2.setTextColor(Color.parseColor("#0813FA"));
						ll.addView(tv2);
						// Not cancelable, so only the Ok button closes the properties dialog.
						builder.setView(ll)
								.setCancelable(false)
								.setNegativeButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

											}
										});

						AlertDialog alert = builder.create();
						alert.show();

					}
				});

				dialog.show();

			}
		});

		screenLockButton = (ImageButton) findViewById(R.id.screenlock);
		// Toggles each bar's visibility and sets screenLock so that video touches are ignored.
		// Because these are toggles, bars that were already hidden become visible.
		screenLockButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = null;
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_down);
				bottomLayout.startAnimation(animation);
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				Animation animations = null;
				animations = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_slide_up);
				topLayout.startAnimation(animations);
				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				} else {
					topLayout.setVisibility(View.VISIBLE);
				}
				unlockButton.setVisibility(View.VISIBLE);
				// screenLock 55 marks the screen as locked; the touch handler ignores touches while
				// it holds.
				AppState.screenLock = 55;

			}
		});
		unlockButton = (ImageButton) findViewById(R.id.unsreecnlock);
		// Toggles the bars back, clears the lock and sets controlsShown so the touch handler's
		// next tap hides them.
		unlockButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unlockButton.setVisibility(View.GONE);
				Animation animation = null;
				animation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up);
				bottomLayout.startAnimation(animation);
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				Animation animations = null;
				animations = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_slide_down);
				topLayout.startAnimation(animations);
				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				} else {
					topLayout.setVisibility(View.VISIBLE);
				}
				AppState.screenLock = 0;
				// controlsShown 1 makes the next touch hide the controls.
				AppState.controlsShown = 1;

			}
		});
		timeText = (TextView) findViewById(R.id.time);
		startText = (TextView) findViewById(R.id.start);
		endText = (TextView) findViewById(R.id.end);
		// The first file's prepare callback, and the only one that records the video size, sets
		// controlsShown and updates the clock. Next and previous replace it with their own.
		videoView
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(final MediaPlayer mediaPlayer) {

						if (videoView.isPlaying()) {
							videoView.pause();
						} else {

							videoWidth = mediaPlayer.getVideoWidth();
							videoHeight = mediaPlayer.getVideoHeight();

							AppState.controlsShown = 1;

							long date = System.currentTimeMillis();

							Calendar cals = Calendar.getInstance();
							cals.setTimeInMillis(date);
							// Twelve-hour clock with an AM/PM marker; for example, 14:05 shows as
							// "02:05 PM".
							String dateFormat = "hh:mm a";
							SimpleDateFormat sdf = new SimpleDateFormat(
									dateFormat);
							timeText.setText(sdf.format(cals.getTime())
									.toString());

							videoView.start();

						}

						seekBar.setMax(videoView.getDuration());
						endText.setText(formatTime(videoView.getDuration(),
								true));
						seekBar.postDelayed(progressUpdater, 1000);
					}
				});
		// Set after the listener so the prepare callback is already in place when preparation
		// completes.
		videoView.setVideoPath(videoSource.getName());
		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While screenLock is 55, touches on the video change nothing.
				if (AppState.screenLock == 55) {

				} else {
					// controlsShown toggles between 0 and 1 on each touch, so taps alternate
					// between showing and hiding the bars; each tap also refreshes the clock.
					if (AppState.controlsShown == 0) {

						Animation animationstop = null;
						animationstop = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.slide_up);
						bottomLayout.startAnimation(animationstop);
						if (bottomLayout.getVisibility() == View.VISIBLE) {
							bottomLayout.setVisibility(View.GONE);
						} else {
							bottomLayout.setVisibility(View.VISIBLE);
						}

						Animation animations = null;
						animations = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.top_slide_down);
						topLayout.startAnimation(animations);
						if (topLayout.getVisibility() == View.VISIBLE) {
							topLayout.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
						}

						long date = System.currentTimeMillis();

						Calendar cals = Calendar.getInstance();
						cals.setTimeInMillis(date);
						String dateFormat = "hh:mm a";
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						timeText.setText(sdf.format(cals.getTime()).toString());

						AppState.controlsShown = 1;
					} else {
						Animation animation = null;
						animation = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.slide_down);
						bottomLayout.startAnimation(animation);
						if (bottomLayout.getVisibility() == View.VISIBLE) {
							bottomLayout.setVisibility(View.GONE);
						} else {
							bottomLayout.setVisibility(View.VISIBLE);
						}

						Animation animations = null;
						animations = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.top_slide_up);
						topLayout.startAnimation(animations);
						if (topLayout.getVisibility() == View.VISIBLE) {
							topLayout.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
						}

						long date = System.currentTimeMillis();

						Calendar cals = Calendar.getInstance();
						cals.setTimeInMillis(date);
						String dateFormat = "hh:mm a";
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						timeText.setText(sdf.format(cals.getTime()).toString());

						AppState.controlsShown = 0;

					}
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; the setProgress calls from progressUpdater arrive
				// with fromUser false and cause no seek.
				if (fromUser) {

					videoView.seekTo(progress);

				}
			}

		});

	}

	/**
	 * Removes pending updater posts first so none run after teardown, then unregisters the
	 * receiver and closes the cursor before its database.
	 */
	@Override
	protected void onDestroy() {
		seekBar.removeCallbacks(progressUpdater);
		unregisterReceiver(batteryReceiver);
		cursor.close();
		songDb.close();
		super.onDestroy();
	}

}
