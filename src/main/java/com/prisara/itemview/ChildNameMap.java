/*
 * Holds a single child entry name under the CHILD_NAME key, the key GroupEditDialog's expandable
 * list reads for child rows.
 */
package com.prisara.itemview;

import java.util.HashMap;

class ChildNameMap extends HashMap<String, String> {
    final GroupEditDialog owner;

    ChildNameMap(GroupEditDialog groupEditDialog, String cn) {
        owner = groupEditDialog;
        put("CHILD_NAME", cn);

    }
}
