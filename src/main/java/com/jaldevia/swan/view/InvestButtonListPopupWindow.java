/*
 * A bottom sheet of actions for one customer that dims the activity while shown. setCustomerData
 * stores the customer and decides which optional entries are visible from the customer's counts
 * and the signed-in user; showAtBottom dims the window and slides the sheet up, and the dismiss
 * listener restores full alpha. Each entry passes a fixed label string to the
 * OnInvestButtonClickListener and closes the sheet, so callers tell entries apart by those
 * strings.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.SimpleCustomerBean;

public class InvestButtonListPopupWindow extends PopupWindow {

    /**
     * The customer set by setCustomerData; getCustomer returns null before the first call.
     */
    private SimpleCustomerBean customer;

    private Activity activity;

    private TextView personTextView;
    private TextView infoTextView;
    private TextView progressTextView;
    private TextView serviceTextView;
    private TextView historyTextView;
    private TextView createOppTextView;
    private TextView relatedInfoTextView;
    private TextView cancelTextView;

    private OnInvestButtonClickListener selectListener;


    public InvestButtonListPopupWindow(final Activity activity) {
        super();

        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_invest_button_list_popup_window, null);
        personTextView = (TextView) contentView.findViewById(R.id.tv_person);
        infoTextView = (TextView) contentView.findViewById(R.id.tv_info);
        // The label shows the configured company name before the suffix, but a click still reports
        // the fixed string "企业信息".
        infoTextView.setText(SessionManager.appCompanyName+"信息");
        progressTextView = (TextView) contentView.findViewById(R.id.tv_progress);
        serviceTextView = (TextView) contentView.findViewById(R.id.tv_service);
        historyTextView = (TextView) contentView.findViewById(R.id.tv_history);
        createOppTextView = (TextView) contentView.findViewById(R.id.tv_create_opp);
        relatedInfoTextView = (TextView) contentView.findViewById(R.id.tv_related_info);
        // As with the info entry, the visible text depends on the company name, while the reported
        // string is fixed as "企业相关资料".
        relatedInfoTextView.setText(SessionManager.appCompanyName+"相关资料");
        cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);

        // 人员信息
        personTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks call the listener without a null check, so setOnButtonClickListener must
                // be called before the sheet is shown.
                selectListener.onItemSelected("人员信息");
                dismiss();
            }
        });
        // 企业信息
        infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onItemSelected("企业信息");
                dismiss();
            }
        });
        // 服务情况
        serviceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onItemSelected("服务情况");
                dismiss();
            }
        });
        // 招商历程
        progressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onItemSelected("招商历程");
                dismiss();
            }
        });
        // 业务历史
        historyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onItemSelected("业务历史");
                dismiss();
            }
        });
        // 创建新的招商机会
        createOppTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported label "添加新的招商机会" differs from the comment above the listener;
                // callers must match on this exact string.
                selectListener.onItemSelected("添加新的招商机会");
                dismiss();
            }
        });
        // 相关资料
        relatedInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onItemSelected(("企业相关资料"));
                dismiss();
            }
        });
        // 取消
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without telling the listener.
                dismiss();
            }
        });

        setContentView(contentView);

        // 设置窗口尺寸
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗外可点击
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // The animation style is applied to the slide in and out of this sheet.
        setAnimationStyle(R.style.Animation_PopupWindow);
        update();

        setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Restores the alpha lowered by showAtBottom; this runs on every dismissal,
                // including cancel and outside touches.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Dims the activity to half opacity before showing; the sheet sits at the bottom, centered
     * horizontally, with no offset.
     */
    public void showAtBottom(View parent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setOnButtonClickListener(OnInvestButtonClickListener listener) {
        this.selectListener = listener;
    }

    public SimpleCustomerBean getCustomer() {
        return customer;
    }

    /**
     * Starts by hiding the four optional entries, so the result depends only on this call and
     * never on an earlier customer.
     */
    public void setCustomerData(SimpleCustomerBean customer, long customerOwnerId) {

        this.customer = customer;

        serviceTextView.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
        historyTextView.setVisibility(View.GONE);
        createOppTextView.setVisibility(View.GONE);

        // A customer with no entries in its eo list only gets the create entry; with entries, the
        // counts and ownership below decide.
        if (null != this.customer.getEoList() && 0 != this.customer.getEoList().size()) {

            // The create entry appears when the signed-in user owns the customer. With owner id 0
            // it appears only if the user's id is in the eo list: for owner 0, list [5, 9] and
            // user 9, it is shown; for user 7, it is not.
            if (customerOwnerId == SessionManager.userId) {
                createOppTextView.setVisibility(View.VISIBLE);
            } else if (customerOwnerId == 0) {

                for (long eoId : customer.getEoList()) {
                    if (eoId == SessionManager.userId) {
                        createOppTextView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            // Each count gates one entry; a null count counts as zero, so its entry stays hidden.
            if (null != this.customer.getServiceNumber() && 0 < this.customer.getServiceNumber()) {
                serviceTextView.setVisibility(View.VISIBLE);
            }
            if (null != this.customer.getFollowNumber() && 0 < this.customer.getFollowNumber()) {
                progressTextView.setVisibility(View.VISIBLE);
            }
            if (null != this.customer.getCloseNumber() && 0 < this.customer.getCloseNumber()) {
                historyTextView.setVisibility(View.VISIBLE);
            }

        } else {
            // Applies when the eo list is null or empty; the service, progress and history entries
            // stay hidden here whatever the counts.
            createOppTextView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnInvestButtonClickListener {
        void onItemSelected(String item);
    }

}
