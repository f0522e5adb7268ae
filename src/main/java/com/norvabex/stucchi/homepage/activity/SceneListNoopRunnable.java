/*
 * Holds a SceneListActivity reference, but run has an empty body, so posting it does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

class SceneListNoopRunnable implements Runnable {
  final SceneListActivity activity;

  SceneListNoopRunnable(SceneListActivity scenelistactivity) {
    super();
    activity = scenelistactivity;
  }

  @Override
  public void run() {
  }

}
