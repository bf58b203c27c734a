/*
 * Entry screen for adding a friend, either by phone-number search or from the phone's contacts.
 * The keyboard's search action trims and validates the input as a phone number. A valid number
 * starts NewVerifyFriendActivity for a result; an invalid one shows an alert. The contacts row
 * first asks for READ_CONTACTS and opens AddFriendFromPhoneContactActivity only if it is granted;
 * otherwise a dialog offers the app settings screen. Any RESULT_OK coming back closes this screen
 * too.
 */
package com.jaldevia.swan.activity.business.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.AddFriendFromPhoneContactActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.CustomEditText;

import io.reactivex.functions.Consumer;

import me.drakeet.materialdialog.MaterialDialog;

public class NewApplyForFriendActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
    private Context context;

    private ImageView backButton;
    private CustomEditText searchInput;

    private LinearLayout phoneContactLayout;

    /**
     * Kept in a field so the button listener created alongside it can reach it.
     */
    private MaterialDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_friend_new);

        context = this;

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        phoneContactLayout = (LinearLayout) findViewById(R.id.ll_phone_contact);
    }

    private void initData() {

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        phoneContactLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.ll_phone_contact:
                new com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.READ_CONTACTS).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The callback value is cast to Boolean and treated as whether the
                        // permission was granted.
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if(granted) {
                            Intent intent = new Intent(context, AddFriendFromPhoneContactActivity.class);
                            startActivity(intent);
                        } else {
                            // On refusal nothing opens by itself; only the dialog's confirm button
                            // opens the app settings screen, and cancel does nothing.
                            DialogUtils.showTitledConfirmDialog(context,"允许钻时日历访问手机通讯录帮你找到更多朋友", "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                }
                            });
                        }
                    }
                });
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so a RESULT_OK from the verify screen, started with request
        // code 1, finishes this screen as well.
        switch (resultCode) {
            case Activity.RESULT_OK:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // hide virtual keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);

            // The emptiness test uses the untrimmed text, so input of only spaces passes it, is
            // trimmed to an empty key and then fails phone validation, showing the alert instead
            // of the toast.
            if (searchInput.getText() != null && searchInput.getText().toString().length() != 0) {
                String searchKey = searchInput.getText().toString().trim();
                if (AppUtils.isValidPhoneNumber(searchKey)) {
                    Intent intent = new Intent(context, NewVerifyFriendActivity.class);
                    intent.putExtra(Consts.mobileNumber, searchKey);
                    startActivityForResult(intent, 1);
                } else {
                    alertDialog = new MaterialDialog(context).setMessage("请输入正确的手机号码").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                // The search action is consumed only when there was input; empty input shows the
                // toast and falls through to return false.
                return true;
            } else {
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }
}
