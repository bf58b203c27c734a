/*
 * Shows a friend's business card: a blurred background image, a round avatar and the friend's
 * login, mobile and email. The friend and a permission object arrive as serializable intent
 * extras. After the views are looked up, loadData starts a background thread for the blurred image
 * and loads the avatar through Volley, and finally the back arrow is wired to close the screen.
 * The background thread stores its bitmap in a field and signals the main-thread handler, which is
 * the only code here that puts that bitmap into a view.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.utils.BitmapUtils;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.BitmapCache;
import com.wingjay.blurimageviewlib.BlurImageView;

/**
 * 好友业务卡片界面
 */
public class NewFriendBusinessCardActivity extends Activity {
    private TitleLayout titleLayout; //标题布局
    private ImageView ivFriendBackground; //好友背景相片
    private ImageView ivViewPermission; //公开权限可以查看icon
    private ImageView ivManagePermission; //公开权限可以管理
    private ImageView ivTitleLeft;
    private TextView tvName; //业务卡片姓名
    private TextView tvTelephone; //业务卡片电话
    private TextView tvEmail; //业务卡片邮箱
    private TextView tvAddress; //业务卡片地址
    private TextView tvProfession; //业务卡片职位
    private TextView tvCompany; //业务卡片公司
    private RoundImageView rivFriendIcon; //好友头像
    private BlurImageView blurImageView; //高斯模糊图片
    private ManagedUser friend;
    private FriendPermissionBean permission;

    /**
     * Written by the loader thread and read by the handler once message 291 arrives, so the
     * handler reads it only after the thread has assigned it.
     */
    private Bitmap blurredBitmap;

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument constructor binds it to the main looper and its messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    ivFriendBackground.setImageBitmap(blurredBitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_business_card);
        friend = (ManagedUser) getIntent().getSerializableExtra(Consts.manageUserKey);
        permission = (FriendPermissionBean)getIntent().getSerializableExtra(Consts.permissionKey);
        initViews();
        loadData();
        bindListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ivFriendBackground = (ImageView) findViewById(R.id.iv_friend_background);
        rivFriendIcon = (RoundImageView) findViewById(R.id.riv_friend_icon);
        titleLayout = (TitleLayout) findViewById(R.id.business_card_title_layout);
        // The back arrow is looked up inside the title layout rather than in the whole content
        // view.
        ivTitleLeft = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTelephone = (TextView) findViewById(R.id.tv_telephone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        ivViewPermission = (ImageView) findViewById(R.id.iv_view_permission);
        ivManagePermission = (ImageView) findViewById(R.id.iv_manage_permission);
        blurImageView = (BlurImageView)findViewById(R.id.biv_friend_background);
    }

    /**
     * 进行数据的初始化
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blurring runs off the main thread; the image address is the base URL joined with
                // getLastName(), and 2 is passed to BitmapUtils as given.
                blurredBitmap = BitmapUtils.getBlurredBitmap(ApiUrls.baseUrl+ friend.getLastName(), 2);
                handler.sendEmptyMessage(291);
            }
        }).start();

        // The default avatar shows while the image loads and also when the load fails.
        rivFriendIcon.setDefaultImageResId(R.drawable.ic_default_avatar);
        rivFriendIcon.setErrorImageResId(R.drawable.ic_default_avatar);
        RequestQueue mQueue = SessionManager.getInstance().getRequestQueue();
        // Each call makes a new ImageLoader with its own BitmapCache; only the request queue is
        // shared through SessionManager.
        ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
        rivFriendIcon.setImageUrl(ApiUrls.baseUrl + friend.getLastName(), imageLoader);
        // The name label shows the login value.
        tvName.setText(friend.getLogin());
        tvTelephone.setText(friend.getMobile());
        tvEmail.setText(friend.getEmail());
    }

    /**
     * 事件的绑定处理
     */
    private void bindListeners() {
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendBusinessCardActivity.this.finish();
            }
        });
    }
}
