package cyvitor.maxplayervideo.activity;

/**
 * The video being played; its name is the path that the player opens.
 */
public class VideoItem {
	private String name;

	/**
	 * Null until setName is called.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
