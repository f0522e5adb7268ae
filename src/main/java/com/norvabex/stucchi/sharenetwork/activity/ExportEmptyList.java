/*
 * Raw ArrayList, created empty, that only keeps a reference to its export activity.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import java.util.ArrayList;

class ExportEmptyList extends ArrayList {
    final ExportNetworkActivity activity;

    ExportEmptyList(ExportNetworkActivity activity) {
        this.activity = activity;
    }
}
