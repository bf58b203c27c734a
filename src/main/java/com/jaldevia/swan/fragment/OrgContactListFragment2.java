/*
 * Shows the organisation's contacts in a pull-to-refresh list with a letter side bar, loading them
 * with a Volley GET for the current user id. The response is parsed, given pinyin and sorted on a
 * worker thread, then handed to the handler as message 291, which stores the list in the shared
 * contacts field, fills the adapter and stops the spinner and loading dialog. Tapping a row opens
 * a popup menu whose actions start other screens. Results from the detail or team screen either
 * splice the edited contact back into sorted order or trigger a full reload.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter4;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.view.ContactMenuPopupWindow;
import com.jaldevia.swan.widget.JsonArrayRequest;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class OrgContactListFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private Context context;
    private VerticalSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView emptyView;
    private OrgContactAdapter4 adapter;
    private ContactMenuPopupWindow contactMenu;
    private SideBar sideBar;
    private List<FullOrgContactBean> contacts;
    private Dialog loadingDialog;
    /**
     * A Handler built with no argument binds to the looper of the thread that constructs the
     * fragment. Messages posted from the parsing thread are therefore run on that thread, not on
     * the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291: the contact list has been (re)loaded
            if (msg.what == 291) {
                // A null obj comes from initData's empty message when contacts was already set, so
                // the existing list is kept and only redisplayed.
                if (msg.obj != null) {
                    contacts = (List<FullOrgContactBean>) msg.obj;
                }
                adapter.setItems(contacts);
                refreshLayout.setRefreshing(false);
                if (null != loadingDialog)
                    loadingDialog.dismiss();
            }
        }
    };
    /**
     * While true, the next onActivityResult call only clears this flag and returns.
     */
    private boolean skipActivityResult;

    public OrgContactListFragment2() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView: OrgContactListFragment");
        context = getContext();
        // Set on every view creation. The first result that arrives afterwards is dropped unless
        // the detail or team screen was opened, because only those paths clear the flag.
        skipActivityResult = true;
        // With a null parent, the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_user_contact_list, null);
        // Order matters: initData uses the views found by initViews and creates contactMenu, which
        // initListeners then needs.
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("TAG", "onViewCreated: OrgContactListFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("TAG", "onActivityCreated: OrgContactListFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.srl_contact);
        listView = (ListView) view.findViewById(R.id.lv_contact);
        emptyView = (TextView) view.findViewById(R.id.tv_contact);
        sideBar = (SideBar) view.findViewById(R.id.sb_contact);
    }

    private void initData() {
        contactMenu = new ContactMenuPopupWindow(getActivity());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(1);
        sideBar.setTextView(emptyView);

        // The adapter starts with no items; it is filled only through the handler or the setItems
        // calls below.
        adapter = new OrgContactAdapter4(listView, null);
        listView.setAdapter(adapter);
        Log.d("TAG", "initData: OrgContactListFragment" + (contacts == null));
        // Contacts survive in the field when they were injected through setContacts or left from
        // an earlier view of the shared instance, and are then shown without a network call. Only
        // the first network load shows the blocking dialog; later refreshes use the swipe spinner.
        if (contacts != null) {
            handler.sendEmptyMessage(291);
        } else {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            loadContacts();
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        contactMenu.setContactActionListener(new ContactMenuPopupWindow.ContactActionListener() {
            @Override
            public void onContactAction(String action, FullOrgContactBean contact, int position) {
                Intent intent;
                // The action label is matched as a literal string; any other label does nothing.
                switch (action) {
                    case "人员信息":
                        intent = new Intent(context, OrgContactDetailActivity.class);
                        intent.putExtra(Consts.EXTRA_POSITION, position);
                        intent.putExtra(Consts.EXTRA_CONTACT, contact);
                        // The detail screen receives the row position and the contact, and the
                        // result handler expects both back. Clearing the flag after launching lets
                        // that result be processed.
                        startActivityForResult(intent, 1038);
                        skipActivityResult = false;
                        break;
                    case "进展":
                        intent = new Intent(context, WebOpportunityListActivity.class);
                        // The extra is a comma-joined string of the user id, the contact id and 1.
                        intent.putExtra("data", SessionManager.userId + "," + contact.getId() + "," + 1);
                        intent.putExtra("url", ApiUrls.getCustomEventUrl());
                        // This screen is started without a result, so returning from it neither
                        // reloads nor changes the flag.
                        startActivity(intent);
                        break;
                    case "内部团队":
                        intent = new Intent(context, WebOpportunityListActivity.class);
                        intent.putExtra("data", SessionManager.userId + "," + contact.getId() + "," + 1);
                        intent.putExtra("url", ApiUrls.getTeamUrl());
                        startActivityForResult(intent, 1089);
                        skipActivityResult = false;
                        break;
                }
            }
        });
    }

    /**
     * The URL is the orgContactsByEoCopyUrl template formatted with SessionManager.userId. On
     * success the handler delivers a fresh list; on failure the error path only stops the spinner
     * and dialog, so the previous list stays on screen.
     */
    public void loadContacts() {
        String url = String.format(ApiUrls.orgContactsByEoCopyUrl, SessionManager.userId);
        JsonArrayRequest req = new JsonArrayRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A new thread is started per response, so JSON parsing, pinyin conversion
                        // and sorting stay off the Volley callback thread.
                        new Thread() {
                            @Override
                            public void run() {
                                Logger.logObject("run1111: " + response.toString());
                                List<FullOrgContactBean> parsed = JsonUtils.fromJsonArray(response.toString(), FullOrgContactBean[].class);
                                for (FullOrgContactBean contact : parsed) {
                                    // Pinyin is filled for every contact before sorting. The sort
                                    // uses the bean's own compareTo, the same ordering
                                    // onActivityResult uses to re-insert an edited contact.
                                    contact.setPinyin(PinyinUtils.toPinyin(contact.getBaseInfo().getName()));
                                }
                                Collections.sort(parsed);
                                // The sorted list travels as the message obj; the handler replaces
                                // the contacts field with it.
                                handler.obtainMessage(291, parsed).sendToTarget();
                            }
                        }.start();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        // If the token is refreshed, the request is simply issued again and the
                        // dialog stays up until that retry ends. onFinished clears the spinner and
                        // dialog on the failure path.
                        ErrorHandler.handleError(getActivity(), e, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadContacts();
                            }

                            @Override
                            public void onFinished() {
                                refreshLayout.setRefreshing(false);
                                if (null != loadingDialog)
                                    loadingDialog.dismiss();
                            }
                        });
                    }
                }
        );
        SessionManager.addToRequestQueue(req);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is anchored to the tapped row. The position passed here is what the detail
        // screen sends back as EXTRA_POSITION.
        contactMenu.showForContact(view, adapter.getItem(position), position);
    }

    @Override
    public void onRefresh() {
        loadContacts();
    }

    /**
     * Only the first character of s is used to look up a section. With no adapter the position
     * stays 0, so the list jumps to the top. When the adapter reports -1, only a string containing
     * "A" falls back to the top; any other missing letter leaves the scroll as it was.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (adapter != null) {
            position = adapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            listView.setSelection(position);
        } else {
            if (s.contains("A")) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (skipActivityResult) {
            skipActivityResult = false;
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Reached only for RESULT_OK after a launch that cleared the skip flag.
        switch (requestCode) {
            case 1038:
                if (null != data) {
                    FullOrgContactBean newContact = (FullOrgContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
                    // getIntExtra returns an int, so this calls the index overload of remove and
                    // drops the old copy at the returned position.
                    contacts.remove(data.getIntExtra(Consts.EXTRA_POSITION, -1));
                    // re-insert the edited contact at its sorted position
                    boolean last = true;
                    for (int i = 0; i < contacts.size(); i++) {
                        if (newContact.compareTo(contacts.get(i)) < 0) {
                            contacts.add(i, newContact);
                            last = false;
                            break;
                        }
                    }
                    if (last) {
                        contacts.add(newContact);
                    }
                    adapter.setItems(contacts);
                } else {
                    // Without returned data the edit cannot be merged locally, so the whole list
                    // is reloaded behind the dialog.
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    loadContacts();
                }
                break;
            case 1089:
                // Any OK result from the team screen reloads everything, since nothing from its
                // data is read.
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                loadContacts();
                break;
        }
    }

    public List<FullOrgContactBean> getContacts() {
        return contacts;
    }

    /**
     * Setting this before the view is created lets initData show the list without fetching it.
     */
    public void setContacts(List<FullOrgContactBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * Pushes the current contacts into the adapter; a selIndex of -1 leaves the scroll position
     * unchanged.
     */
    public void updateList(int selIndex) {
        adapter.setItems(contacts);
        if (selIndex != -1) {
            listView.setSelection(selIndex);
        }
    }

    public void setEmptyViewVisible(boolean b) {
        // The view may not exist yet, in which case the call is ignored. INVISIBLE keeps the text
        // view's layout space.
        if (null != emptyView) {
            if (b) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Requires onCreateView to have run, since refreshLayout is assigned there.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once. Because it is shared, the contacts field outlives each view.
     */
    public static OrgContactListFragment2 getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final OrgContactListFragment2 instance = new OrgContactListFragment2();
    }
}
