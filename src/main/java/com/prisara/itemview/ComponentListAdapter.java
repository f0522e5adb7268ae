/*
 * Adapter that shows each item of a group as a row with a name, an optional hint icon and a
 * dimming seek bar. Each seek bar reports user moves, by row position, to the group through
 * ItemSeekBarListener. The name, subtitle and seek bar fields only hold the views of the most
 * recently built row.
 */
package com.prisara.itemview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;
import com.prisara.icons.IconIds;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.view.ComposerConstants;

class ComponentListAdapter extends ArrayAdapter {
    GroupItem model;
    private Context context;
    private TextView nameText;
    private SeekBar dimmingSeekBar;
    private TextView subtitleText;

    final ComponentControlDialog parentDialog;
    public ComponentListAdapter(ComponentControlDialog parentDialog, Context context, BaseItem model) {
        super(context, R.layout.composer_seek_bar, ((GroupItem)model).getItems());
        this.parentDialog = parentDialog;
        this.context = context;
        this.model = (GroupItem)model;
    }

    @Override
    public View getView(final int p, View v, ViewGroup parent) {
        // Row p reads the group's item list, the same list passed to the superclass, so positions
        // match the adapter's count.
        ItemData cmpData = (ItemData) model.getItems().get(p);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; the supplied view is not reused.
        View rowView = inflater.inflate(R.layout.composer_seek_bar, null);
        nameText = (TextView) rowView.findViewById(R.id.composer_seek_bar_text_1);
        subtitleText = (TextView) rowView.findViewById(R.id.composer_seek_bar_text_2);
        dimmingSeekBar = (SeekBar) rowView.findViewById(R.id.composer_seek_bar);
        dimmingSeekBar.setMax(254);
        dimmingSeekBar.getProgressDrawable().setColorFilter(ComposerConstants.ACCENT_COLOR, PorterDuff.Mode.SRC_IN);
        dimmingSeekBar.getThumb().setColorFilter(-8553093, PorterDuff.Mode.SRC_ATOP);
        // The listener is set before setProgress below, so that call fires onProgressChanged with
        // fromUser false, which ItemSeekBarListener ignores.
        dimmingSeekBar.setOnSeekBarChangeListener(new ItemSeekBarListener(this, p));
        nameText.setText(cmpData.getValue());
        // Enabled items get the first hint icon as their subtitle background; the others keep the
        // layout's default.
        if(cmpData.isEnabled())
            subtitleText.setBackgroundResource(IconIds.hintIcon[0]);
        dimmingSeekBar.setProgress(cmpData.getCount());
        return rowView;
    }
}
