/*
 * Dialog for editing a group: its name, its current items, and a tree of registry groups whose
 * child entries can be picked. The constructor binds the views, fills the content (size, registry
 * tree, name, copy of the items), attaches the listeners, then applies the theme. loadGroups must
 * run before bindListeners, because the tree adapter is built from groups and children. Helper
 * listener classes share state with the dialog by reaching into package-visible fields such as
 * items, itemAdapter, selectedItem and the indexes.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.util.DialogHelper;
import com.prisara.common.GroupRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GroupEditDialog extends Dialog {
    final LightItemView itemView;
    EditText nameEdit;
    ExpandableListView groupListView;
    BaseItem itemModel;
    private Button confirmButton;
    private Button cancelButton;
    private Button deleteButton;
    int selectedIndex;
    private List groups;
    List children;
    ItemData selectedItem;
    ArrayAdapter itemAdapter;
    List items;
    private ListView itemListView;
    private ItemView groupItem;
    int editIndex;
    /**
     * Points at the dialog itself, so listener classes can dismiss it through this field.
     */
    Dialog dialog = this;

    public GroupEditDialog(LightItemView lightItemView, ItemView itemView) {
        super(itemView.getContext());
        this.itemView = lightItemView;
        groupItem = itemView;
        this.itemModel = groupItem.getItemModel();
        // No item is selected yet: selectedItem is null and both indexes start at -1.
        selectedItem = null;
        selectedIndex = -1;
        editIndex = -1;
        bindViews();
        setupContent();
        bindListeners();
        DialogHelper.applyTheme(this);
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(new GroupCancelClickListener(this));

        itemListView.setOnItemLongClickListener(new ItemRemoveListener(this));

        itemListView.setOnItemClickListener(new ItemEditClickListener(this));

        // Parent rows show the ROOT_NAME entry and child rows the CHILD_NAME entry, each in text1
        // of the simple list layout; the child key matches what ChildNameMap stores.
        HighlightedExpandableAdapter listAdapter = new HighlightedExpandableAdapter(
                this,
                itemView.activity,
                groups,
                android.R.layout.simple_expandable_list_item_1,
                new String[] { "ROOT_NAME" },
                new int[] { android.R.id.text1 },
                children,
                android.R.layout.simple_expandable_list_item_1,
                new String[] { "CHILD_NAME", "CHILD_NAME" },
                new int[] { android.R.id.text1 }
        );
        groupListView.setAdapter(listAdapter);
        groupListView.setOnChildClickListener(new ChildClickListener(this));

        // Long clicks on the tree go to ChildLongClickListener; setupContent has already made the
        // list long-clickable.
        groupListView.setOnItemLongClickListener(new ChildLongClickListener(this));

        cancelButton.setOnClickListener(new DialogDismissClickListener(this, this));

        confirmButton.setOnClickListener(new ApplyClickListener(this, this));
    }

    // True if another group already contains the given entry
    private boolean isDuplicate(String rootName, String childName){
        // Scans every item view in the activity, skipping the group being edited, and flags a
        // match when an item's name equals rootName and its key equals childName. For example, if
        // group A holds an item named G1 with key K2, isDuplicate("G1", "K2") is true in any other
        // group's dialog. The scan does not stop at the first match.
        boolean result = false;
        for(ItemView iv : (List<ItemView>) itemView.activity.getItems())
        {
            if(iv.getItemModel() instanceof GroupItem){
                GroupItem gi = (GroupItem)iv.getItemModel();
                // Groups with no item list and items with a null name are skipped, so equals is
                // never called on a null name.
                if(gi.getItems() != null)
                    for(ItemData data : (List<ItemData>) gi.getItems())
                        if(data.getName() != null)
                            if(iv != groupItem)
                                if(data.getName().equals(rootName) && data.getKey().equals(childName))
                                    result = true;
            }
        }
        return result;
    }



    private void bindViews() {
        // The content view must be set before findViewById can return any of these views.
        setContentView(R.layout.composer_dialog_info_group_component);
        nameEdit = (EditText) findViewById(R.id.composer_dialog_info_group_component_edit_text_name);
        nameEdit.setTypeface(Typeface.createFromAsset(itemView.context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf"));
        // Tints the edit field's background with the light gray header color.
        nameEdit.getBackground().setColorFilter(itemView.context.getResources().getColor(R.color.light_gray_header_color), PorterDuff.Mode.SRC_ATOP);
        deleteButton = (Button) findViewById(R.id.composer_dialog_info_group_component_button_delete_item);
        itemListView = (ListView) findViewById(R.id.composer_dialog_info_group_component_list_view);
        itemListView.setPadding(40, 0, 40, 0);
        groupListView = (ExpandableListView) findViewById(R.id.composer_dialog_info_group_component_expandable_list_view);
        groupListView.setPadding(40, 0, 40, 0);
        cancelButton = (Button) findViewById(R.id.composer_dialog_info_group_component_button_cancel);
        confirmButton = (Button) findViewById(R.id.composer_dialog_info_group_component_button_confirm);
    }

    private void setupContent() {
        setTitle(Html.fromHtml("<font color='#8AC674'>" +
                itemView.activity.getString(R.string.composer_dialog_info_group_component_title) + "</font>"));

        // setSize and loadGroups run here, so groups and children exist before bindListeners
        // builds the tree adapter.
        setSize();
        loadGroups();
        final GroupItem group = (GroupItem)itemModel;
        if(group.getDescription() != null)
        {
            String name = group.getDescription();
            nameEdit.setText(name);
        }
        // items is a new list holding the group's own ItemData objects. Removing rows changes only
        // this copy, but editing an object's value also changes the group's item, because the
        // objects are shared.
        if(group.getItems() != null)
            items = new ArrayList(group.getItems());
        else
            items = new ArrayList<ItemData>();
        // The adapter shows each item through its toString in text1 and stays bound to items, so
        // listeners call notifyDataSetChanged after changing that list.
        itemAdapter = new ArrayAdapter(itemView.imageView.getContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                items);
        itemAdapter.notifyDataSetChanged();
        itemListView.setAdapter(itemAdapter);

        groupListView.setLongClickable(true);
    }

    /**
     * Fills the whole window, centered, with the soft keyboard hidden on open.
     */
    private void setSize() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void loadGroups()
    {
        groups = new ArrayList<Map<String, String>>();
        children = new ArrayList<List<Map<String, String>>>();
        for(String gn : (List<String>) GroupRegistry.instance.getGroupNames()){
            // The parent label combines the registry name and its description; for example, name 1
            // with description Hall gives "[1] - [Hall]".
            String root = "[" + gn + "] - [" + GroupRegistry.instance.getGroupDescription(gn) + "]";
            groups.add(new RootNameMap(this, root));
            List childNames = GroupRegistry.instance.getChildNames(gn);
            List child = new ArrayList<Map<String, String>>();
            // Entries already used by other groups are not offered
            for(Object cn : childNames)
                if(!isDuplicate(gn, (String)cn))
                    child.add(new ChildNameMap(this, (String) cn));
            // One child list is added per registry group even when all its entries were filtered
            // out, so the children indexes stay aligned with groups.
            children.add(child);
        }
    }
}
