/*
 * Handles a tap on one scene tile, found by its position in the shared tile list: the last
 * position opens AddSceneActivity, any other starts a background send of that scene.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;
import java.util.List;

class SceneItemClickListener implements View.OnClickListener {
  final SceneListActivity activity;
  private final List      items;
  private final View      view;

  SceneItemClickListener(SceneListActivity scenelistactivity, List list, View view1) {
    super();
    activity = scenelistactivity;
    items = list;
    view = view1;
  }

  @Override
  public void onClick(View view1) {
    int i = items.indexOf(view);
    View view2;
    // Every tile is reset to full opacity first, so only the tapped tile ends up dimmed.
    for (Iterator iterator = items.iterator(); iterator.hasNext(); view2.setAlpha(1.0F)) {
      view2 = (View) iterator.next();
    }

    if (i == items.size() - 1) {
      view.setAlpha(0.35F);
      Intent intent = new Intent(activity, AddSceneActivity.class);
      // With no extras on this activity's launch intent, getExtras returns null and this throws.
      Bundle bundle = activity.getIntent().getExtras();
      intent.putExtra("ModuleName", bundle.getStringArray("ModuleName"));
      intent.putExtra("ModuleMacAddress", bundle.getStringArray("ModuleMacAddress"));
      intent.putExtra("ModuleSize", bundle.getByte("ModuleSize"));
      activity.startActivity(intent);
      return;
    } else {
      view.setAlpha(0.7F);
      activity.dimmingBar.setVisibility(View.VISIBLE);
      // Tile positions map to stored scene numbers through slots, so slots must keep the tiles'
      // order.
      i = (Integer) activity.slots.get(i);
      // A stored count above 127 wraps negative in the cast, and the sender then sends nothing.
      byte byte0 = (byte) SceneListActivity.appController.getInt2("SCENE_MODULE_DEEPH__" + SceneListActivity.networkName + "_" + i);
      activity.dimmingLevel = 0;
      Thread thread = new Thread(new SceneSendThread(this, i, byte0));
      thread.start();
      return;
    }
  }

}
