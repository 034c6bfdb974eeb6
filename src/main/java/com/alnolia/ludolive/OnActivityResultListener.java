/*
 * Callback that receives an activity's result code and returned Intent.
 */
package com.alnolia.ludolive;

import android.content.Intent;

public interface OnActivityResultListener {
	public void onActivityResult( int theResultCode, Intent theIntent);
}
