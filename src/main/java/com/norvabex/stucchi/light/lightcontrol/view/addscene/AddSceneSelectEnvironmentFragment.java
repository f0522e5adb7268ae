/*
 * Lets the user pick one environment for the scene from a grid and records it in the SceneDraft of
 * the hosting AddSceneActivity. onCreateView builds the EnvironmentList, binds the views and
 * creates one tile, an icon over a name, for each environment inside a FlowLayout, which receives
 * the tiles in list order. Because tiles and environments share that order, the index of a tile in
 * the FlowLayout child list is used to find its environment. A click resets every tile to its
 * normal icon, gives the clicked tile its selected icon and stores that environment with
 * setConfig, so one tile at a time shows as selected.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.FlowLayout;
import com.norvabex.stucchi.homepage.activity.AddSceneActivity;
import com.norvabex.stucchi.homepage.activity.EnvironmentItem;
import com.norvabex.stucchi.homepage.activity.SceneDraft;

import java.util.ArrayList;
import java.util.List;

public class AddSceneSelectEnvironmentFragment extends android.support.v4.app.Fragment implements SceneSelectionCallback {

    private ImageView titleImage;
    private TextView titleText;

    private FlowLayout layoutBody;

    /**
     * Raw list whose elements are cast to EnvironmentItem when read; its order decides the order
     * of the tiles.
     */
    private List environments;

    private SceneDraft listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_control_activity_add_scene_fragment_select_environment, container, false);
        view.setBackgroundResource(0);
        initPanel(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        listener = ((AddSceneActivity) getActivity()).getHelper();
        super.onActivityCreated(savedInstanceState);
    }

    private void initEnvironments() {
        environments = new EnvironmentList(this);
    }

    private void setupPanel() {
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.add_scene_icon_title_environment, 0.5, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        titleText.setTextSize(18.0F);
        titleText.setText(getString(R.string.light_control_activity_add_scene_fragment_select_environment_panel_environment_text_view_title));
        titleText.setTextColor(Color.WHITE);

        populateEnvironments(layoutBody);
    }

    private void initPanel(View view) {
        initEnvironments();
        bindViews(view);
        setupPanel();
    }

    private void populateEnvironments(FlowLayout layoutBody) {
        // The grid takes 90% of the screen width, for example 972 px on a 1080 px screen.
        layoutBody.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(getActivity()) * .9);
        List list = new ArrayList();
        for (EnvironmentItem environment : (List<EnvironmentItem>) environments) {

            LinearLayout linearLayout = new LinearLayout(getActivity());

            ImageView itemImage = new ImageView(getActivity());
            TextView itemText = new TextView(getActivity());

            layoutBody.addView(linearLayout);

            // Adding the image and the text to the LinearLayout gives them
            // LinearLayout.LayoutParams, which the casts below rely on. The image has to be child
            // 0 because onItemClick and refreshItem read it with getChildAt(0).
            linearLayout.addView(itemImage);
            linearLayout.addView(itemText);

            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutUtils.setImageResourceScaled(itemImage, R.drawable.scene_list_icon_add_scene, 0.2, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
            LayoutUtils.setImageAsset(itemImage, environment.getIcon());
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).setMargins(0, 0, 0, LayoutUtils.dpToPx(5));
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).gravity = Gravity.CENTER;

            itemText.setTextColor(Color.WHITE);
            itemText.setTextSize(16.0F);
            itemText.setText(environment.getName());
            itemText.setGravity(Gravity.CENTER);
            ((LinearLayout.LayoutParams) itemText.getLayoutParams()).gravity = Gravity.CENTER;

            ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(0), LayoutUtils.dpToPx(0));

            // Four items per row
            linearLayout.getLayoutParams().width = (layoutBody.getLayoutParams().width - 10) / 4;

            // With a 972 px grid, the width set just above gives each tile (972 - 10) / 4 = 240 px
            // after integer division.
            list.add(linearLayout);
        }

        // Listeners are attached in a second pass, after every tile exists, and each listener
        // receives its own tile view.
        for (View view : (List<View>) list) {
            view.setOnClickListener(new EnvironmentClickListener(this, view));
        }

        // setChildList gets the tiles in environment order, which keeps the index lookups in
        // onItemClick and refreshItem in step with environments.
        layoutBody.setChildList(list);
        layoutBody.layoutChildren();
    }

    private void bindViews(View view) {
        titleImage = (ImageView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_environment_panel_environment_image_view_title);
        titleText = (TextView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_environment_panel_environment_text_view_title);
        layoutBody = (FlowLayout) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_environment_panel_environment_layout_body);
    }

    void onItemClick(View view) {
        ViewGroup viewGroup = (ViewGroup) view;

        // indexOf gives the position of the tile, so a click on the third tile yields 2 and reads
        // environments.get(2).
        EnvironmentItem environment = (EnvironmentItem) environments.get(layoutBody.getChildList().indexOf(view));

        // Every tile, the clicked one included, first goes back to its normal icon, so only the
        // clicked tile ends up with the selected icon.
        for (View tempView : (List<View>) layoutBody.getChildList()) {
            refreshItem(tempView);
        }

        ImageView itemImage = (ImageView) viewGroup.getChildAt(0);

        LayoutUtils.setImageAsset(itemImage, environment.getSelectedIcon());

        // The same index lookup is repeated to store the chosen environment in the draft.
        listener.setConfig((EnvironmentItem) environments.get(layoutBody.getChildList().indexOf(view)));
    }

    private void refreshItem(View view) {

        ViewGroup viewGroup = (ViewGroup) view;

        EnvironmentItem environment = (EnvironmentItem) environments.get(layoutBody.getChildList().indexOf(view));

        ImageView itemImage = (ImageView) viewGroup.getChildAt(0);

        LayoutUtils.setImageAsset(itemImage, environment.getIcon());
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public boolean canSave() {
        // This passes once the config of the draft has a non-null name; onItemClick replaces that
        // config with the clicked environment.
        return listener.getConfig().getName() != null;
    }
}
