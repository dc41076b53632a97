/*
 * A LinearLayout that turns its own height changes into keyboard shown or hidden events for a
 * single listener.
 */
package com.solravo.qivivo.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout around the login field that tells its listener when the soft keyboard shows or hides:
 * the keyboard takes the bottom of the window, so the layout's height shrinks or grows.
 */
public class lyKeyBoardDetector extends LinearLayout {

	public interface Listener {
		void onSoftKeyboardShown(boolean isShowing);
	}

	private Listener listener;

	public lyKeyBoardDetector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, so that pass reports nothing, and a width-only change is
		// ignored too; a drop from 800 to 500 reports true, and a rise back to 800 reports false.
		if (listener != null && oldh > 0 && h != oldh) {
			listener.onSoftKeyboardShown(h < oldh);
		}
	}
}
