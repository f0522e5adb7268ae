/*
 * Dialog for controlling a group's dimming: a header seek bar drives the whole group, while a
 * ComponentListAdapter list shows one seek bar row per item. The constructor inflates the layout,
 * looks up views, wires the adapter and listeners, then sizes the window, in that order because
 * each step uses views set by the one before. Between onStart and onStop the dialog listens to the
 * model and redraws the list when a group error changes. initViews casts the model to GroupItem.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.util.DialogHelper;
import com.prisara.view.ComposerConstants;
import com.prisara.view.ComposerState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ComponentControlDialog extends Dialog implements PropertyChangeListener {
    private TextView nameText;
    private SeekBar dimmingSeekBar;
    private TextView closeButton;
    BaseItem itemModel;
    private Context context;
    private ListView itemListView;
    private TextView subtitleText;
    /**
     * Shared with GroupDimmingSeekListener, which redraws it after a header drag so the rows
     * re-read their items' counts.
     */
    ArrayAdapter listAdapter;
    private View groupDimmingView;
    final LightItemView itemView;

    public ComponentControlDialog(LightItemView lightItemView, Context context, BaseItem model) {
        super(context);
        this.itemView = lightItemView;
        this.context = context;
        this.itemModel = model;
        setContentView(R.layout.composer_dialog_control_item_component);
        findViews();
        initViews();
        setSize();
        // The theme is applied to the content view after sizing; initViews has already applied it
        // to the dialog itself.
        DialogHelper.applyTheme(this.context, findViewById(android.R.id.content));
    }

    /**
     * The width is 1.5 times the screen width reported by ComposerState, and the height is the
     * full screen height, centered. For example, a 400-pixel screen width gives a 600-pixel
     * window. The soft keyboard stays hidden when the dialog opens.
     */
    private void setSize() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = (int) (1.5f * ComposerState.INSTANCE.getScreenWidth());
        params.height = ComposerState.INSTANCE.getScreenHeight();
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void findViews()
    {
        groupDimmingView = findViewById(R.id.composer_dialog_control_item_component_group_dimming);
        nameText = (TextView) groupDimmingView.findViewById(R.id.composer_seek_bar_text_1);
        nameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));

        subtitleText = (TextView) groupDimmingView.findViewById(R.id.composer_seek_bar_text_2);
        subtitleText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));

        dimmingSeekBar = (SeekBar) groupDimmingView.findViewById(R.id.composer_seek_bar);
        dimmingSeekBar.getProgressDrawable().setColorFilter(ComposerConstants.ACCENT_COLOR, PorterDuff.Mode.SRC_IN);
        dimmingSeekBar.getThumb().setColorFilter(-8553093, PorterDuff.Mode.SRC_ATOP);
        itemListView = (ListView) findViewById(R.id.composer_dialog_control_item_component_list_view);
        closeButton = (TextView) findViewById(R.id.composer_dialog_control_item_component_text_view_close);
        closeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
    }

    private void initViews()
    {
        groupDimmingView.setPadding(40, 0, 40, 0);
        itemListView.setPadding(40, 0, 40, 0);
        final GroupItem group = (GroupItem) itemModel;
        // The adapter gets its context from the item view's image and reads the same GroupItem, so
        // the rows and the header share one model.
        listAdapter = new ComponentListAdapter(this, itemView.imageView.getContext(), group);
        itemListView.setAdapter(listAdapter);
        String subtitle;
        // More than one item picks the group subtitle; one item or none picks the light subtitle.
        if(group.getItems().size() > 1)
            subtitle = context.getString(R.string.composer_dialog_control_group_component_title) + " ";
        else
            subtitle = context.getString(R.string.composer_dialog_control_light_component_title) + " ";
        String title = context.getString(R.string.composer_dialog_control_item_component_broadcast_name);
        title += " " + itemModel.getDescription();
        // The subtitle becomes the window title, colored through an HTML font tag.
        setTitle(Html.fromHtml("<font color='#8AC674'>" + subtitle + "</font>"));
        nameText.setText(title);
        // setMax runs before setProgress so the starting level is not clipped to the seek bar's
        // default maximum of 100.
        dimmingSeekBar.setMax(254);
        dimmingSeekBar.setProgress(group.getDimming());
        // A single-item group is controlled through its list row only
        if(group.getItems().size() == 1)
            groupDimmingView.setVisibility(View.GONE);
        // The listener is attached after the starting progress is set, so that initial value does
        // not call setDimming on the group.
        dimmingSeekBar.setOnSeekBarChangeListener(new GroupDimmingSeekListener(this));
        DialogHelper.applyTheme(this);
        closeButton.setOnClickListener(new DialogDismissClickListener(this, this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop means the model holds this listener only while
        // the dialog is visible.
        itemModel.addChangeListener(this);
    }

    @Override
    protected void onStop() {
        itemModel.removeChangeListener(this);
        super.onStop();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Only the setGroupError property redraws the list; other change events are ignored.
        if(propertyChangeEvent.getPropertyName().equals("setGroupError"))
            listAdapter.notifyDataSetChanged();
    }
}
