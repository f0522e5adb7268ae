/*
 * Runnable, started on its own thread by BroadcastSeekBarListener2 when a drag ends, that sends
 * the seek bar's progress with command byte 0x41 to modules in the shared
 * NetworkControlActivity.modules list.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class BroadcastLevelTask implements Runnable
{

	private final SeekBar seekBar;
	final BroadcastSeekBarListener2 owner;

	BroadcastLevelTask(BroadcastSeekBarListener2 outstack, SeekBar prmSeekBar)
	{
		this.owner = outstack;
		this.seekBar = prmSeekBar;
	}

	@Override
	public void run()
	{
		byte inc = 0;

		while (inc < NetworkControlActivity.modules.size())
		{
			// Only modules whose alpha is at least 0.5 are addressed; ModuleIconUpdater raises
			// alpha to 1.0 after it schedules a module's connection.
			if (NetworkControlActivity.modules.get(inc).getAlpha() >= 0.5)
			{
				owner.activity.sendCommand(NetworkControlActivity.modules.get(inc).getNetworkId(), (byte) 0x41, seekBar.getProgress());
			}
			inc++;
		}
	}
}
