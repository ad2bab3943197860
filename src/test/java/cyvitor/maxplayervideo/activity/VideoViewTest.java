/*
 * Robolectric tests of the player activity. Each test opens the player through
 * MainActivityTest.openPlayer, then drives its exposed views, dialogs and listeners. Looper time
 * is advanced by hand so that callbacks the player posts get to run. The helpers send a touch,
 * tear the activity down through its controller, read bar visibility, and pick rows in list
 * dialogs. Several tests read or set the static AppState directly.
 */
package cyvitor.maxplayervideo.activity;

import static android.os.Looper.getMainLooper;
import static cyvitor.maxplayervideo.activity.MainActivityTest.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cyvitor.maxplayervideo.R;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	static void tick() {
		// Runs whatever the player posted on the main looper for the next second of fake time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void tap(VideoView player) {
		// A single ACTION_DOWN at 0,0; the tests expect this event alone to toggle the bars.
		player.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static void leave() {
		// Acts on the controller saved by the latest openPlayer call, so it tears down the most
		// recently opened player.
		MainActivityTest.playerController.pause().stop().destroy();
	}

	static String bars(VideoView player) {
		return player.topLayout.getVisibility() + "," + player.bottomLayout.getVisibility();
	}

	/** Opens the dialog of this button, checks that it marks the last choice, and chooses. */
	static void choose(View button, int lastChoice, int choice) {
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that the list dialog opens with the previous pick already marked.
		assertEquals(lastChoice, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(choice);
	}

	@Test
	public void playPauseTogglesPlaybackIconAndAd() throws Exception {
		VideoView player = openPlayer("a.mp4");
		player.playPauseButton.performClick();
		assertFalse(player.videoView.isPlaying());
		assertEquals(1, AppState.pausedByUser);
		// getCreatedFromResId tells which drawable the button's background was built from.
		assertEquals(R.drawable.playicon, shadowOf(player.playPauseButton.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, player.adView.getVisibility());
		player.playPauseButton.performClick();
		assertTrue(player.videoView.isPlaying());
		assertEquals(R.drawable.pauseicon, shadowOf(player.playPauseButton.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, player.adView.getVisibility());
	}

	@Test
	public void nextAndPreviousWrapAround() throws Exception {
		VideoView player = openPlayer("a.mp4", "b.mp4");
		// With two videos, next from a goes to b and then wraps to a; previous from a wraps to b
		// and then returns to a.
		String[] expected = { "b.mp4", "a.mp4", "b.mp4", "a.mp4" };
		View[] buttons = { player.nextButton, player.nextButton, player.previousButton, player.previousButton };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			assertEquals(expected[i], player.songNameText.getText().toString());
			assertEquals(new File(MainActivityTest.movies(), expected[i]).getPath(),
					shadowOf(player.videoView).getVideoPath());
		}
	}

	@Test
	public void seekBarSeeksTicksAndRestartsAStoppedVideo() throws Exception {
		VideoView player = openPlayer("a.mp4");
		// fromUser is true, as for a drag; 30000 ms is half of the 60000 ms duration set in
		// openPlayer.
		shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 30000, true);
		assertEquals(30000, player.videoView.getCurrentPosition());
		tick();
		assertEquals("00:30", player.startText.getText().toString());
		// The user did not pause, so the next tick is expected to restart a stopped video from
		// position 0.
		player.videoView.stopPlayback();
		tick();
		assertTrue(player.videoView.isPlaying());
		assertEquals(0, player.videoView.getCurrentPosition());
		// After a user pause the tick must not restart playback.
		player.playPauseButton.performClick();
		tick();
		assertFalse(player.videoView.isPlaying());
		// After resuming and leaving, a stopped video must stay stopped, so the restart check no
		// longer acts once the activity is destroyed.
		player.playPauseButton.performClick();
		leave();
		player.videoView.stopPlayback(); // as Android releases the player with the view's surface
		tick();
		assertFalse(player.videoView.isPlaying());
	}

	@Test
	public void batteryLevelShows() throws Exception {
		VideoView player = openPlayer("a.mp4");
		player.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		// Idling the looper delivers the sticky broadcast to the player's receiver, which shows
		// 57%.
		shadowOf(getMainLooper()).idle();
		assertEquals("57%", player.batteryText.getText().toString());
		leave();
		// After leave, the level 12 broadcast must not reach the player, so the text stays 57%.
		player.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12));
		shadowOf(getMainLooper()).idle();
		assertEquals("57%", player.batteryText.getText().toString());
	}

	@Test
	public void volumeDialogSetsTheMusicVolume() throws Exception {
		VideoView player = openPlayer("a.mp4");
		AudioManager audio = player.getSystemService(AudioManager.class);
		// Volume is set to 5 first, so the bar is shown to start at the current volume with the
		// stream maximum as its max.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		player.volumeButton.performClick();
		SeekBar bar = player.volumeDialog.findViewById(R.id.seekBar12);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(5, bar.getProgress());
		// The volume is written as soon as progress changes, with no release event needed.
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void brightnessDialogWritesTheSettingOnRelease() throws Exception {
		VideoView player = openPlayer("a.mp4");
		// Brightness 120 is read into the bar when the dialog opens.
		Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		player.brightnessButton.performClick();
		SeekBar bar = player.brightnessDialog.findViewById(R.id.seekBar12);
		assertEquals(120, bar.getProgress());
		bar.setProgress(200);
		// setProgress alone does not write the setting, so the release is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(200, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	@Config(qualifiers = "w400dp-h1000dp")
	public void screenSizeChoicesResizeTheVideo() throws Exception {
		VideoView player = openPlayer("a.mp4");
		DisplayMetrics display = new DisplayMetrics();
		player.getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels, height = display.heightPixels;
		// Indexed by choice, with videoCount 1: choice 0 gives full width by screen height minus
		// 500, and choice 1 gives a 350 square. Choices 2 to 4 keep full width, with heights 500,
		// 800 and 1500.
		String[] expected = { width + "x" + (height - 500), "350x350", width + "x500", width + "x800", width + "x1500" };
		AppState.videoCount = 1;
		int lastChoice = 0;
		// Order 1, 2, 3, 4, 0, so each dialog opens checked on the pick before it, starting from
		// 0.
		for (int choice : new int[] { 1, 2, 3, 4, 0 }) {
			choose(player.zoomButton, lastChoice, choice);
			// Zero specs measure the view at the size the last choice set.
			player.videoView.measure(0, 0);
			assertEquals(expected[choice], player.videoView.getMeasuredWidth() + "x" + player.videoView.getMeasuredHeight());
			lastChoice = choice;
		}
		// With videoCount 0, choice 0 must give the full screen height instead of height minus
		// 500.
		AppState.videoCount = 0;
		choose(player.zoomButton, 0, 0);
		player.videoView.measure(0, 0);
		assertEquals(height, player.videoView.getMeasuredHeight());
	}

	@Test
	public void moreAudioPausesAndMutesTheMusicStream() throws Exception {
		VideoView player = openPlayer("a.mp4");
		AudioManager audio = player.getSystemService(AudioManager.class);
		// Choice 1 then 0. Opening More must pause playback. The audio dialog opens checked on the
		// other choice; choice 1 mutes the music stream and choice 0 unmutes it.
		for (int choice = 1; choice >= 0; choice--) {
			player.additionalFuncButton.performClick();
			assertFalse(player.videoView.isPlaying());
			choose(ShadowDialog.getLatestDialog().findViewById(R.id.btnaudio), 1 - choice, choice);
			assertEquals(choice == 1, audio.isStreamMute(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void moreInfoShowsTheFileProperties() throws Exception {
		VideoView player = openPlayer("a.mp4");
		File video = new File(AppState.currentPath);
		try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
			// 5242880 bytes is 5 × 1024 × 1024, so the properties text should read 5.0 MB.
			file.setLength(5242880);
		}
		player.additionalFuncButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnpro).performClick();
		ViewGroup list = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The second child of the alert dialog's view is read as the properties text.
		String text = ((TextView) list.getChildAt(1)).getText().toString();
		// The properties must include the name, the parent folder, the size and the last-modified
		// time as MM/dd/yyyy HH:mm:ss.
		assertTrue(text, text.contains("a.mp4") && text.contains(video.getParent()) && text.contains("5.0 MB")
				&& text.contains(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(video.lastModified())));
	}

	@Test
	public void lockHidesTheBarsAndIgnoresTapsUntilUnlocked() throws Exception {
		VideoView player = openPlayer("a.mp4");
		// Once locked, a tap must leave both bars GONE and the unlock button visible; unlocking
		// reverses both.
		player.screenLockButton.performClick();
		tap(player);
		assertEquals(View.GONE + "," + View.GONE, bars(player));
		assertEquals(View.VISIBLE, player.unlockButton.getVisibility());
		player.unlockButton.performClick();
		assertEquals(View.VISIBLE + "," + View.VISIBLE, bars(player));
		assertEquals(View.GONE, player.unlockButton.getVisibility());
	}

	@Test
	public void tapsHideAndShowTheBarsAndRefreshTheClock() throws Exception {
		VideoView player = openPlayer("a.mp4");
		// The first tap hides both bars and the second shows them again.
		for (int visibility : new int[] { View.GONE, View.VISIBLE }) {
			// The clock is cleared first, so non-empty text proves that the tap refreshed it.
			player.timeText.setText("");
			tap(player);
			assertEquals(visibility + "," + visibility, bars(player));
			assertTrue(player.timeText.getText().length() > 0);
		}
	}

	@Test
	public void formatTimePadsMinutesOnlyForMedia() {
		// 125000 ms is 2 min 5 s, padded to 02:05 when the flag is true and shown as 2:05 when it
		// is false.
		assertEquals("02:05", VideoView.formatTime(125000, true));
		assertEquals("2:05", VideoView.formatTime(125000, false));
		// 3723000 ms is 62 min 3 s, shown as 62:03 with no hours field.
		assertEquals("62:03", VideoView.formatTime(3723000, true));
	}
}
