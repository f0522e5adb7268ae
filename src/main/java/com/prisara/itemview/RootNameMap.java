package com.prisara.itemview;

import java.util.HashMap;

/**
 * One group row for the expandable list. Its key must match the adapter's "ROOT_NAME".
 */
class RootNameMap extends HashMap<String, String> {
    final GroupEditDialog owner;

    RootNameMap(GroupEditDialog groupEditDialog, String root) {
        owner = groupEditDialog;
        put("ROOT_NAME", root);
    }
}
