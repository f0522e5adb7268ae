/*
 * Builds the fixed list of eleven environment choices offered when adding a scene. Entries are
 * kept in the order they are added. Each entry pairs a localized label, read through the
 * fragment's getString, with two asset paths: one for the normal icon and one for its negative
 * variant.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.EnvironmentItem;

import java.util.ArrayList;

class EnvironmentList extends ArrayList<EnvironmentItem>{
	/**
	 * Keeps the fragment that supplied the labels; the constructor itself only needs its
	 * parameter.
	 */
	final AddSceneSelectEnvironmentFragment fragment;

	/**
	 * The fragment must already be attached to a context, because getString resolves every label
	 * through the fragment's resources and fails otherwise.
	 */
	EnvironmentList(AddSceneSelectEnvironmentFragment addsceneselectenvironmentfragment) { 
		super();
		fragment = addsceneselectenvironmentfragment;
		// Each entry follows the same pattern: a label string resource, then the plain icon path,
		// then the path ending in _negative, both under the scene_list asset folder.
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_corridoio),
				"scene_list/scene_list_icon_environment_aisle.png",
				"scene_list/scene_list_icon_environment_aisle_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_bagno),
				"scene_list/scene_list_icon_environment_bathroom.png",
				"scene_list/scene_list_icon_environment_bathroom_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_camera),
				"scene_list/scene_list_icon_environment_bedroom.png",
				"scene_list/scene_list_icon_environment_bedroom_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_cassa),
				"scene_list/scene_list_icon_environment_cash_desk.png",
				"scene_list/scene_list_icon_environment_cash_desk_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_cucina),
				"scene_list/scene_list_icon_environment_kitchen.png",
				"scene_list/scene_list_icon_environment_kitchen_negative.png"));
		// The studio label is paired with the desk icons, not with an icon named after the label.
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_studio),
				"scene_list/scene_list_icon_environment_desk.png",
				"scene_list/scene_list_icon_environment_desk_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_soggiorno),
				"scene_list/scene_list_icon_environment_living_room.png",
				"scene_list/scene_list_icon_environment_living_room_negative.png"));
		// The sala_pranzo label is paired with the lunchroom icons.
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_sala_pranzo),
				"scene_list/scene_list_icon_environment_lunchroom.png",
				"scene_list/scene_list_icon_environment_lunchroom_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_scaffale),
				"scene_list/scene_list_icon_environment_shelf.png",
				"scene_list/scene_list_icon_environment_shelf_negative.png"));
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_office),
				"scene_list/scene_list_icon_environment_office.png",
				"scene_list/scene_list_icon_environment_office_negative.png"));
		// This is the last of the eleven entries. Adding, removing or reordering an entry changes
		// the list size and the position of every entry after it.
		add(new EnvironmentItem(
				addsceneselectenvironmentfragment.getString(R.string.light_control_activity_add_scene_text_vetrina),
				"scene_list/scene_list_icon_environment_shop_window.png",
				"scene_list/scene_list_icon_environment_shop_window_negative.png"));
	}
}
