/*
 * Builds a new activity record from a form and sends it to the server. The confirm button checks
 * the input, joins the picked contacts into one comma-separated string, and saves an ActionBean
 * locally. It then posts that bean as JSON; on a reply it stores the server's id on the same local
 * row and closes. Contacts and the related task come back through onActivityResult. Those results
 * fill contactList and individualTaskId, which the confirm handler reads later.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.ActionBean;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ContactActionItemView;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动
 */
public class ActionActivity extends Activity{
    private Context mContext;
    private final String logTag = "ActionActivity";
    private TitleLayout titleLayout;
    private EditText nameEditText;
    private EditText statusEditText;
    private EditText typeEditText;
    private EditText readmeEditText;
    private ImageView addContactImage;
    private LinearLayout contactLayout;
    /**
     * Each entry has the form "contactId:name" and is added in onActivityResult. The same list
     * drives the contact views and the relatedContact string.
     */
    private ArrayList<String> contactList;
    private TextView taskTextView;
    /**
     * Stays null until a task is returned for request 222, and is then copied into the bean as-is.
     */
    private Integer individualTaskId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners, which attaches to the views it finds. initData
        // creates contactList before any picker result or click can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        this.mContext = this;
        initViews();
        initData();
        setListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        titleLayout = (TitleLayout) findViewById(R.id.action_title);
        nameEditText = (EditText) findViewById(R.id.action_name_et);
        statusEditText = (EditText) findViewById(R.id.action_status_et);
        typeEditText = (EditText) findViewById(R.id.action_type_et);
        readmeEditText = (EditText) findViewById(R.id.action_readme_et);
        addContactImage = (ImageView) findViewById(R.id.action_add_contact_iv);
        contactLayout = (LinearLayout) findViewById(R.id.action_contact_ll);
        taskTextView = (TextView) findViewById(R.id.action_task_tv);
        titleLayout.setTitleText(R.string.action_create);
        titleLayout.setRightBtnImageResources(R.mipmap.edit_title_ok);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        contactList = new ArrayList<String>();
        NetUtils.syncActions(mContext);
    }

    /**
     * 给控件添加事件
     */
    private void setListeners(){
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure validateInput has already shown a toast, so nothing is saved or sent.
                if (validateInput()){
                    // 拼接联系人
                    String contactIds = "";
                    // Example: ["12:Li", "15:Wang"] becomes "12:Li,15:Wang". The list is never
                    // empty here because validateInput rejects an empty one.
                    for (int j = 0; j < contactList.size(); j++) {
                        if (j == 0){
                            contactIds = contactList.get(j);
                        }else{
                            contactIds = contactIds+ "," +contactList.get(j);
                        }
                    }
                    final ActionBean actionBean = new ActionBean();
                    actionBean.setName(nameEditText.getText().toString().trim());
                    actionBean.setStatus(statusEditText.getText().toString().trim());
                    actionBean.setType(typeEditText.getText().toString().trim());
                    actionBean.setRemark(readmeEditText.getText().toString().trim());
                    actionBean.setRelatedContact(contactIds);
                    actionBean.setIndividualTaskId(individualTaskId);
                    // The local row is saved first so its id can find the row again in the
                    // response handler. A non-positive result counts as a failed save and nothing
                    // is sent.
                    if (actionBean.save() > 0) {
                        // 把活动提交到后台
                        commitToServer(actionBean);
                    }else{
                        Toast.makeText(ActionActivity.this, R.string.data_error_seven, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        addContactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0. onActivityResult tells the contact pick apart by resultCode
                // 1005, not by this request code.
                IntentNavigator.openContactListForResult(ActionActivity.this, 0);
            }
        });
        taskTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 刷新联系人控件列表
     */
    private void refreshContactViews(){
        // Rebuilds all item views from contactList on every call, so views and list stay in the
        // same order.
        contactLayout.removeAllViews();
        for (int i=0; i<contactList.size(); i++){
            final ContactActionItemView itemView = new ContactActionItemView(mContext);
            final String contact = contactList.get(i);
            itemView.setData(contact);
            itemView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first equal string. If an entry appears twice, one
                    // tap removes one copy and only this view.
                    contactList.remove(contact);
                    contactLayout.removeView(itemView);
                }
            });
            contactLayout.addView(itemView);
        }
    }

    /**
     * 验证输入内容完整
     * @return 输入内容是否完整
     */
    private boolean validateInput(){
        // Only the first failing check shows a toast: the name is checked before the contacts.
        boolean validateSuccess = false;
        String nameString = nameEditText.getText().toString().trim();
        if (nameString == null || nameString.isEmpty()) {
            Toast.makeText(ActionActivity.this, R.string.action_no_name, Toast.LENGTH_SHORT).show();
        }else if (contactList == null || contactList.size() == 0) {
            Toast.makeText(ActionActivity.this, R.string.action_no_contact, Toast.LENGTH_SHORT).show();
        }else {
            validateSuccess = true;
        }
        return validateSuccess;
    }

    /**
     * 提交活动到后台
     * @param actionBean 待提交的活动对象
     */
    private void commitToServer(final ActionBean actionBean){
        // 显示进度条
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, R.string.uploading);
        // Every path below (success, save failure, JSON error, network error) dismisses this
        // dialog.
        dialog.show();
        // 构建请求
        JSONObject commitInfo = JsonUtils.toJsonObject(actionBean, ActionBean.class);
        Log.i(logTag, "commitToServer: dbg--------commitInfo:"+commitInfo.toString());
        ApiRequest commitRequest = new ApiRequest(Request.Method.POST, ApiUrls.actionsUrl, commitInfo,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i(logTag, "onResponse: dbg--------response:"+response.toString());
                    // The row is re-read by the local id from the earlier save. The server's "id"
                    // becomes its actionId. A reply without "id" makes getLong throw, which lands
                    // in the catch.
                    ActionBean responseBean = ActionBean.findById(ActionBean.class, actionBean.getId());
                    responseBean.setActionId(response.getLong("id"));
                    responseBean.save();
                    // The second save's result decides success; on failure or a JSON error the
                    // loading dialog is closed and an error is shown.
                    if (responseBean.save() > 0) {
                        // 提交成功
                        Toast.makeText(ActionActivity.this, R.string.create_success, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // The screen closes only on success. Every failure leaves the form open.
                        finish();
                    }else{
                        dialog.dismiss();
                        Toast.makeText(ActionActivity.this, R.string.data_error_f, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    dialog.dismiss();
                    Toast.makeText(ActionActivity.this, R.string.data_error_e, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 提交失败
                dialog.dismiss();
                // On a network error the locally saved row stays as it is, without an actionId.
                Toast.makeText(ActionActivity.this, R.string.create_fail, Toast.LENGTH_SHORT).show();
            }
        });
        SessionManager.addToRequestQueue(commitRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact picker is recognised by this result code, whatever the request code was. A
        // missing contact id leaves the default -1, so nothing is added.
        if(resultCode == 1005){
            long selectContactId = data.getLongExtra(Consts.contactIdKey, -1);
            int selectIndex = data.getIntExtra(Consts.indexKey, -1);
            if (selectContactId != -1){
                ListUserContactBean userContactBean = ListUserContactBean.findById(ListUserContactBean.class, selectContactId);
                String friendName = userContactBean.getContactName();
                String friendId = userContactBean.getContactId()+"";
                // Only index 0 adds a contact; any other index is ignored. Example: contact id 42
                // named Li adds "42:Li".
                switch (selectIndex){
                    case 0:
                        contactList.add(friendId+":"+friendName);
                        refreshContactViews();
                        break;
                }
            }
        }
        // Request 222 with RESULT_OK carries the chosen task under the extra
        // "taskSelect".
        if (222==requestCode && Activity.RESULT_OK==resultCode){
            BigTaskBean task = (BigTaskBean) data.getSerializableExtra("taskSelect");
            if (task != null) {
                String taskName = task.getName();
                // The int task id is boxed into the Integer field read when the bean is built.
                int taskId = task.getTaskId();
                taskTextView.setText(taskName);
                this.individualTaskId = taskId;
            }
        }
    }
}
