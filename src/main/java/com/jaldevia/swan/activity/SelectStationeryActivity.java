/*
 * Shows five fixed remote stationery images and returns the URL of the tapped one. Each image view
 * loads one fixed picture of the stationery server in loadImages. Tapping it puts that same URL under
 * Consts.eventStationeryKey with result code 1021. The title-bar back button returns RESULT_OK
 * with no data, so the caller must tell a pick from a back by the result code.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.BitmapCache;

/**
 * Handles both the back button and the five image taps through one onClick.
 */
public class SelectStationeryActivity extends Activity implements View.OnClickListener {

    // 信纸图片服务器的地址 (the system property swan.stationeryUrl points it elsewhere)
    private static final String stationeryHost = System.getProperty("swan.stationeryUrl", "http://203.0.113.10:8686");

    /**
     * Each view's id decides in onClick which URL is returned, so views and URLs must stay paired.
     */
    private NetworkImageView imageOne;
    private NetworkImageView imageTwo;
    private NetworkImageView imageThree;
    private NetworkImageView imageFour;
    private NetworkImageView imageFive;
    private ImageView backButton;
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stationery);
        initViews();
        loadImages();
        bindListeners();
    }

    /**
     * 绑定控件
     */
    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.stationery_select_title_layout);
        // The back button is looked up inside the included title layout rather than the whole
        // window.
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        imageOne = (NetworkImageView) findViewById(R.id.niv_one);
        imageTwo = (NetworkImageView) findViewById(R.id.niv_two);
        imageThree = (NetworkImageView) findViewById(R.id.niv_three);
        imageFour = (NetworkImageView) findViewById(R.id.niv_four);
        imageFive = (NetworkImageView) findViewById(R.id.niv_five);
    }

    /**
     * 加载网络图片
     */
    private void loadImages() {
        // Uses the app's shared Volley request queue.
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        // A new BitmapCache is created on each call, so the image cache lives only as long as this
        // screen.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // 以下是网络图片地址
        imageOne.setImageUrl(stationeryHost + "/uploads/xin0.jpg", imageLoader);
        imageTwo.setImageUrl(stationeryHost + "/uploads/xin1.jpg", imageLoader);
        imageThree.setImageUrl(stationeryHost + "/uploads/xin2.jpg", imageLoader);
        imageFour.setImageUrl(stationeryHost + "/uploads/xin3.jpg", imageLoader);
        imageFive.setImageUrl(stationeryHost + "/uploads/xin4.jpg", imageLoader);
    }

    /**
     * 绑定控件事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        imageFour.setOnClickListener(this);
        imageFive.setOnClickListener(this);
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back uses RESULT_OK without an intent, not 1021, so the caller sees no
                // stationery URL.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.niv_five:
                intent = getIntent();
                intent.putExtra(Consts.eventStationeryKey, stationeryHost + "/uploads/xin4.jpg");
                // 1021 is the result code that marks a chosen image, and the returned URL is the
                // one niv_five was loaded with.
                setResult(1021, intent);
                finish();
                break;
            case R.id.niv_four:
                intent = getIntent();
                intent.putExtra(Consts.eventStationeryKey, stationeryHost + "/uploads/xin3.jpg");
                // Returns the URL niv_four was loaded with.
                setResult(1021, intent);
                finish();
                break;
            case R.id.niv_one:
                intent = getIntent();
                intent.putExtra(Consts.eventStationeryKey, stationeryHost + "/uploads/xin0.jpg");
                // Returns the URL niv_one was loaded with.
                setResult(1021, intent);
                finish();
                break;
            case R.id.niv_three:
                intent = getIntent();
                intent.putExtra(Consts.eventStationeryKey, stationeryHost + "/uploads/xin2.jpg");
                // Returns the URL niv_three was loaded with.
                setResult(1021, intent);
                finish();
                break;
            case R.id.niv_two:
                intent = getIntent();
                intent.putExtra(Consts.eventStationeryKey, stationeryHost + "/uploads/xin1.jpg");
                // Returns the URL niv_two was loaded with.
                setResult(1021, intent);
                finish();
                break;
        }
    }
}
