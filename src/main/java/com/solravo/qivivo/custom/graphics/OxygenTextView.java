/*
 * Text view that ignores the passed typeface and sets an Oxygen face from QivivoTypeFace according
 * to the style.
 */
package com.solravo.qivivo.custom.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OxygenTextView extends TextView {

	// Surcharge de constructeur
	public OxygenTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OxygenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OxygenTextView(Context context) {
		super(context);
	}

	// Methodes
	@Override
	public void setTypeface(Typeface tf, int style) {

		// Bold maps to the semibold file, not a bold one, and every style other than BOLD and
		// ITALIC, BOLD_ITALIC included, falls back to regular.
		if (style == Typeface.BOLD) {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Semibold.ttf"));
		} else if (style == Typeface.ITALIC) {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Italic.otf"));
		} else {
			super.setTypeface(QivivoTypeFace.getTypeFace(getContext(), "fonts/Oxygen-Regular.ttf"));
		}
	}

}
