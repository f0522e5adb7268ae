/*
 * Hosts a scene-creation screen built from fragments declared in the layout: five step fragments
 * and three module-control fragments, with only one shown at a time. onCreate copies module names,
 * MAC addresses and count from the launching intent into static fields, creates the scene draft,
 * then sets up the action bar, preferences store, fragments and back/next buttons. showFragment is
 * public so other code can switch screens; its target decides whether the next button reads next
 * or save.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.AddSceneNameSceneFragment;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.AddSceneSelectEnvironmentFragment;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.AddSceneSelectModulesFragment;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.AddSceneSelectPeriodFragment;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.AddSceneSummaryFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.BroadcastModuleControlFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.GroupModuleControlFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.SingleModuleControlFragment;

import java.util.ArrayList;
import java.util.List;

public class AddSceneActivity extends android.support.v4.app.FragmentActivity {

	private AddSceneNameSceneFragment nameSceneFragment;
	private SceneDraft helper;
	private AddSceneSelectEnvironmentFragment selectEnvironmentFragment;
	private AddSceneSelectPeriodFragment selectPeriodFragment;
	AddSceneSelectModulesFragment selectModulesFragment;
	private AddSceneSummaryFragment summaryFragment;

	private SingleModuleControlFragment singleModuleFragment;
	private GroupModuleControlFragment groupModuleFragment;
	private BroadcastModuleControlFragment broadcastModuleFragment;

	/**
	 * Step fragments in display order: name, environment, period, modules, summary; index 0 is
	 * shown first.
	 */
	List fragments;
	private List moduleFragments;

	private ViewGroup nextButton;
	private ViewGroup backButton;
	/**
	 * Static, so shared by every instance and overwritten by each onCreate.
	 */
	public static PreferencesStore moduleManager;

	/**
	 * Replaced by the arrays the intent supplies, so the length afterwards follows the extras, not
	 * 20.
	 */
	public static String[] moduleMacAddresses = new String[20];

	public static String[] moduleNames = new String[20];

	public static byte moduleSize;  

	/**
	 * Hides the fragment in its own committed transaction; transactions committed later, such as
	 * the show in showFragment, apply after it.
	 */
	private void addFragment(android.support.v4.app.Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}

	private void initAppBar() {
		LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}

	private void initViews() {

		initModuleManager();
		initFragments();
		bindButtons();
		setButtonListeners();
		applyRootStyle();
	}

	private void initModuleManager() {
		moduleManager = new PreferencesStore(this);
		moduleManager.initDefaults();
	}

	private void initFragments() {
		bindSceneFragments();
		bindModuleFragments();
		
		// Runs before bindButtons, so nextButton is still null here and setButtonText skips the
		// label on this first display.
		showFragment((android.support.v4.app.Fragment) fragments.get(0));

	}

	private void bindSceneFragments() {
		fragments = new ArrayList();
		nameSceneFragment = (AddSceneNameSceneFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_name_scene);
		selectEnvironmentFragment = (AddSceneSelectEnvironmentFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_select_environment);
		selectPeriodFragment = (AddSceneSelectPeriodFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_select_period);
		selectModulesFragment = (AddSceneSelectModulesFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_select_modules);
		summaryFragment = (AddSceneSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_summary);

		fragments.add(nameSceneFragment);
		fragments.add(selectEnvironmentFragment);
		fragments.add(selectPeriodFragment);
		fragments.add(selectModulesFragment);
		fragments.add(summaryFragment);
	}

	private void bindModuleFragments() {
		moduleFragments = new ArrayList();
		singleModuleFragment = (SingleModuleControlFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_single_module_control);
		groupModuleFragment = (GroupModuleControlFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_group_module_control);
		broadcastModuleFragment = (BroadcastModuleControlFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_add_scene_fragment_broadcast_module_control);

		moduleFragments.add(singleModuleFragment);
		moduleFragments.add(groupModuleFragment);
		moduleFragments.add(broadcastModuleFragment);
	}

	private void bindButtons() {
		backButton = (ViewGroup) findViewById(R.id.light_control_activity_add_scene_view_button_back);
		nextButton = (ViewGroup) findViewById(R.id.light_control_activity_add_scene_view_button_next);
	}

	private void setButtonListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
	}

	private void applyRootStyle() {
		LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
	}

	public void setButtonText(String text) {
		// The null check covers the early call from initFragments; the label is the button's first
		// child, which must be a TextView.
		if (nextButton != null)
			((TextView) nextButton.getChildAt(0)).setText(text);
	}

	public void showFragment(android.support.v4.app.Fragment fragment) {
		// All fragments in both lists are hidden first, so only the target remains visible after
		// the show, even if it was already showing.
		for (android.support.v4.app.Fragment frag : (List<android.support.v4.app.Fragment>) fragments) addFragment(frag);
		for (android.support.v4.app.Fragment frag : (List<android.support.v4.app.Fragment>) moduleFragments) addFragment(frag);

		// Module-control targets get the save text; any other target gets the next text.
		if (moduleFragments.contains(fragment)) setButtonText(getString(R.string.light_control_activity_add_scene_text_view_save));
		else setButtonText(getString(R.string.light_control_activity_add_scene_text_view_next));

		getSupportFragmentManager().beginTransaction().show(fragment).commit();
	}

	public SceneDraft getHelper() {
		return helper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_add_scene);
		Bundle bundle = getIntent().getExtras();
		// The static arrays and count are overwritten before the draft and views are built.
		moduleNames = bundle.getStringArray("ModuleName");
		moduleMacAddresses = bundle.getStringArray("ModuleMacAddress");
		moduleSize = bundle.getByte("ModuleSize");
		
		// Created before initViews, so the draft exists when the fragments are bound and shown.
		helper = new SceneDraft(this);

		initAppBar();
		initViews();
	}

}
