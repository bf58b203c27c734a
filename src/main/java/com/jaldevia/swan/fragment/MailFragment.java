/*
 * Hosts two MailContentFragment tabs in a ViewPager under a pull-to-refresh layout and fetches
 * notification messages from the server. initData first loads messages cached for the logged-in
 * user, builds the tabs with them (the inbox gets that list, the second tab gets null and so shows
 * its empty text), then starts a network request at once. A successful response is parsed into
 * MessageBean objects, saved on a background thread and pushed into the inbox tab. Success and
 * error both stop the refresh spinner. The messages field is shared by the cache load, the parse
 * and the save.
 */
package com.jaldevia.swan.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.mail_tabLayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.mail_viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.swipe_refresh)
    private VerticalSwipeRefreshLayout swipeRefresh;

    private MailContentFragment inboxFragment;

    private MailContentFragment sentFragment;

    private List<MessageBean> messages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mail;
    }

    @Override
    protected void initViews() {


    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before setupViewPager so the inbox tab is created with the cached list rather
        // than null.
        loadMessages();

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setDistanceToTriggerSync(300);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

        loadMessages();
        // Starts a network fetch straight away, without waiting for the user to pull down.
        onRefresh();
    }

    private void loadMessages() {
        // With no logged-in user the field keeps its old value, null on first run, so the inbox
        // shows its empty text.
        if (SessionManager.login!=null){
            messages = MessageBean.findByUserName(SessionManager.login);
        }
    }

    @Override
    protected void afterInitData() {

    }

    // ViewPager
    public void setupViewPager(ViewPager viewPager) {
        // Built with the child fragment manager, so the tabs belong to this fragment.
        MailPagerAdapter adapter = new MailPagerAdapter(getChildFragmentManager());

        inboxFragment = MailContentFragment.newInstance(messages);
        // Passing null leaves this tab permanently on its empty view, since nothing calls
        // updateMails on it.
        sentFragment = MailContentFragment.newInstance(null);
        adapter.addFragment(inboxFragment, "新邮件");
        adapter.addFragment(sentFragment, "已回复");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        requestMessages();
    }

    public void setMessages(JSONArray jsonArray) {
        // Replaces the whole list with the parsed beans; nothing is merged with the cached list.
        messages = JsonUtils.fromJsonArrayToObjects(jsonArray, MessageBean.class);
        saveMessages();
        // inboxFragment is assigned only in setupViewPager, so a response arriving before that
        // skips the UI update.
        if (inboxFragment != null) {
            inboxFragment.updateMails(messages);
        }
    }

    private void saveMessages() {
        final List<MessageBean> toSave = messages;
        // The save runs off the main thread so disk writes do not block the UI; it is not joined
        // and reports no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is captured when the save is scheduled; a later setMessages call does
                // not change which beans this thread writes.
                for (MessageBean bean : toSave) {
                    bean.save();
                }
            }
        }).start();
    }

    public void requestMessages() {
        com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest(
                Request.Method.GET, ApiUrls.notificationsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                setMessages(response);
                // Stops the spinner started by the pull gesture or by the call in initData.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);

                NetworkResponse response = error.networkResponse;
                // A failure without a response body, such as a timeout, has no networkResponse, so
                // only the exception is logged.
                if (response != null && response.data != null) {
                    // The body bytes are decoded with the platform default charset for logging
                    // only.
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);

                }
                // Without this the spinner would keep turning after a failed request.
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Every call builds a new header map carrying the session's CSRF token current at
                // that moment.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Kestrel");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Volley runs the request on its own threads and delivers both callbacks on the main
        // thread, so they can touch views directly.
        SessionManager.getInstance().getRequestQueue().add(request);
    }


    /**
     * Keeps pages and titles in two parallel lists filled in step by addFragment, so index n of
     * one matches index n of the other.
     */
    static class MailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public MailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the fragments list, so getPageTitle must never be asked for
            // an index past it.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
