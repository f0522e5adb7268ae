/*
 * Builds the fixed list of four period choices for a new scene, in display order. Each entry holds
 * a label read through the fragment's getString and two asset paths under scene_list: one for the
 * normal icon and one for its negative variant.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.PeriodItem;

import java.util.ArrayList;

class PeriodList extends ArrayList<PeriodItem>{
	final AddSceneSelectPeriodFragment fragment;

	/**
	 * The fragment must already be attached, because getString resolves every label through its
	 * resources.
	 */
	PeriodList(AddSceneSelectPeriodFragment addsceneselectperiodfragment) {
		super();
		fragment = addsceneselectperiodfragment;
		add(new PeriodItem(
				addsceneselectperiodfragment.getString(R.string.light_control_activity_add_scene_text_mattino),
				"scene_list/scene_list_icon_period_morning.png",
				"scene_list/scene_list_icon_period_morning_negative.png"));
		add(new PeriodItem(
				addsceneselectperiodfragment.getString(R.string.light_control_activity_add_scene_text_giorno),
				"scene_list/scene_list_icon_period_day.png",
				"scene_list/scene_list_icon_period_day_negative.png"));
		add(new PeriodItem(
				addsceneselectperiodfragment.getString(R.string.light_control_activity_add_scene_text_sera),
				"scene_list/scene_list_icon_period_evening.png",
				"scene_list/scene_list_icon_period_evening_negative.png"));
		add(new PeriodItem(
				addsceneselectperiodfragment.getString(R.string.light_control_activity_add_scene_text_nuvoloso),
				"scene_list/scene_list_icon_period_cloudy.png",
				"scene_list/scene_list_icon_period_cloudy_negative.png"));
	}
}
