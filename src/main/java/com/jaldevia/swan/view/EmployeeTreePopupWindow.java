/*
 * A dropdown picker that lets the user walk down an employee hierarchy and report one chosen
 * employee. The root employee, given by setRootEmployee, fills the list with its subordinates;
 * tapping a subordinate replaces the list with that person's subordinates and appends a breadcrumb
 * label to the reporting chain. Tapping a breadcrumb, the own label or reset truncates the chain
 * back to that point. selectedEmployee tracks the current choice and is handed to the listener on
 * Complete. showWithState decides per customer whether to reset to the root, keep the previous
 * navigation or show only a message. The anchor text view is marked selected while the popup is
 * open.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.EmployeeTreeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;

import java.util.ArrayList;

public class EmployeeTreePopupWindow extends PopupWindow {

    private Activity activity;
    private TextView anchorTextView;

    private HorizontalScrollView reportingChainScroll;//上报关系滚动view
    private LinearLayout reportingChainLayout;//上报关系容器
    private TextView ownTextView;//自己
    /**
     * Lists the subordinates of whichever employee is currently at the end of the reporting chain.
     */
    private ListView contentList;//下级列表
    private LinearLayout emptyLayout;//empty view
    private TextView noContentTextView;//无下级提示
    private TextView resetTextView;//重置按钮
    private TextView completeTextView;//完成按钮
    private View blankView;//空白区域
    private LinearLayout buttonLayout;//按钮区域
    private View dividerView;//分隔线

    /**
     * Receives the chosen employee when Complete is tapped; it may stay null, in which case
     * Complete just closes the popup.
     */
    private OnEmployeeSelectListener selectListener;

    /**
     * Holds the current level's subordinates; every navigation step replaces its items instead of
     * keeping a stack, and the breadcrumb labels carry the way back.
     */
    private EmployeeTreeAdapter adapter;
    private EmployeeSelectTreeBean rootEmployee; // 根员工
    private EmployeeSelectTreeBean selectedEmployee; // 当前选择的员工


    public EmployeeTreePopupWindow(final Activity activity, final TextView anchorTextView) {
        super();

        this.activity = activity;
        this.anchorTextView = anchorTextView;

        View contentView = View.inflate(activity, R.layout.view_internal_team_popup_window, null);
        reportingChainScroll = (HorizontalScrollView) contentView.findViewById(R.id.hsv_reporting_chain);
        reportingChainLayout = (LinearLayout) contentView.findViewById(R.id.ll_reporting_chain);
        ownTextView = (TextView) contentView.findViewById(R.id.tv_own);
        contentList = (ListView) contentView.findViewById(R.id.lv_content);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.ll_empty);
        noContentTextView = (TextView) contentView.findViewById(R.id.tv_no_content);
        resetTextView = (TextView) contentView.findViewById(R.id.tv_reset);
        completeTextView = (TextView) contentView.findViewById(R.id.tv_complete);
        blankView = contentView.findViewById(R.id.blank_view);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.ll_button);
        dividerView = contentView.findViewById(R.id.v_line);

        adapter = new EmployeeTreeAdapter(activity);
        // 下级列表
        contentList.setAdapter(adapter);
        // The ListView shows emptyLayout instead of itself when the adapter is empty; hiding it
        // here keeps it from appearing before any data is loaded.
        contentList.setEmptyView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);

        // 下级列表条目选择事件
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final EmployeeSelectTreeBean item = adapter.getItem(position);
                // A null subordinate list is swapped for an empty list, so a leaf employee shows
                // the empty view rather than failing.
                adapter.setItems(item.getSubEmployee() != null ? item.getSubEmployee() : new ArrayList<EmployeeSelectTreeBean>());
                // 灰白上报关系，高亮新增关系
                TextView lastView = (TextView) reportingChainLayout.getChildAt(reportingChainLayout.getChildCount() - 1);
                // Turns the current last breadcrumb black before the new one is added, so only the
                // newest label stays highlighted in blue.
                lastView.setTextColor(activity.getResources().getColor(R.color.black));
                final TextView textView = new TextView(activity);
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_arrow_black);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its natural size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText(item.getName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                reportingChainLayout.addView(textView);
                // The scroll is posted so it runs after the new label has been laid out; scrolling
                // at once would stop short of the new label.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        reportingChainScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                // 删除此项之后的所有上报关系
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.setItems(item.getSubEmployee() != null ? item.getSubEmployee() : new ArrayList<EmployeeSelectTreeBean>());
                        // The breadcrumb captures its own view and employee, so tapping it
                        // restores exactly that level even after deeper labels were added.
                        int index = reportingChainLayout.indexOfChild(textView);
                        if (index < (reportingChainLayout.getChildCount() - 1)) {
                            // Removes everything after this label: with 5 labels and this one at
                            // index 2, it removes 5 - 2 - 1 = 2 views starting at index 3.
                            reportingChainLayout.removeViews(index + 1, reportingChainLayout.getChildCount() - index - 1);
                        }
                        textView.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                        // 设置点击件员工为当前选择
                        selectedEmployee = item;
                    }
                });
                // 设置点击件员工为当前选择
                selectedEmployee = item;
            }
        });

        // 自己
        ownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the root depends on setRootEmployee having been called, and it does
                // the same work as reset: reload the root's subordinates and keep only the first
                // chain child.
                adapter.setItems(rootEmployee.getSubEmployee() != null ? rootEmployee.getSubEmployee() : new ArrayList<EmployeeSelectTreeBean>());
                // Only the first child of the chain survives; with just that child present there
                // is nothing to remove.
                if (1 < reportingChainLayout.getChildCount()) {
                    reportingChainLayout.removeViews(1, reportingChainLayout.getChildCount() - 1);
                }
                ownTextView.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                // 设置员工为当前选择
                selectedEmployee = rootEmployee;
            }
        });

        // 重置
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset does the same as tapping the own label, and tapping it before a root is
                // set throws.
                adapter.setItems(rootEmployee.getSubEmployee() != null ? rootEmployee.getSubEmployee() : new ArrayList<EmployeeSelectTreeBean>());
                if (1 < reportingChainLayout.getChildCount()) {
                    reportingChainLayout.removeViews(1, reportingChainLayout.getChildCount() - 1);
                }
                ownTextView.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                // 设置员工为当前选择
                selectedEmployee = rootEmployee;
            }
        });

        // 完成
        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports selectedEmployee as it stands, which can be null if nothing set it since
                // construction.
                if (null != selectListener) {
                    selectListener.onEmployeeSelected(selectedEmployee);
                }
                dismiss();
            }
        });

        // 空白区域，点击取消弹窗
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank area of the layout closes the popup without reporting any selection.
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
        // A background drawable lets outside touches and the back key dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // 添加弹窗消失监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with showWithState, which marks the anchor selected, so the anchor's
                // selected state matches whether the popup is open.
                anchorTextView.setSelected(false);
            }
        });
    }

    /**
     * Shows nothing at all until setRootEmployee has supplied a root.
     */
    public void showWithState(View anchorView, int customerState, long customerOwnerId) {

        if (null != rootEmployee) {
            anchorTextView.setSelected(true);

            // State 7 is commented as a public customer: the list, chain, divider and buttons are
            // hidden and only the message shows, so no employee can be picked.
            if (customerState == 7) { // 公开客户
                contentList.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                noContentTextView.setText("公开客户没有任何客户代表");
                reportingChainScroll.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
                buttonLayout.setVisibility(View.INVISIBLE);
            } else {

                // Resets to the root when the customer belongs to the signed-in user and the
                // current selection is missing or is not that user; otherwise the previous chain
                // and list are kept as they were.
                if (customerOwnerId == SessionManager.userId && (null == selectedEmployee || selectedEmployee.getUserId() != SessionManager.userId)) {
                    contentList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                    noContentTextView.setText("该员工无任何下级");
                    reportingChainScroll.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    // 填充数据
                    adapter.setItems(rootEmployee.getSubEmployee() != null ? rootEmployee.getSubEmployee() : new ArrayList<EmployeeSelectTreeBean>());
                    // Drops every breadcrumb after the first so the chain matches the reloaded
                    // root level.
                    if (1 < reportingChainLayout.getChildCount()) {
                        reportingChainLayout.removeViews(1, reportingChainLayout.getChildCount() - 1);
                    }
                    ownTextView.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                    // 设置员工为当前选择
                    selectedEmployee = rootEmployee;
                } else {
                    // 保持当前选择
                    boolean noItems = adapter.getCount() == 0;
                    // In the kept-state branch, visibility follows the adapter: zero items hides
                    // the list and shows the no-subordinates message.
                    contentList.setVisibility(noItems ? View.GONE : View.VISIBLE);
                    emptyLayout.setVisibility(noItems ? View.VISIBLE : View.INVISIBLE);
                    noContentTextView.setText("该员工无任何下级");
                    reportingChainScroll.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                }

            }

            // Shown directly below the anchor with no offset, at full width.
            showAsDropDown(anchorView);

        }
    }

    public void setSelectListener(OnEmployeeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The name is read at once, so a null employee throws here; the adapter and selection are not
     * reset until the next reset path runs.
     */
    public void setRootEmployee(EmployeeSelectTreeBean employee) {
        this.rootEmployee = employee;
        // Sets the label of the own view, which the chain-truncating paths keep as their single
        // remaining breadcrumb.
        ownTextView.setText(rootEmployee.getName());
    }

    public interface OnEmployeeSelectListener {
        void onEmployeeSelected(EmployeeSelectTreeBean selected);
    }

}
