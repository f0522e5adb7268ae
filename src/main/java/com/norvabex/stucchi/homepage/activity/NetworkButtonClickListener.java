/*
 * Click handler that clears pending delayHandler callbacks, dims the network control button and
 * opens NetworkListActivity at once with an empty NetWorkNameStart. Unlike the fixture and modify
 * buttons, it leaves Bluetooth scanning alone.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

class NetworkButtonClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	NetworkButtonClickListener(final HomePageActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(final View v) {
		if (HomePageActivity.delayHandler != null) {
			HomePageActivity.delayHandler.removeCallbacksAndMessages(null);
		}
		this.activity.networkControlButton.setAlpha(0.3F);
		final Intent intent = new Intent(this.activity, NetworkListActivity.class);
		intent.putExtra("NetWorkNameStart", "");
		this.activity.startActivity(intent);
	}
}
