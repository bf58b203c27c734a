/*
 * Edits one field of a card passed in by Intent and sends the whole updated card back to the
 * profile endpoint with a PUT. onCreate finds the views, attaches the listeners, and then reads
 * the field type and the card from the Intent extras. fillInput uses them to set the title and
 * pre-fill the editor. For the SEX type a two-choice selector replaces the text field and records
 * the choice in gender; every other type edits text in inputEdit. submit copies the edited value
 * into the card through saveField and serializes it. When the server answers with status "10001",
 * it returns the card to the caller with RESULT_OK.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.MyCardBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.MyCardChangeEnum;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardChangeActivity extends Activity {

    private final String tag = MyCardChangeActivity.class.getSimpleName();

    /**
     * Keeps a reference to the activity so anonymous listeners, where "this" means the listener,
     * can pass it as a context.
     */
    private Activity context = this;

    /**
     * Visible only while the input holds text; the TextWatcher in initListeners switches it.
     */
    private ImageView clearIcon;

    private TitleLayout titleLayout;

    private EditText inputEdit;

    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView maleIcon;
    private ImageView femaleIcon;

    /**
     * sexLayout and editLayout are alternatives: setSexLayoutVisible shows one and hides the
     * other.
     */
    private LinearLayout sexLayout;
    private RelativeLayout editLayout;

    /**
     * Which card field this screen edits; when it is null, fillInput sets nothing and saveField
     * writes nothing.
     */
    private MyCardChangeEnum changeType;

    /**
     * The card is both the source of the initial values and the object that submit changes, sends
     * and returns to the caller.
     */
    private MyCardBean card;

    /**
     * The chosen gender, 1 for male and 0 for female; it stays null until setSexSelected runs, and
     * saveField writes it only when it is non-null.
     */
    private Integer gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_card_change);
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();
        // initData runs last because fillInput writes into the views, and the TextWatcher added by
        // initListeners must already be attached so pre-filled text also shows the clear icon.
        initData();
    }

    private void initViews() {

        titleLayout = (TitleLayout) findViewById(R.id.my_card_change_title);

        inputEdit = (EditText) findViewById(R.id.my_card_change_et);

        clearIcon = (ImageView) findViewById(R.id.my_card_change_delete_iv);
        clearIcon.setVisibility(View.INVISIBLE);

        maleLayout = (RelativeLayout) findViewById(R.id.my_card_change_sex_man_rl);
        femaleLayout = (RelativeLayout) findViewById(R.id.my_card_change_sex_woman_rl);
        maleIcon = (ImageView) findViewById(R.id.my_card_change_sex_man_iv);
        femaleIcon =
                (ImageView) findViewById(R.id.my_card_change_sex_woman_iv);

        sexLayout = (LinearLayout) findViewById(R.id.my_card_change_sex_ll);
        editLayout = (RelativeLayout) findViewById(R.id.my_card_change_edit_rl);
    }

    private void initData() {
        // Both extras are read under fixed keys; whenever changeType is non-null, fillInput
        // dereferences card, so the caller must send both.
        changeType = (MyCardChangeEnum) getIntent().getSerializableExtra("myCardChangeType");
        card = (MyCardBean) getIntent().getSerializableExtra("myCardChangeBean");
        fillInput();
    }

    private void initListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setRightBtnTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a pre-filled two-character value gives length 2 and shows the icon;
                // clearing it gives length 0 and hides it again.
                clearIcon.setVisibility(inputEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the icon itself.
                inputEdit.setText("");
            }
        });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSexSelected(false);
            }
        });
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSexSelected(true);
            }
        });
    }

    /**
     * Sets the title for the edited field and pre-fills the current card value; the phone and
     * fixed-number cases switch the keyboard to numeric input before the text is set.
     */
    private void fillInput() {

        if (changeType != null) {
            if (MyCardChangeEnum.NAME == changeType) {
                titleLayout.setTitleText(R.string.my_card_change_name);
                inputEdit.setText(card.getName());
            } else if (MyCardChangeEnum.SEX == changeType) {
                titleLayout.setTitleText(R.string.my_card_change_sex);
                setSexLayoutVisible(true);

                // This local shadows the field; the field is set through setSexSelected. A value
                // of 0 selects female and any other non-null value selects male, so 2 shows male
                // and stores 1. A null value leaves the icons as the layout defines them and the
                // field null.
                Integer gender = card.getGender();
                if (gender != null) {
                    if (gender == 0) {
                        setSexSelected(false);
                    } else {
                        setSexSelected(true);
                    }
                }
            } else if (MyCardChangeEnum.PHONE == changeType) {
                // The keyboard is numeric for phone numbers.
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputEdit.setText(card.getPhoneNumber());
                titleLayout.setTitleText(R.string.my_card_change_phone);
            } else if (MyCardChangeEnum.WEICHAT == changeType) {
                inputEdit.setText(card.getWeChat());
                titleLayout.setTitleText(R.string.my_card_change_weichat);
            } else if (MyCardChangeEnum.EMAIL == changeType) {
                inputEdit.setText(card.getEmail());
                titleLayout.setTitleText(R.string.my_card_change_email);
            } else if (MyCardChangeEnum.TEL == changeType) {
                // Same numeric keyboard as the phone case.
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputEdit.setText(card.getFixedNumber());
                titleLayout.setTitleText(R.string.my_card_change_tel);
            } else if (MyCardChangeEnum.DUTY == changeType) {
                inputEdit.setText(card.getPosition());
                titleLayout.setTitleText(R.string.my_card_change_duty);
            } else if (MyCardChangeEnum.COMPANY == changeType) {
                inputEdit.setText(card.getCompany());
                titleLayout.setTitleText(R.string.my_card_change_company);
            } else if (MyCardChangeEnum.ADDRESS == changeType) {
                inputEdit.setText(card.getAddressString());
                titleLayout.setTitleText(R.string.my_card_change_address);
            } else if (MyCardChangeEnum.URL == changeType) {
                inputEdit.setText(card.getWebsite());
                titleLayout.setTitleText(R.string.my_card_change_url);
            }

        }
    }

    /**
     * Shows the check icon of the chosen option, hides the other one with GONE, and records 1 or 0
     * in gender for saveField.
     */
    private void setSexSelected(boolean male) {

        if (male) {
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.GONE);
            gender = 1;
        } else {
            maleIcon.setVisibility(View.GONE);
            femaleIcon.setVisibility(View.VISIBLE);
            gender = 0;
        }
    }

    private void setSexLayoutVisible(boolean visible) {

        if (visible) {
            sexLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        } else {
            sexLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies only the field that matches changeType from the editor into the card; every other
     * card field keeps its loaded value.
     */
    private void saveField() {

        if (MyCardChangeEnum.NAME == changeType) {
            card.setName(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.SEX == changeType) {
            if (gender != null) {
                card.setGender(gender);
            }
        } else if (MyCardChangeEnum.PHONE == changeType) {
            card.setPhoneNumber(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.WEICHAT == changeType) {
            card.setWeChat(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.EMAIL == changeType) {
            card.setEmail(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.TEL == changeType) {
            card.setFixedNumber(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.DUTY == changeType) {
            card.setPosition(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.COMPANY == changeType) {
            card.setCompany(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.ADDRESS == changeType) {
            card.setAddressString(inputEdit.getText().toString());
        } else if (MyCardChangeEnum.URL == changeType) {
            card.setWebsite(inputEdit.getText().toString());
        }
    }

    /**
     * The loading dialog is shown before the request and dismissed in both the success and the
     * error callback.
     */
    private void submit() {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.loading);
        dialog.show();

        // This must run before serialization so the JSON carries the edited value.
        saveField();

        // The whole card is sent, not just the changed field.
        JSONObject cardJson = JsonUtils.toJsonObject(card, MyCardBean.class);

        ApiRequest request = new ApiRequest(Request.Method.PUT, ApiUrls.userProfilesUrl, cardJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // Both keys must be present; if either is missing, a JSONException is
                            // thrown and the data_error toast is shown instead.
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Only "10001" counts as success. Any other status still shows the
                            // server message but keeps the screen open, so the user can edit and
                            // submit again.
                            if ("10001".equals(status)) {
                                Intent intent = new Intent();
                                // Uses the same key as the incoming extra, so the caller reads the
                                // updated card back the same way it sent it.
                                intent.putExtra("myCardChangeBean", card);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();

                        // A retry calls submit again, which reapplies saveField with the current
                        // input and shows a new loading dialog.
                        NetUtils.handleRequestError(context, error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                submit();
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
