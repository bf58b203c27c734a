/*
 * Shows one employee passed in the intent: name, gender icon, avatar, department, position, and
 * rows of mobile numbers, emails and fixed numbers. A worker thread builds avatarBitmap from the
 * photo URL, or from a default drawable when there is no photo, and posts message 291 so the
 * handler sets it as the background image on the main thread. Meanwhile the round avatar loads the
 * same URL through Volley's ImageLoader. Phone rows open the dialer when tapped, email rows have
 * no action, and an empty or missing list shows one blank row. onDestroy recycles avatarBitmap.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValuePairOfStringAndString;
import com.jaldevia.swan.utils.BitmapUtils;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.List;

public class ColleagueDetailActivity extends Activity {

    private Context context;
    private ImageView backgroundImage;
    private ImageView backButton;
    private TextView nameView;
    private ImageView genderIcon;
    private RoundImageView avatarView;
    private TextView departmentView;
    private TextView positionView;
    private LinearLayout mobileContainer;
    private LinearLayout emailContainer;
    private LinearLayout fixedContainer;
    private ListEmployeeBean employee;
    /**
     * Written by the worker thread, then read by the handler and by onDestroy.
     */
    private Bitmap avatarBitmap;
    /**
     * Bound to the main thread, which is the only thread allowed to set the background image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    backgroundImage.setImageBitmap(avatarBitmap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_detail);
        context = this;
        // loadData reads this bean without a null check, so the caller must supply the extra.
        employee = (ListEmployeeBean)getIntent().getSerializableExtra(Consts.EXTRA_EMPLOYEE);
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        backButton = (ImageView) findViewById(R.id.iv_back);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderIcon = (ImageView) findViewById(R.id.iv_sex);
        avatarView = (RoundImageView) findViewById(R.id.riv_colleague_icon);
        departmentView = (TextView) findViewById(R.id.tv_department);
        positionView = (TextView) findViewById(R.id.tv_position);
        mobileContainer = (LinearLayout) findViewById(R.id.ll_mobile_number_list);
        emailContainer = (LinearLayout) findViewById(R.id.ll_email_list);
        fixedContainer = (LinearLayout) findViewById(R.id.ll_fixed_number_list);
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-empty photo path is loaded from baseUrl plus the path; a null or empty one
                // falls back to the default colleague drawable.
                if (employee.getPhotoUrl() != null && employee.getPhotoUrl().length() > 0) {
                    Log.d("TAG", "run: " + employee.getPhotoUrl());
                    avatarBitmap = BitmapUtils.fromUrl(ApiUrls.baseUrl + employee.getPhotoUrl(), 2);
                } else {
                    Bitmap avatar = BitmapFactory
                            .decodeResource(ColleagueDetailActivity.this.getResources(),
                                    R.mipmap.ic_colleague_default);
                    avatarBitmap = BitmapUtils.fromBitmap(avatar, 2);
                    // Only avatarBitmap is kept; the decoded source bitmap is recycled once it has
                    // been converted.
                    avatar.recycle();
                }
                // Hands off to the main thread, because this thread cannot touch views.
                handler.sendEmptyMessage(291);
            }
        }).start();
        nameView.setText(employee.getName());
        // A null gender hides the icon but keeps its space (INVISIBLE). 0 shows the female icon
        // and 1 the male one; any other value leaves the layout's own image.
        if (employee.getGender() == null) {
            genderIcon.setVisibility(View.INVISIBLE);
        } else {
            switch (employee.getGender()) {
                case 0:
                    genderIcon.setImageResource(R.mipmap.ic_female);
                    break;
                case 1:
                    genderIcon.setImageResource(R.mipmap.ic_male);
                    break;
            }
        }
        avatarView.setDefaultImageResId(R.mipmap.ic_colleague);
        avatarView.setErrorImageResId(R.mipmap.ic_colleague);
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        // Each screen builds its own ImageLoader with a new BitmapCache on the shared request
        // queue.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // The colleague placeholder shows while the image loads and again if loading fails.
        avatarView.setImageUrl(ApiUrls.baseUrl + employee.getPhotoUrl(), imageLoader);
        departmentView.setText(employee.getDepartment());
        positionView.setText(employee.getPosition());
        List<NameValuePairOfStringAndString> mobileNumberList = employee.getMobileNumberList();
        if (mobileNumberList != null && mobileNumberList.size() > 0) {
            for (final NameValuePairOfStringAndString phone : mobileNumberList) {
                View view = View.inflate(this, R.layout.view_colleague_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_item_value);
                textView.setText(phone.getValue());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own number; ACTION_DIAL opens the dialer with
                        // the number filled in and does not place the call.
                        Uri uri = Uri.parse("tel:" + phone.getValue());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                });
                mobileContainer.addView(view);
                // A separator follows every item, and the last one is removed afterwards. Example:
                // two numbers give item, line, item, line, and the removal leaves item, line,
                // item.
                View line = View.inflate(this, R.layout.view_colleague_line, null);
                mobileContainer.addView(line);
            }
            mobileContainer.removeViewAt(mobileContainer.getChildCount() - 1);
        } else {
            // With no numbers, one empty row with no click action keeps the section from
            // collapsing.
            View view = View.inflate(this, R.layout.view_colleague_item, null);
            mobileContainer.addView(view);
        }
        List<NameValuePairOfStringAndString> emailList = employee.getEmailList();
        if (emailList != null && emailList.size() > 0) {
            // Email rows get no click listener, unlike the phone rows.
            for (NameValuePairOfStringAndString email : emailList) {
                View view = View.inflate(this, R.layout.view_colleague_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_item_value);
                textView.setText(email.getValue());
                emailContainer.addView(view);
                View line = View.inflate(this, R.layout.view_colleague_line, null);
                emailContainer.addView(line);
            }
            // Drops the trailing separator, as with the mobile numbers.
            emailContainer.removeViewAt(emailContainer.getChildCount() - 1);
        } else {
            View view = View.inflate(this, R.layout.view_colleague_item, null);
            emailContainer.addView(view);
        }
        List<NameValuePairOfStringAndString> fixedNumberList = employee.getFixedNumberList();
        if (fixedNumberList != null && fixedNumberList.size() > 0) {
            for (final NameValuePairOfStringAndString fixedNumber : fixedNumberList) {
                View view = View.inflate(this, R.layout.view_colleague_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_item_value);
                textView.setText(fixedNumber.getValue());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:" + fixedNumber.getValue());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                });
                fixedContainer.addView(view);
                View line = View.inflate(this, R.layout.view_colleague_line, null);
                fixedContainer.addView(line);
            }
            fixedContainer.removeViewAt(fixedContainer.getChildCount() - 1);
        } else {
            View view = View.inflate(this, R.layout.view_colleague_item, null);
            fixedContainer.addView(view);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that was created and is not already recycled, freeing its memory
        // when the screen closes.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
    }
}
