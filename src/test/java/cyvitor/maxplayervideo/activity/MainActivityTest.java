/*
 * Robolectric tests of the launch path. Real files are created in the emulated Movies folder and
 * MainActivity runs. The intent it starts is then used to build and set up the player activity.
 * openPlayer is shared with VideoViewTest, which reaches the last opened player through the static
 * playerController.
 */
package cyvitor.maxplayervideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static File movies() {
		return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
	}

	static ActivityController<VideoView> playerController;

	/** Starts the app on these files of the Movies folder, and prepares a minute-long video as Android would. */
	static VideoView openPlayer(String... names) throws Exception {
		// These AppState fields are static and keep their values between tests in one process, so
		// they are zeroed before each launch.
		AppState.fitMode = AppState.pausedByUser = AppState.videoCount = AppState.screenLock = AppState.controlsShown = 0;
		for (String name : names) {
			new File(movies(), name).createNewFile();
		}
		Activity main = Robolectric.setupActivity(MainActivity.class);
		Intent intent = shadowOf(main).getNextStartedActivity();
		playerController = Robolectric.buildActivity(VideoView.class, intent).setup();
		VideoView player = playerController.get();
		// The shadow view never prepares media by itself. Setting a 60000 ms duration and calling
		// the prepared listener by hand simulates a video becoming ready.
		shadowOf(player.videoView).setDuration(60000);
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
		return player;
	}

	@Test
	public void startOpensThePlayerOnTheFirstVideoByName() throws Exception {
		// Files are created out of name order, to show that the player opens the one that sorts
		// first.
		VideoView player = openPlayer("b.mp4", "a.mp4");
		assertEquals("a.mp4", player.songNameText.getText().toString());
		assertEquals(new File(movies(), "a.mp4").getPath(), shadowOf(player.videoView).getVideoPath());
		assertTrue(player.videoView.isPlaying());
		assertTrue(player.timeText.getText().length() > 0);
		// 60000 ms is one minute, shown as 01:00.
		assertEquals("01:00", player.endText.getText().toString());
	}

	@Test
	public void startWithAnEmptyFolderOpensNothing() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// With no files created, the launcher must start nothing and only toast the folder path.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(movies().getPath()));
	}
}
