/*
 * Hides the scene list's dimmingBar; SceneSendThread posts it through runOnUiThread once its send
 * loop ends or fails.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class SceneHideProgressRunnable implements Runnable {
  final SceneSendThread parent;

  SceneHideProgressRunnable(SceneSendThread sceneSendThread) {
    super();
    parent = sceneSendThread;
  }

  @Override
  public void run() {
    parent.parent.activity.dimmingBar.setVisibility(View.INVISIBLE);
  }
}
