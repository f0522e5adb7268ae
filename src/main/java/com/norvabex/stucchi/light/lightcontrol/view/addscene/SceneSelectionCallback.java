package com.norvabex.stucchi.light.lightcontrol.view.addscene;

/**
 * Two yes/no queries an implementer answers: canEdit and canSave.
 */
public interface SceneSelectionCallback {


    boolean canEdit();

    boolean canSave();
}
