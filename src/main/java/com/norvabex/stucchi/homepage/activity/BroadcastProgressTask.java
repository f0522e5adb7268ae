/*
 * Runnable that BroadcastSeekBarListener2 starts on a fresh thread for every progress change,
 * sending the current progress with command byte 0x41 to each module in
 * NetworkControlActivity.modules whose alpha is at least 0.5.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class BroadcastProgressTask implements Runnable
{

	private final SeekBar seekBar;
	final BroadcastSeekBarListener2 owner;

	BroadcastProgressTask(BroadcastSeekBarListener2 outstack, SeekBar prmSeekBar)
	{
		this.owner = outstack;
		this.seekBar = prmSeekBar;
	}

	@Override
	public void run()
	{
		byte inc = 0;

		// Progress is read again for each module, so during a fast drag later modules can receive
		// a newer value than earlier ones.
		while (inc < NetworkControlActivity.modules.size())
		{
			if (NetworkControlActivity.modules.get(inc).getAlpha() >= 0.5)
			{
				owner.activity.sendCommand(NetworkControlActivity.modules.get(inc).getNetworkId(), (byte) 0x41,
						seekBar.getProgress());
			}
			inc++;
		}
	}
}
