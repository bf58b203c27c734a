/*
 * Lets the user change their password: three text fields are checked locally, and only when every
 * check passes are the old and new passwords sent to the server through ApiRequests. When the
 * current host equals the hn server host, a tip is shown and a stricter rule applies: at least 13
 * characters, with upper and lower case letters, a digit and a symbol. Two eye icons switch the
 * new and confirm fields between hidden and visible text, using each icon's selected state as the
 * switch. A loading dialog covers the request and is dismissed on both success and error.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ChangePasswordBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends Activity{
    /**
     * Holds the activity so the anonymous listeners below can pass it to toasts, dialogs and
     * requests, where `this` would mean the listener.
     */
    private Context context=this;
    private TitleLayout titleLayout;
    private EditText oldPasswordEt,newPasswordEt,confirmPasswordEt;
    private TextView saveButton,tipText;
    private ImageView newEyeIcon,confirmEyeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_password);
        super.onCreate(savedInstanceState);
        bindViews();
        showTip();
        setListeners();
    }

    private void bindViews(){
        titleLayout= (TitleLayout) findViewById(R.id.set_password_title);
        oldPasswordEt= (EditText) findViewById(R.id.set_password_old_et);
        newPasswordEt= (EditText) findViewById(R.id.set_password_new_et);
        confirmPasswordEt= (EditText) findViewById(R.id.set_password_conform_et);
        saveButton= (TextView) findViewById(R.id.set_password_save_tv);
        newEyeIcon= (ImageView) findViewById(R.id.iv_eye_new);
        confirmEyeIcon= (ImageView) findViewById(R.id.iv_eye_confirm);
        tipText= (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Only ever turns the tip on; when the hosts differ, the tip keeps whatever visibility the
     * layout gives it.
     */
    private void showTip(){
        if(ApiUrls.hnServerHost.equals(ApiUrls.currentHost)){
            tipText.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners(){
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()){
                    submitChange();
                }
            }
        });

        newEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state records whether the text is currently shown, so each
                // tap flips both the icon and the input type together.
                if(newEyeIcon.isSelected()){
                    newEyeIcon.setSelected(false);
                    //hidden
                    newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                }else{
                    newEyeIcon.setSelected(true);
                    //display
                    newPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD| InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Same toggle as for the new-password field, kept separately for the confirm field.
        confirmEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmEyeIcon.isSelected()){
                    confirmEyeIcon.setSelected(false);
                    //hidden
                    confirmPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                }else{
                    confirmEyeIcon.setSelected(true);
                    //display
                    confirmPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD| InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * Returns true only when every check passes, and the first failing check wins. Basic checks
     * report by toast, and the host-specific rules report by dialog. Values are trimmed first, so
     * a field holding only spaces counts as empty.
     */
    private boolean validateInput(){
        String oldPassword=oldPasswordEt.getText().toString().trim();
        String newPassword=newPasswordEt.getText().toString().trim();
        String confirmNewPassword=confirmPasswordEt.getText().toString().trim();
        if(oldPassword.length()==0){
            ToastUtil.showToast(context,R.string.set_password_old_null);
        }else if(newPassword.length()==0){
            ToastUtil.showToast(context,R.string.set_password_new_null);
        }else if(confirmNewPassword.length()==0){
            ToastUtil.showToast(context,R.string.set_password_conform_null);
        }else if(!newPassword.equals(confirmNewPassword)){
            ToastUtil.showToast(context,R.string.set_password_verify_fail);
        }else if (oldPassword.equals(newPassword)){
            // The comparison is an exact, case-sensitive match of the trimmed old and new text.
            ToastUtil.showToast(context,"新密码不能和近期用过的密码相同");
        }else {
            if(ApiUrls.hnServerHost.equals(ApiUrls.currentHost)){
                // The confirm value equals the new value by this point, so checking its length is
                // enough: 12 characters fails and 13 passes.
                if(confirmNewPassword.length()<13){
                    DialogUtils.showDialog(context,"密码长度未达13位，请重新输入",null,false);
                    return false;
                }
                boolean isUpperExist=false,isLowerExist=false,isDigitExist=false,isTagExist=false;
                // Each character is tested against four one-character classes. The last class is
                // anything that is not an ASCII letter or digit, so a space or a non-Latin letter
                // counts as a symbol. For example, Abcdefghijk1! is 13 characters and sets all
                // four flags.
                for(int i=0;i<confirmNewPassword.length();i++){
                    if(confirmNewPassword.substring(i, i + 1).matches("[A-Z]")){
                        isUpperExist =true;
                    }
                    if(confirmNewPassword.substring(i, i + 1).matches("[a-z]")){
                        isLowerExist =true;
                    }
                    if(confirmNewPassword.substring(i, i + 1).matches("[0-9]")){
                        isDigitExist =true;
                    }
                    if(confirmNewPassword.substring(i, i + 1).matches("[^A-Za-z0-9]")){
                        isTagExist =true;
                    }
                }
                // Upper and lower case share one message, so missing either one gives the same
                // dialog.
                if(!isUpperExist||!isLowerExist){
                    DialogUtils.showDialog(context,"密码中未包含大小写字母，请重新输入",null,false);
                    return false;
                }
                if(!isDigitExist){
                    DialogUtils.showDialog(context,"密码中未包含数字，请重新输入",null,false);
                    return false;
                }
                if(!isTagExist){
                    DialogUtils.showDialog(context,"密码中未包含特殊符号，请重新输入",null,false);
                    return false;
                }
            }
            // Reached once the basic checks pass and, on the hn host, the stricter ones as well.
            return true;
        }
        // Reached only after one of the basic checks has shown its toast.
        return false;
    }

    private void submitChange(){
        ChangePasswordBean changePasswordBean=new ChangePasswordBean();
        changePasswordBean.setNewPassword(newPasswordEt.getText().toString());
        changePasswordBean.setOldPassword(oldPasswordEt.getText().toString());

        // Shown before the request is sent, and both callbacks dismiss it.
        LoadingDialogUtil.showLoading(context);
        ApiRequests.changePassword(context, changePasswordBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to JSONObject, and the server's msg is toasted
                // whatever the status is. A status of 10001 also logs the session out. A missing
                // key throws JSONException, which is only printed, after the loading dialog is
                // already gone.
                JSONObject exception= (JSONObject) object;
                LoadingDialogUtil.dismissLoading();
                try {
                    String status=exception.getString("status");
                    String msg=exception.getString("msg");
                    ToastUtil.showToast(context,msg);
                    if("10001".equals(status)){
                        SessionManager.logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request only removes the loading dialog and shows no message.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
