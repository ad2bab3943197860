package cyvitor.maxplayervideo.activity;

/**
 * State shared between the app's screens.
 */
public class AppState {
	public static String currentFolder, currentPath;
	/**
	 * Static, so values outlast any one activity; tests zero them first.
	 */
	public static int fitMode, pausedByUser, videoCount, screenLock, controlsShown;
}
