/*
 * Click handler that hides the owning MathActivity's showcase view, which it reads from the
 * activity's field when the click happens.
 */
package com.lorvirio.WakeUpAlarm.math;

import android.view.View;
import android.view.View.OnClickListener;

class HideShowcaseListener implements OnClickListener {

	final MathActivity activity;

	HideShowcaseListener(final MathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showcaseView.hide();
	}
}
