package com.jaldevia.swan.activity;

import android.os.Bundle;

import com.jaldevia.swan.consts.Consts;

/**
 * Edits a company name with suggestions from the server and returns it under Consts.nameKey
 * ("name"). Starters hand the current name in "name" or in Consts.COMPANY_NAME.
 */
public class CompanyNameEditActivity extends ChooseRelatedCompanyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra(Consts.nameKey)) {
            getIntent().putExtra(Consts.nameKey, getIntent().getStringExtra(Consts.COMPANY_NAME));
        }
        super.onCreate(savedInstanceState);
    }
}
