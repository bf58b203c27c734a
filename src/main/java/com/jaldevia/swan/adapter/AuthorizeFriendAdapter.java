/*
 * Shows one row per colleague with two permission toggles (clipView and clipEdit) and an optional
 * start and end date, and saves each change to the server before the list changes. Every tap
 * clones the row's bean, edits the clone, shows a loading dialog and calls savePermission with the
 * clone and the original. Only the success callback puts the clone into the list. It moves the row
 * to the top when it becomes authorized, to the end when it stops being authorized, and otherwise
 * replaces it in place. The shared loadingDialog field is dismissed by the success callback or by
 * the error handler's onFinished callback.
 */
package com.jaldevia.swan.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.EmployeePermissionBean;
import com.jaldevia.swan.fragment.FriendPermissionFragment;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Adapter for FriendPermissionFragment.
 */

public class AuthorizeFriendAdapter extends BaseListAdapter<ListEmployeeBean> {

    /**
     * Hosting fragment. It supplies the context for dialogs, pickers and toasts, the activity for
     * error handling, and its view for finding lv_friend to scroll after a new authorization.
     */
    private android.support.v4.app.Fragment fragment;

    /**
     * One field shared by every row. Each save overwrites it just before calling savePermission,
     * and that save's callbacks dismiss whatever it holds when they run.
     */
    private Dialog loadingDialog;

    /**
     * Constructor.
     *
     * @param fragment FriendPermissionFragment or FriendPermissionListFragment (both hold lv_friend).
     */
    public AuthorizeFriendAdapter(android.support.v4.app.Fragment fragment) {
        // The context is read once here, so the fragment must already be attached when the adapter
        // is built.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    /**
     * Binds a row and reattaches every click listener on each call. A recycled holder may come
     * from another position, and the listeners capture this position's employee and holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Try to reuse view.
        final AuthorizeViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent. The holder constructor stores itself as the view's tag,
            // which the else branch relies on.
            convertView = View.inflate(context, R.layout.view_authorize_friend_permission_item, null);
            holder = new AuthorizeViewHolder(convertView);
        } else {
            holder = (AuthorizeViewHolder) convertView.getTag();
        }

        // Display content.
        final ListEmployeeBean employee = getItem(position);
        holder.nameView.setText(employee.getName());
        holder.companyView.setText(employee.getDepartment());
        holder.privateAgendaView.setText("公务日程");

        // Reset to the unauthorized defaults first, because a recycled view may still show the
        // previous row's state; either permission check below can switch them back on.
        holder.dateLayout.setVisibility(View.GONE);
        holder.labelView.setText("未授权同事");

        // The Boolean getters may return null, and null counts as off. Example: clipView null and
        // clipEdit true leaves the free-time icon unselected but selects the agenda icon and shows
        // the dates.
        if (employee.getClipView() != null && employee.getClipView()) {
            holder.freeTimeIcon.setSelected(true);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.labelView.setText("已授权同事");
        } else {
            holder.freeTimeIcon.setSelected(false);
        }

        if (employee.getClipEdit() != null && employee.getClipEdit()) {
            holder.privateAgendaIcon.setSelected(true);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.labelView.setText("已授权同事");
        } else {
            holder.privateAgendaIcon.setSelected(false);
        }

