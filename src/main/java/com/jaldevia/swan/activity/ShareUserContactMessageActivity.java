/*
 * Shows one received share message: its title, the names of the contacts shared in it, and a
 * footer with the message time. The share records are loaded by message id into
 * MessageShareAdapter. Tapping a record opens UserContactDetailActivity for that contact, and
 * returning with RESULT_OK reloads the records and broadcasts "contact_list_update".
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class ShareUserContactMessageActivity extends Activity {

    private Activity activity;

    private ImageView backButton;

    private TextView contentText;
    private ListView dataList;
    private TextView timeText;

    /**
     * Read from the launching intent under Consts.messageKey and used straight away in initData,
     * so the intent must carry it.
     */
    private MessageBean message;

    private MessageShareAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user_contact_message);
        message = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
        activity = this;

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);

        contentText = (TextView) findViewById(R.id.tv_content);
        dataList = (ListView) findViewById(R.id.lv_data);

        // The time row is built in code and added as a list footer, so it scrolls below the last
        // contact. It is added before setAdapter, which older ListView versions require.
        timeText = new TextView(activity);
        timeText.setGravity(Gravity.END);
        timeText.setPaddingRelative(0, DensityUtils.dpToPx(40.0F), DensityUtils.dpToPx(15.0F), 0);
        timeText.setTextColor(getResources().getColor(R.color.color_a3a3a3));
        timeText.setTextSize(15);
        timeText.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
        dataList.addFooterView(timeText);
    }

    private void initData() {
        contentText.setText(message.getTitle() + ",人员如下:");
        try {
            // A malformed date throws ParseException, which is caught below, and the footer is
            // left empty.
            Date date = ISO8601Utils.parse(message.getCreatedDate(), new ParsePosition(0));
            Calendar calendar = Calendar.getInstance();
            // If the date formats match the current date, the message is from today and only the
            // time is shown. Otherwise, if dayFormat matches, dayTimeFormat is used. Failing both,
            // only the date is shown.
            if (DateFormats.dateFormat.format(date).equals(DateFormats.dateFormat.format(calendar.getTime()))) {
                //today
                timeText.setText(DateFormats.timeFormat.format(date));
            } else if (DateFormats.dayFormat.format(date).equals(DateFormats.dayFormat.format(calendar.getTime()))) {
                timeText.setText(DateFormats.dayTimeFormat.format(date));
            } else {
                timeText.setText(DateFormats.dateFormat.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        messageAdapter = new MessageShareAdapter(activity);
        dataList.setAdapter(messageAdapter);

        loadShareRecords();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the row at position getCount(), so this bound ignores taps on it.
                // For example, with three records the footer sits at position 3.
                if (position < messageAdapter.getCount()) {
                    Intent intent = new Intent(activity, UserContactDetailActivity.class);
                    intent.putExtra(Consts.contactIdKey, messageAdapter.getItem(position).getContactId());
                    // 1025 is matched in onActivityResult to refresh after the detail screen
                    // returns.
                    startActivityForResult(intent, 1025);
                }
            }
        });
    }

    private void loadShareRecords() {
        // The message id is narrowed with intValue, so a value outside int range would wrap.
        ApiRequests.getShareRecordByMessageId(activity, Integer.valueOf(message.getMessageId().intValue()), new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object res) {
                List<ContactShareRecordBean> list = JsonUtils.fromJsonArray(((JSONArray) res).toString(), ContactShareRecordBean[].class);
                // Each successful load replaces the adapter's data, so a reload never duplicates
                // rows. An error leaves the current rows unchanged.
                messageAdapter.setData(list);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1025:
                    loadShareRecords();
                    // Besides reloading this list, local receivers registered for
                    // "contact_list_update" are told that contact data may have changed.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("contact_list_update"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses one row layout for every record and binds only the contact name.
     */
    private class MessageShareAdapter extends DataListAdapter<ContactShareRecordBean> {

        public MessageShareAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.adapter_share_user_contact_message_item;
        }

        @Override
        public void bindItem(ViewHolder holder, ContactShareRecordBean data, int position) {
            holder.setText(R.id.tv_name, data.getContactName());
        }
    }
}
