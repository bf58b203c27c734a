package com.jaldevia.swan.activity;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;

import java.util.Arrays;

/**
 * Picks the personnel types of a contact; the names go in and out ";"-joined under
 * Consts.nameKey.
 */
public class ContactTypeSelectActivity extends MultiSelectListActivity {

    @Override
    protected String getExtraKey() {
        return Consts.nameKey;
    }

    @Override
    protected String getSeparator() {
        return ";";
    }

    @Override
    protected void loadOptions() {
        showOptions(Arrays.asList(getResources().getStringArray(R.array.contact_types)));
    }
}
