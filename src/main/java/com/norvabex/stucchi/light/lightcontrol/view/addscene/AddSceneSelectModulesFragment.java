/*
 * Lets the user choose which modules a scene applies to, together with a broadcast switch and a
 * seek bar, and writes the result into the SceneDraft of the host. onCreateView creates an empty
 * static module list, binds and styles the views and hands that list to a ModulesAdapter.
 * onActivityCreated then fills the list from the module arrays that AddSceneActivity holds, so the
 * list has to exist before loadModules adds to it. One LampGroup per module is kept in
 * selectedModules at the matching index, and onActivityResult stores returned lamp values into the
 * group at the reported position. canSave copies the switch, the seek bar and the chosen modules
 * into the draft, and canEdit empties the draft's items.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.AddSceneActivity;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;
import com.norvabex.stucchi.homepage.activity.SceneDraft;
import com.norvabex.stucchi.homepage.activity.SceneListActivity;

import java.util.ArrayList;
import java.util.List;

public class AddSceneSelectModulesFragment extends android.support.v4.app.Fragment implements SceneSelectionCallback {
    private ImageView titleImage;
    private TextView titleText;

    private ImageView broadcastImage;
    private TextView broadcastText;
    private SeekBar broadcastSeekBar;
    CustomSwitch broadcastSwitch;
    ListView moduleList;
    ModulesAdapter adapter;

    private SceneDraft listener;

    /**
     * Both lists are static, so every instance shares them and the static getters expose them;
     * entry i of selectedModules pairs with entry i of modules.
     */
    static List selectedModules;
    static List modules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_control_activity_add_scene_fragment_select_modules, container, false);
        view.setBackgroundResource(0);
        initPanel(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        listener = ((AddSceneActivity) getActivity()).getHelper();
        loadModules();
        super.onActivityCreated(savedInstanceState);
    }

    public static List getSelectedModules() {
        return selectedModules;
    }

    public static List getModules() {
        return modules;
    }

    private void loadModules() {
        // When moduleSize is zero nothing is added, and selectedModules keeps whatever value it
        // already held.
        if (AddSceneActivity.moduleSize > 0) {
            selectedModules = new ArrayList();
            // The names of the scene service are cleared first, then rebuilt from the MAC address
            // of each module in the same loop that builds the entries.
            SceneListActivity.sceneService.clearNames();
            for (byte i = 0; i < AddSceneActivity.moduleSize; i++) {
                modules.add(new ModuleEntry(AddSceneActivity.moduleMacAddresses[i], AddSceneActivity.moduleNames[i], ModuleEntry.DEFAULT_STATE, 0, false));
                SceneListActivity.sceneService.addName(AddSceneActivity.moduleMacAddresses[i]);
                selectedModules.add(new LampGroup(this));
            }
        }
    }

    private void initModules() {
        // This is called from onCreateView, which runs before onActivityCreated, so the list
        // exists by the time loadModules adds to it.
        modules = new ArrayList();
    }

    private void setupPanel() {
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.add_scene_icon_title_module, 0.5, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        titleText.setTextSize(18.0F);
        titleText.setText(getString(R.string.light_control_activity_add_scene_fragment_select_modules_panel_module_text_view_title));
        titleText.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(broadcastImage, R.drawable.add_scene_icon_broadcast, 0.2, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        broadcastText.setTextSize(16.0F);
        broadcastText.setText(getString(R.string.light_control_activity_add_scene_fragment_select_modules_panel_module_text_broadcast));
        broadcastText.setTextColor(Color.WHITE);

        // The seek bar takes 40% of the screen width, for example 432 px on a 1080 px screen.
        broadcastSeekBar.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(getActivity()) * .4);
        broadcastSeekBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        broadcastSeekBar.setOnSeekBarChangeListener(new ModuleSeekBarListener(this));

        broadcastSwitch.initialize();
        broadcastSwitch.setOnCheckedChangeListener(new ModulesSwitchListener(this));

        // The adapter is built while modules is still empty; loadModules adds the entries later,
        // in onActivityCreated.
        adapter = new ModulesAdapter(this, getActivity(), modules);

        moduleList.setAdapter(adapter);
    }

    private void initPanel(View view) {
        initModules();
        bindViews(view);
        setupPanel();
    }

    private void bindViews(View view) {
        titleImage = (ImageView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_image_view_title);
        titleText = (TextView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_text_view_title);

        broadcastImage = (ImageView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_image_broadcast);
        broadcastText = (TextView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_text_broadcast);
        broadcastSeekBar = (SeekBar) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_seek_bar_broadcast);
        broadcastSwitch = (CustomSwitch) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_switch_broadcast);

        moduleList = (ListView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_list_view);
    }

    @Override
    public boolean canEdit() {
        // Emptying the draft's items when stepping back lets canSave rebuild them from the current
        // selection when this step is passed again.
        listener.getItems().clear();
        return true;
    }

    @Override
    public boolean canSave() {
        listener.setEnabled(broadcastSwitch.isChecked());
        // The seek bar progress is stored as the index of the draft.
        listener.setIndex(broadcastSeekBar.getProgress());
        // With broadcast on every module is taken, otherwise only the selected ones
        for (ModuleEntry module : (List<ModuleEntry>) modules) {
            if (module.isSelected() || broadcastSwitch.isChecked()) {
                listener.getItems().add(module);
            }
        }
        // This fails when no module is selected and broadcast is off, because nothing has been
        // added to the items.
        return !listener.getItems().isEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for request code 77 that come back with RESULT_OK are handled. The position
        // extra defaults to 0 when it is absent; position 2, for example, puts the returned lamp
        // values into the LampGroup of the third module.
        if (requestCode == 77) {
            if (resultCode == Activity.RESULT_OK) {
                int lampsIntoGroupPosition = intent.getIntExtra("positionLampsIntoGroup", 0);
                ((LampGroup) selectedModules.get(lampsIntoGroupPosition)).lampValues = intent.getIntArrayExtra("dimingLampAddressValue");
            }
        }
    }
}
