/*
 * Shows a friend's day schedule. It reads the CalendarFriendBean passed in the intent, copies the
 * friend's contact name, account name and id into static fields on Consts, and puts a
 * FriendsDayFragment into the container. The header follows the fragment: its date callback sets
 * the date text and the reset icon, and the reset icon and the first load scroll the fragment back
 * to today. onCreate must run initViews, then initData, then initListeners, because the listeners
 * use both the views and the fragment that initData creates.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CalendarFriendBean;
import com.jaldevia.swan.fragment.friends.FriendsDayFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * 朋友的日程的显示
 */
public class FriendsClipActivity extends FragmentActivity {
    private final String tag = "FriendsClipActivity";

    private Context context = this;
    /**
     * Created in initData. initListeners sets its listener and scrolls it, so it must exist before
     * then.
     */
    private FriendsDayFragment calendarFragment;//此日程界面需要显示的日历fragment
    private ImageView addIcon;//新建日程的按钮
    private ImageView backIcon;//返回键
    private ImageView dateResetIcon;//复位按钮
    private TextView dateText;//当前显示的日期
    private CalendarFriendBean friendBean;//传进来的朋友bean
    private FragmentManager fragmentManager;//fragment管理器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friends_clip);
        Log.d("TAG", "onCreate: FriendsClipActivity");
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        addIcon = (ImageView) findViewById(R.id.friends_clip_add_iv);
        backIcon = (ImageView) findViewById(R.id.friends_clip_back_iv);
        dateResetIcon = (ImageView) findViewById(R.id.friends_clip_date_reset_iv);
        dateText = (TextView) findViewById(R.id.friends_clip_date_tv);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The intent must carry a CalendarFriendBean under "friendBean", because the next lines
        // use it with no null check.
        friendBean = (CalendarFriendBean) getIntent().getSerializableExtra("friendBean");
        // Consts holds these as shared static fields. The add button below reads the account name
        // from there, not from friendBean.
        Consts.friendContactName = friendBean.getFriendContactName();
        Consts.friendAccountName = friendBean.getFriendAccountName();
        Consts.friendId = friendBean.getFriendId();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        calendarFragment = new FriendsDayFragment();
        fragmentTransaction.replace(R.id.friends_clip_fl,calendarFragment).commit();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsClipActivity.this.finish();
            }
        });
        Log.d("TAG", "setListener: 1");
        // The listener is registered before the first scrollToDate call below, so any date report
        // from that scroll already reaches the header views.
        calendarFragment.setDayListener(new DateSelectedCallback() {
            @Override
            public void onDateSelected(Date date, String dateString, boolean isToday) {
                dateText.setText(dateString);
                // Despite its name, the flag is true for a day other than today (FriendsDayFragment
                // passes !isToday), so the reset icon shows away from today and hides on today.
                if (isToday) {
                    dateResetIcon.setVisibility(View.VISIBLE);
                } else {
                    dateResetIcon.setVisibility(View.GONE);
                }
            }
        });
        Log.d("TAG", "setListener: 2");
        // Starts the view on the current date.
        calendarFragment.scrollToDate(new Date());
        dateResetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the fragment back to the current date, which is the reset icon's whole
                // job.
                calendarFragment.scrollToDate(new Date());
            }
        });
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.getInstance() holds the current moment, so the booking screen opens at
                // now for the friend's account.
                IntentNavigator.openBookClip(context, calendar, Consts.friendAccountName);//进入书日程界面
            }
        });
    }
}
