/*
 * Collects the scene name for the add-scene flow and writes it into the SceneDraft that the
 * hosting AddSceneActivity provides. onCreateView inflates the layout, binds the title and the
 * edit field, styles them, forces the keyboard open on older platforms and attaches an
 * EnterKeyListener to the field. The draft reference is set only in onActivityCreated, so canSave
 * and onHiddenChanged depend on that callback having run. canSave accepts any non-empty text and
 * stores it, and onPause and onStop both call LayoutUtils.hideKeyboard.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.AddSceneActivity;
import com.norvabex.stucchi.homepage.activity.SceneDraft;

public class AddSceneNameSceneFragment extends android.support.v4.app.Fragment implements SceneSelectionCallback {

    private ImageView titleImage;
    private TextView titleText;

    private EditText nameEdit;

    /**
     * Draft shared with the host activity; it stays null until onActivityCreated assigns it.
     */
    private SceneDraft listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_control_activity_add_scene_fragment_name_scene, container, false);
        // A resource id of 0 removes the background that the inflated layout brings.
        view.setBackgroundResource(0);
        initPanel(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The draft is taken from getActivity() cast to AddSceneActivity, so the cast fails under
        // any other host type.
        listener = ((AddSceneActivity) getActivity()).getHelper();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupPanel() {
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.add_scene_icon_title_name_scene, 0.5, LayoutUtils.getScreenWidth(getActivity()), R.drawable.icon_launcher);
        titleText.setTextSize(18.0F);
        titleText.setText(getString(R.string.light_control_activity_add_scene_fragment_name_scene_panel_name_text_view_title));
        titleText.setTextColor(Color.WHITE);

        nameEdit.setSingleLine();
        // This runs from onCreateView, so getActivity() already returns the host that the keyboard
        // call needs.
        showKeyboard(getActivity(), nameEdit);
        nameEdit.setOnKeyListener(new EnterKeyListener(this));
    }

    public void showKeyboard(Context context, EditText editText) {
        // Only force the soft keyboard open on API level 21 and below
        if (Integer.valueOf(android.os.Build.VERSION.SDK) <= 21) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }
    }

    private void initPanel(View view) {
        bindViews(view);
        setupPanel();
    }

    private void bindViews(View view) {
        titleImage = (ImageView) view.findViewById(R.id.light_control_activity_add_scene_fragment_name_scene_panel_name_image_view_title);
        titleText = (TextView) view.findViewById(R.id.light_control_activity_add_scene_fragment_name_scene_panel_name_text_view_title);

        nameEdit = (EditText) view.findViewById(R.id.light_control_activity_add_scene_fragment_name_scene_panel_name_edit_text_name);
    }

    @Override
    public boolean canEdit() {
        // Calls onBackPressed on getActivity(), then always returns true.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public boolean canSave() {
        // Only the exact empty string is rejected, so a name of two spaces passes and is stored
        // unchanged.
        if (!nameEdit.getText().toString().equals("")) {
            listener.setName(nameEdit.getText().toString());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // This runs on every hide and every show, so the draft name follows the field even when
        // the field is empty and canSave would reject it.
        listener.setName(nameEdit.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        LayoutUtils.hideKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onStop() {
        LayoutUtils.hideKeyboard(getActivity());
        super.onStop();
    }
}
