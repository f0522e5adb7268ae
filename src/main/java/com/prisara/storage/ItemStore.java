/*
 * Saves and restores the canvas item views in a private app file, as a stream written with
 * DataOutputStream. save walks the views and writes each model's fields. load reads them back in
 * the same order and rebuilds the views through WidgetFactory.instance, which must already be set.
 * Any change to the field order in one method must be made in the other as well, or every later
 * value is read from the wrong place.
 */
package com.prisara.storage;

import android.content.Context;

import com.prisara.data.ItemData;
import com.prisara.factory.WidgetFactory;
import com.prisara.icons.IconIds;
import com.prisara.itemview.ItemView;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.model.ModeItem;
import com.prisara.view.ComposerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the canvas items in the private file "composer_data": the item count, then per item its
 * description, position, scale factor and kind (-1 for a group, else the mainIcons index of its
 * symbol), and for a group its dimming and its lights.
 */
public class ItemStore {
    public static ItemStore instance;
    private static final String FILE_NAME = "composer_data";
    private final ComposerActivity activity;

    public ItemStore(ComposerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the stored item views; none when nothing is stored.
     */
    public List load() throws IOException {
        List items = new ArrayList();
        // Without a file, for example after clear, an empty list is returned and nothing is
        // opened.
        if (!activity.getFileStreamPath(FILE_NAME).exists()) {
            return items;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(activity.openFileInput(FILE_NAME)));
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String description = readString(in);
                float positionX = in.readFloat();
                float positionY = in.readFloat();
                float scaleFactor = in.readFloat();
                int kind = in.readInt();
                ItemView itemView;
                if (kind < 0) {
                    itemView = WidgetFactory.instance.createItemView(IconIds.groupIcons[0]);
                    GroupItem group = (GroupItem) itemView.getItemModel();
                    // setDimming runs while the new group still has no lights, so it only sets the
                    // group level and does not overwrite the per-light levels read below.
                    group.setDimming(in.readInt());
                    List data = new ArrayList();
                    int dataCount = in.readInt();
                    for (int j = 0; j < dataCount; j++) {
                        // Java evaluates arguments left to right, so the reads happen in the order
                        // save writes them: name, groupKey, key, value, count, enabled.
                        data.add(new ItemData(readString(in), readString(in), readString(in), readString(in), in.readInt(), in.readBoolean()));
                    }
                    group.setItems(data);
                }
                else if (IconIds.mainIcons[kind] == IconIds.singleIcon[0]) {
                    // A kind whose icon is the text tile, index 3, is rebuilt as a label so that
                    // its text is drawn again.
                    itemView = WidgetFactory.instance.createLabelView(description);
                }
                else {
                    itemView = WidgetFactory.instance.createItemView(IconIds.mainIcons[kind]);
                }
                BaseItem model = itemView.getItemModel();
                // Each setter fires a change event, so the new view refreshes with the stored
                // values.
                model.setDescription(description);
                model.setPositionX(positionX);
                model.setPositionY(positionY);
                model.setScaleFactor(scaleFactor);
                items.add(itemView);
            }
        }
        catch (RuntimeException ex) {
            // Runtime failures, such as a kind outside mainIcons, are rethrown as IOException so
            // callers handle a bad file one way; a truncated file already ends in an EOFException.
            throw new IOException(ex);
        }
        finally {
            in.close();
        }
        return items;
    }

    public void save(List items) throws IOException {
        // openFileOutput in MODE_PRIVATE replaces any earlier file.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(activity.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)));
        try {
            out.writeInt(items.size());
            for (Object o : items) {
                BaseItem model = ((ItemView) o).getItemModel();
                writeString(out, model.getDescription());
                out.writeFloat(model.getPositionX());
                out.writeFloat(model.getPositionY());
                out.writeFloat(model.getScaleFactor());
                if (model instanceof GroupItem) {
                    GroupItem group = (GroupItem) model;
                    out.writeInt(-1);
                    out.writeInt(group.getDimming());
                    out.writeInt(group.getItems().size());
                    for (ItemData data : (List<ItemData>) group.getItems()) {
                        writeString(out, data.getName());
                        writeString(out, data.getGroupKey());
                        writeString(out, data.getKey());
                        writeString(out, data.getValue());
                        out.writeInt(data.getCount());
                        out.writeBoolean(data.isEnabled());
                    }
                }
                else {
                    // Every non-group model is cast to ModeItem, and its mode must be one of
                    // mainIcons: a switch symbol is stored as 1 and a label as 3; a mode that is
                    // not in the array makes the search end in an ArrayIndexOutOfBoundsException.
                    int mode = ((ModeItem) model).getMode();
                    int kind = 0;
                    while (IconIds.mainIcons[kind] != mode) {
                        kind++;
                    }
                    out.writeInt(kind);
                }
            }
        }
        finally {
            out.close();
        }
    }

    public void clear() {
        activity.deleteFile(FILE_NAME);
    }

    private static void writeString(DataOutputStream out, String text) throws IOException {
        // A flag written before the text lets null round-trip as null; writeUTF itself rejects
        // text longer than 65535 encoded bytes.
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
