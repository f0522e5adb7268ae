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
    
    /**
     * Progress set in code, for example by the toggle listener, reports fromUser as false, so no
     * second command is sent.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            final LogicalGroupItem item = (LogicalGroupItem) this.panel.getTag();
            this.percentView.setText(new StringBuilder().append(progress).append("%").toString());
            item.setBrightness(progress);
            try {
                // Re-select the lamps only when another group is addressed
                if (LogicalGroupModuleControlFragment.selectedGroupIndex != item.getId()) {
                    LogicalGroupModuleControlFragment.commandSender.clearAddresses();
                    LogicalGroupModuleControlFragment.selectedGroupIndex = item.getId();
                    for (byte i = 0; i < item.getItems().size(); ++i) {
                        final int address = Integer.valueOf(((LightModel)item.getItems().get(i)).getLabel());
                        LogicalGroupModuleControlFragment.commandSender.addAddress(address);
                    }
                }
                // The value is scaled to 0..250, so 40% sends 100.
                LogicalGroupModuleControlFragment.commandSender.sendCommand((byte)6, ModuleControlActivity.moduleIndex, (byte)(-1), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    /**
     * Persists and resends the final value once the drag ends. Example key for module 1, group 5:
     * "LAMP_VIRTUAL_DIM_VALUE_15".
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final LogicalGroupItem logicalGroupItem = (LogicalGroupItem) this.panel.getTag();
        // The header goes back to full alpha even when the slider ends at 0.
        this.headerView.setAlpha(1.0f);
        LogicalGroupModuleControlFragment.lampSettings.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivity.moduleIndex + logicalGroupItem.getId(), (int)(seekBar.getProgress() * 2.5));
        LogicalGroupModuleControlFragment.commandSender.sendCommand((byte)6, ModuleControlActivity.moduleIndex, (byte)(-1), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
    }
}
