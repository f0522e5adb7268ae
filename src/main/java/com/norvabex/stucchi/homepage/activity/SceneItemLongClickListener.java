/*
 * Deletes a scene on long press: it drops the tile's slot, blanks the stored name, removes each
 * module's lamp size, address and dimming keys, lowers the stored scene count by one and takes the
 * tile out of the layout.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import java.util.List;

class SceneItemLongClickListener implements View.OnLongClickListener {
  final SceneListActivity activity;
  private final List      items;
  private final View      view;

  SceneItemLongClickListener(SceneListActivity scenelistactivity, List list, View view1) {
    super();
    activity = scenelistactivity;
    items = list;
    view = view1;
  }

  @Override
  public boolean onLongClick(View view1) {
    boolean flag = true;
    int i = items.indexOf(view);
    // Skipped when the position equals the stored SCENE_ASSOCIATED_ count; if that count equals
    // the number of scene tiles, this is the trailing add tile.
    if (i != (byte) SceneListActivity.appController.getInt2("SCENE_ASSOCIATED_" + SceneListActivity.networkName)) {
      // remove shifts later slots down, keeping them aligned with the remaining tiles, and returns
      // the stored scene number used in every key below.
      i = (Integer) activity.slots.remove(i);
      SceneListActivity.appController.putString("SCENE__" + SceneListActivity.networkName + "_" + i, "");

      byte byte0 = (byte) SceneListActivity.appController.getInt2("SCENE_MODULE_DEEPH__" + SceneListActivity.networkName + "_" + i);
      for (byte k = 0; k < byte0; k++) {
        String mac = SceneListActivity.appController.getString2("SCENE_ADDRESS__" + SceneListActivity.networkName + "_" + i + "_" + k);
        // The lamp count is read before its key is removed, since the inner loop needs it.
        int i1 = SceneListActivity.appController.getInt2("SCENE_LAMP_SIZE__" + SceneListActivity.networkName + "_" + i + "_" + mac);
        SceneListActivity.appController.putInt("SCENE_LAMP_SIZE__" + SceneListActivity.networkName + "_" + i + "_" + mac, 0);
        SceneListActivity.appController.removeKey("SCENE_LAMP_SIZE__" + SceneListActivity.networkName + "_" + i + "_" + mac);
        for (byte l = 0; l < i1; l++) {
          SceneListActivity.appController.putInt("SCENE_LAMP_ADDRESS__" + SceneListActivity.networkName + "_" + i + "_" + mac + "_" + l, 0);
          SceneListActivity.appController.removeKey("SCENE_LAMP_ADDRESS__" + SceneListActivity.networkName + "_" + i + "_" + mac + "_" + l);
          SceneListActivity.appController.putInt("SCENE_LAMP_DIMMING__" + SceneListActivity.networkName + "_" + i + "_" + mac + "_" + l, 0);
          SceneListActivity.appController.removeKey("SCENE_LAMP_DIMMING__" + SceneListActivity.networkName + "_" + i + "_" + mac + "_" + l);

        }

      }

      byte byte1 = (byte) SceneListActivity.appController.getInt2("SCENE_ASSOCIATED_" + SceneListActivity.networkName);
      // Example: a count of 3 becomes 2; the byte cast wraps values above 127.
      SceneListActivity.appController.putInt("SCENE_ASSOCIATED_" + SceneListActivity.networkName, (byte) (byte1 - 1));
      // The view leaves the child list before layoutChildren lays the tiles out again.
      activity.sceneLayout.getChildList().remove(view);
      activity.sceneLayout.layoutChildren();
    }
    // Returning true marks the long press consumed, so Android delivers no click for it, even when
    // nothing was deleted.
    return flag;
  }

}
