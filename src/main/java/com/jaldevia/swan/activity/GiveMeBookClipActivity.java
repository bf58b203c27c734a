/*
 * Shows one incoming booking clip and lets the user confirm or reject it. The clip arrives either
 * as a serialized NewClip under "clipBean" or, if that is absent, is fetched by its Consts.CLIP_ID
 * behind a loading dialog. In both cases it is drawn by showClip and, if not yet read, marked read
 * on the server. Agree, or the confirm button of the refuse dialog, sends the whole clip back by
 * PUT with status CONFIRM or REJECT. Each request routes errors through ErrorHandler, which reruns
 * the same call after a token refresh. The clip field is shared state: loading fills it, marking
 * and status updates change it, and back or success hands it to the caller.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class GiveMeBookClipActivity extends Activity {
    private final String tag = "GiveMeBookClipActivity";
    private Context context = this;
    private NewClip clip;
    private TitleLayout titleLayout;
    private TextView titleText;
    private TextView nameText;
    private TextView startTopText;
    private TextView startBottomText;
    private TextView endTopText;
    private TextView endBottomText;
    private TextView typeText;
    private TextView agreeText;
    private TextView refuseText;
    private ImageView importantIcon;
    private ImageView urgentIcon;

    /**
     * Rebuilt on each refuse click. The field lets the dialog's own buttons dismiss it.
     */
    private MaterialDialog refuseDialog;

    /**
     * Created only when the clip must be loaded by id. It is dismissed after the load succeeds or
     * finally fails.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_me_book);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.give_me_book_title);
        nameText = (TextView) findViewById(R.id.give_me_book_name_tv);
        startTopText = (TextView) findViewById(R.id.give_me_book_start_top_tv);
        startBottomText = (TextView) findViewById(R.id.give_me_book_start_bottom_tv);
        endTopText = (TextView) findViewById(R.id.give_me_book_end_top_tv);
        endBottomText = (TextView) findViewById(R.id.give_me_book_end_bottom_tv);
        typeText = (TextView) findViewById(R.id.give_me_book_type_tv);
        agreeText = (TextView) findViewById(R.id.give_me_book_agree_tv);
        refuseText = (TextView) findViewById(R.id.give_me_book_refuse_tv);
        importantIcon = (ImageView) findViewById(R.id.give_me_book_important_iv);
        urgentIcon = (ImageView) findViewById(R.id.give_me_book_urgent_iv);
        titleText = (TextView) findViewById(R.id.give_me_book_title_tv);
        // The icons only display the flags through their selected state, which showClip sets.
        // Disabling them keeps taps from changing it.
        importantIcon.setEnabled(false);
        urgentIcon.setEnabled(false);
    }

    private void initData() {
        Intent intent = getIntent();
        clip = (NewClip) intent.getSerializableExtra("clipBean");
        // Falls back to -1 when the extra is absent. The id is read only when no clip bean was
        // passed.
        long clipId = intent.getLongExtra(Consts.CLIP_ID, -1);
        if(clip != null) {
            showClip(clip);
            // A null read flag counts as unread, so such a clip is marked too.
            if(clip.getRead() == null || !clip.getRead()){
                markAsRead();
            }
        } else {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            loadClipById(clipId);
        }

    }

    private void initListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Returns the current clip, which markAsRead may already have flagged as read.
                intent.putExtra("clipBean", clip);
                // Back returns RESULT_CANCELED and still passes the clip, which markAsRead may
                // have changed.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(true, clip);
            }
        });
        refuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDialog = new MaterialDialog(context)
                        .setTitle(R.string.dialog_refuse)
                        .setMessage(R.string.dialog_refuse_msg)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The rejection is sent only after the dialog confirms it. Cancel
                                // just closes the dialog.
                                updateStatus(false, clip);
                                refuseDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refuseDialog.dismiss();
                            }
                        });
                refuseDialog.show();
            }
        });
    }

    /**
     * A null name or booker name leaves the layout's default text. Start and end are ISO 8601
     * strings, and each is split into a date line and a time line using the shared DateFormats
     * formatters.
     */
    private void showClip(NewClip clip) {
        String title = clip.getName();
        if(title != null) {
            titleText.setText(title);
        }
        String name = clip.getBookerName();
        if(name != null) {
            nameText.setText(name);
        }

        importantIcon.setSelected(clip.isImportant());
        urgentIcon.setSelected(clip.isUrgent());
        typeText.setText(getTypeText(clip));
        try {
            Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            final String startTop = DateFormats.DateFormatter.format(start);
            startTopText.setText(startTop);
            final String startBottom = DateFormats.TimeFormatter.format(start);
            startBottomText.setText(startBottom);
            Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
            final String endTop = DateFormats.DateFormatter.format(end);
            endTopText.setText(endTop);
            final String endBottom = DateFormats.TimeFormatter.format(end);
            endBottomText.setText(endBottom);
        } catch (ParseException e) {
            // A malformed start or end string closes the screen after a toast. Any labels already
            // set stay unseen.
            Toast.makeText(this, R.string.date_format_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Maps the clip type code to a label: 0 gives 生活, 24 gives 工作, 16 gives 学习 and 8 gives 娱乐. For
     * example, type 16 shows 学习. An unknown code gives an empty label, while a null type gives 无.
     */
    private String getTypeText(NewClip clip) {
        Integer type = clip.getType();
        String typeText;
        if(type != null){
            switch (type) {
                case 0:
                    typeText = "生活";
                    break;
                case 24:
                    typeText = "工作";
                    break;
                case 16:
                    typeText = "学习";
                    break;
                case 8:
                    typeText = "娱乐";
                    break;
                default:
                    typeText = "";
            }
        } else {
            typeText = "无";
        }
        return typeText;
    }

    /**
     * 向服务端发送修改clip
     *
     * @param agreen 是否同意
     * @param clip   clip bean
     */
    private void updateStatus(final boolean agreen, final NewClip clip) {
        // The status is written onto the shared clip before sending, so a retry after a token
        // refresh resends the same status.
        if (agreen) {
            clip.setStatus("CONFIRM");
        } else {
            clip.setStatus("REJECT");
        }
        // The entire clip is the PUT body and goes to the root clips URL. The id travels inside
        // the JSON, not in the path.
        JSONObject jsonObject = JsonUtils.toJsonObject(clip, NewClip.class);
        Log.i(tag, "updateStatus: lsx----------jsonObject:" + jsonObject);
        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.PUT,
                ApiUrls.clipsRootUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(tag, "onResponse: lsx--------response:" + response);
                        Toast.makeText(context, R.string.handle_success, Toast.LENGTH_SHORT).show();
                        // Reuses the launching intent as the result data, so its other extras go
                        // back to the caller too.
                        Intent intent = getIntent();
                        intent.putExtra("clipBean", clip);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(GiveMeBookClipActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // Repeats the same update once ErrorHandler has refreshed the
                                // token. onFinished below only reports failure and leaves the
                                // screen open for another try.
                                updateStatus(agreen, clip);
                            }

                            @Override
                            public void onFinished() {
                                Toast.makeText(context, R.string.handle_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }));
    }

    private void loadClipById(final long clipId) {
        // ApiUrls.clipUrl is a format string taking the id. With no CLIP_ID extra, -1 is formatted
        // in.
        String url = String.format(ApiUrls.clipUrl, clipId);
        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, "response -> " + response.toString());
                        // Replaces the field, so the button listeners and markAsRead now work on
                        // the loaded clip.
                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        showClip(clip);
                        loadingDialog.dismiss();
                        if(clip.getRead() == null || !clip.getRead()){
                            markAsRead();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(GiveMeBookClipActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadClipById(clipId);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                        // Without a clip there is nothing to show, so a final load failure closes
                        // the screen.
                        finish();
                    }
                });

            }
        }));
    }

    private void markAsRead(){
        // Uses the id of whatever clip the field holds now, whether passed in or just loaded.
        String url = String.format(ApiUrls.readClipUrl, clip.getId());
        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(tag, "response -> " + response.toString());
                        // Updates the local copy as well, so the clip returned on back or success
                        // is already marked read.
                        clip.setRead(true);
                        final SpUtil spUtil = SpUtil.getInstance(context);
                        // 未读数减一
                        int tag = spUtil.getClipTag();
                        if(tag != 0){
                            spUtil.setClipTag(tag - 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(GiveMeBookClipActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        markAsRead();
                    }

                    // A final failure to mark as read is silent. The clip simply stays unread
                    // locally.
                    @Override
                    public void onFinished() {

                    }
                });
            }
        }));
    }
}
