package com.lorvirio.WakeUpAlarm.word;

import android.view.View;

/**
 * An implementation of {@link View.OnClickListener} that hides a showcase
 */
class ShowcaseHideListener implements View.OnClickListener {

    final WordActivity activity;

    ShowcaseHideListener(WordActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the showcase held by the activity; the activity's showcaseView must be set first.
     */
    @Override
    public void onClick(View view) {
        activity.showcaseView.hide();
    }
}
