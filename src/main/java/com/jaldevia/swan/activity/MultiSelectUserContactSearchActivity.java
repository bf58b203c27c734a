/*
 * Searches the contacts held in MultiSelectUserContactActivity.contactList by name and lets the
 * user tick or untick the matches. Each toggle changes the shared contact objects directly. Cancel
 * and back both finish with RESULT_OK, which makes the list screen redraw with the new selection.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.HighlightContactAdapter;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MultiSelectUserContactSearchActivity extends Activity
{
    private Activity activity;
    private CustomEditText searchEdit;
    private TextView cancelButton, emptyView;
    private ListView resultList;
    private HighlightContactAdapter adapter;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_user_contact_search);
        activity = this;
        bindViews();
        initViews();
        setListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {
        searchEdit = (CustomEditText) findViewById(R.id.cet_search);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        resultList = (ListView) findViewById(R.id.lv_data);
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        adapter = new HighlightContactAdapter(activity);
        resultList.setAdapter(adapter);
        searchEdit.requestFocus();
        // The keyboard is opened 500 ms later on a timer thread, and the timer cancels itself
        // after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                AppUtils.showKeyboard(activity, searchEdit);
                timer.cancel();
            }
        }, 500L);
    }

    private void setListeners()
    {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is handled. Empty or whitespace-only input shows a hint
                // and returns false, and a real search returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    AppUtils.hideKeyboard(activity);
                    if (searchEdit.getText().toString().trim().length() == 0)
                    {
                        Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        keyword = searchEdit.getText().toString().trim();
                        adapter.setKeyword(keyword);
                        List<ListUserContactBean> filteredList = new ArrayList<ListUserContactBean>();
                        for (ListUserContactBean contact : MultiSelectUserContactActivity.contactList)
                        {
                            // The match is a case-insensitive substring test on the contact's
                            // name: keyword "ann" matches "ANNA" and "Joann".
                            if (contact.getBaseInfo().getName().toLowerCase().contains(keyword.toLowerCase()))
                            {
                                filteredList.add(contact);
                            }
                        }
                        // Each search replaces the previous results instead of narrowing them
                        // further.
                        adapter.setData(filteredList);
                        return true;
                    }
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.hideKeyboard(activity);
                setResult(RESULT_OK);
                finish();
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ListUserContactBean item = (ListUserContactBean) adapter.getItem(position);
                // The toggle changes the shared object, which is why the list screen only needs to
                // redraw afterwards.
                item.setSelected(!item.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back returns RESULT_OK just as cancel does, so the list screen always refreshes after a
        // search.
        setResult(RESULT_OK);
        finish();
    }
}
