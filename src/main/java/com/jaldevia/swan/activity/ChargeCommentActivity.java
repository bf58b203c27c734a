/*
 * Collects an optional comment for a charge decision and posts it with the clip id and a confirm
 * flag to the charge-handling endpoint. The launching screen passes the clip and the flag as
 * extras. The title bar's left button cancels, and its right button sends the request. On success
 * the server's reply becomes a fresh clip, which goes back to the caller with RESULT_OK. On
 * failure the shared error handler runs, and after a token refresh the same submission is rebuilt
 * and sent again.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargeCommentActivity extends Activity implements View.OnClickListener{
    private Context context;
    private ImageView leftButton;
    private TextView rightButton;

    /**
     * Clip being decided, read from the "clipBean" extra; submitComment reads its id, and a
     * successful post replaces it with the server's version.
     */
    private NewClip clip;
    /**
     * Confirm flag sent unchanged to the server; it falls back to 0 when the launching intent
     * lacks it, the same value the reject path passes.
     */
    private int isConfirm;
    private EditText commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_comment);
        context = this;

        clip = (NewClip)getIntent().getSerializableExtra("clipBean");
        isConfirm = getIntent().getIntExtra(Consts.isConfirmedKey, 0);
        initViews();
        initHook();
        setListeners();
    }

    private void initViews(){
        leftButton = (ImageView)findViewById(R.id.iv_title_left);
        rightButton = (TextView)findViewById(R.id.tv_title_right);
        commentInput = (EditText)findViewById(R.id.et_comment);
    }

    private void initHook(){

    }

    private void setListeners(){
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clipId", clip.getId());
        // Trimming first means a comment of only spaces leaves the "comment" key out of the body
        // instead of sending an empty string.
        String comment = commentInput.getText().toString().trim();
        if(comment.length() > 0){
            params.put("comment", comment);
        }
        params.put("isConfirm", isConfirm);

        JSONObject jsonObject = new JSONObject(params);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.handleChargeUrl, jsonObject,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        // The launching intent is reused as the result, so its other extras travel
                        // back alongside the updated clip.
                        Intent intent = getIntent();
                        intent.putExtra("clipBean", clip);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ChargeCommentActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // Rebuilds the body from the current field contents, so the retry
                                // sends whatever text is in the field now.
                                submitComment();
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                    }
                }
        );

        SessionManager.addToRequestQueue(request);
    }

}
