package com.renratia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the expansion download screen.
 */
public class TBProgressBar extends ProgressBar {

	public TBProgressBar(Context context, AttributeSet attrs) {
		// This default style makes the bar horizontal. Without it the bar draws as a round
		// spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
