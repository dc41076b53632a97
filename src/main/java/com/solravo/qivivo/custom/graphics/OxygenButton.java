/*
 * Button that replaces any requested typeface with an Oxygen font chosen by style, and recolours
 * its text while it is being pressed. A down event turns the text white, an up or cancel event
 * turns it light green, and the event is then passed on so normal click handling still runs.
 */
package com.solravo.qivivo.custom.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.solravo.qivivo.R;

public class OxygenButton extends Button {

	// Surcharge de constructeur
	public OxygenButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OxygenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OxygenButton(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// The tf argument is ignored and only style picks the font, so BOLD_ITALIC or any other
		// style gets the regular face.
		if (style == Typeface.BOLD) {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Bold.otf"));
		} else if (style == Typeface.ITALIC) {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Italic.otf"));
		} else {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Regular.ttf"));
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Pressed text turns white only while enabled, but release or a cancelled gesture restores
		// light green even when disabled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isEnabled()) {
				setTextColor(getResources().getColor(R.color.qivivo_blanc));
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setTextColor(getResources().getColor(R.color.qivivo_vert_clair));
		}

		return super.onTouchEvent(event);
	}

}
