/*
 * Searches the phone contacts already held in AddFriendFromPhoneContactActivity.contactList by
 * name and shows the matches through PhoneContactAdapter2. Tapping a match lets the user pick one
 * of that contact's mobile numbers, which then opens NewVerifyFriendActivity. onCreate must run
 * initList before initListeners, because the item click handler is registered on the adapter that
 * initList creates. Filtering happens in memory each time the search key is pressed, with no
 * network request.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PhoneContactAdapter2;
import com.jaldevia.swan.activity.business.contact.NewVerifyFriendActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListUserContactBean2;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddFriendFromPhoneContactSearchActivity extends Activity {

    private Activity activity;

    private CustomEditText searchEdit;
    private TextView cancelView;
    private TextView emptyView;
    private ListView listView;

    private PhoneContactAdapter2 adapter;

    /**
     * The last trimmed, non-empty search term; it is set only when a search actually runs and is
     * also passed to the adapter.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend_search);

        activity = this;

        initViews();
        initList();
        initListeners();
    }

    private void initViews() {
        searchEdit = findViewById(R.id.cet_search);
        cancelView = findViewById(R.id.tv_cancel);
        emptyView = findViewById(R.id.tv_no_data);
        listView = findViewById(R.id.lv_data);
    }

    private void initList() {
        adapter = new PhoneContactAdapter2(activity);
        listView.setAdapter(adapter);

        // Focus is taken at once, but the soft keyboard is shown 500 ms later from a one-shot
        // Timer whose task cancels that Timer so its thread does not linger.
        searchEdit.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                AppUtils.showKeyboard(activity, searchEdit);
                timer.cancel();
            }
        }, 500);
    }

    private void initListeners() {
        // Only the IME search action is handled; returning false for other actions or for a blank
        // entry leaves the event to default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.hideKeyboard(activity);
                // Whitespace-only input counts as empty, so it shows a prompt asking for search
                // text and leaves the current results unchanged.
                if (searchEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    keyword = searchEdit.getText().toString().trim();
                    adapter.setKeyword(keyword);
                    List<ListUserContactBean2> result = new ArrayList<>();
                    if (AddFriendFromPhoneContactActivity.contactList != null) {
                        for (ListUserContactBean2 item : AddFriendFromPhoneContactActivity.contactList) {
                            // Matching is a case-insensitive substring test on the name, e.g.
                            // keyword "li" matches both "Li Wei" and "Julia"; unnamed contacts are
                            // skipped, and a null shared list gives an empty result.
                            if (item.getName() != null && item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                                result.add(item);
                            }
                        }
                    }
                    // The adapter's data is replaced on every search, so results from earlier
                    // searches never accumulate.
                    adapter.setData(result);
                    return true;
                }
            }
            return false;
        });

        cancelView.setOnClickListener(v -> {
            AppUtils.hideKeyboard(activity);
            setResult(RESULT_CANCELED);
            finish();
        });

        adapter.setItemClickListener((view, position) -> {
            ListUserContactBean2 contactBean = (ListUserContactBean2) adapter.getItem(position);
            List<NameValueBean> mobileNumberList = contactBean.getBaseInfo().getMobileNumberList();
            // The dialog offers the contact's mobile numbers in their stored order, with the first
            // one preselected.
            String[] choices = new String[mobileNumberList.size()];
            for (int i = 0; i < mobileNumberList.size(); i++) {
                choices[i] = mobileNumberList.get(i).getValue();
            }
            // A one-element array lets the choice lambda update the selection; it starts at the
            // first number, so confirming without touching the list uses that number.
            final String[] choice = {choices[0]};
            new AlertDialog.Builder(activity).setTitle("选择以下哪个账号为好友").setSingleChoiceItems(choices, 0, (dialogInterface, i) -> {
                choice[0] = choices[i];
            }).setNegativeButton("取消", (dialogInterface, i) -> {
            }).setPositiveButton("确认", (dialogInterface, i) -> {
                // This screen stays on the back stack underneath the verify screen, because
                // startActivity is not followed by finish.
                Intent intent = new Intent(activity, NewVerifyFriendActivity.class);
                // Spaces are removed as in the main list, because phone numbers are often stored with them.
                intent.putExtra(Consts.mobileNumber, choice[0].replace(" ", ""));
                startActivity(intent);
            }).create().show();
        });
    }
}
