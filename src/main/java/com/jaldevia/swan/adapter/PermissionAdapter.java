/*
 * Lists employees for BusinessPermissionEditActivity as authorised or not authorised and lets the
 * user toggle each person's business permission. A row counts as authorised when the employee is
 * business-authorised or is a leader. A section label appears on the first row and wherever that
 * status differs from the row above, so the list is expected to come grouped by status. A tap
 * clones the employee with the flag flipped, shows a loading dialog and posts the permission. On
 * success the original entry is swapped for the clone at a place chosen by its new status, and on
 * success or error the dialog is dismissed.
 */
package com.jaldevia.swan.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.BusinessPermissionEditActivity;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.EmployeePermissionBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

/**
 * 授权人员管理
 */
public class PermissionAdapter extends BaseListAdapter<ListEmployeeBean> {
    /**
     * The owning screen, used for the loading dialog, for error handling and for scrolling its
     * colleague list.
     */
    private BusinessPermissionEditActivity activity;
    /**
     * Only one dialog is tracked. Each tap overwrites it, and the callbacks dismiss whichever
     * dialog is stored when they run.
     */
    private Dialog dialog;

    public PermissionAdapter(BusinessPermissionEditActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_business_permission_item, null);
            holder = new PermissionViewHolder(convertView);
        } else {
            holder = (PermissionViewHolder) convertView.getTag();
        }

        final ListEmployeeBean bean = getItem(position);
        holder.nameView.setText(bean.getName());
        holder.departmentView.setText(bean.getDepartment());

        // A leader counts as authorised whatever the business flag says.
        if (bean.isBusinessAuthorized() || bean.isLeaderFlag()) {
            holder.permissionIcon.setSelected(true);
            holder.labelView.setText("已授权人员(上级领导默认为授权人员，不可取消)");
        } else {
            holder.permissionIcon.setSelected(false);
            holder.labelView.setText("未授权人员");
        }

        // Example: rows that are authorised, authorised, then not authorised show the label on
        // rows 0 and 2 and a divider on row 1.
        if (position == 0) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            boolean flagChecked = bean.isBusinessAuthorized() || bean.isLeaderFlag() ? true : false;
            ListEmployeeBean preBean = getItem(position - 1);
            boolean preFlagChecked = preBean.isBusinessAuthorized() || preBean.isLeaderFlag() ? true : false;

            if (flagChecked == preFlagChecked) {
                holder.labelView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            }
        }

        // Both branches set the enabled state because rows are recycled. Leader rows are disabled,
        // so taps on them do not reach the click listener.
        if (bean.isLeaderFlag()) {
            holder.contentLayout.setEnabled(false);
            holder.nameView.setEnabled(false);
            holder.permissionIcon.setEnabled(false);
        } else {
            holder.contentLayout.setEnabled(true);
            holder.nameView.setEnabled(true);
            holder.permissionIcon.setEnabled(true);
        }

        final PermissionViewHolder clickHolder = holder;
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListEmployeeBean updated = (ListEmployeeBean) bean.clone();
                // The new flag is the opposite of the icon's selected state, which reflects
                // authorised-or-leader. Only the clone is changed, and the shown bean stays as it
                // is until the server answers.
                updated.setBusiness(clickHolder.permissionIcon.isSelected() ? false : true);

                dialog = LoadingDialogUtil.createLoadingDialog(activity, "");
                dialog.show();

                savePermission(updated, bean);
            }
        });

        return convertView;
    }

    class PermissionViewHolder {
        private LinearLayout contentLayout;
        private ImageView permissionIcon;
        private TextView labelView;
        private View dividerView;
        private TextView nameView;
        private TextView departmentView;

        public PermissionViewHolder(View convertView) {
            this.dividerView = convertView.findViewById(R.id.view_divider);
            this.labelView = (TextView) convertView.findViewById(R.id.tv_label);
            this.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            this.permissionIcon = (ImageView) convertView.findViewById(R.id.iv_permission);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            this.departmentView = (TextView) convertView.findViewById(R.id.tv_department);

            convertView.setTag(this);
        }
    }

    /**
     * 设置授权信息
     */
    private void savePermission(final ListEmployeeBean updated, final ListEmployeeBean original) {
        // The request is built from the clone. The existing permission id goes in id,
        // SessionManager's user id in aid, and the employee's user id in bid.
        EmployeePermissionBean permissionBean = new EmployeePermissionBean();
        permissionBean.setBusiness(updated.getBusiness());
        permissionBean.setClipEdit(updated.getClipEdit());
        permissionBean.setClipView(updated.getClipView());
        permissionBean.setEndDate(updated.getEndDate());
        permissionBean.setId(updated.getPermissionId());
        permissionBean.setOrganizationId((int) SessionManager.organizationId);
        permissionBean.setStartDate(updated.getStartDate());
        permissionBean.setAid(SessionManager.userId);
        permissionBean.setBid(updated.getUserId());

        JSONObject jsonObject = JsonUtils.toJsonObject(permissionBean, EmployeePermissionBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        SessionManager.addToRequestQueue(new ApiRequest(1,
                ApiUrls.EMPLOYEE_PERMISSIONS_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // The id from the response is stored on the clone. optInt gives 0 when the id is
                // missing.
                updated.setPermissionId(response.optInt("id"));
                // The original object is taken out of the list first, so the employee is not
                // listed twice once the clone is added.
                getItems().remove(original);
                if (updated.isBusinessAuthorized()) {
                    boolean appendTail = true;
                    // The clone goes just before the first row whose leader flag is not true,
                    // which is the top of the authorised group after the leaders. If every row is
                    // a leader, it is appended. Example: leader, leader, A puts the clone at index
                    // 2.
                    for (int i = 0; i < getItems().size(); i++) {
                        if (getItems().get(i).getLeaderFlag() != null && getItems().get(i).getLeaderFlag()) {
                            continue;
                        }
                        getItems().add(i, updated);
                        appendTail = false;
                        break;
                    }

                    if (appendTail) {
                        getItems().add(updated);
                    }
                    notifyDataSetChanged();
                    // Scrolls the activity's list to the top, where the authorised group starts.
                    activity.getColleagueList().smoothScrollToPosition(0);
                } else {
                    // A revoked entry goes to the end, among the employees who are not authorised.
                    getItems().add(updated);
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a token refresh the same save is sent again with the same clone and
                // original. onFinished dismisses the loading dialog.
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        savePermission(updated, original);
                    }

                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                    }
                });
            }
        }));

    }
}
