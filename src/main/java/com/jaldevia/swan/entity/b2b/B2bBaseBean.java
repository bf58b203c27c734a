/*
 * Reports item type 0 for every instance to multi-type list adapters.
 */
package com.jaldevia.swan.entity.b2b;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class B2bBaseBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
