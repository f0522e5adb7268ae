/*
 * Sends one level command in mode 6 to target 0xFF for the activity's module; GroupSeekBarListener
 * runs it on a new thread with a level it has already scaled.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

class  DimCommandTask implements Runnable {
    final GroupSeekBarListener        parent;
    private final int progress;
    DimCommandTask( GroupSeekBarListener parent, int progress ){
        this.parent = parent; this.progress = progress;
    }
    public void run() {
        parent.scene.commandService.setMode((byte)6, parent.scene.moduleMacAddress,
            (byte)0xFF, progress, 0, 0, 0, 0);

    }
}
