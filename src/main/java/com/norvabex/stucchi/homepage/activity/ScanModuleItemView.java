/*
 * Wraps one scan item row, binding its image and text views and keeping an icon level from 0 to 4
 * that picks one of four drawables or none.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class ScanModuleItemView {
  final ScanModuleControlActivity activity;
  private ImageView           icon;
  private int                 iconLevel;
  private TextView            label;
  private View                view;

  public ScanModuleItemView(ScanModuleControlActivity scanmodulecontrolactivity, View view1, String s) {
    super();
    activity = scanmodulecontrolactivity;
    iconLevel = 0;
    view = view1;
    icon = (ImageView) view1.findViewById(R.id.light_control_fragment_scan_module_control_item_image);
    label = (TextView) view1.findViewById(R.id.light_control_fragment_scan_module_control_item_text);
    // setLabel puts a scaled icon in place, but setLevel(0) runs next and replaces it, so a new
    // item starts at level 0.
    setLabel(s);
    setLevel(iconLevel);
  }

  private void setLabel(String s) {
    // With a density scale of 2.0 the size passed is 8.
    label.setTextSize(16F / LayoutUtils.getDensityScale(HomePageActivity.appContext));
    // -1 is the ARGB value 0xFFFFFFFF, opaque white.
    label.setTextColor(-1);
    label.setText(s);
    LayoutUtils.setImageResourceScaled(icon,
                                       R.drawable.module_control_icon_scan_item_1,
                                       0.25D,
                                       LayoutUtils.getDensityScale(activity),
                                       R.drawable.icon_launcher);
  }

  public void setLevel(int i) {
    // Levels above 4 clamp to 4, so 7 shows the fourth drawable; a negative level indexes outside
    // the array and throws.
    iconLevel = Math.min(i, 4);
    // Level 0 has no icon (resource id 0 clears the image)
    int[] icons = new int[5];
    icons[1] = R.drawable.module_control_icon_scan_item_1;
    icons[2] = R.drawable.module_control_icon_scan_item_2;
    icons[3] = R.drawable.module_control_icon_scan_item_3;
    icons[4] = R.drawable.module_control_icon_scan_item_4;
    icon.setImageResource(icons[iconLevel]);
  }

}
