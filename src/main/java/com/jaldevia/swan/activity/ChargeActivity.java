/*
 * Drives the approval screen. Two tappable rows each open ChargeListActivity, told apart by the
 * isReceivedKey flag, and each row is labelled with a count fetched from the server. On creation
 * the screen first sends a PUT that reports a charge count of 0 together with the locally stored
 * invitation count, and on success it resets the stored charge tag to 0. Every request goes
 * through ErrorHandler, which resends it after a token refresh; other error outcomes leave the
 * screen unchanged.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargeActivity extends Activity implements View.OnClickListener {

    private Context context;

    private ImageView titleLeftImage;

    private LinearLayout mineLayout;
    private ImageView mineIcon;
    private TextView mineCountText;

    private LinearLayout othersLayout;
    private ImageView othersIcon;
    private TextView othersCountText;

    /**
     * Shared-preference store for the charge and invitation tags that this screen reads and
     * writes.
     */
    private SpUtil chargeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);

        context = this;

        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both counts are fetched again on every resume, so coming back from a list screen shows
        // fresh numbers.
        loadPendingCount();
        loadReviewingCount();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.iv_title_left);

        mineLayout = (LinearLayout) findViewById(R.id.ll_examination_mine);
        mineIcon = (ImageView) findViewById(R.id.iv_examination_mine);
        mineCountText = (TextView) findViewById(R.id.tv_examination_mine);

        othersLayout = (LinearLayout) findViewById(R.id.ll_examination_others);
        othersIcon = (ImageView) findViewById(R.id.iv_examination_others);
        othersCountText = (TextView) findViewById(R.id.tv_examination_others);
    }

    private void initData() {
        chargeManager = SpUtil.getInstance(context);

        // Runs once per creation, not per resume, so returning to this screen from the back stack
        // does not report again.
        uploadChargeInfo();
    }

    private void initListeners() {
        titleLeftImage.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        othersLayout.setOnClickListener(this);
    }

    private void loadPendingCount() {
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET,
                ApiUrls.receiveChargeLengthUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // The receive endpoint labels the others row; optInt gives 0 when the reply has no
                // "number", so the label then reads 待审查(0).
                othersCountText.setText("待审查(" + response.optInt("number") + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ChargeActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadPendingCount();
                    }

                    // Nothing is done here, so after a failure the label keeps its previous text.
                    @Override
                    public void onFinished() {

                    }
                });
            }
        }));
    }

    private void loadReviewingCount() {
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET,
                ApiUrls.sendChargeLengthUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // The send endpoint labels the mine row; a missing "number" likewise shows as 0.
                mineCountText.setText("审查中(" + response.optInt("number") + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ChargeActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadReviewingCount();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }));
    }

    private void uploadChargeInfo() {
        Map<String, Object> params = new HashMap<>();
        // The charge count is always reported as 0, while the invitation count is passed through
        // unchanged from local storage.
        params.put("charge_num", new Integer(0));
        params.put("invitation_num", new Integer(chargeManager.getInvitationTag()));
        JSONObject jsonObject = new JSONObject(params);

        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.PUT,
                ApiUrls.updateBusinessMessageUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // The local tag is cleared only after the server accepts the update; on failure it
                // keeps its value.
                chargeManager.setChargeTag(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ChargeActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        uploadChargeInfo();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ll_examination_mine:
                Intent intentM = new Intent(context, ChargeListActivity.class);
                // The mine row passes false for isReceivedKey and the others row passes true,
                // matching the endpoints whose counts label them.
                intentM.putExtra(Consts.isReceivedKey, false);
                startActivity(intentM);
                break;
            case R.id.ll_examination_others:
                Intent intentO = new Intent(context, ChargeListActivity.class);
                intentO.putExtra(Consts.isReceivedKey, true);
                startActivity(intentO);
                break;
            default:
                break;
        }
    }
}
