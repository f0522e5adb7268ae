/*
 * Button handler that closes its dialog for any button pressed.
 */
package com.prisara.view;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
