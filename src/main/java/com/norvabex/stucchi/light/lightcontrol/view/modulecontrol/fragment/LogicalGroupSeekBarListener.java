/*
 * Two seek bar listeners for a logical group panel, one for brightness and one for tunable white,
 * follow the same path. While the user drags, each updates the label and the group model, loads
 * the group's light addresses into the sender if a different group was addressed last, and sends
 * the level. On release, each saves the level and sends it once more. Percent progress is scaled
 * by 2.5 for sending and storing, so 100 becomes 250 and 33 becomes 82. Both read the group model
 * from the panel's tag.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class LogicalGroupSeekBarListener
implements SeekBar.OnSeekBarChangeListener
{
    final LogicalGroupModuleControlFragment fragment;
    private final TextView headerView;
    private final TextView percentView;
    private final ExpandablePanelLayout panel;
    
    LogicalGroupSeekBarListener(final LogicalGroupModuleControlFragment fragment, final ExpandablePanelLayout panel, final TextView headerView, final TextView percentView) {
        this.fragment = fragment;
        this.panel = panel;
        this.headerView = headerView;
        this.percentView = percentView;
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags act here. Progress set from code, as the toggle listener does, reports
        // fromUser false and sends nothing.
        if (fromUser) {
            final LogicalGroupItem item = (LogicalGroupItem) this.panel.getTag();
            this.percentView.setText(new StringBuilder().append(progress).append("%").toString());
            item.setBrightness(progress);
            try {
                // Re-select the lamps only when another group is addressed
                if (LogicalGroupModuleControlFragment.selectedGroupIndex != item.getId()) {
                    LogicalGroupModuleControlFragment.commandSender.clearCodes();
                    LogicalGroupModuleControlFragment.selectedGroupIndex = item.getId();
                    for (byte i = 0; i < item.getItems().size(); ++i) {
                        // Each light's label is parsed as its address. A non-numeric label throws,
                        // and the catch below drops the whole send. selectedGroupIndex is already
                        // updated at that point, so a later drag on the same group does not
                        // rebuild the list.
                        final int address = Integer.valueOf(((LightModel)item.getItems().get(i)).getLabel());
                        LogicalGroupModuleControlFragment.commandSender.addCode(address);
                    }
                }
                // Brightness goes out as mode 6 to the current module once the address list is in
                // place.
                LogicalGroupModuleControlFragment.commandSender.setMode((byte)6, ModuleControlActivity.moduleMacAddress, (byte)(-1), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    /**
     * Restores full header opacity, which the toggle lowers to 0.4 when it turns the group off.
     * The level is stored under LAMP_VIRTUAL_DIM_VALUE_ followed directly by the MAC and the group
     * id, with no separator. It is then resent to the addresses loaded while dragging. This send
     * is outside any try, so its exceptions propagate.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final LogicalGroupItem logicalGroupItem = (LogicalGroupItem) this.panel.getTag();
        this.headerView.setAlpha(1.0f);
        LogicalGroupModuleControlFragment.lampSettings.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivity.moduleMacAddress + logicalGroupItem.getId(), (int)(seekBar.getProgress() * 2.5));
        LogicalGroupModuleControlFragment.commandSender.setMode((byte)6, ModuleControlActivity.moduleMacAddress, (byte)(-1), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
    }
}

/**
 * Sets a logical group's tunable white from its seek bar. It sends the level live while dragging
 * and saves it on release.
 */
class LogicalGroupTemperatureSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LogicalGroupModuleControlFragment fragment;
    private final ExpandablePanelLayout panel;
    private final TextView label;

    LogicalGroupTemperatureSeekListener(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, ExpandablePanelLayout expandablePanelLayout, TextView textView) {
        this.fragment = logicalGroupModuleControlFragment;
        this.panel = expandablePanelLayout;
        this.label = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
            this.label.setText(new StringBuilder().append(progress).append("%").toString());
            // The tunable white level is kept on the model through setOrder.
            logicalGroup.setOrder(progress);
            try {
                // Re-target the lights only when another group is being dimmed
                if (LogicalGroupModuleControlFragment.selectedPresetIndex != logicalGroup.getId()) {
                    // This listener tracks its last group in selectedPresetIndex and sends through
                    // lampService. These are separate from the selectedGroupIndex and
                    // commandSender that the brightness listener uses.
                    LogicalGroupModuleControlFragment.lampService.clearCodes();
                    LogicalGroupModuleControlFragment.selectedPresetIndex = logicalGroup.getId();
                    for (byte i = (byte) 0; i < logicalGroup.getItems().size(); i = (byte) (i + 1)) {
                        String lightId = ((LightModel) logicalGroup.getItems().get(i)).getLabel();
                        LogicalGroupModuleControlFragment.lampService.addCode(Integer.valueOf(lightId).intValue());
                    }
                }
                // Tunable white goes out as mode 7.
                LogicalGroupModuleControlFragment.lampService.setMode((byte) 7, ModuleControlActivity.moduleMacAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5d), 0, 0, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the level under LAMP_DIM_TW_, the MAC, an underscore and the group id, then
        // resends it as mode 7.
        LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
        LogicalGroupModuleControlFragment.lampSettings.putInt(new StringBuilder().append("LAMP_DIM_TW_").append(ModuleControlActivity.moduleMacAddress).append("_").append(logicalGroup.getId()).toString(), (int) (seekBar.getProgress() * 2.5d));
        LogicalGroupModuleControlFragment.lampService.setMode((byte) 7, ModuleControlActivity.moduleMacAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5d), 0, 0, 0, 0);
    }
}
