/*
 * Edits one profile field, name or sex, chosen by the AccountChangeEnum passed in the
 * "account_change_type" extra. initData reads that type and the SpUtil cache, then refreshView
 * sets the title and fills the input, using the text field for the name and the two-row picker for
 * sex. Submitting posts the full profile with only the chosen field replaced. Only a successful
 * response writes the new value to the cache and closes the screen, and AccountActivity then
 * rereads the cache when it resumes.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.AccountChangeEnum;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountChangeActivity extends Activity {

    private final String logTag = AccountChangeActivity.class.getSimpleName();
    private Activity activity;

    private TitleLayout titleLayout;
    private ImageView clearIcon;
    private EditText editText;
    private RelativeLayout textLayout;
    private LinearLayout sexLayout;
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private ImageView manIcon;
    private ImageView womanIcon;

    /**
     * Holds "1" for man or "0" for woman. It stays null until selectSex runs, either from the
     * cached value in refreshView or from a tap.
     */
    private String sexValue;

    private AccountChangeEnum changeType;
    private SpUtil userInfo;

    {
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_change);
        super.onCreate(savedInstanceState);

        bindViews();
        initData();
        setListeners();
    }

    /**
     * bind view with id
     */
    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.account_change_title);
        editText = (EditText) findViewById(R.id.account_change_text_et);
        clearIcon = (ImageView) findViewById(R.id.account_change_delete_iv);
        textLayout = (RelativeLayout) findViewById(R.id.account_change_text_rl);
        sexLayout = (LinearLayout) findViewById(R.id.account_change_sex_ll);
        manLayout = (RelativeLayout) findViewById(R.id.account_change_sex_man_rl);
        womanLayout = (RelativeLayout) findViewById(R.id.account_change_sex_woman_rl);
        manIcon = (ImageView) findViewById(R.id.account_change_sex_man_iv);
        womanIcon = (ImageView) findViewById(R.id.account_change_sex_woman_iv);
    }

    /**
     * initialize data and properties
     */
    private void initData() {
        // If the extra is absent this is null, and neither the NAME nor the SEX branch in
        // refreshView or submitChange runs.
        changeType = (AccountChangeEnum) getIntent().getSerializableExtra("account_change_type");
        userInfo = SpUtil.getInstance(activity);
        refreshView();
    }

    /**
     * set view listeners
     */
    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title's right text button is the submit action.
        titleLayout.setRightBtnTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        });

        manLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(true);
            }
        });

        womanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSex(false);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear icon appears only after the field is tapped and is hidden again once
                // the text has been cleared.
                clearIcon.setVisibility(View.VISIBLE);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                clearIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * select sex to change data
     *
     * @param isMan whether select man or woman
     */
    private void selectSex(boolean isMan) {
        // The icons act as a check mark: after each call exactly one of them is visible, and
        // sexValue matches the visible one.
        if (isMan) {
            manIcon.setVisibility(View.VISIBLE);
            womanIcon.setVisibility(View.GONE);
            sexValue = "1";
        } else {
            womanIcon.setVisibility(View.VISIBLE);
            manIcon.setVisibility(View.GONE);
            sexValue = "0";
        }
    }

    /**
     * refresh the title and the input area
     */
    private void refreshView() {
        // Name mode never calls switchInputMode, so which input area is visible comes from the
        // layout.
        if (AccountChangeEnum.NAME == changeType) {
            titleLayout.setTitleText(R.string.account_change_name);
            editText.setText(userInfo.getLogin());
        } else if (AccountChangeEnum.SEX == changeType) {
            // Sex mode hides the text area and shows the picker. A cached "0" or "1" preselects a
            // row, while a missing or unknown code leaves both icons as the layout sets them and
            // sexValue null.
            switchInputMode(true);
            titleLayout.setTitleText(R.string.account_change_sex);
            String userSex = userInfo.getUserSex();
            if (userSex != null) {
                if ("0".equals(userSex)) {
                    selectSex(false);
                } else if ("1".equals(userSex)) {
                    selectSex(true);
                }
            }
        }
    }

    /**
     * whether Sex or other
     *
     * @param isSex true to switch to Sex
     */
    private void switchInputMode(boolean isSex) {
        if (isSex) {
            sexLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
        } else {
            sexLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * submit account changes to server
     */
    private void submitChange() {
        // Each submission creates its own dialog, so a retry that calls submitChange again also
        // opens a new one.
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        loadingDialog.show();
        // The text is read for both modes but used only in name mode, both in the request and in
        // the cache write on success.
        final String text= editText.getText().toString();
        Map<String, String> map = new HashMap<>();
        // Both branches send the same four keys. Only firstName in name mode, or gender in sex
        // mode, carries the new value; the rest come from the cache and the session login.
        if (AccountChangeEnum.NAME == changeType) {
            map.put("photoUrl", userInfo.getUserAvatar());
            map.put("firstName",text );
            map.put("gender", userInfo.getUserSex());
            map.put("login", SessionManager.login);
        } else if (AccountChangeEnum.SEX == changeType) {
            map.put("photoUrl", userInfo.getUserAvatar());
            map.put("firstName", userInfo.getLogin());
            map.put("gender", sexValue);
            map.put("login", SessionManager.login);
        }
        Log.d("TAG", "updateInfo: "+(userInfo.getUserSex()==null));
        JSONObject body = new JSONObject(map);
        Log.d("TAG", "updateInfo: "+body.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.accountUrl, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        if (AccountChangeEnum.NAME == changeType) {
                            userInfo.setLogin(text);
                        } else if (AccountChangeEnum.SEX == changeType) {
                            // When no sex was chosen, sexValue is null and the cached value is
                            // kept.
                            if (null != sexValue) {
                                userInfo.setUserSex(sexValue);
                            }
                        }
                        // Finishing returns to the caller, and AccountActivity's onResume then
                        // shows the value cached just above.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                NetUtils.handleRequestError(activity, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        // Retry rebuilds the request from the current field values rather than
                        // resending the old body.
                        submitChange();
                    }

                    @Override
                    public void onGiveUp() {
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
