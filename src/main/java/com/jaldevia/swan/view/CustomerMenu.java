/*
 * Bottom popup menu of actions on one customer, shown over a dimmed activity window. The
 * constructor inflates the option list, labels four entries with SessionManager.appCompanyName,
 * and wires each option entry to report a fixed option string to the CustomerMenuListener and then
 * dismiss. show() stores the customer and picks which entries are visible from the following flag,
 * SessionManager.userType and oppDisplay. It then halves the window alpha and opens at the bottom,
 * and the dismiss listener restores the alpha. setActionListener must be called before the menu is
 * shown, because the option handlers call the listener without a null check.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.SimpleCustomerBean;

public class CustomerMenu extends PopupWindow {
    /**
     * Receives the chosen option; it is set through setActionListener and read on every option
     * tap.
     */
    private CustomerMenuListener listener;
    /**
     * Host activity whose window alpha is lowered in show() and restored on dismiss.
     */
    private Activity activity;
    private TextView infoView;
    private TextView personView;
    private TextView progressView;
    private TextView newOpportunityView;
    private TextView targetCustomerView;
    private TextView relatedInfoView;
    private TextView followCustomerView;
    private TextView cancelView;
    /**
     * Customer passed to the latest show() call. It is kept so the listener can fetch it with
     * getCustomer(), since onOptionSelected only carries the option string.
     */
    private SimpleCustomerBean customer;

    /**
     * Labels built from SessionManager.appCompanyName are set once here. Call refreshTexts() after
     * that label changes.
     */
    public CustomerMenu(final Activity activity) {
        super();
        this.activity = activity;
        // Inflated with a null parent because the view becomes the popup's content through
        // setContentView below.
        View view = View.inflate(activity, R.layout.view_b2b_button_list_popup_window, null);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        infoView.setText(String.format("%s信息", SessionManager.appCompanyName));
        personView = (TextView) view.findViewById(R.id.tv_person);
        progressView = (TextView) view.findViewById(R.id.tv_progress);
        progressView.setText(String.format("%s跟进历程", SessionManager.appCompanyName));
        newOpportunityView = (TextView) view.findViewById(R.id.new_opportunity);
        targetCustomerView = (TextView) view.findViewById(R.id.tv_target_customer);
        relatedInfoView = (TextView) view.findViewById(R.id.tv_related_info);
        relatedInfoView.setText(String.format("%s相关资料", SessionManager.appCompanyName));
        followCustomerView = (TextView) view.findViewById(R.id.tv_follow_customer);
        followCustomerView.setText(String.format("跟进该%s", SessionManager.appCompanyName));
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported string is fixed and does not follow appCompanyName, even though the
                // displayed label does.
                listener.onOptionSelected("企业信息");
                CustomerMenu.this.dismiss();
            }
        });

        personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("人员信息");
                CustomerMenu.this.dismiss();
            }
        });

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("企业跟进历程");
                CustomerMenu.this.dismiss();
            }
        });

        newOpportunityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("发现新机会");
                CustomerMenu.this.dismiss();
            }
        });

        targetCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the label's current text, which show() sets to one of two strings from
                // the customer's type, so the listener receives whichever of the two was
                // displayed.
                listener.onOptionSelected(targetCustomerView.getText().toString());
                CustomerMenu.this.dismiss();
            }
        });

        relatedInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("企业相关资料");
                CustomerMenu.this.dismiss();
            }
        });

        followCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("跟进该企业");
                CustomerMenu.this.dismiss();
            }
        });

        // Cancel only dismisses; the listener is not called.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerMenu.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Together with setOutsideTouchable and setFocusable, a background drawable lets taps
        // outside the popup and the back key dismiss it, which also runs the alpha restore below.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.Animation_PopupWindow);
        this.update();
        // Every dismissal path ends here, whether it comes from an option, cancel or an outside
        // tap, so the 0.5 alpha set in show() never outlives the popup.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        }); //监听窗口消失事件,恢复背景亮度。
    }

    public void show(View view, SimpleCustomerBean customer, boolean isFollowing) {
        this.customer = customer;
        // In following mode the two opportunity entries are hidden and the follow entry is shown;
        // the non-following branch always hides the follow entry.
        if (isFollowing) {
            newOpportunityView.setVisibility(View.GONE);
            targetCustomerView.setVisibility(View.GONE);
            followCustomerView.setVisibility(View.VISIBLE);
        } else {
            followCustomerView.setVisibility(View.GONE);
            // Visibility of the opportunity entries depends on the user type. Any type other than
            // 1 or 2 leaves both entries as the previous show() call, or the layout, left them.
            switch (SessionManager.userType) {
                case 1:
                    if (SessionManager.oppDisplay) {
                        newOpportunityView.setVisibility(View.VISIBLE);
                        // Example: userType 1, oppDisplay true and customer type 1 show the
                        // new-opportunity entry plus the target entry labelled "不再设为目标客户". Type 0
                        // gives the other label, and any other type hides the target entry.
                        // customer must be non-null on this path.
                        switch (customer.getType()) {
                            case 0:
                                targetCustomerView.setText("设为目标客户");
                                targetCustomerView.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                targetCustomerView.setText("不再设为目标客户");
                                targetCustomerView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                targetCustomerView.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        newOpportunityView.setVisibility(View.GONE);
                        targetCustomerView.setVisibility(View.GONE);
                    }
                    break;
                // Type 2 users never get the target entry; only the new-opportunity entry follows
                // oppDisplay.
                case 2:
                    if (SessionManager.oppDisplay) {
                        newOpportunityView.setVisibility(View.VISIBLE);
                    } else {
                        newOpportunityView.setVisibility(View.GONE);
                    }
                    targetCustomerView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Dims the activity by setting its window alpha to 0.5 before showing; the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Anchored to the bottom centre of the window that holds view, with no offset.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setActionListener(CustomerMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the customer from the latest show(). It is not cleared on dismiss, so it stays
     * readable inside onOptionSelected.
     */
    public SimpleCustomerBean getCustomer() {
        return customer;
    }

    /**
     * 重新设置文字
     */
    public void refreshTexts() {
        // Only these four labels depend on appCompanyName. The other labels and all callback strings
        // stay as they are.
        infoView.setText(String.format("%s信息", SessionManager.appCompanyName));
        progressView.setText(String.format("%s跟进历程", SessionManager.appCompanyName));
        relatedInfoView.setText(String.format("%s相关资料", SessionManager.appCompanyName));
        followCustomerView.setText(String.format("跟进该%s", SessionManager.appCompanyName));
    }

    /**
     * Callback for option taps. The string is a fixed value for each entry, except for the target
     * entry, which passes its displayed text.
     */
    public interface CustomerMenuListener {
        /**
         * @param option 选中的选项：企业信息、人员信息、企业跟进历程、发现新机会、设为目标客户/不再设为目标客户、企业相关资料、跟进该企业
         */
        void onOptionSelected(String option);
    }
}
