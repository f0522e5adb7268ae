/*
 * Callback CustomSwitch invokes only when its checked state changes, with fromUser set after touch
 * input.
 */
package com.norvabex.stucchi.customswitch;

public interface CheckedChangeListener {

	void onCheckedChanged(CustomSwitch customSwitch, boolean checked, boolean fromUser);
}
