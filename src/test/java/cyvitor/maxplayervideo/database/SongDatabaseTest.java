/*
 * Checks with a Robolectric SQLite store that a repeated path is ignored and that getSongs returns
 * only the rows of the folder asked for.
 */
package cyvitor.maxplayervideo.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {

	@Test
	public void keepsOneRowPerPathAndEachFolderApart() {
		SongDatabase songDb = new SongDatabase(RuntimeEnvironment.getApplication());
		songDb.open();
		songDb.addSong("a", "/movies/a", "/movies");
		// Same path again; conflict-ignore on the unique path keeps a single row.
		songDb.addSong("a", "/movies/a", "/movies");
		songDb.addSong("b", "/clips/b", "/clips");
		Cursor movies = songDb.getSongs("/movies");
		assertEquals(1, movies.getCount());
		movies.moveToFirst();
		assertEquals("/movies/a", movies.getString(movies.getColumnIndex("path")));
		// The /clips row is counted apart from /movies.
		assertEquals(1, songDb.getSongs("/clips").getCount());
	}
}
