/*
 * Maps a seek bar to colour temperature for a module's broadcast group. While the user drags, the
 * Kelvin label is updated and a mode 0x02 command is sent. On release the raw progress is also
 * stored under a per-module key, and the command is sent again.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;

class BroadcastTemperatureSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final BroadcastModuleControlFragment fragment;
	
	private final TextView valueText;
	
	BroadcastTemperatureSeekListener(BroadcastModuleControlFragment fragment, TextView valueText) {
		
		this.fragment = fragment;
		this.valueText = valueText;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	if (fromUser) {
		
		// Progress is scaled by 2.55 and truncated, then turned into Kelvin as 2700 + 15 per step,
		// so 50 gives 127 and 4605 K. The clamp only matters near the top: 100 gives 255 and 6525
		// K, which is shown as 6500 K.
		int temperatureValue = (int) (seekBar.getProgress() * 2.55);
		int temperature = 2700 + (15 * temperatureValue);

		temperature = temperature <= 6500 ? temperature : 6500;
		valueText.setText(String.valueOf(temperature) + " K");

		try {
			
			BroadcastModuleControlFragment.lightService.setMode((byte)0x02, ModuleControlActivity.moduleMacAddress, (byte)(-128), temperatureValue, 0, 0, 0, 0);	
			
		} catch (Exception e) {}

			
		}
		

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		int temperatureValue = (int) (seekBar.getProgress() * 2.55);
		int temperature = 2700 + (15 * temperatureValue);
		temperature = temperature <= 6500 ? temperature : 6500;
		valueText.setText(String.valueOf(temperature) + " K");
		
		try {
			
			// The raw progress is stored, not the scaled value; the scaled value only goes to the
			// service.
			BroadcastModuleControlFragment.lampSettings.putInt("LAMP_DIM_TW_B_" + (ModuleControlActivity.moduleMacAddress), seekBar.getProgress());
			BroadcastModuleControlFragment.lightService.setMode((byte)0x02, ModuleControlActivity.moduleMacAddress, (byte)(-128), temperatureValue, 0, 0, 0, 0);
			
		} catch (Exception e) {
			Log.e("BroadcastTemperatureSeek", "Could not save or send colour temperature", e);
		}
		
	}

}
