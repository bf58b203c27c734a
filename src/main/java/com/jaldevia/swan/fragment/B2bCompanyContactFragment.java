/*
 * Shows one company's contacts in a list under a fixed header row, and lets the user add a
 * contact, open a contact's detail, or start an SMS or a dial to a contact's mobile number. The
 * company id comes from newInstance, or from the fragment arguments when the field is empty, and
 * is sent both to the create screen and to the list request. Views, adapter and listeners are
 * built once and the root view is kept, so later onCreateView calls return the same tree. When the
 * create or detail screen returns RESULT_OK, a loading dialog is shown and the list is fetched
 * again; the request callback replaces the adapter data and closes the dialog.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.OrgContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.adapter.CompanyContactAdapter;
import com.jaldevia.swan.adapter.HolderAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.CompanyContactItem;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class B2bCompanyContactFragment extends Fragment {

    /**
     * Taken from getContext() when the view is first built and then reused for the adapter, header
     * inflation, intents and the loading dialog.
     */
    private Context context;

    /**
     * Non-null once setup has run; onCreateView checks it to skip inflation and avoid adding a
     * second header and second set of listeners.
     */
    private View rootView;

    private ListView listView;

    private ImageView addButton;

    private CompanyContactAdapter contactAdapter;

    /**
     * Replaced by each successful load with the parsed list, which is the same list handed to the
     * adapter.
     */
    private List<CompanyContactItem> contacts;

    /**
     * Can still be null until onCreateView reads it back from the arguments.
     */
    private Long companyId;


    /**
     * `companyId` is set here and also kept in the arguments, so a fragment the system recreates
     * gets it back; it is passed unchanged to the create screen and to the list request.
     */
    public static B2bCompanyContactFragment newInstance(Long companyId) {
        B2bCompanyContactFragment fragment = new B2bCompanyContactFragment();
        fragment.companyId = companyId;
        Bundle args = new Bundle();
        args.putSerializable("companyId", companyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // companyId must be settled before setupList, because setupList starts loadContacts, which
        // sends companyId with the request.
        if (rootView == null) {
            context = getContext();
            // A fragment recreated by the system has a null field but still carries the arguments
            // that newInstance stored.
            if (companyId == null && getArguments() != null) {
                companyId = (Long) getArguments().getSerializable("companyId");
            }
            rootView = inflater.inflate(R.layout.fragment_b2b_company_contact, null);
            bindViews(rootView);
            setupList();
            setListeners();
        }
        return rootView;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_contact);
        addButton = (ImageView) view.findViewById(R.id.iv_add_contact);
    }

    private void setupList() {
        contacts = new ArrayList<>();
        contactAdapter = new CompanyContactAdapter(context);
        listView.setAdapter(contactAdapter);
        // The header becomes list position 0, so every contact row sits one position above its
        // adapter index, which the item click handler relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.view_b2b_company_contact_header, listView, false);
        listView.addHeaderView(view);
        // The first load shows no loading dialog; only reloads from onActivityResult open one,
        // while both success and error close it.
        loadContacts();
    }

    private void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgContactCreateEditActivity.class);
                intent.putExtra(Consts.companyIdKey, companyId);
                // Request code 1036 is matched in onActivityResult to reload the list after the
                // create screen finishes.
                startActivityForResult(intent, 1036);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 为列表头
                if (position > 0) {
                    Intent intent = new Intent(context, OrgContactDetailActivity.class);
                    // position - 1 skips the header; tapping the first contact gives position 1
                    // and adapter item 0, whose id is passed on.
                    intent.putExtra(Consts.contactIdKey, ((CompanyContactItem) contactAdapter.getItem(position - 1)).getId());
                    // Request code 1038 triggers the same reload as a create when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 1038);
                }
            }
        });
        contactAdapter.setItemClickListener(new HolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View target, int position) {
                // The action is chosen by the id of the view that was tapped inside the row; any
                // other id does nothing.
                switch (target.getId()) {
                    case R.id.iv_message:
                        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                        // contact's mobile number without sending anything.
                        Uri smsUri = Uri.parse("smsto:" + ((CompanyContactItem) contactAdapter.getItem(position)).getMobile());
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                        startActivity(sendIntent);
                        break;
                    case R.id.iv_phone:
                        // ACTION_DIAL only fills in the dialer; the user still has to place the
                        // call.
                        Uri dialUri = Uri.parse("tel:" + ((CompanyContactItem) contactAdapter.getItem(position)).getMobile());
                        Intent intent = new Intent(Intent.ACTION_DIAL, dialUri);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1036:
                case 1038:
                    LoadingDialogUtil.showLoading(context, "");
                    loadContacts();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载联系人列表数据
     */
    private void loadContacts() {
        ApiRequests.getCompanyContactList(getActivity(), companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = (JSONArray) o;
                // The whole list is replaced rather than merged, so after a reload the list
                // matches what the server returned.
                contacts = JsonUtils.fromJsonArray(array.toString(), CompanyContactItem[].class);
                contactAdapter.setData(contacts);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the previous list stays on screen; only the dialog is closed.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onDestroy: B2bCompanyContactFragment");
    }
}
