/*
 * Shows the share records that one contributor has given the current user, as a flat list. The
 * contributor comes in as a serialized contact extra, which supplies the header photo, the name
 * and the id sent with every request. The title's right button opens the filter screen (request
 * 1129), and the filter it returns is turned into a summary line. The list is then reloaded with
 * or without that filter. Tapping a row opens the contact detail screen (request 1025); an OK
 * return from it stores the returned contact and reloads the list in the current mode. Leaving the
 * screen hands that contact back to the caller only if such an update happened.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactContributionAdapter;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.UserContactFilterActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.UserContactFilterBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.NiceImageView;
import com.jaldevia.swan.view.QuestionDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserContactContributionActivity extends Activity implements View.OnClickListener{

    /**
     * Kept as the Context for anonymous listeners and network callbacks, where `this` would mean
     * the inner class.
     */
    private Activity activity;
    private ImageView backButton, questionButton;
    private NiceImageView contactPhoto;
    private TextView contactNameText, filterText;
    private ListView contactListView;
    private LinearLayout emptyLayout;
    private TextView rightButton;

    private ContactContributionAdapter adapter;

    /**
     * The contributor this screen was opened for; `initViews` dereferences it, so the launching
     * intent must carry it under `KEY_CONTACT`.
     */
    private ListUserContactBean contactBean;
    /**
     * Null until the filter screen first returns; it is passed back to that screen so it opens
     * with the current selection.
     */
    private UserContactFilterBean filterBean;

    /**
     * Set only after the detail screen returns OK, and never reset; it decides whether leaving
     * reports RESULT_OK.
     */
    private boolean resultUpdated;
    /**
     * The last contact returned by the detail screen, sent back to this screen's caller under
     * `KEY_CONTACT`.
     */
    private FullUserContactBean fullContactBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contact_contribution);

        activity = this;

        // Read before the views are set up because `initViews` uses it for the header and the
        // first request.
        contactBean = (ListUserContactBean) getIntent().getSerializableExtra(Consts.KEY_CONTACT);

        // Order matters: the views must be bound before they are used, and `setListeners` must
        // follow `initViews` because the adapter it registers on is created there.
        bindViews();
        initViews();
        setListeners();

    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_title_left);
        rightButton = findViewById(R.id.tv_title_right);
        contactPhoto = findViewById(R.id.niv_contact);
        contactNameText = findViewById(R.id.tv_contact);
        filterText = findViewById(R.id.tv_filter);
        questionButton = findViewById(R.id.iv_question);
        contactListView = findViewById(R.id.lv_contact);
        emptyLayout = findViewById(R.id.ll_empty);
    }

    private void initViews() {
        // The photo is loaded only for a non-empty URL; otherwise the image view keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(contactBean.getBaseInfo().getPhotoUrl())) {
            ImageUtils.loadImage(activity, contactBean.getBaseInfo().getPhotoUrl(), contactPhoto, R.mipmap.ic_default_company_contact_photo);
        }
        contactNameText.setText(contactBean.getBaseInfo().getName());

        adapter = new ContactContributionAdapter(activity);
        contactListView.setAdapter(adapter);
        // Registering the empty view makes the list show the empty layout at once, because the new
        // adapter has no rows yet. Hiding it again keeps it off screen until the list rechecks its
        // adapter after loading.
        contactListView.setEmptyView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);

        // The first load is unfiltered because no filter has been chosen yet.
        loadShareRecords();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);

        // A tap on a whole row opens the detail screen for that record's contact; the 1025 result
        // is handled in `onActivityResult`.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, UserContactDetailActivity.class);
                intent.putExtra(Consts.KEY_CONTACT_ID, adapter.getItem(position).getContactId());
                startActivityForResult(intent, 1025);
            }
        });

        // Handles taps on views inside a row; the view id chooses between dialing and texting, and
        // any other id is ignored.
        adapter.setItemClickListener(new DataListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.d((Object) (position + ""));
                String mobileNums = adapter.getItem(position).getContactMobile();
                String mobile = "";
                // The field can hold several numbers joined by "、"; only the first is used, so
                // "A、B" gives "A". A null or empty value leaves `mobile` empty, and the dialer or
                // messaging screen opens with no number.
                if (mobileNums != null && mobileNums.length() > 0) {
                    mobile = mobileNums.split("、")[0];
                }

                Logger.d((Object) (mobile + "mobile"));
                switch (view.getId()) {
                    case R.id.iv_phone:
                        // `ACTION_DIAL` only opens the dialer with the number filled in; the user
                        // still places the call.
                        Uri telUri = Uri.parse("tel:"+ mobile);
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, telUri);
                        startActivity(dialIntent);
                        break;
                    case R.id.iv_message:
                        Uri uri = Uri.parse("smsto:" + mobile);
                        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                        startActivity(smsIntent); // 打开系统信息发送页面
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The same result logic as the title back button in `onClick`; keep the two in step when
        // changing either.
        if (resultUpdated) {
            // The launching intent is reused as the result, so the caller also gets back the
            // extras it sent, with `KEY_CONTACT` replaced by the updated full contact.
            getIntent().putExtra(Consts.KEY_CONTACT, fullContactBean);
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                if (resultUpdated) {
                    Intent intent = getIntent();
                    intent.putExtra(Consts.KEY_CONTACT, fullContactBean);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.tv_title_right: {
                Intent intent = new Intent(activity, UserContactFilterActivity.class);
                // The `"isBack"` extra is set to true for the filter screen.
                intent.putExtra(Consts.KEY_CONTACT_FILTER, filterBean);
                intent.putExtra("isBack", true);
                // The returned filter is handled in `onActivityResult` under 1129.
                startActivityForResult(intent, 1129);
                break;
            }
            case R.id.iv_question:
                // Opens a help dialog that explains how the list is arranged and how filtering
                // applies.
                QuestionDialog questionDialog = new QuestionDialog(activity);
                questionDialog.setTitleText("分享人员显示规则");
                questionDialog.setContentText("1.列表中的人员为当前贡献者为您贡献的人脉资源\n\n2.若贡献者贡献的人员又为您贡献新的人脉资源时，将为您展示在该人员下方（仅展示至二级来源)\n\n3.当进行筛选操作时，仅对列表中展示的一级人脉进行筛选");

                questionDialog.show();
                break;
        }
    }

    /**
     * Builds the filter summary and reloads the list to match it. It is reached only from the
     * filter screen's OK result, so `filterBean` is set by then. Each selected value is wrapped in
     * 【】. Tag, importance, friendship and business-connection values are shown as given, while
     * gender, level and major codes are mapped to labels. For example, tag "a,b" with gender "1"
     * appends 【a】【b】【男】 to the prefix.
     */
    private void showFilterSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("筛选项：");

        if (!TextUtils.isEmpty(filterBean.getTag())) {
            // Each filter field is a comma-separated list, and every element gets its own bracket.
            String[] tags = filterBean.getTag().split(",");
            for (String tag : tags) {
                sb.append("【").append(tag).append("】");
            }
        }

        if (!TextUtils.isEmpty(filterBean.getGender())) {
            String[] gendersInString = filterBean.getGender().split(",");
            for (String gender : gendersInString) {
                // A code with no matching case appends nothing. A filter made only of unknown
                // codes therefore leaves just the prefix, which hides the summary and reloads
                // unfiltered.
                switch (gender) {
                    case "0":
                        sb.append("【女】");
                        break;
                    case "1":
                        sb.append("【男】");
                        break;
                }
            }
        }

        if (!TextUtils.isEmpty(filterBean.getImportanceToMe())) {
            String[] importances = filterBean.getImportanceToMe().split(",");
            for (String importance : importances) {
                sb.append("【").append(importance).append("】");
            }
        }

        if (!TextUtils.isEmpty(filterBean.getFriendshipToMe())) {
            String[] friendshipToMeInString = filterBean.getFriendshipToMe().split(",");
            for (String friendship : friendshipToMeInString) {
                sb.append("【").append(friendship).append("】");
            }
        }

        if (!TextUtils.isEmpty(filterBean.getBusinessConnection())) {
            String[] businessConnectionsInString = filterBean.getBusinessConnection().split(",");
            for (String businessConnection : businessConnectionsInString) {
                sb.append("【").append(businessConnection).append("】");
            }
        }

        if (!TextUtils.isEmpty(filterBean.getLevel())) {
            String[] levelsInString = filterBean.getLevel().split(",");
            for (String level : levelsInString) {
                switch (level) {
                    case "0":
                        sb.append("【入门级】");
                        break;
                    case "1":
                        sb.append("【初级】");
                        break;
                    case "2":
                        sb.append("【中级】");
                        break;
                    case "3":
                        sb.append("【高级】");
                        break;
                    case "4":
                        sb.append("【最高级】");
                        break;
                }
            }
        }

        if (!TextUtils.isEmpty(filterBean.getProfessionalMajor())) {
            String[] majorsInString = filterBean.getProfessionalMajor().split(",");
            for (String major : majorsInString) {
                switch (major) {
                    case "0":
                        sb.append("【销售】");
                        break;
                    case "1":
                        sb.append("【管理】");
                        break;
                    case "2":
                        sb.append("【技术】");
                        break;
                    case "3":
                        sb.append("【市场】");
                        break;
                    case "4":
                        sb.append("【财务】");
                        break;
                    case "5":
                        sb.append("【运营】");
                        break;
                    case "6":
                        sb.append("【人力资源】");
                        break;
                    case "7":
                        sb.append("【信息化】");
                        break;
                    case "8":
                        sb.append("【生产】");
                        break;
                    case "9":
                        sb.append("【通讯】");
                        break;
                    case "10":
                        sb.append("【交通】");
                        break;
                    case "11":
                        sb.append("【教育】");
                        break;
                    case "12":
                        sb.append("【法律】");
                        break;
                    case "13":
                        sb.append("【医疗】");
                        break;
                    case "14":
                        sb.append("【新闻出版】");
                        break;
                    case "15":
                        sb.append("【文化艺术】");
                        break;
                    case "16":
                        sb.append("【金融】");
                        break;
                    case "17":
                        sb.append("【保险】");
                        break;
                    case "18":
                        sb.append("【宗教人士】");
                        break;
                    case "19":
                        sb.append("【军人】");
                        break;
                    case "20":
                        sb.append("【体育】");
                        break;
                }
            }
        }

        // Address parts are added in the order province, city, district, street, and empty parts
        // are skipped; a null address adds nothing.
        AddressBean address = filterBean.getAddress();
        if (address != null) {
            if (!TextUtils.isEmpty(address.getProvince())) {
                sb.append("【").append(address.getProvince()).append("】");
            }
            if (!TextUtils.isEmpty(address.getCity())) {
                sb.append("【").append(address.getCity()).append("】");
            }
            if (!TextUtils.isEmpty(address.getDistrict())) {
                sb.append("【").append(address.getDistrict()).append("】");
            }
            if (!TextUtils.isEmpty(address.getStreet())) {
                sb.append("【").append(address.getStreet()).append("】");
            }
        }

        filterText.setText(sb);
        // Longer than the "筛选项：" prefix means at least one filter is set
        if (sb.length() > 4) {
            // The summary's visibility also acts as the filter-mode flag that `onActivityResult`
            // reads when it has to reload.
            filterText.setVisibility(View.VISIBLE);
            loadFilteredShareRecords();
        } else {
            filterText.setVisibility(View.GONE);
            loadShareRecords();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled filter or detail screen leaves the list, the
        // filter and `resultUpdated` unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1025:
                        // The detail screen is expected to return the updated contact as data; it
                        // is stored for handing back to this screen's caller.
                        fullContactBean = (FullUserContactBean) data.getSerializableExtra(Consts.KEY_CONTACT);
                        resultUpdated = true;
                        // The reload keeps the current mode: the summary is visible exactly when
                        // the last filter had a selection, so a filtered list stays filtered.
                        if (filterText.getVisibility() == View.VISIBLE) {
                            loadFilteredShareRecords();
                        } else {
                            loadShareRecords();
                        }
                        break;
                    case 1129:
                        // The new filter replaces the old one entirely; `showFilterSummary` then
                        // redraws the summary and reloads.
                        filterBean = (UserContactFilterBean) data.getSerializableExtra(Consts.KEY_CONTACT_FILTER);
                        showFilterSummary();
                        break;
                }
                break;
        }
    }

    /**
     * 获取单个贡献者所有分享记录
     */
    private void loadShareRecords() {
        // Shows the loading dialog, then requests all records for the contributor's id. On success
        // the two-level answer is flattened, so [A with subs A1, A2; B] becomes A, A1, A2, B, with
        // A1 and A2 marked second level. Only one level of nesting is flattened; a sub-record's
        // own sub-list is not read. The dialog is dismissed on both paths, and an error leaves the
        // current rows in place.
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.getShareRecordsByContactId(activity, contactBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to a JSONArray and turned back into a string so `JsonUtils`
                // can map it to record beans.
                List<ContactShareRecordBean> shareRecordBeans = JsonUtils.fromJsonArray(((JSONArray) response).toString(), ContactShareRecordBean[].class);
                List<ContactShareRecordBean> contactList = new ArrayList<>();
                for (ContactShareRecordBean contactShareRecordBean : shareRecordBeans) {
                    contactList.add(contactShareRecordBean);
                    if (contactShareRecordBean.getSubList() != null) {
                        for (ContactShareRecordBean subContactShareRecordBean : contactShareRecordBean.getSubList()) {
                            subContactShareRecordBean.setSecondLevel(true);
                            contactList.add(subContactShareRecordBean);
                        }
                    }
                }
                adapter.setData(contactList);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 获取筛选后的分享记录
     */
    private void loadFilteredShareRecords() {
        // Works like `loadShareRecords`, with the same flattening and dialog handling, but sends
        // the current filter with the request. The two success handlers are copies, so a change to
        // the flattening must be made in both.
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.filterContactShareRecord(activity, contactBean.getId(), filterBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<ContactShareRecordBean> shareRecordBeans = JsonUtils.fromJsonArray(((JSONArray) response).toString(), ContactShareRecordBean[].class);
                List<ContactShareRecordBean> contactList = new ArrayList<>();
                for (ContactShareRecordBean contactShareRecordBean : shareRecordBeans) {
                    contactList.add(contactShareRecordBean);
                    if (contactShareRecordBean.getSubList() != null) {
                        for (ContactShareRecordBean subContactShareRecordBean : contactShareRecordBean.getSubList()) {
                            subContactShareRecordBean.setSecondLevel(true);
                            contactList.add(subContactShareRecordBean);
                        }
                    }
                }
                adapter.setData(contactList);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
