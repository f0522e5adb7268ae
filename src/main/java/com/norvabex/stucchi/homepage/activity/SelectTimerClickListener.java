/*
 * Click handler that dims the timer button to 0.2, opens SelectTimerActivity with the module MAC,
 * and posts SelectTimerResetTask to restore the button after five seconds.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.service.timer.SelectTimerActivity;

class SelectTimerClickListener implements View.OnClickListener {
    final ModuleControlActivity activity;

    SelectTimerClickListener(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.timerButton.setAlpha(0.2F);
        final Intent intent = new Intent(activity, SelectTimerActivity.class);
        intent.putExtra("NetWorkMac", ModuleControlActivity.moduleMacAddress);
        activity.startActivity(intent);
        (new Handler()).postDelayed(new SelectTimerResetTask(this), 5000L);
    }
}
