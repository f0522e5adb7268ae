/*
 * Sets the first 16 entries of lampItems back to level 0, clearing their icons, so lampItems must
 * hold at least 16 items.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanModuleResetItemsRunnable implements Runnable {
  final ScanModuleControlActivity activity;

  ScanModuleResetItemsRunnable(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    byte byte0 = 0;
    for (;byte0 < 16; byte0++) ((ScanModuleItemView) activity.lampItems.get(byte0)).setLevel(0);
  }

}
