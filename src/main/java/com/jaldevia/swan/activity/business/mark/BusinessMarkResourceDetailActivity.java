/*
 * Shows one resource booking and lets the user accept or reject it. start() launches the screen
 * from a fragment, passing the booking and its list row position. loadData fills the text views
 * from that booking and shows the accept/reject bar only when the status is 1. Each button opens
 * an input dialog, and confirming it calls the presenter's bookConference with action 1 to accept
 * or 2 to reject. On success, onBookConfirmed returns the row position to the fragment and closes
 * the screen, while showBookResult only shows a message.
 */
package com.jaldevia.swan.activity.business.mark;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.ConferenceContract;
import com.jaldevia.swan.json.ConferenceBookBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.GroupContactPresenter;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.OptionDialog;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

/**
 * 资源预约  详情
 */
public class BusinessMarkResourceDetailActivity extends BaseMvpActivity implements View.OnClickListener, ConferenceContract.View2 {
    @BindView(R.id.tv_partition_name)
    TextView tv_partition_name;
    @BindView(R.id.tv_resource_name)
    TextView tv_resource_name;
    @BindView(R.id.tv_resource_type)
    TextView tv_resource_type;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_position)
    TextView tv_position;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_organization)
    TextView tv_organization;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.btn_reject)
    Button btn_reject;
    @BindView(R.id.btn_accept)
    Button btn_accept;
    @BindView(R.id.tv_titleName)
    TextView tv_titleName;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.rl_partition_name)
    RelativeLayout mRlPartitionName;
    /**
     * Read from the "data" extra in loadData. Both confirm handlers use its id, so loadData must
     * run before a dialog is confirmed.
     */
    private ConferenceBookBean booking;

    /**
     * start() sends this to the launching fragment. onBookConfirmed answers with resultCode and the
     * row position.
     */
    public static int requestCode = 0x01;
    /**
     * setResult passes this value as is, so the fragment receives 10 (0x0A) rather than RESULT_OK
     * (-1).
     */
    public static int resultCode = 0x0A;

    @Override
    protected BasePresenter createPresenter() {
        // newDetailPresenter lets a subclass supply the presenter. Its declared return type keeps
        // the GroupContactPresenter casts in onClick valid.
        return newDetailPresenter();

    }

    protected GroupContactPresenter newDetailPresenter() {
        return new GroupContactPresenter(this);
    }



    @Override
    protected void initView() {
        tv_titleName.setText("租用详情");
    }

    @Override
    protected void loadData() {
        booking = (ConferenceBookBean) getIntent().getSerializableExtra("data");

        // The partition row is shown only when the room has a partition with a non-null name.
        // Otherwise the whole row is hidden rather than left empty.
        if (booking.getConferenceRoom().getResourcePartition()!=null&&booking.getConferenceRoom().getResourcePartition().getName()!=null) {
            tv_partition_name.setText(booking.getConferenceRoom().getResourcePartition().getName());
            mRlPartitionName.setVisibility(View.VISIBLE);
        }else{
            mRlPartitionName.setVisibility(View.GONE);
        }
        tv_resource_name.setText(booking.getConferenceRoom().getName());
        tv_resource_type.setText(booking.getConferenceRoom().getCampusResourceType().getName());
        // Formats the price with two decimals followed by the unit string. For example, 12.5 and
        // "/h" give "12.50/h".
        tv_price.setText(String.format("%.2f%s", booking.getDisplayPrice(),booking.getDisplayPriceString()));
        tv_position.setText(booking.getConferenceRoom().getPosition());
        tv_user_name.setText(booking.getUserName() );
        // Falls back to the user's own company when the booking has no company name.
        tv_organization.setText(booking.getCompanyName()!=null?booking.getCompanyName():booking.getUserCompany() );
        tv_mobile.setText(booking.getUserMobile());
        try {
            // Both times are parsed as ISO 8601. If the start time fails to parse, the catch also
            // skips the end time, so the failing field and any after it keep their layout text.
            Date startDate = ISO8601Utils.parse(booking.getStartTime(), new ParsePosition(0));
            tv_start_time.setText(DateFormats.displayFormat.format(startDate));
            Date endDate = ISO8601Utils.parse(booking.getEndTime(), new ParsePosition(0));
            tv_end_time.setText(DateFormats.displayFormat.format(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //是否显示底部操作按钮
        if (booking.getStatus() == 1) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_resource_detail;
    }

    @OnClick({R.id.iv_titleBack, R.id.btn_reject, R.id.btn_accept})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
            case R.id.btn_reject://驳回
                // Reject passes false to the dialog and accept passes true. onCancel does nothing,
                // so dismissing the dialog sends no request.
                DialogUtils.showOptionDialog(activity, false,new OptionDialog.InputConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    // Sends action 2 with the current user's id and first name, the booking id,
                    // and the text typed into the dialog.
                    @Override
                    public void onConfirm(String content) {
                        ((GroupContactPresenter) presenter).bookConference(BusinessMarkResourceDetailActivity.this, SessionManager.userId, 2,
                                booking.getId(), SessionManager.firstName,content);
                    }
                });
                break;


            case R.id.btn_accept:  //接受
                DialogUtils.showOptionDialog(activity, true,new OptionDialog.InputConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    // Same request as reject, but with action 1.
                    @Override
                    public void onConfirm(String content) {
                        ((GroupContactPresenter) presenter).bookConference(BusinessMarkResourceDetailActivity.this, SessionManager.userId, 1,
                                booking.getId(), SessionManager.firstName,content);
                    }
                });
                break;

        }
    }

    @Override
    public void showConferences(List<ConferenceBookBean> list) {

    }

    @Override
    public void onBookConfirmed(String s) {
        Intent intent = new Intent();
        // Echoes the position passed to start() so the fragment knows which row changed. It is 0
        // if no position was passed.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void showBookResult(String result) {
        // Only shows the text. Unlike onBookConfirmed, it sets no result and keeps the screen
        // open.
        showMessage(result);

    }

    /**
     * Starts for a result from the fragment. The fragment's onActivityResult then receives
     * requestCode and the reply built in onBookConfirmed.
     */
    public static void start(Fragment fragment, ConferenceBookBean data, int position) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), BusinessMarkResourceDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }


}
