/*
 * Lets the user edit a contact filter and hands it back to the caller. The filter bean arrives as
 * a Serializable extra, initData loads it into the ContactFilterView, and the confirm button reads
 * the view's current filter and returns it under the same extra key with result code 1011.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ContactFilterBean;
import com.jaldevia.swan.view.ContactFilterView;

/**
 * 联系人筛选
 */
public class ContactFilterActivity extends BaseActivity {

    private static String TAG = ContactFilterActivity.class.getSimpleName();
    //    联系人筛选
    @ViewInject(value = R.id.contact_filter)
    private ContactFilterView filterView;
    @ViewInject(value = R.id.btn_sure)
    private Button sureButton;
    private ContactFilterBean filterBean = null;
    private Context context = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_contact;
    }

    @Override
    protected void initEvents() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // Read from the view at tap time, so the result reflects the user's edits and
                // replaces the bean received in the Intent.
                filterBean = filterView.getContactFilter();
                Intent intent = new Intent();
                intent.putExtra(Consts.contactFilterKey, filterBean);
                setResult(1011, intent);
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        // getSerializableExtra returns null when the caller sent no filter; whatever arrives is
        // passed to the view unchanged in initData.
        filterBean = (ContactFilterBean) getIntent().getSerializableExtra(Consts.contactFilterKey);
    }

    @Override
    protected void initData() {
        context = this;
        filterView.setContactFilter(filterBean);
    }

}
