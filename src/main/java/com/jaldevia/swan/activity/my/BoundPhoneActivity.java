/*
 * Shows the phone number cached in SpUtil and offers a link to change it. The link opens the
 * change-phone screen through IntentNavigator and then finishes this one, so pressing back there
 * does not return here.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;

public class BoundPhoneActivity extends Activity {

    private final String logTag = BoundPhoneActivity.class.getSimpleName();
    private Context context;

    private TitleLayout titleLayout;
    private TextView phoneText;
    private TextView changeText;

    private SpUtil userInfo;

    {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bound_phone);
        super.onCreate(savedInstanceState);

        bindViews();
        showPhone();
        setListeners();
    }

    /**
     * bind view with id
     */
    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.bound_phone_title);
        phoneText = (TextView) findViewById(R.id.bound_phone_number_tv);
        changeText = (TextView) findViewById(R.id.bound_phone_change_tv);
    }

    /**
     * show user's bound phone number
     */
    private void showPhone() {
        userInfo = SpUtil.getInstance(context);
        // The number is read from the cache once during onCreate, and the label is not updated
        // again while this screen stays open.
        phoneText.setText("当前绑定的手机号：" + userInfo.getUserPhone());
    }

    /**
     * set view listeners
     */
    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoundPhoneActivity.this.finish();
            }
        });

        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openChangePhone(context);
                BoundPhoneActivity.this.finish();
            }
        });

    }
}