        // Stored dates use apiDateFormat and are reformatted with displayDateFormat for the
        // screen. On a ParseException the text and clear icon keep whatever they last showed.
        if (employee.getStartDate() != null) {
            try {
                Date date = DateFormats.apiDateFormat.parse(employee.getStartDate());
                holder.startDateView.setText(DateFormats.displayDateFormat.format(date));
                holder.clearStartDateIcon.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.startDateView.setText(null);
            holder.clearStartDateIcon.setVisibility(View.GONE);
        }

        // Same handling as the start date, for the end date and its clear icon.
        if (employee.getEndDate() != null) {
            try {
                Date date = DateFormats.apiDateFormat.parse(employee.getEndDate());
                holder.endDateView.setText(DateFormats.displayDateFormat.format(date));
                holder.clearEndDateIcon.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.endDateView.setText(null);
            holder.clearEndDateIcon.setVisibility(View.GONE);
        }

        // Divider between authorized and unauthorized.
        if (position == 0) {
            // Shows the section label on the first row, and wherever isAuthorized differs from the
            // previous row; otherwise it shows the divider.
            holder.labelView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            // Example: rows authorized, authorized, unauthorized give label, divider, label. This
            // relies on the list keeping authorized and unauthorized rows grouped, which
            // savePermission's success callback preserves.
            ListEmployeeBean previousEmployee = getItem(position - 1);
            if (employee.isAuthorized() == previousEmployee.isAuthorized()) {
                holder.labelView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            }
        }

        // Authorize/Cancel authorize free time.
        holder.freeTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing a clone leaves the list entry untouched until the server confirms.
                // Switching free time off also clears clipEdit; switching it on sets only clipView
                // and leaves clipEdit unchanged.
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                if (holder.freeTimeIcon.isSelected()) {
                    newEmployee.setClipView(false);
                    newEmployee.setClipEdit(false);
                } else {
                    newEmployee.setClipView(true);
                }

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });
        // Tapping the free-time text acts exactly like tapping its icon; the current state is read
        // from the icon's selected flag.
        holder.freeTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                if (holder.freeTimeIcon.isSelected()) {
                    newEmployee.setClipView(false);
                    newEmployee.setClipEdit(false);
                } else {
                    newEmployee.setClipView(true);
                }

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });

        // Authorize/Cancel authorize private agenda.
        holder.privateAgendaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the agenda on also sets clipView, so clipEdit is never saved as true
                // without clipView. Switching it off clears only clipEdit.
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                if (holder.privateAgendaIcon.isSelected()) {
                    newEmployee.setClipEdit(false);
                } else {
                    newEmployee.setClipView(true);
                    newEmployee.setClipEdit(true);
                }

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });
        // Tapping the agenda text acts exactly like tapping its icon.
        holder.privateAgendaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                if (holder.privateAgendaIcon.isSelected()) {
                    newEmployee.setClipEdit(false);
                } else {
                    newEmployee.setClipView(true);
                    newEmployee.setClipEdit(true);
                }

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });

        // Update start date.
        holder.startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDatePicker decides between start and end by the anchor view's id, so the
                // icon and the text open the same picker.
                showDatePicker(holder.startDateIcon, employee);
            }
        });
        holder.startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(holder.startDateView, employee);
            }
        });
        holder.clearStartDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing saves a clone whose start date is null, through the same save path as
                // the toggles; the clear icon is hidden again once the refreshed row has no start
                // date.
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                newEmployee.setStartDate(null);

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });

        // Update end date.
        holder.endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(holder.endDateIcon, employee);
            }
        });
        holder.endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(holder.endDateView, employee);
            }
        });
        holder.clearEndDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as clearing the start date, but for the end date.
                final ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                newEmployee.setEndDate(null);

                loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                loadingDialog.show();
                savePermission(newEmployee, employee);
            }
        });

        return convertView;
    }

    /**
     * Save an employee permission.
     *
     * @param newEmployee The new employee.
     * @param oldEmployee The old employee.
     */
    private void savePermission(final ListEmployeeBean newEmployee, final ListEmployeeBean oldEmployee) {
        // Copies the new bean's permission fields and adds session values: aid is the signed-in
        // user and bid is the target employee. The id is the row's existing permissionId, so the
        // request targets that permission record.
        EmployeePermissionBean permission = new EmployeePermissionBean();
        permission.setBusiness(newEmployee.getBusiness());
        permission.setClipEdit(newEmployee.getClipEdit());
        permission.setClipView(newEmployee.getClipView());
        permission.setEndDate(newEmployee.getEndDate());
        permission.setId(newEmployee.getPermissionId());
        // The session organization id is narrowed to int here.
        permission.setOrganizationId((int) SessionManager.organizationId);
        permission.setStartDate(newEmployee.getStartDate());
        permission.setAid(SessionManager.userId);
        permission.setBid(newEmployee.getUserId());

        // Serializes the bean to the JSON body of the request below.
        JSONObject jsonObject = JsonUtils.toJsonObject(permission, EmployeePermissionBean.class);

        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        // Method 1: POST.
        ApiRequest employeePermissionRequest = new ApiRequest(1, ApiUrls.employeePermissionsUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Stores the id returned by the server, so later saves of this row send
                        // it. optInt yields 0 when the response has no id.
                        newEmployee.setPermissionId(response.optInt("id"));
                        // When the authorized state flips, the old entry is removed and the new
                        // one is added at the top or the end, keeping the two groups apart for
                        // getView's label logic.
                        if (newEmployee.isAuthorized() != oldEmployee.isAuthorized()) {
                            getItems().remove(oldEmployee);
                            if (newEmployee.isAuthorized()) {
                                getItems().add(0, newEmployee);
                                notifyDataSetChanged();
                                // getView returns null once the fragment's view is gone, so the
                                // scroll is skipped then; the layout must contain lv_friend.
                                if (fragment.getView() != null) {
                                    ((android.widget.ListView) fragment.getView().findViewById(R.id.lv_friend)).smoothScrollToPosition(0);
                                }
                            } else {
                                getItems().add(newEmployee);
                                notifyDataSetChanged();
                            }
                        } else {
                            // If oldEmployee is no longer in the list, indexOf returns -1 and the
                            // list is left as it is.
                            int position = getItems().indexOf(oldEmployee);
                            if (position >= 0) {
                                // Replacing at the same index keeps the row in place when only
                                // dates or the second toggle changed.
                                getItems().remove(position);
                                getItems().add(position, newEmployee);
                            }
                            notifyDataSetChanged();
                        }
                        // Dismissed only after the list is updated, so no further tap can start a
                        // save while the view is being refreshed.
                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the handler refreshes the token, the same pair is saved again without
                        // creating a new dialog, so the current dialog stays up until that retry's
                        // callbacks dismiss it.
                        ErrorHandler.handleError(fragment.getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                savePermission(newEmployee, oldEmployee);
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });

        // Nothing is sent until the queue runs the request; Volley delivers both callbacks on the
        // main thread.
        SessionManager.addToRequestQueue(employeePermissionRequest);
    }

    /**
     * Show date picker.
     *
     * @param anchorView The view who triggers the action.
     * @param employee   The employee.
     */
    private void showDatePicker(final View anchorView, final ListEmployeeBean employee) {
        // Builds a year-month-day picker. The title and the preselected date depend on whether the
        // start or the end view was tapped.
        TimePickerView pvTime = new TimePickerView(fragment.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        Date date = null;
        // Any other id leaves date null and the title unset.
        switch (anchorView.getId()) {
            case R.id.iv_start_date:
            case R.id.tv_start_date:
                pvTime.setTitle("起始日期");

                try {
                    if (employee.getStartDate() != null) {
                        date = DateFormats.apiDateFormat.parse(employee.getStartDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_end_date:
            case R.id.tv_end_date:
                pvTime.setTitle("终止日期");

                try {
                    if (employee.getEndDate() != null) {
                        // The stored end date is parsed here with endDateFormat, while getView and
                        // onTimeSelect parse it with apiDateFormat.
                        date = DateFormats.endDateFormat.parse(employee.getEndDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // Year range: 100 years before and after the current year.
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        // Preselect the stored date.
        pvTime.setTime(date);
        // Lets each wheel wrap from its last value back to its first.
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date selectedDate) {
                // Checks the new date against the other bound before saving. The comparisons are
                // strict, so a start equal to the end is accepted.
                switch (anchorView.getId()) {
                    case R.id.iv_start_date:
                    case R.id.tv_start_date:
                        try {
                            if (employee.getEndDate() != null) {
                                Date endDate = DateFormats.apiDateFormat.parse(employee.getEndDate());
                                if (selectedDate.getTime() > endDate.getTime()) {
                                    Toast.makeText(fragment.getContext(), "起始日期晚于终止日期", Toast.LENGTH_SHORT).show();
                                    // This break leaves the switch, not just the if, so after the
                                    // toast nothing is saved.
                                    break;
                                }
                            }
                            ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                            // Formatted with apiDateFormat, the same format getView parses for
                            // display.
                            newEmployee.setStartDate(DateFormats.apiDateFormat.format(selectedDate));
                            loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                            loadingDialog.show();
                            savePermission(newEmployee, employee);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.iv_end_date:
                    case R.id.tv_end_date:
                        try {
                            if (employee.getStartDate() != null) {
                                Date startDate = DateFormats.apiDateFormat.parse(employee.getStartDate());
                                // Same check as for the start date, reversed: an end before a
                                // stored start shows a toast and saves nothing.
                                if (selectedDate.getTime() < startDate.getTime()) {
                                    Toast.makeText(fragment.getContext(), "终止日期早于起始日期", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            ListEmployeeBean newEmployee = (ListEmployeeBean) employee.clone();
                            // The new end date goes through the same clone-and-save path as the
                            // start date.
                            newEmployee.setEndDate(DateFormats.apiDateFormat.format(selectedDate));
                            loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                            loadingDialog.show();
                            savePermission(newEmployee, employee);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        pvTime.show();
    }

    /**
     * Caches one row's child views. The constructor stores the holder as the row's tag so getView
     * can reuse it.
     */
    class AuthorizeViewHolder {

        private TextView labelView;

        private TextView nameView;

        private TextView companyView;

        private ImageView freeTimeIcon;

        private TextView freeTimeView;

        private ImageView privateAgendaIcon;

        private TextView privateAgendaView;

        /**
         * Hidden unless at least one of the two permissions is on.
         */
        private LinearLayout dateLayout;

        private ImageView startDateIcon;
        private TextView startDateView;
        private ImageView clearStartDateIcon;

        private ImageView endDateIcon;
        private TextView endDateView;
        private ImageView clearEndDateIcon;

        /**
         * Shown instead of labelView between rows of the same group.
         */
        private View dividerView;

        public AuthorizeViewHolder(View view) {
            labelView = view.findViewById(R.id.tv_label);
            nameView = view.findViewById(R.id.tv_name);
            companyView = view.findViewById(R.id.tv_company);
            freeTimeIcon = view.findViewById(R.id.iv_free_time);
            freeTimeView = view.findViewById(R.id.tv_free_time);
            privateAgendaIcon = view.findViewById(R.id.iv_private_agenda);
            privateAgendaView = view.findViewById(R.id.tv_private_agenda);
            dateLayout = view.findViewById(R.id.ll_date);
            startDateIcon = view.findViewById(R.id.iv_start_date);
            startDateView = view.findViewById(R.id.tv_start_date);
            clearStartDateIcon = view.findViewById(R.id.iv_clear_start_date);
            endDateIcon = view.findViewById(R.id.iv_end_date);
            endDateView = view.findViewById(R.id.tv_end_date);
            clearEndDateIcon = view.findViewById(R.id.iv_clear_end_date);
            dividerView = view.findViewById(R.id.view_divider);
            view.setTag(this);
        }
    }
}
