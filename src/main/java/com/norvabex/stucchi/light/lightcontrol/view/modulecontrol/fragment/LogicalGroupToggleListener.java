/*
 * Switches a logical group fully off or fully on when clicked. A group above 0 goes to 0 with its
 * header dimmed to 0.4 opacity; a group at 0 goes to 100 at full opacity. The label, model and
 * header seek bar are updated first. Then the group's addresses are reloaded, and mode 6 is sent
 * with 0 or 250.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class LogicalGroupToggleListener
implements View.OnClickListener
{
    final LogicalGroupModuleControlFragment fragment;
    private final TextView headerView;
    private final TextView percentView;
    private final ExpandablePanelLayout panel;
    
    LogicalGroupToggleListener(final LogicalGroupModuleControlFragment fragment, final ExpandablePanelLayout panel, final TextView headerView, final TextView percentView) {
        this.fragment = fragment;
        this.panel = panel;
        this.headerView = headerView;
        this.percentView = percentView;
    }
    
    @Override
    public void onClick(final View view) {
        final LogicalGroupItem item = (LogicalGroupItem) this.panel.getTag();
        int brightness;
        if (item.getBrightness() > 0) {
            this.headerView.setAlpha(0.4f);
            brightness = 0;
        }
        else {
            this.headerView.setAlpha(1.0f);
            brightness = 100;
        }
        this.percentView.setText(new StringBuilder().append(brightness).append("%").toString());
        item.setBrightness(brightness);
        ((SeekBar)this.panel.findViewById(R.id.light_control_item_module_control_header_seek_bar)).setProgress(brightness);
        // Unlike the seek listener, this always rebuilds the address list. It records
        // selectedGroupIndex, so a following drag on the same group skips the rebuild. Any
        // exception, such as a non-numeric label, drops the send.
        try {
            LogicalGroupModuleControlFragment.commandSender.clearCodes();
            LogicalGroupModuleControlFragment.selectedGroupIndex = item.getId();
            for (byte i = 0; i < item.getItems().size(); ++i) {
                final int address = Integer.valueOf(((LightModel)item.getItems().get(i)).getLabel());
                LogicalGroupModuleControlFragment.commandSender.addCode(address);
            }
            LogicalGroupModuleControlFragment.commandSender.setMode((byte)6, ModuleControlActivity.moduleMacAddress, (byte)(-1), (int)(brightness * 2.5), 0, 0, 0, 0);
        }
        catch (Exception ex) {
        }
    }
}
