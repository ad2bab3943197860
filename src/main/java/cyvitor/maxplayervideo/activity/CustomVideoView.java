/*
 * Sizes a video view to exactly the width and height last passed to setVideoSize, whatever measure
 * specs its parent sends.
 */
package cyvitor.maxplayervideo.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A VideoView that takes the size last given to setVideoSize.
 */
public class CustomVideoView extends android.widget.VideoView {
	private int videoWidth, videoHeight;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		// Storing the size does not resize the view by itself; requestLayout makes onMeasure run
		// again with the new values.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both fields start at zero, so the view measures 0x0 until setVideoSize is called.
		setMeasuredDimension(videoWidth, videoHeight);
	}
}
