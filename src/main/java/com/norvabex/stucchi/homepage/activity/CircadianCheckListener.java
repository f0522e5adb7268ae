/*
 * A switch callback that ignores every checked-state change: onCheckedChanged has an empty body,
 * so toggling the switch does nothing here.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class CircadianCheckListener implements CheckedChangeListener {

    final NetworkControlActivity activity;

    CircadianCheckListener(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch p1, boolean p2, boolean p3) {
    }
}
