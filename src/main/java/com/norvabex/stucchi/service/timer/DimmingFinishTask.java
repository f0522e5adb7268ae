/*
 * Runs on the UI thread once DimmingTimerThread reaches state 100. It turns the lamp readings into
 * one duration per group, refreshes the list through the adapter, and restores the progress bar,
 * layout and list that startDimming dimmed and disabled.
 */
package com.norvabex.stucchi.service.timer;

class DimmingFinishTask implements Runnable 
{
    final DimmingTimerThread owner;

    DimmingFinishTask(DimmingTimerThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Each group's readings are taken in order. A reading above state + 150 that is not 4095
        // sets state to the reading minus 150, except 255, which is zeroed in the array and resets
        // state to 0. Example: readings 200 then 180 give 50, since 180 is not above 50 + 150.
        for (byte i = 0; i < this.owner.activity.ListItems.size(); i++) {
            byte state = 0;
            for (byte j = 0; j < ((TimerItem) this.owner.activity.ListItems.get(i)).getDays().size(); j++) {
                int index = ((Integer) ((TimerItem) this.owner.activity.ListItems.get(i)).getDays().get(j)).intValue();
                if (this.owner.activity.dimmingLampAddressValue[index] > state + 150 && this.owner.activity.dimmingLampAddressValue[index] != 4095) {
                    if (this.owner.activity.dimmingLampAddressValue[index] > 0) {
                        if (this.owner.activity.dimmingLampAddressValue[index] == 255) {
                            this.owner.activity.dimmingLampAddressValue[index] = 0;
                            state = 0;
                        } else {
                            state = (byte) (this.owner.activity.dimmingLampAddressValue[index] - 150);
                        }
                    } else {
                        state = 0;
                    }
                }
            }
            ((TimerItem) this.owner.activity.ListItems.get(i)).setDuration(state);
        }
        this.owner.activity.adapter.notifyDataSetChanged();

        this.owner.activity.progressbar.setVisibility(4);
        this.owner.activity.layout.setAlpha(1.0f);
        this.owner.activity.layout.setEnabled(true);
        this.owner.activity.list.setAlpha(1.0f);
        this.owner.activity.list.setEnabled(true);
    }
}
