/*
 * Binds friend permission rows in a fragment's list and turns taps on them into permission updates
 * sent to the server. A tap never edits the bound item directly: it clones it, changes the clone,
 * shows a loading dialog and passes clone and original to updatePermission, which PUTs the clone
 * and only on success puts it into the list in place of the original. Date taps go through
 * showDatePicker, which checks the picked date against the other bound before taking the same
 * path.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.fragment.FriendPermissionFragment2;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class FriendPermissionAdapter2 extends BaseListAdapter<FriendPermissionBean> {

    /**
     * Supplies the context, activity and list view used for dialogs, pickers, error handling and
     * scrolling to the top.
     */
    private FriendPermissionFragment2 fragment;

    /**
     * Shared by all rows: each tap that sends an update replaces it with a new loading dialog,
     * which that request's success or finished callback dismisses.
     */
    private Dialog progressDialog;

    public FriendPermissionAdapter2(FriendPermissionFragment2 fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: a fresh row builds a ViewHolder that stores itself as the view's tag,
        // so a reused row gets it back from getTag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_authorize_friend_permission_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FriendPermissionBean permission = getItem(position);

        viewHolder.name.setText(permission.getUserContactrName());
        viewHolder.company.setText(permission.getUserCompanyName());
        // Every visible property is reset on each bind because a recycled row still carries the
        // previous item's state; the date area reappears below when either permission is on.
        viewHolder.dateLayout.setVisibility(View.GONE);

        // 获取授权 label
        viewHolder.label.setText("未授权好友");
        // The permission flags are Boolean objects and null counts as off. The icon's selected
        // state set here is what the click handlers read later to decide whether a tap turns the
        // permission on or off.
        if (permission.getViewPermission() != null && permission.getViewPermission()) {
            viewHolder.freeTimeIcon.setSelected(true);
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.label.setText("已授权好友");
        } else {
            viewHolder.freeTimeIcon.setSelected(false);
        }

        if (permission.getEditPermission() != null && permission.getEditPermission()) {
            viewHolder.privateAgendaIcon.setSelected(true);
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.label.setText("已授权好友");
        } else {
            viewHolder.privateAgendaIcon.setSelected(false);
        }

        // Stored dates are parsed with the holder format and shown in the display format; a null
        // date blanks the text and hides its clear icon, while a parse failure leaves text and
        // icon as they were.
        if (permission.getStartDate() != null) {
            try {
                Date date = DateFormats.DateFormatHolder.parse(permission.getStartDate());
                viewHolder.startDateText.setText(DateFormats.displayFormat.format(date));
                viewHolder.clearStartDateIcon.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.startDateText.setText(null);
            viewHolder.clearStartDateIcon.setVisibility(View.GONE);
        }

        if (permission.getEndDate() != null) {
            try {
                Date date = DateFormats.DateFormatHolder.parse(permission.getEndDate());
                viewHolder.endDateText.setText(DateFormats.displayFormat.format(date));
                viewHolder.clearEndDateIcon.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.endDateText.setText(null);
            viewHolder.clearEndDateIcon.setVisibility(View.GONE);
        }

        // 判断是不是第一个
        if (position == 0) {
            // 是第一个显示 label
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            // Rows form sections by isAuthorized: a label appears only where that value changes
            // from the row above, otherwise a divider; e.g. true, true, false give label, divider,
            // label. updatePermission keeps such sections together by moving an item whose value
            // changed to the front or the end.
            FriendPermissionBean previous = getItem(position - 1);
            if (permission.isAuthorized() == previous.isAuthorized()) {
                viewHolder.label.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
            }
        }

        // Free-time tap: when view permission is shown on it turns off both view and edit,
        // otherwise it turns on view only; the text next to the icon repeats this.
        viewHolder.freeTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clone leaves the bound item untouched until the server confirms, and the
                // untouched original is what updatePermission later removes or replaces.
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                if (viewHolder.freeTimeIcon.isSelected()) {
                    newBean.setViewPermission(false);
                    newBean.setEditPermission(false);
                } else {
                    newBean.setViewPermission(true);
                }

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        viewHolder.freeTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                if (viewHolder.freeTimeIcon.isSelected()) {
                    newBean.setViewPermission(false);
                    newBean.setEditPermission(false);
                } else {
                    newBean.setViewPermission(true);
                }

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        // Private-agenda tap: turning it on also turns on view, turning it off clears only edit,
        // so edit is only switched on together with view.
        viewHolder.privateAgendaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                if (viewHolder.privateAgendaIcon.isSelected()) {
                    newBean.setEditPermission(false);
                } else {
                    newBean.setViewPermission(true);
                    newBean.setEditPermission(true);
                }

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        viewHolder.privateAgendaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                if (viewHolder.privateAgendaIcon.isSelected()) {
                    newBean.setEditPermission(false);
                } else {
                    newBean.setViewPermission(true);
                    newBean.setEditPermission(true);
                }

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        // Icon and text open the same picker; showDatePicker tells start from end by the tapped
        // view's id.
        viewHolder.startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(viewHolder.startDateIcon, permission);
            }
        });

        viewHolder.startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(viewHolder.startDateText, permission);
            }
        });

        // Sends a copy with a null start date; the row changes only after the server accepts it.
        viewHolder.clearStartDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                newBean.setStartDate(null);

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        viewHolder.endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(viewHolder.endDateIcon, permission);
            }
        });

        viewHolder.endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(viewHolder.endDateText, permission);
            }
        });

        // Same as clearing the start date, but for the end date.
        viewHolder.clearEndDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                newBean.setEndDate(null);

                progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                progressDialog.show();
                updatePermission(newBean, permission);
            }
        });

        return convertView;
    }

    /**
     * Sends item as JSON in a PUT to the friend permissions URL and changes the list only in the
     * success callback, so a failed request leaves the row as it was. origin must be the object
     * currently in the list, since it is what gets removed or replaced.
     */
    private void updatePermission(final FriendPermissionBean item, final FriendPermissionBean origin) {
        JSONObject jsonObject = JsonUtils.toJsonObject(item, FriendPermissionBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.PUT, ApiUrls.friendPermissionsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // When isAuthorized changed, origin is removed and item goes to the top with a
                // scroll to it if now authorized, or to the end if not, which keeps rows with the
                // same value next to each other for the section labels.
                if (item.isAuthorized() != origin.isAuthorized()) {
                    getItems().remove(origin);
                    if (item.isAuthorized()) {
                        getItems().add(0, item);
                        notifyDataSetChanged();
                        fragment.getListView().smoothScrollToPosition(0);
                    } else {
                        getItems().add(item);
                        notifyDataSetChanged();
                    }
                } else {
                    // Same authorization state: item takes origin's current slot, so the row stays
                    // where it was.
                    int index = getItems().indexOf(origin);
                    getItems().remove(index);
                    getItems().add(index, item);
                    notifyDataSetChanged();
                }

                // Dismissed only after the list is updated; the error path dismisses through
                // onFinished instead.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorHandler decides how to react; after a token refresh the same clone and
                // original are sent again.
                ErrorHandler.handleError(fragment.getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        updatePermission(item, origin);
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });
            }
        });

        SessionManager.addToRequestQueue(request);
    }

    /**
     * Opens a year-month-day picker titled and preset from the start or end date depending on the
     * anchor's id; an unset or unparsable date leaves the preset null.
     */
    private void showDatePicker(final View anchor, final FriendPermissionBean permission) {
        TimePickerView pickerView = new TimePickerView(fragment.getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        Date date = null;

        switch (anchor.getId()) {
            case R.id.iv_start_date:
            case R.id.tv_start_date:
                pickerView.setTitle("起始日期");

                try {
                    if (permission.getStartDate() != null) {
                        date = DateFormats.DateFormatHolder.parse(permission.getStartDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_end_date:
            case R.id.tv_end_date:
                pickerView.setTitle("终止日期");

                try {
                    if (permission.getEndDate() != null) {
                        date = DateFormats.DateFormatHolder.parse(permission.getEndDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }

        Calendar calendar = Calendar.getInstance();
        // Allows 100 years on either side of the current year, so with a current year Y the picker
        // spans Y-100 through Y+100.
        pickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        pickerView.setTime(date);
        pickerView.setCyclic(true);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The checks use strict > and <, so start may equal end but not pass it and end
                // may equal start but not precede it; a rejected pick shows a toast and sends
                // nothing.
                switch (anchor.getId()) {
                    case R.id.iv_start_date:
                    case R.id.tv_start_date:
                        try {
                            if (permission.getEndDate() != null) {
                                Date endDate = DateFormats.DateFormatHolder.parse(permission.getEndDate());
                                if (date.getTime() > endDate.getTime()) {
                                    Toast.makeText(fragment.getContext(), "起始日期晚于终止日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                            newBean.setStartDate(DateFormats.DateFormatHolder.format(date));

                            progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                            progressDialog.show();
                            updatePermission(newBean, permission);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.iv_end_date:
                    case R.id.tv_end_date:
                        try {
                            if (permission.getStartDate() != null) {
                                Date startDate = DateFormats.DateFormatHolder.parse(permission.getStartDate());
                                if (date.getTime() < startDate.getTime()) {
                                    Toast.makeText(fragment.getContext(), "终止日期早于起始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            FriendPermissionBean newBean = (FriendPermissionBean) permission.clone();
                            newBean.setEndDate(DateFormats.DateFormatHolder.format(date));

                            progressDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                            progressDialog.show();
                            updatePermission(newBean, permission);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        pickerView.show();
    }

    /**
     * Looks up every child view once per inflated row and tags itself onto the row so getView can
     * reuse it for recycled rows.
     */
    class ViewHolder {
        private TextView label;
        private TextView name;
        private TextView company;
        private ImageView freeTimeIcon;
        private TextView freeTimeText;
        private ImageView privateAgendaIcon;
        private TextView privateAgendaText;
        private LinearLayout dateLayout;
        private ImageView startDateIcon;
        private TextView startDateText;
        private ImageView clearStartDateIcon;
        private ImageView endDateIcon;
        private TextView endDateText;
        private ImageView clearEndDateIcon;
        private View divider;

        public ViewHolder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.tv_label);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            company = (TextView) convertView.findViewById(R.id.tv_company);
            freeTimeIcon = (ImageView) convertView.findViewById(R.id.iv_free_time);
            freeTimeText = (TextView) convertView.findViewById(R.id.tv_free_time);
            privateAgendaIcon = (ImageView) convertView.findViewById(R.id.iv_private_agenda);
            privateAgendaText = (TextView) convertView.findViewById(R.id.tv_private_agenda);
            dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
            startDateIcon = (ImageView) convertView.findViewById(R.id.iv_start_date);
            startDateText = (TextView) convertView.findViewById(R.id.tv_start_date);
            clearStartDateIcon = (ImageView) convertView.findViewById(R.id.iv_clear_start_date);
            endDateIcon = (ImageView) convertView.findViewById(R.id.iv_end_date);
            endDateText = (TextView) convertView.findViewById(R.id.tv_end_date);
            clearEndDateIcon = (ImageView) convertView.findViewById(R.id.iv_clear_end_date);
            divider = convertView.findViewById(R.id.view_divider);

            convertView.setTag(this);
        }
    }
}
