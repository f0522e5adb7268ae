/*
 * Lets the user pick one period for the scene from a grid and stores it in the SceneDraft of the
 * hosting AddSceneActivity with setOptions. onCreateView builds the PeriodList, binds the views
 * and creates one tile, an icon over a name, for each period inside a FlowLayout, which receives
 * the tiles in list order. The position of a clicked tile in the child list of the FlowLayout is
 * the index into periods, so both lists have to keep the same order. A click resets every tile to
 * its normal icon, shows the selected icon on the clicked tile and records that period in the
 * draft.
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
import com.norvabex.stucchi.homepage.activity.PeriodItem;
import com.norvabex.stucchi.homepage.activity.SceneDraft;

import java.util.ArrayList;
import java.util.List;

public class AddSceneSelectPeriodFragment extends android.support.v4.app.Fragment implements SceneSelectionCallback {

    private ImageView titleImage;
    private TextView titleText;

    private FlowLayout layoutBody;

    /**
     * Raw list whose elements are cast to PeriodItem when read; its order decides the order of the
     * tiles.
     */
    private List periods;

    private SceneDraft listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_control_activity_add_scene_fragment_select_period, container, false);
        view.setBackgroundResource(0);
        initPanel(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        listener = ((AddSceneActivity) getActivity()).getHelper();
        super.onActivityCreated(savedInstanceState);
    }

    private void initPeriods() {
        periods = new PeriodList(this);
    }

    private void setupPanel() {
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.add_scene_icon_title_period, 0.5, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        titleText.setTextSize(18.0F);
        titleText.setText(getString(R.string.light_control_activity_add_scene_fragment_select_period_panel_period_text_view_title));
        titleText.setTextColor(Color.WHITE);

        populatePeriods(layoutBody);
    }

    private void initPanel(View view) {
        initPeriods();
        bindViews(view);
        setupPanel();
    }

    private void populatePeriods(FlowLayout layoutBody) {
        // The grid takes 90% of the screen width, so a 1080 px screen gives 972 px.
        layoutBody.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(getActivity()) * .9);
        List list = new ArrayList();
        for (PeriodItem period : (List<PeriodItem>) periods) {

            LinearLayout linearLayout = new LinearLayout(getActivity());

            ImageView itemImage = new ImageView(getActivity());
            TextView itemText = new TextView(getActivity());

            layoutBody.addView(linearLayout);

            // Adding the image and the text to the LinearLayout gives them
            // LinearLayout.LayoutParams, which the casts below need. The image is added first
            // because onItemClick and refreshItem read it as child 0.
            linearLayout.addView(itemImage);
            linearLayout.addView(itemText);

            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutUtils.setImageResourceScaled(itemImage, R.drawable.scene_list_icon_add_scene, 0.2, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
            LayoutUtils.setImageAsset(itemImage, period.getIcon());
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).setMargins(0, 0, 0, LayoutUtils.dpToPx(5));
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).gravity = Gravity.CENTER;

            itemText.setTextColor(Color.WHITE);
            itemText.setTextSize(16.0F);
            itemText.setText(period.getName());
            itemText.setGravity(Gravity.CENTER);
            ((LinearLayout.LayoutParams) itemText.getLayoutParams()).gravity = Gravity.CENTER;

            ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(0), LayoutUtils.dpToPx(0));

            // Four items per row
            linearLayout.getLayoutParams().width = (layoutBody.getLayoutParams().width - 10) / 4;

            // With a 972 px grid, the width set just above makes each tile (972 - 10) / 4 = 240 px
            // after integer division.
            list.add(linearLayout);
        }

        // Listeners are attached only after every tile is built, and each listener is given its
        // own tile view.
        for (View view : (List<View>) list) {
            view.setOnClickListener(new PeriodClickListener(this, view));
        }

        // The tiles go to the FlowLayout in period order, which keeps the index lookups below
        // aligned with periods.
        layoutBody.setChildList(list);
        layoutBody.layoutChildren();
    }

    private void bindViews(View view) {
        titleImage = (ImageView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_period_panel_period_image_view_title);
        titleText = (TextView) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_period_panel_period_text_view_title);
        layoutBody = (FlowLayout) view.findViewById(R.id.light_control_activity_add_scene_fragment_select_period_panel_period_layout_body);
    }

    void onItemClick(View view) {
        ViewGroup viewGroup = (ViewGroup) view;

        // indexOf turns the clicked tile into its position, so the first tile gives 0 and reads
        // periods.get(0).
        PeriodItem period = (PeriodItem) periods.get(layoutBody.getChildList().indexOf(view));

        // Resetting all tiles first, the clicked one included, leaves the selected icon on one
        // tile only.
        for (View tempView : (List<View>) layoutBody.getChildList()) {
            refreshItem(tempView);
        }

        ImageView itemImage = (ImageView) viewGroup.getChildAt(0);

        LayoutUtils.setImageAsset(itemImage, period.getSelectedIcon());

        // The index lookup runs again here to pass the chosen period to the draft.
        listener.setOptions((PeriodItem) periods.get(layoutBody.getChildList().indexOf(view)));
    }

    private void refreshItem(View view) {
        ViewGroup viewGroup = (ViewGroup) view;

        PeriodItem period = (PeriodItem) periods.get(layoutBody.getChildList().indexOf(view));

        ImageView itemImage = (ImageView) viewGroup.getChildAt(0);

        LayoutUtils.setImageAsset(itemImage, period.getIcon());
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public boolean canSave() {
        // This passes once the options of the draft have a non-null name; onItemClick replaces
        // those options with the clicked period.
        return listener.getOptions().getName() != null;
    }

}
