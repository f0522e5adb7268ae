/*
 * Sends one stored scene to its modules on a background thread, pausing 180 ms after each command.
 * If the scene's broadcast flag is 1 each module gets one command with address byte 65 and the
 * level stored under lamp 0; otherwise each lamp gets its own command. The progress bar is hidden
 * afterward either way.
 */
package com.norvabex.stucchi.homepage.activity;

class SceneSendThread implements Runnable {
  final SceneItemClickListener parent;
  private final int            index;
  private final byte           count;

  SceneSendThread(SceneItemClickListener sceneitemclicklistener, int i, byte byte0) {
    super();
    parent = sceneitemclicklistener;
    index = i;
    count = byte0;
  }

  @Override
  public void run() {
    try {
      int i = SceneListActivity.appController.getInt2("SCENE_SWITCH_BROADCAST__" + SceneListActivity.networkName + "_" + index);
      for (byte byte0 = 0; byte0 < count; byte0++) {
        String s = SceneListActivity.appController.getString2("SCENE_ADDRESS__" + SceneListActivity.networkName + "_" + index + "_" + byte0);
        if (i == 1) {
          int k = SceneListActivity.appController.getInt2("SCENE_DIM_VALUE__" + SceneListActivity.networkName + "_" + index + "_" + s + "_" + 0);
          SceneListActivity.sceneService.setMode((byte) 10, s, (byte) 65, k, 0, 0, 0, 0);
          Thread.sleep(180L);
        } else {
          int curlampnumber = 0;
          int l = SceneListActivity.appController.getInt2("SCENE_LAMP_SIZE__" + SceneListActivity.networkName + "_" + index + "_" + s);
          for (byte byte1 = 0; byte1 < l; byte1++) {
            int j = SceneListActivity.appController.getInt2("SCENE_LAMP_ADDRESS__" + SceneListActivity.networkName + "_" + index + "_" + s + "_" + curlampnumber);
            int i1 = SceneListActivity.appController.getInt2("SCENE_LAMP_DIMMING__" + SceneListActivity.networkName + "_" + index + "_" + s + "_" + curlampnumber);
            curlampnumber++;
            if (j == 65) {
              SceneListActivity.sceneService.setMode((byte) 10, s, (byte) 65, i1, 0, 0, 0, 0);
            } else {
              // Stored addresses other than 65 go out one higher, so 4 is sent as 5.
              SceneListActivity.sceneService.setMode((byte) 10, s, (byte) (j + 1), i1, 0, 0, 0, 0);
            }
            Thread.sleep(180L);
          }

        }
      }

    } catch (Exception exception) {
      // Any failure stops the remaining commands without a message; the hide step below still runs
      // because it sits after the try.
      ;
    }
    parent.activity.runOnUiThread(new SceneHideProgressRunnable(this));
  }
}
