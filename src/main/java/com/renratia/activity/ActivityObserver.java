/*
 * Callback contract for passing an activity's result data to an observer.
 */
package com.renratia.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityObserver
{
	void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data );
}
