/*
 * Edit field that swaps the requested typeface for an Oxygen face picked by style. The normal face
 * comes from a shared application field, while the italic and bold faces are loaded from assets on
 * each call.
 */
package com.solravo.qivivo.custom.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solravo.qivivo.QivivoApplication;

public class OxygenEditText extends EditText {

	Context context;

	// Surcharge de constructeur
	public OxygenEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public OxygenEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public OxygenEditText(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Only NORMAL, ITALIC and BOLD are handled; BOLD_ITALIC or any other style makes no call,
		// so the current typeface stays.
		if (style == Typeface.NORMAL) {
			super.setTypeface(QivivoApplication.typeFaceOxygen);
		} else if (style == Typeface.ITALIC) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Oxygen-Italic.otf"));
		} else if (style == Typeface.BOLD) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Oxygen-Bold.otf"));
		}

	}
}
