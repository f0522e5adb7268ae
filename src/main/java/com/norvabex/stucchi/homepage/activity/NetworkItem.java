/*
 * One module shown on NetworkControlActivity, holding its title, network id, type, level, state,
 * module string and alpha. Views are found by this item's index in the static modules list, used
 * as a child index into moduleLayout. The list and the layout children must therefore stay in the
 * same order.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvabex.stucchi.aaglight.R;

public class NetworkItem
{
	final NetworkControlActivity activity;
	private String title;
	private String networkId;
	private String module;
	private int type;
	private int level;
	/**
	 * Stays 0.0 until setAlpha2 is called; the broadcast tasks address only items at 0.5 or above.
	 */
	private double alpha;
	private int state;

	public NetworkItem(NetworkControlActivity outstack, String prmTitle, String prmNetworkId, int prmType, int prmLevel, int prmState)
	{
		this.activity = outstack;
		title = prmTitle;
		networkId = prmNetworkId;
		type = prmType;
		level = prmLevel;
		state = prmState;
	}


	public int getType()
	{
		return type;
	}

	/**
	 * The stored alpha also sets the opacity of the matching layout child, so it must run on the
	 * UI thread.
	 */
	public void setAlpha2(double prmAlpha)
	{
		alpha = prmAlpha;

		int index = NetworkControlActivity.modules.indexOf(this);

		activity.moduleLayout.getChildList().get(index).setAlpha((float) alpha);
	}

	public void setModule(String prmModule)
	{

		module = prmModule;
	}

	/**
	 * Resolves the icon by resource name, scales it to a quarter of the screen width with
	 * icon_launcher as fallback, and centres the child with a 5 dp bottom margin.
	 */
	public void showIcon(String prmIconName, boolean prmBootDevice)
	{

		// getIdentifier returns 0 when no resource has this name; that id is passed on unchanged.
		int iconId = activity.getResources().getIdentifier(prmIconName, null,
				activity.getPackageName());

		int index = NetworkControlActivity.modules.indexOf(this);

		ImageView iconView = (ImageView) ((ViewGroup) activity.moduleLayout.getChildList().get(index))
				.getChildAt(0);

				com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(iconView, iconId, 0.25,
				com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);
				((LinearLayout.LayoutParams) activity.moduleLayout.getChildList().get(index).getLayoutParams()).setMargins(0, 0, 0, com.norvabex.stucchi.aagLightapp.LayoutUtils.dpToPx(5));
				((LinearLayout.LayoutParams) activity.moduleLayout.getChildList().get(index).getLayoutParams()).gravity = Gravity.CENTER;

		// Only boot devices get the "Boot" tag on their view, which getTag2 reads back.
		if (prmBootDevice)
		{
			activity.moduleLayout.getChildList().get(index).setTag("Boot");
		}

	}

	public int getLevel()
	{
		return level;
	}

	public double getAlpha()
	{
		return alpha;
	}

	public int getState()
	{
		return state;
	}
	
	public String getModule()
	{
		
		return	module;
	}
	
	/**
	 * Returns the view tag as text, or "" when the view has no tag or this item is not in the
	 * list.
	 */
	public String getTag2()
	{
		String result = "";

		int index = NetworkControlActivity.modules.indexOf(this);

		// The catch covers both a null tag and an index of -1 from indexOf.
		try
		{
			result = activity.moduleLayout.getChildList().get(index).getTag().toString();
		}
		catch (Exception e)
		{

		}

		return result;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getNetworkId()
	{
		return networkId;
	}


}
