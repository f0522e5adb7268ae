/*
 * Seek bar listener for the broadcast level on NetworkControlActivity. Each progress change
 * updates the percentage label and starts a BroadcastProgressTask thread. Releasing the bar starts
 * a BroadcastLevelTask thread and may switch the broadcast icon.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

import com.norvabex.stucchi.aaglight.R;

class BroadcastSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
	final NetworkControlActivity activity;

	BroadcastSeekBarListener2(NetworkControlActivity prmactivity)
	{
		this.activity = prmactivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

		activity.broadcastText.setText(progress + "%");

		// A new thread is started per change, so several sends can run at the same time while the
		// user drags.
		new Thread(new BroadcastProgressTask(this, seekBar)).start();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

		// Set the Level
		Thread setLevelThread = new Thread(new BroadcastLevelTask(this, seekBar));
		setLevelThread.start();

		// The on icon is set above 98 and the off icon below 2; values from 2 to 98 keep the
		// current icon.
		if (seekBar.getProgress() > 98)
		{
			activity.broadcastImage.setImageResource(R.drawable.network_control_icon_broadcast_on);
		}
		else if (seekBar.getProgress() < 2)
		{
			activity.broadcastImage.setImageResource(R.drawable.network_control_icon_broadcast_off);
		}

	}
	
}
