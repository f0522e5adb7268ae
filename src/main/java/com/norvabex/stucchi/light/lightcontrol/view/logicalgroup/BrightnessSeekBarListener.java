/*
 * Turns seek bar movement on a logical group row into dimming commands. Each change stores the
 * progress on the group item, and changes made by the user also send a mode 6 command through the
 * controller's service. The controller's index field remembers which group's lamp codes are
 * loaded, so the code list is rebuilt only when the user drags a different group's bar.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.widget.SeekBar;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LogicalGroupListActivityCtrl ctrl;
    private final LogicalGroupItem item;

    BrightnessSeekBarListener(LogicalGroupListActivityCtrl ctrl, LogicalGroupItem item) {
        this.ctrl = ctrl;
        this.item = item;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    	// Stored brightness is the percent progress, as the module screen's list holds it.
    	item.setBrightness(progress);
        try {
        	if(fromUser) { 
        		// Reloads the service's code list from the group's member labels when another
        		// group was used last; each label must parse as an integer.
        		if(ctrl.index!=item.getId()) {
        			ctrl.service.clearCodes();
        			ctrl.index = item.getId();
        			for (byte i = 0; i < item.getItems().size(); i++) {
	        			String lampId = ((LightModel) item.getItems().get(i)).getLabel();
	                    ctrl.service.addCode(Integer.valueOf(lampId));
		        	}
        		}
        		// Progress is scaled by 2.5 and truncated, e.g. 100 gives 250 and 37 gives 92.
        		ctrl.service.setMode((byte)6,ctrl.networkMac,(byte)0xFF,(int)(seekBar.getProgress()*2.5), 0, 0, 0, 0);
        	}
		} catch (Exception e) {
		}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
        	// When stopping control send the final brightness
			ctrl.service.setMode((byte)6,ctrl.networkMac,(byte)0xFF,(int)(seekBar.getProgress()*2.5), 0, 0, 0, 0);
		} catch (Exception e) {
		}
    }
}
