/*
 * Lets the user pick contacts to invite, keeps the choice in the static selectedContacts list, and
 * hands it to the application object when the confirm button is pressed. Intent extras set whether
 * the user takes part and whether rows come from the friend list (showTagMembers) or from an
 * edited tag (showTagEdit, public mode). ContactTagPresenter answers asynchronously through the
 * View2 callbacks, which add to tagList and set currentContacts. Row taps, select-all and the
 * chosen-contacts popup all go through addContactToList and removeContactFromList, which keep ids
 * unique and refresh the count title and the four avatar slots. A pseudo contact with id -1 stands
 * for the user; it goes in at index 0 when that popup opens and comes out when it closes.
 */
package com.jaldevia.swan.activity.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.clip.adapter.ContactListAdapter;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.ContactTagContract;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.entity.contact.ContactTagBean.UserContactsBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ContactTagPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.ContactChoicedPopupWindow;
import com.jaldevia.swan.view.ContactTagPopupWindow;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the View2 of the tag contract and as its own click, refresh, sidebar and adapter-child
 * listener, so all user input and presenter results land in this one class and share its fields.
 */
public class ContactActivity extends BaseMvpActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,BaseQuickAdapter.OnItemChildClickListener,
        ContactTagContract.View2, SideBar.OnTouchingLetterChangedListener {


    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;
    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave)
    TextView mTvTitleSave;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.rcv_contact)
    RecyclerView mRcvContact;
    @BindView(R.id.lv_contact)
    ListView mLvContact;
    @BindView(R.id.swipe_refresh)
    VerticalSwipeRefreshLayout mSwipeLayout;
    /**
     * Touching a letter calls onTouchingLetterChanged; mTvSideBarHint is handed to the sidebar in
     * loadData as its hint view.
     */
    @BindView(R.id.contact_sidebar)
    SideBar mContactSidebar;
    @BindView(R.id.tvSideBarHint)
    TextView mTvSideBarHint;
    @BindView(R.id.tv_contactMe)
    TextView mTvContactMe;
    @BindView(R.id.iv_contactMe)
    ImageView mIvContactMe;
    @BindView(R.id.iv_contactMeClose)
    ImageView mIvContactMeClose;
    @BindView(R.id.ll_contactMe)
    LinearLayout mLlContactMe;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tv_seeAllChoiced)
    TextView mTvSeeAllChoiced;
    @BindView(R.id.tv_titleRightContact)
    TextView mTvTitleRightContact;
    /**
     * The four tv_contact/iv_contact pairs are the avatar slots of refreshSelectedAvatars: each
     * slot shows either the text view with a short name or the image view with a photo, never
     * both.
     */
    @BindView(R.id.tv_contact1)
    TextView mTvContact1;
    @BindView(R.id.tv_contact2)
    TextView mTvContact2;
    @BindView(R.id.tv_contact3)
    TextView mTvContact3;
    @BindView(R.id.tv_contact4)
    TextView mTvContact4;
    @BindView(R.id.ll_selectAll)
    LinearLayout mLlSelectAll;
    @BindView(R.id.tv_contactTag)
    TextView mTvContactTag;

    /**
     * Static list filled from every tag's contacts just before the search screen starts. It is
     * deduplicated by id but never cleared in this class, so it persists between clicks and
     * between openings of the screen.
     */
    public static List<UserContactsBean> searchContacts = new ArrayList<>();
    /**
     * Owns the row data and the per-row selected flags; refreshContactList, select-all and the
     * sidebar lookup all read from it.
     */
    private ContactListAdapter contactAdapter;
    private ContactChoicedPopupWindow contactListPopup;// 已选联系人popup
    private ContactTagPopupWindow contactTagPopup;// 好友分类popup
    /**
     * Rows currently shown: the friend list, a public tag's members, or whatever tag the tag popup
     * picks. Its selected flags are rewritten from selectedContacts before every display.
     */
    private List<UserContactsBean> currentContacts = new ArrayList<> ();
    /**
     * Gains entries from showTags, showTagMembers (a friend tag and an all tag), showTagDetail and
     * showTagEdit; it is never cleared here. The search click flattens it.
     */
    private List<ContactTagBean> tagList = new ArrayList<> ();

    /**
     * This is static and shared with the search screen, which edits it before returning with
     * request 1052. It starts empty each time the screen opens, and may then be replaced by a copy
     * of the application-level list in initSelectedContacts.
     */
    public static List<UserContactsBean> selectedContacts = new ArrayList<> ();
    /**
     * Number shown in the confirm title and the number of avatar slots drawn by
     * refreshSelectedAvatars.
     */
    private int selectedCount = 0;// 默认不选中其他人则为0
    @BindView(R.id.iv_contact1)
    ImageView mIvContact1;
    @BindView(R.id.iv_contact2)
    ImageView mIvContact2;
    @BindView(R.id.iv_contact3)
    ImageView mIvContact3;
    @BindView(R.id.iv_contact4)
    ImageView mIvContact4;
    @BindView(R.id.iv_selectAll)
    ImageView mIvSelectAll;

    private boolean isMeParticipateIn = true;// 默认选中本人
    /**
     * From the intent. False fills currentContacts with friends in showTagMembers; true fills it
     * from the edited tag in showTagEdit.
     */
    private boolean isPublic;
    /**
     * Set by avatarTarget once the user's own avatar has loaded.
     */
    private Bitmap contactMeBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_new;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Every later presenter call casts to ContactTagPresenter, so newPresenter must return
        // that type.
        return newPresenter ();
    }

    @Override
    protected void initViews() {
        super.initViews ();
        Intent intent = getIntent ();
        // A missing extra means the user takes part; the row's selected state is set from this in
        // loadData.
        isMeParticipateIn = intent.getBooleanExtra ("isMeParticipateIn", true);
        isPublic=intent.getBooleanExtra("isPublic",false);
        // Discards any selection left in the static list by an earlier opening before anything
        // else reads it.
        selectedContacts = new ArrayList<> ();
    }


    @Override
    protected void initView() {
        mTvTitleName.setText ("邀请他人同行");
        setViewVisible (mTvTitleRightContact, true);
        setViewVisible (mTvTitleSave, false);
        setViewVisible (mIvTitleRightDot, false);
        setViewVisible (mIvTitleRightAdd, false);
        // The title resource is a format string with one string argument, so the count is passed
        // as text; with nothing selected it shows 0.
        mTvTitleRightContact.setText (String.format (getString (R.string.title_right_contact_confirm),
                "" + selectedCount));
    }

    @Override
    protected void loadData() {
        // 阻止EditText跳到它的位置
        mSearchInput.setFocusable (false);
        // Links the sidebar to its hint view before any letter can be touched.
        mContactSidebar.setTextView (mTvSideBarHint);
        // 默认不启用刷新
        CommonUtils.setupSwipeRefresh (mSwipeLayout, false);

        // 本人头像
        CommonUtils.loadImageIntoTarget(activity, avatarTarget, SpUtil.getInstance (this).getUserAvatar ());
        // user content
        contactAdapter = new ContactListAdapter (activity);
        // The adapter has to exist before presenter results arrive, because refreshContactList and
        // the select-all state both call into it.
        CommonUtils.setupRecyclerWithSpacing (activity, mRcvContact, contactAdapter,93, 0);
        // load user content
        ((ContactTagPresenter) presenter).loadTags (activity);
        // pop chosed contact
        contactListPopup = new ContactChoicedPopupWindow (activity);
        // Both popups are created here, and initEvents registers listeners on them, so loadData
        // must have run before initEvents.
        contactTagPopup = new ContactTagPopupWindow (activity);

        // 首选需要选中自己
        mLlContactMe.setSelected (isMeParticipateIn);
    }

    /**
     * Restores an earlier selection only when the caller sets the contactInit extra. It copies the
     * application's list rather than aliasing it, so edits made here reach the application only
     * when the confirm button stores them.
     */
    private void initSelectedContacts() {

        if (getIntent ().getBooleanExtra ("contactInit", false)) { // 有已选联系人
            // The shared static list starts as a copy of the application's stored list, so adds
            // and removes reach the caller only through the confirm button.
            List<UserContactsBean> stored = SwanApplication.getInstance (). getSelectUserContactBeans ();
            selectedContacts = stored != null ? new ArrayList<> (stored) : new ArrayList<UserContactsBean> ();
            // Passing selectedContacts as the list to merge adds nothing, because each bean finds
            // itself, and so nothing is added while the loop runs. The call is used for its side
            // effects: count, title, select-all icon and avatars. An empty list skips the merge
            // and still runs them.
            addContactToList (selectedContacts, null);
            // Marks the rows of currentContacts that match the restored selection, so it needs
            // currentContacts to be set first.
            refreshContactList ();
        } else {
            Logger.logDebug ("初始无数据, 不需默认选中");
        }

    }

    @Override
    protected void initEvents() {
        super.initEvents ();

        // Relies on contactAdapter and both popups already built in loadData; otherwise these
        // calls would hit null.
        mContactSidebar.setOnTouchingLetterChangedListener (this);
        mLvContact.setOnItemClickListener (this);
        contactAdapter.setOnItemChildClickListener (this);

        // When the chosen-contacts popup closes, the pseudo self entry put at index 0 by the
        // tv_seeAllChoiced click is taken out again while the self row is still selected.
        contactListPopup.setOnDismissListener (new PopupWindow.OnDismissListener () {
            @Override
            public void onDismiss() {
                CommonUtils.setVisibleFlag(activity, true);
                // Fixme:判断是否add(0,me)过
                if (mLlContactMe.isSelected ()) {
                    Logger.logDebug ("mContactPopupWindow setOnDismissListener remove 0");
                    selectedContacts.remove (0);
                }
            }
        });
        contactListPopup.setListener (new ContactChoicedPopupWindow.OnContactTagChoiceListener () {
            @Override
            public void onContactSelected(UserContactsBean mBean) {
                // 说明取消选中本人, 需要取消已被选中的按钮
                if (mBean.getId () == -1L) {
                    // The popup's self entry has id -1. Removing it here also clears the self row
                    // and shows its close icon, so the dismiss handler will not remove index 0 a
                    // second time.
                    mLlContactMe.setSelected (false);
                    setViewVisible (mIvContactMeClose, true);
                }
                // Removes by id, so a popup entry and a row entry with the same id count as one
                // contact.
                removeContactFromList (null, mBean);
                // Hands the edited list back so the popup shows the removal straight away.
                contactListPopup.setContacts (selectedContacts);

                // Clears the removed contact's selected flag in the visible rows.
                refreshContactList ();
            }

            @Override
            public void onClose() {
                // Fixme:如果选中本人, 在添加到联系人列表就加入了list, 但此时取消了, 就要去掉
                if (mLlContactMe.isSelected ()) {
                    // Same removal as on dismiss: with the self row still selected, index 0 holds
                    // the pseudo self entry.
                    selectedContacts.remove (0);
                }
            }
        });

        contactTagPopup.setListener (new ContactTagPopupWindow.OnTagSelectedListener () {
            @Override
            public void onTagSelected(String itemTitle, List<UserContactsBean> mList) {
                Logger.logDebug ("mContactTagPopupWindow setOnItemClickListener mList: " + mList);
                // The label shows the chosen tag even when no rebuild follows.
                mTvContactTag.setText (itemTitle);

                // Rebuilds when a different list object arrives, or when the new list is null or
                // empty. Picking the tag whose list is already shown, for example selecting the
                // friend tag twice, keeps the same reference and skips the rebuild.
                if (currentContacts != mList || mList == null || mList.size () == 0) {
                    currentContacts = mList;
                    refreshContactList ();
                }


            }
        });
    }

    @OnClick({R.id.iv_titleBack, R.id.tv_titleRightContact, R.id.tv_seeAllChoiced, R.id.ll_contactMe,
            R.id.iv_selectAll, R.id.search_input, R.id.tv_contactTag})
    @Override
    public void onClick(View v) {
        // Lets the base class handle its own click ids first; this switch handles only the ids
        // listed in @OnClick.
        super.onClick (v);
        switch (v.getId ()) {
            case R.id.iv_titleBack:
                // Leaves without storing anything; selectedContacts stays in the static field, but
                // the application list is left unchanged.
                setResult (RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_contactTag:
                contactTagPopup.showWithDim (v);
                break;

            case R.id.ll_contactMe: // 切换选中状态
                // Toggles participation; the pseudo self entry is only created later, when the
                // chosen-contacts popup opens.
                mLlContactMe.setSelected (!mLlContactMe.isSelected ());
                // 处理按钮状态
                updateContactMeView ();
                break;
            case R.id.search_input:
                // Without any tag there is nothing to search, so the search screen is not opened.
                if (!CommonUtils.isNotEmpty (tagList)) {
                    DialogUtils.showDialog(activity, "列表获取失败, 无法搜索", null, false);
                    return;
                }

                Logger.logDebug ("处理搜索总数据结果mTagAllList: " + tagList.size ());
                List<UserContactsBean> tempList = new ArrayList<> ();
                // 处理有索引的list
                for (ContactTagBean bean : tagList) {
                    // Flattens every tag's members, so a contact in several tags appears several
                    // times in tempList.
                    tempList.addAll (bean.getUserContacts ());
                }

                Logger.logDebug ("处理搜索总数据结果tempList: " + tempList.size ());
                //去重
                for (int i = 0; i < tempList.size(); i++) {
                    UserContactsBean bean = tempList.get(i);

                    // Linear search by id against everything already in searchContacts; with n
                    // temp entries and m stored ones this takes n*m comparisons. For example, a
                    // contact in both the friend and the all tag is added only once.
                    boolean isIn = false;
                    for (UserContactsBean existing : searchContacts) {
                        if (existing.getId () == bean.getId ()) {
                            isIn = true;
                            break;
                        }
                    }
                    if (!isIn) {
                        searchContacts.add(bean);
                    }
                }

                // 跳转搜索
                Intent intent = new Intent(activity, ContactSearchActivity.class);
                // The result comes back in onActivityResult under the same request code, 1052.
                activity.startActivityForResult (intent, 1052);

                break;
            case R.id.iv_selectAll: // 点击全选or取消全选
                // The icon's state decides the action. refreshContactList and the add/remove
                // helpers reset it from contactAdapter.isAllSelected, so it follows the rows, not
                // just the last click.
                if (mIvSelectAll.isSelected ()) { // 已经全选
                    mIvSelectAll.setSelected (false);
                    contactAdapter.deselectAll ();
                    // Removes only the ids of the visible rows; contacts chosen in other tags or
                    // through search stay selected.
                    removeContactFromList(currentContacts, null);
                } else { // 没有全选
                    mIvSelectAll.setSelected (true);
                    // Merges the visible rows into the existing selection rather than replacing
                    // it, skipping ids already present.
                    contactAdapter.selectAll ();
                    // 这个还是要分为分类和全部的, 因为被全选的只是分类的, 需要和当前以选择好友合并
                    addContactToList(currentContacts, null);
                }
                break;
            case R.id.tv_titleRightContact: // 点击确定
                // 保存到application
                SwanApplication.getInstance (). setSelectUserContactBeans (selectedContacts);

                // The caller gets the self choice as an extra; the contact list itself travels
                // through the application object set just before.
                Intent mIntent = new Intent (activity, NewClipCreateEditActivity.class)
                        .putExtra ("isMeParticipateIn", mLlContactMe.isSelected ());
                setResult (RESULT_OK, mIntent);

                finish();
                break;

            case R.id.tv_seeAllChoiced: // 显示所有已选取的联系人
                if (mLlContactMe.isSelected ()) {
                    // Pseudo contact for the user, with id -1 so the popup listener and the count
                    // code can tell it apart. Its avatar URL is the base URL joined with the
                    // stored relative avatar path.
                    ContactTagBean.UserContactsBean me = new UserContactsBean (-1L
                            , "发起人", SessionManager.organizationName, false, ApiUrls.baseUrl + SpUtil.getInstance (ContactActivity.this).getUserAvatar ());
                    // Inserted at index 0, which the dismiss and close handlers rely on when they
                    // remove it.
                    selectedContacts.add (0, me);
                }

                // When the self row is selected, the list is never empty at this point because of
                // the insert above, so the warning shows only when the user is not taking part and
                // no one else is chosen.
                if (!CommonUtils.isNotEmpty (selectedContacts)) {
                    showWarning ("您尚未选择联系人");
                    return;
                }

                // The popup gets the live static list, so its removals act directly on
                // selectedContacts.
                contactListPopup.setContacts (selectedContacts);
                contactListPopup.showAtBottom (mTitleLayout);// 模态dialog
                break;
        }

    }

    //根据name获得首字母的位置，滚动到相应位置
    @Override
    public void onTouchingLetterChanged(String s) {
        // Stays 0 when there is no adapter yet, so the list scrolls to the top.
        int position =0;
        if(contactAdapter!=null){
            // Only the first character of the touched letter is looked up as a section.
            position=contactAdapter.getPositionForSection (s.charAt (0));
        }
        //滚动到相应位置
        if(position != -1){
            // The row exists, so the list jumps to the first contact under that letter.
            mRcvContact.scrollToPosition(position);
        }else if(s.contains("A")){
            mRcvContact.scrollToPosition(0);
        }
    }

    protected ContactTagPresenter newPresenter() {
        return new ContactTagPresenter(this);
    }



    /**
     * 将选中联系人合并, 然后重新rebuild完整的contact list
     */
    private void refreshContactList() {
        // Clears the old row views before the adapter gets the rebuilt list.
        mRcvContact.removeAllViews ();

        // An empty currentContacts leaves the adapter and the select-all icon unchanged.
        if (CommonUtils.isNotEmpty (currentContacts)) {
            for (UserContactsBean bean : currentContacts) {
                bean.setSelected (false);
                if (selectedContacts != null && selectedContacts.size() > 0) {
                    // Resets each flag, then sets it on an id match, so flags left from an earlier
                    // selection are cleared. For 50 rows and 10 chosen ids this makes 500
                    // comparisons.
                    for (UserContactsBean selected : selectedContacts) {
                        if (bean.getId () == selected.getId ()) {
                            bean.setSelected (true);
                        }
                    }
                }
            }

            showContacts(currentContacts);
            // Runs after the rows are replaced so the icon follows the new data; for example, if
            // every row in a tag was already chosen, the icon shows as selected.
            mIvSelectAll.setSelected (contactAdapter.isAllSelected ());
        }
    }

    // 更新contact me的按钮状态
    private void updateContactMeView() {
        // The close icon is shown exactly when the user is not taking part.
        if (mLlContactMe.isSelected ()) {
            setViewVisible (mIvContactMeClose, false);

            Logger.logDebug ("已选择本人参与");

        } else {
            setViewVisible (mIvContactMeClose, true);
            Logger.logDebug ("本人不参与");
        }
    }

    @Override
    public void showTagMembers(List<FullUserContactBean> fullUserContacts) {
        // Friend and all tags are built from the same member data and appended after any tags
        // already loaded.
        tagList.add(CommonUtils.buildFriendContactTag(fullUserContacts));
        tagList.add(CommonUtils.buildAllContactTag(fullUserContacts));
        contactTagPopup.setTags (tagList);// 重新刷新适配

        // 更新默认里列表
        if(!isPublic){
             // Private mode only: the friend list becomes the visible rows, and the restored
             // selection is applied afterwards so its flags reach those rows.
             currentContacts = CommonUtils.filterFriendContacts(fullUserContacts);
            mTvContactTag.setText("好友");
            refreshContactList();
            // 默认选中list
            initSelectedContacts();
        }

        // Tag member loading, success or failure (see showTagMembersError), always leads to
        // loadContactData, which asks the presenter for the next tag requests.
        loadContactData();
    }

    @Override
    public void showTagMembersError(String message) {
        // A failed member load still moves on to the tag requests, so the screen does not stop
        // waiting.
        loadContactData();
    }

    // 获取某个分类的详细信息
    @Override
    public void showTagDetail(ContactTagBean tag) {
        // Tags are kept only when an organization id is set; with id 0 the result is ignored.
        if (SessionManager.organizationId != 0L) {
            tagList.add (tag);
            contactTagPopup.setTags (tagList);// 重新刷新适配
        }
    }

    @Override
    public void showTagEdit(ContactTagBean tag) {
        // In public mode this is where currentContacts gets its rows, again only when an
        // organization id is set.
        if (SessionManager.organizationId != 0L) {
            tagList.add (tag);
            contactTagPopup.setTags (tagList);// 重新刷新适配

            // With isPublic false, currentContacts was already filled from the friend list in
            // showTagMembers.
            if(isPublic){
                currentContacts=tag.getUserContacts();
                mTvContactTag.setText("客户");
                refreshContactList();
                initSelectedContacts();
            }
        }
    }

    /**
     * Runs after each member-load callback: it brings the self row's close icon up to date, then
     * issues the three tag requests, whose results return through showTagEdit and the other
     * callbacks.
     */
    private void loadContactData() {
        // 处理本人选中状态
        updateContactMeView ();

        ((ContactTagPresenter) presenter).editTag (activity);


        ((ContactTagPresenter) presenter).deleteTag (activity);
        ((ContactTagPresenter) presenter).createTag (activity);
    }

    @Override
    public void showTags(List<ContactTagBean> tags) {
        // A null or empty result leaves tagList and the popup as they were.
        if (tags != null && tags.size () > 0) {
            tagList.addAll(tags);
            contactTagPopup.setTags (tagList);
        }
    }


    @Override
    public void showTagError(String error) {
        // Tag errors show a dialog only; no retry is made.
        DialogUtils.showDialog(activity, error, null, false);
    }

    private void showContacts(List<UserContactsBean> contacts) {
        // Also stops the refresh spinner, so both the first load and any pull-to-refresh end here.
        contactAdapter.replaceContacts (contacts);
        mSwipeLayout.setRefreshing (false);
    }

    @Override
    public void onRefresh() {
        // Asks for the tags again; results return through showTags and the member callbacks.
        mSwipeLayout.setRefreshing (true);
        ((ContactTagPresenter) presenter).loadTags (activity);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId ()) {
            case R.id.rl_item:// 点击整个item
                // The row's select icon holds the state, so the tap reads the view rather than the
                // bean.
                View ivSelect = view.findViewById(R.id.iv_select);
                if (ivSelect.isSelected()) {// 已选中, 设为未选中
                    ivSelect.setSelected(false);

                    // The position indexes the adapter's data, which is currentContacts as handed
                    // over in showContacts.
                    UserContactsBean bean = (UserContactsBean) adapter.getData().get(position);
                    bean.setSelected(false);
                    // Removes by id, so copies of this contact from other tags or from search go
                    // too.
                    removeContactFromList(null, bean);// 将current中的取消, 移除selected

                } else {
                    ivSelect.setSelected (true);
                    UserContactsBean bean = (UserContactsBean) adapter.getData().get(position);
                    bean.setSelected (true);
                    // A duplicate id returns false; the adapter row is still marked selected.
                    addContactToList (null, bean);// 将current中的选中, 加入selected

                }

                break;
            default: break;
        }
    }

    // 添加联系人到selected, return是否添加成功(重复不添加)
    private boolean addContactToList(List<UserContactsBean> mList, UserContactsBean mBean) {
        // Two modes: a non-empty list merges every new id; otherwise a single bean is added. With
        // both absent, nothing is added and only the count, title and icons are refreshed.
        if (mList != null && mList.size () > 0) { // 添加分类
            Logger.logDebug ("addContactToList mList.size: " + mList.size ());
            for (UserContactsBean bean : mList) {
                // 判断是否已经包含
                boolean isContain = false;
                // Compares ids, not references, because the same contact can exist as different
                // bean objects in different tags.
                for (UserContactsBean selected : selectedContacts) {
                    if (bean.getId () == selected.getId ()) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    selectedContacts.add(bean);
                }
            }
        } else if (mBean != null) {// 添加单个联系人
            for (UserContactsBean bean : selectedContacts) {
                // Returns early, before the count and title refresh below, which are not needed
                // because nothing changed.
                if (bean.getId () == mBean.getId ()) {
                    return false;
                }
            }
            selectedContacts.add (mBean);
        }

        // deal selected count
        if (selectedContacts != null) {
            // The count is the full list size here, including any entry at index 0.
            selectedCount = selectedContacts.size ();
        }

        // deal and set title
        mTvTitleRightContact.setText (String.format (getString (R.string.title_right_contact_confirm),
                "" + selectedCount));
        // Recomputed from the adapter, so selecting the last unselected row turns the select-all
        // icon on.
        mIvSelectAll.setSelected (contactAdapter.isAllSelected ());
        refreshSelectedAvatars();

        return true;
    }

    // 从selected中移除
    private void removeContactFromList(List<UserContactsBean> mList, UserContactsBean mBean) {
        // A list removes every matching id; otherwise the single bean is removed. Both loops go
        // through an Iterator because removing from a list during for-each would throw
        // ConcurrentModificationException.
        if (mList != null && mList.size () > 0) {
            Logger.logDebug ("delContactToList mList.size: " + mList.size ());

            for (UserContactsBean bean : mList) {
                // Keeps scanning after a match, so every duplicate of an id is removed, not just
                // the first.
                for (Iterator itor = selectedContacts.iterator(); itor.hasNext();) {
                    UserContactsBean selected = (UserContactsBean) itor.next ();
                    if (selected.getId () == bean.getId ()) {
                        itor.remove ();
                    }
                }

            }
        } else if (mBean != null) {
            for (Iterator itor = selectedContacts.iterator(); itor.hasNext();) {
                UserContactsBean bean = (UserContactsBean) itor.next();
                if (bean.getId() == mBean.getId()) {
                    itor.remove();
                }
            }
        }

        // deal selected count
        if (selectedContacts != null && selectedContacts.size () > 0) {

            // 这里要去除来源于contact me
            if (-1 == (selectedContacts.get(0)).getId()) {
                // A -1 id at index 0 is the pseudo self entry, which is not counted: [self, A, B]
                // gives 2.
                selectedCount = selectedContacts.size() - 1;
            } else {
                selectedCount = selectedContacts.size();
            }

        } else {
            selectedCount = 0;
        }
        // deal and set title
        mTvTitleRightContact.setText (String.format (getString (R.string.title_right_contact_confirm),
                "" + selectedCount));
        mIvSelectAll.setSelected (contactAdapter.isAllSelected ());
        refreshSelectedAvatars();
    }

    // 刷新已选择联系人的头像
    private void refreshSelectedAvatars() {
        // 最多取四个显示
        switch (selectedCount) {
            // Draws up to four slots from the front of selectedContacts using selectedCount, with
            // cases 0 to 3 and default for 4 or more. Each slot shows the short name when the
            // photo URL is null and loads the image otherwise; any unused slot is hidden.
            case 0:
                setViewVisible (mTvContact1, false);
                setViewVisible (mTvContact2, false);
                setViewVisible (mTvContact3, false);
                setViewVisible (mTvContact4, false);

                setViewVisible (mIvContact1, false);
                setViewVisible (mIvContact2, false);
                setViewVisible (mIvContact3, false);
                setViewVisible (mIvContact4, false);
                break;
            case 1:
                // A null photo URL, not an empty one, decides that the short-name text is shown.
                if (selectedContacts.get(0).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact1, true);
                    setViewVisible (mIvContact1, false);

                    mTvContact1.setText (selectedContacts.get(0).getShortName ());
                } else {
                    setViewVisible (mTvContact1, false);
                    setViewVisible (mIvContact1, true);

                    CommonUtils.loadHeadImage (activity, mIvContact1, selectedContacts.get(0).getHeadPhotoUrl ());
                }

                setViewVisible (mTvContact2, false);
                setViewVisible (mTvContact3, false);
                setViewVisible (mTvContact4, false);

                setViewVisible (mIvContact2, false);
                setViewVisible (mIvContact3, false);
                setViewVisible (mIvContact4, false);
                break;
            case 2:
                if (selectedContacts.get(0).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact1, true);
                    setViewVisible (mIvContact1, false);

                    mTvContact1.setText (selectedContacts.get(0).getShortName ());
                } else {
                    setViewVisible (mTvContact1, false);
                    setViewVisible (mIvContact1, true);

                    CommonUtils.loadHeadImage (activity, mIvContact1, selectedContacts.get(0).getHeadPhotoUrl ());
                }


                // contact2
                if (selectedContacts.get(1).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact2, true);
                    setViewVisible (mIvContact2, false);

                    mTvContact2.setText (selectedContacts.get(1).getShortName ());
                } else {
                    setViewVisible (mTvContact2, false);
                    setViewVisible (mIvContact2, true);

                    CommonUtils.loadHeadImage (activity, mIvContact2, selectedContacts.get(1).getHeadPhotoUrl ());
                }

                setViewVisible (mTvContact3, false);
                setViewVisible (mTvContact4, false);

                setViewVisible (mIvContact3, false);
                setViewVisible (mIvContact4, false);
                break;
            case 3:
                // contact1
                if (selectedContacts.get(0).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact1, true);
                    setViewVisible (mIvContact1, false);

                    mTvContact1.setText (selectedContacts.get(0).getShortName ());
                } else {
                    setViewVisible (mTvContact1, false);
                    setViewVisible (mIvContact1, true);

                    CommonUtils.loadHeadImage (activity, mIvContact1, selectedContacts.get(0).getHeadPhotoUrl ());
                }

                // contact2
                if (selectedContacts.get(1).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact2, true);
                    setViewVisible (mIvContact2, false);

                    mTvContact2.setText (selectedContacts.get(1).getShortName ());
                } else {
                    setViewVisible (mTvContact2, false);
                    setViewVisible (mIvContact2, true);

                    CommonUtils.loadHeadImage (activity, mIvContact2, selectedContacts.get(1).getHeadPhotoUrl ());
                }

                // contact3
                if (selectedContacts.get(2).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact3, true);
                    setViewVisible (mIvContact3, false);

                    mTvContact3.setText (selectedContacts.get(2).getShortName ());
                } else {
                    setViewVisible (mTvContact3, false);
                    setViewVisible (mIvContact3, true);

                    CommonUtils.loadHeadImage (activity, mIvContact3, selectedContacts.get(2).getHeadPhotoUrl ());
                }

                setViewVisible (mTvContact4, false);

                setViewVisible (mIvContact4, false);
                break;

            // Four or more: only the first four contacts are drawn, so with 7 selected, entries 0
            // to 3 appear and the rest do not.
            default:
                // contact1
                if (selectedContacts.get(0).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact1, true);
                    setViewVisible (mIvContact1, false);

                    mTvContact1.setText (selectedContacts.get(0).getShortName ());
                } else {
                    setViewVisible (mTvContact1, false);
                    setViewVisible (mIvContact1, true);

                    CommonUtils.loadHeadImage (activity, mIvContact1, selectedContacts.get(0).getHeadPhotoUrl ());
                }

                // contact2
                if (selectedContacts.get(1).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact2, true);
                    setViewVisible (mIvContact2, false);

                    mTvContact2.setText (selectedContacts.get(1).getShortName ());
                } else {
                    setViewVisible (mTvContact2, false);
                    setViewVisible (mIvContact2, true);

                    CommonUtils.loadHeadImage (activity, mIvContact2, selectedContacts.get(1).getHeadPhotoUrl ());
                }

                // contact3
                if (selectedContacts.get(2).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact3, true);
                    setViewVisible (mIvContact3, false);

                    mTvContact3.setText (selectedContacts.get(2).getShortName ());
                } else {
                    setViewVisible (mTvContact3, false);
                    setViewVisible (mIvContact3, true);

                    CommonUtils.loadHeadImage (activity, mIvContact3, selectedContacts.get(2).getHeadPhotoUrl ());
                }


                // contact4
                if (selectedContacts.get(3).getHeadPhotoUrl () == null) {
                    setViewVisible (mTvContact4, true);
                    setViewVisible (mIvContact4, false);

                    mTvContact4.setText (selectedContacts.get(3).getShortName ());
                } else {
                    setViewVisible (mTvContact4, false);
                    setViewVisible (mIvContact4, true);

                    CommonUtils.loadHeadImage (activity, mIvContact4, selectedContacts.get(3).getHeadPhotoUrl ());
                }
                break;
        }
    }


    /**
     * Glide target for the user's own avatar, requested in loadData. The field is set when the
     * activity is created, so it already exists when that request is made.
     */
    private Target avatarTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
            // Keeps the bitmap in a field as well as showing it in the self row.
            contactMeBitmap = resource;
            mIvContactMe.setImageBitmap(resource);
        }

    };


    // 处理搜索页返回的选中结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // A cancelled search changes nothing on screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1052:
                    // Without visible rows, the count, title and avatars are not refreshed after
                    // search either.
                    if (CommonUtils.isNotEmpty (currentContacts)) {
                        // Same flag rebuild as refreshContactList, since the search screen may
                        // have changed selectedContacts.
                        for (UserContactsBean bean : currentContacts) {
                            bean.setSelected (false);
                            if (selectedContacts != null && selectedContacts.size() > 0) {
                                for (UserContactsBean selected : selectedContacts) {
                                    if (bean.getId () == selected.getId ()) {
                                        bean.setSelected (true);
                                    }
                                }
                            }
                        }

                        showContacts(currentContacts);

                        // deal selected count
                        if (CommonUtils.isNotEmpty (selectedContacts)) {
                            // 这里要去除来源于contact me
                            if (-1 == (selectedContacts.get(0)).getId()) {
                                // Same rule as removeContactFromList: a -1 entry at index 0 is not
                                // counted.
                                selectedCount = selectedContacts.size() - 1;
                            } else {
                                selectedCount = selectedContacts.size();
                            }
                        } else {
                            selectedCount = 0;
                        }

                        // deal and set title
                        setTextOrEmpty (mTvTitleRightContact, String.format (
                                getString (R.string.title_right_contact_confirm), "" + selectedCount));

                        // After the search edits, the icon shows as selected only if every visible
                        // row is now selected.
                        mIvSelectAll.setSelected (contactAdapter.isAllSelected ());

                        refreshSelectedAvatars();
                    } else {
                        Logger.logDebug ("onActivityResult mCurrentList is null");
                    }



                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // Logs the application-level selection for tracing; nothing changes.
        Logger.logDebug ("getSelectUserContactBeans---ContactActivity onResume: " + SwanApplication.getInstance ().getSelectUserContactBeans ());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Logs the application-level selection as the screen is torn down; selectedContacts keeps
        // its contents because it is static.
        Logger.logDebug ("getSelectUserContactBeans---ContactActivity onDestroy: " + SwanApplication.getInstance ().getSelectUserContactBeans ());
    }
}
