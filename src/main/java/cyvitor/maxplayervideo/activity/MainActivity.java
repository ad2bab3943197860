/*
 * Lists the plain files of the app-specific Movies folder and records each in the song database
 * under that folder. It then stores the folder in AppState and starts the player at position 0.
 * With no files, it shows a toast naming the folder instead. Either way, the launcher then
 * finishes.
 */
package cyvitor.maxplayervideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import cyvitor.maxplayervideo.database.SongDatabase;

/**
 * The launcher: records the videos of the app's Movies folder and opens the player on the first.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		// A folder that cannot be read returns null, and that is handled like an empty one.
		File[] files = folder.listFiles(File::isFile);
		if (files == null || files.length == 0) {
			Toast.makeText(this, "No videos in " + folder, Toast.LENGTH_LONG).show();
		} else {
			SongDatabase songDb = new SongDatabase(this);
			songDb.open();
			for (File file : files) {
				// A path already recorded is ignored, so relaunching adds no duplicate rows.
				songDb.addSong(file.getName(), file.getPath(), folder.getPath());
			}
			songDb.close();
			AppState.currentFolder = folder.getPath();
			startActivity(new Intent(this, VideoView.class).putExtra("songpostion", 0));
		}
		finish();
	}
}
