/*
 * Shows a summary of a scene draft (environment and period icons, name and module list) and, on
 * save, writes the scene into moduleManager's key-value store under keys built from the network
 * name, a scene slot and module indices. onCreateView inflates and binds the views, and
 * onActivityCreated takes the draft from the host AddSceneActivity. After that, every visibility
 * change refills the summary. canSave shows a progress bar and starts a SummaryUpdateRunnable on a
 * new thread. saveScene writes once per creation, then drops its view and draft references and
 * posts SummaryCloseRunnable to the UI thread.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.AddSceneActivity;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;
import com.norvabex.stucchi.homepage.activity.SceneDraft;
import com.norvabex.stucchi.homepage.activity.SceneListActivity;

import java.util.List;

public class AddSceneSummaryFragment extends android.support.v4.app.Fragment
    implements SceneSelectionCallback
{

    public AddSceneSummaryFragment()
    {
    }

    private void initTitlePanel()
    {
        // The title image is scaled to 0.5 against the screen width, and -1 is the ARGB value for
        // opaque white, used for both text views.
        LayoutUtils.setImageResourceScaled(titleImageView, R.drawable.add_scene_icon_title_summary, 0.5D, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        titleTextView.setTextSize(18F);
        titleTextView.setText(getString(R.string.light_control_activity_add_scene_fragment_summary_panel_summary_text_view_title));
        titleTextView.setTextColor(-1);
        sceneNameTextView.setTextSize(18F);
        sceneNameTextView.setTextColor(-1);
    }

    private void populateSummary()
    {
        // The environment icon is sized to 0.2 of the screen width, and the period icon is then
        // set to 40% of its layout width and height. The period icon's size therefore depends on
        // this call running first.
        LayoutUtils.setImageResourceScaled(environmentImageView, R.drawable.scene_list_icon_add_scene, 0.20000000000000001D, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        periodImageView.getLayoutParams().width = (int)((double)environmentImageView.getLayoutParams().width * 0.40000000000000002D);
        periodImageView.getLayoutParams().height = (int)((double)environmentImageView.getLayoutParams().height * 0.40000000000000002D);
        LayoutUtils.setImageAsset(environmentImageView, sceneDraft.getConfig().getIcon());
        LayoutUtils.setImageAsset(periodImageView, sceneDraft.getOptions().getIcon());
        sceneNameTextView.setText(sceneDraft.getName());
        // A new adapter is built on each call, so every visibility change (see onHiddenChanged)
        // shows the draft's current items. sceneDraft must already be set by onActivityCreated.
        moduleAdapter = new SceneModuleAdapter(this, getActivity(), sceneDraft.getItems());
        moduleListView.setAdapter(moduleAdapter);
    }

    private void setupViews(View view)
    {
        bindViews(view);
        initTitlePanel();
    }

    @Override
    public boolean canEdit()
    {
        // Empties the draft's module list, so returning to edit starts with no modules chosen. The
        // method always returns true.
        sceneDraft.getItems().clear();
        return true;
    }

    @Override
    public boolean canSave()
    {
        // 0 is View.VISIBLE. The save runs on a new thread, and this method returns true at once
        // without waiting for it.
        saveProgressBar.setVisibility(0);
        (new Thread(new SummaryUpdateRunnable(this))).start();
        return true;
    }

    private void bindViews(View view)
    {
        titleImageView = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_image_view_title);
        titleTextView = (TextView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_text_view_title);
        environmentImageView = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_image_view_environment);
        periodImageView = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_image_view_period);
        sceneNameTextView = (TextView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_text_view_name_scene);
        moduleListView = (ListView)view.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_list_view);
        saveProgressBar = (ProgressBar)view.findViewById(R.id.progressBarSaveSceneSummary);
        // 4 is View.INVISIBLE, so the bar stays hidden but keeps its space until canSave shows it.
        saveProgressBar.setVisibility(4);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.light_control_activity_add_scene_fragment_summary, viewgroup, false);
        // A resource id of 0 clears the inflated layout's background.
        view.setBackgroundResource(0);
        setupViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        // Casts the host to AddSceneActivity, so any other host throws ClassCastException.
        // Clearing saved here re-arms saveScene.
        sceneDraft = ((AddSceneActivity)getActivity()).getHelper();
        saved = false;
        super.onActivityCreated(bundle);
    }

    @Override
    public void onDestroy()
    {
        AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppUtils.logMessage(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onStop()
    {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");
        super.onStop();
    }

    public boolean saveScene()
    {
        // The saved flag makes repeat calls do nothing, so a scene is written at most once per
        // creation of this fragment; onActivityCreated resets it.
        if(!saved)
        {
            saved = true;
            // The stored count is narrowed to byte, so a value above 127 becomes negative. In that
            // case the slot search does not run and slot 0 is used.
            byte sceneCount = (byte)AddSceneActivity.moduleManager.getInt2("SCENE_ASSOCIATED_" + SceneListActivity.networkName);
            // reuse the first empty scene slot, otherwise append after the existing ones
            byte sceneIndex;
            for(sceneIndex = 0; sceneIndex < sceneCount && !AddSceneActivity.moduleManager.getString2("SCENE__" + SceneListActivity.networkName + "_" + sceneIndex).equals(""); sceneIndex++)
            {
            }
            AddSceneActivity.moduleManager.putString("SCENE__" + SceneListActivity.networkName + "_" + sceneIndex, sceneDraft.getName());
            // SCENE_MODULE_DEEPH stores how many modules the scene has; the per-module keys below
            // are indexed 0 to that count minus one.
            AddSceneActivity.moduleManager.putInt("SCENE_MODULE_DEEPH__" + SceneListActivity.networkName + "_" + sceneIndex, sceneDraft.getItems().size());
            for(byte moduleIndex = 0; moduleIndex < sceneDraft.getItems().size(); moduleIndex++)
            {
                AddSceneActivity.moduleManager.putString("SCENE_MODULE__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + moduleIndex, ((ModuleEntry)sceneDraft.getItems().get(moduleIndex)).getModule());
                AddSceneActivity.moduleManager.putString("SCENE_ADDRESS__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + moduleIndex, ((ModuleEntry)sceneDraft.getItems().get(moduleIndex)).getAddress());
                String s = "";
                byte groupIndex;
                // Finds this module's position in the full module list by matching addresses. That
                // position is then used to index getSelectedModules(), so the two lists are read
                // as parallel. s keeps the matched address and becomes part of the lamp keys.
                for(groupIndex = 0; groupIndex < AddSceneSelectModulesFragment.getModules().size(); groupIndex++)
                {
                    s = ((ModuleEntry)AddSceneSelectModulesFragment.getModules().get(groupIndex)).getAddress();
                    if(s.equals(((ModuleEntry)sceneDraft.getItems().get(moduleIndex)).getAddress()))
                        break;
                }
                lampList = AddSceneSelectModulesFragment.getSelectedModules();
                int lampCount = ((LampGroup)lampList.get(groupIndex)).getLampCount();
                int storedLamps = 0;
                // Per-lamp levels are stored only when the draft is not enabled and the group has
                // lamps. Otherwise a single dim value is stored for the whole scene.
                if(!sceneDraft.isEnabled() && lampCount != 0)
                {
                    // 65535 means no level has been seen yet. If every lamp is 4095, it stays
                    // unchanged and sameLevel stays true.
                    int firstLevel = 65535;
                    boolean sameLevel;
                    // 4095 marks a lamp without a dimming value
                    if(lampCount > 1)
                    {
                        sameLevel = true;
                        for(byte lamp = 0; lamp < lampCount; lamp++)
                        {
                            if(((LampGroup)lampList.get(groupIndex)).getDimming(lamp) != 4095)
                            {
                                if(firstLevel == 65535)
                                    firstLevel = ((LampGroup)lampList.get(groupIndex)).getDimming(lamp);
                                int level = ((LampGroup)lampList.get(groupIndex)).getDimming(lamp);
                                // Example: levels [200, 4095, 200] give sameLevel true, while
                                // [200, 100] give false at the second lamp.
                                if(level != 4095 && level != firstLevel)
                                {
                                    sameLevel = false;
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        sameLevel = false;
                    }
                    int lampTotal = ((LampGroup)lampList.get(groupIndex)).getLampCount();
                    // Only lamps with a real level are written, packed at positions 0, 1, ... by
                    // storedLamps. For [200, 4095, 200] with the same level, this writes two
                    // entries, both with address 65, and SCENE_LAMP_SIZE is 2.
                    for(byte lamp = 0; lamp < lampTotal; lamp++)
                    {
                        int dimming = ((LampGroup)lampList.get(groupIndex)).getDimming(lamp);
                        if(dimming != 4095)
                        {
                            // lamps sharing one level are stored under address 65
                            int lampAddress = sameLevel ? 65 : lamp;
                            AddSceneActivity.moduleManager.putInt("SCENE_LAMP_ADDRESS__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + s + "_" + storedLamps, lampAddress);
                            AddSceneActivity.moduleManager.putInt("SCENE_LAMP_DIMMING__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + s + "_" + storedLamps, dimming);
                            storedLamps++;
                        }
                    }
                    // Records how many lamp entries were written for this module's address, and
                    // sets broadcast to 0 to mark per-lamp data.
                    AddSceneActivity.moduleManager.putInt("SCENE_LAMP_SIZE__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + s, storedLamps);
                    AddSceneActivity.moduleManager.putInt("SCENE_SWITCH_BROADCAST__" + SceneListActivity.networkName + "_" + sceneIndex, 0);
                } else
                {
                    // A positive index is shifted up by 150 before it is stored. For example,
                    // index 3 is stored as 153, while 0 stays 0. Broadcast is set to 1 for this
                    // case.
                    int dimValue = sceneDraft.getIndex();
                    if(dimValue > 0)
                        dimValue += 150;
                    AddSceneActivity.moduleManager.putInt("SCENE_DIM_VALUE__" + SceneListActivity.networkName + "_" + sceneIndex + "_" + s + "_0", dimValue);
                    AddSceneActivity.moduleManager.putInt("SCENE_SWITCH_BROADCAST__" + SceneListActivity.networkName + "_" + sceneIndex, 1);
                }
                // The icon keys are written inside the module loop, so they are rewritten once per
                // module and not written at all when the draft has no modules.
                AddSceneActivity.moduleManager.putString("SCENE_ENVIRONMENT_ICON__" + SceneListActivity.networkName + "_" + sceneIndex, sceneDraft.getConfig().getIcon());
                AddSceneActivity.moduleManager.putString("SCENE_PERIOD_ICON__" + SceneListActivity.networkName + "_" + sceneIndex, sceneDraft.getOptions().getIcon());
            }
            // The stored count is set one higher than the value read at the start. The byte cast
            // wraps 127 + 1 to -128.
            AddSceneActivity.moduleManager.putInt("SCENE_ASSOCIATED_" + SceneListActivity.networkName, (byte)(sceneCount + 1));
            // Drops the view, adapter and draft references after saving. Calling populateSummary
            // after this point would hit null fields.
            titleImageView = null;
            titleTextView = null;
            environmentImageView = null;
            periodImageView = null;
            sceneNameTextView = null;
            moduleListView = null;
            moduleAdapter = null;
            sceneDraft = null;
            ((AddSceneActivity)getContext()).runOnUiThread(new SummaryCloseRunnable(this));
            return true;
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean flag)
    {
        super.onHiddenChanged(flag);
        // The summary is rebuilt whether the fragment is being shown or hidden.
        populateSummary();
        // flag is true when the fragment becomes hidden. The host's button reads "save" while this
        // summary is visible and "next" otherwise.
        if(!flag)
            ((AddSceneActivity)getActivity()).setButtonText(getActivity().getString(R.string.light_control_activity_add_scene_text_view_save));
        else
            ((AddSceneActivity)getActivity()).setButtonText(getActivity().getString(R.string.light_control_activity_add_scene_text_view_next));
    }

    private ImageView titleImageView;
    private TextView titleTextView;
    private ImageView environmentImageView;
    private ImageView periodImageView;
    private TextView sceneNameTextView;
    private ListView moduleListView;
    private SceneModuleAdapter moduleAdapter;
    private SceneDraft sceneDraft;
    /**
     * Package-private rather than private, unlike the other views.
     */
    ProgressBar saveProgressBar;
    /**
     * Holds the list from getSelectedModules() during saveScene, indexed by the position found in
     * getModules().
     */
    private List lampList;
    private boolean saved;
}
