package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

/**
 * Dims a logical group from its seek bar. It sends the level live while dragging and saves it on
 * release.
 */
class LogicalGroupSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LogicalGroupModuleControlFragment fragment;
    private final ExpandablePanelLayout panel;
    private final TextView label;

    LogicalGroupSeekBarListener(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, ExpandablePanelLayout expandablePanelLayout, TextView textView) {
        this.fragment = logicalGroupModuleControlFragment;
        this.panel = expandablePanelLayout;
        this.label = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored, so setting a saved level sends nothing.
        if (fromUser) {
            LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
            this.label.setText(new StringBuilder().append(progress).append("%").toString());
            logicalGroup.setOrder(progress);
            try {
                // Re-target the lights only when another group is being dimmed
                if (LogicalGroupModuleControlFragment.selectedPresetIndex != logicalGroup.getId()) {
                    LogicalGroupModuleControlFragment.lampService.clearLights();
                    LogicalGroupModuleControlFragment.selectedPresetIndex = logicalGroup.getId();
                    for (byte i = (byte) 0; i < logicalGroup.getItems().size(); i = (byte) (i + 1)) {
                        String lightId = ((LightModel) logicalGroup.getItems().get(i)).getLabel();
                        // Light labels must parse as ints.
                        LogicalGroupModuleControlFragment.lampService.addLight(Integer.valueOf(lightId).intValue());
                    }
                }
                // Progress of 0 to 100 is scaled to 0 to 250. For example, 40% sends 100.
                LogicalGroupModuleControlFragment.lampService.sendCommand((byte) 7, ModuleControlActivity.macAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5d), 0, 0, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
        // The level is saved per MAC and group id under "LAMP_DIM_TW_" + MAC + "_" + id, then sent
        // once more.
        LogicalGroupModuleControlFragment.lampSettings.putValue(new StringBuilder().append("LAMP_DIM_TW_").append(ModuleControlActivity.macAddress).append("_").append(logicalGroup.getId()).toString(), (int) (seekBar.getProgress() * 2.5d));
        LogicalGroupModuleControlFragment.lampService.sendCommand((byte) 7, ModuleControlActivity.macAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5d), 0, 0, 0, 0);
    }
}
