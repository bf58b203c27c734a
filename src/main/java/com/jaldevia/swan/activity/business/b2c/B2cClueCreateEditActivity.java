/*
 * Drives a form screen that either edits a record passed in through the intent or starts a new one
 * under a fixed new-clue title, then hands the filled bean to the presenter to save. The intent
 * extras are read first. loadData then fills the product, related-contact and partner lists, the
 * status, collection progress and amount from that bean, and the status decides which fields are
 * locked. Items are added or edited in child screens started for a result, and onActivityResult
 * merges what they return into the shared lists after a duplicate check. Saving reads the widgets
 * back into the same bean in collectFormData, and the presenter's callback showAppCreated returns
 * the saved bean to the caller.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OppProductAdapter;
import com.jaldevia.swan.adapter.OppRelatedOrgContactAdapter;
import com.jaldevia.swan.adapter.PartnerAdapter;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OppAppCreateContract;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.OppAppCreatePresenter;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.company.OrgCompanyBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.OppAppCreateBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.json.contact.PartnerBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.KeyValueListPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*线索创建页*/
public class B2cClueCreateEditActivity extends BaseMvpActivity implements OppAppCreateContract.View2 {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.tv_trade_progress)
    TextView mTvTradeProgress;

    @BindView(R.id.ll_clue_name)
    LinearLayout mLlClueName;
    @BindView(R.id.et_clue_name)
    EditText mEtClueName;

    @BindView(R.id.iv_openProductLayout)
    ImageView mIvOpenProductLayout;
    @BindView(R.id.rcl_dataProduct)
    RecyclerView mRclDataProduct;

    @BindView(R.id.iv_openContact)
    ImageView mIvOpenContact;
    @BindView(R.id.tv_addContact)
    TextView mTvAddContact;
    @BindView(R.id.rcl_dataContact)
    RecyclerView mRclDataContact;

    @BindView(R.id.iv_openCollaboratorLayout)
    ImageView mIvOpenCollaboratorLayout;
    @BindView(R.id.rcl_dataCollaborator)
    RecyclerView mRclDataCollaborator;

    @BindView(R.id.ll_receivables)
    LinearLayout mLlReceivables;
    @BindView(R.id.receivables_line)
    View receivablesLine;
    @BindView(R.id.tv_receivables)
    TextView mTvReceivables;
    @BindView(R.id.et_total_price)
    EditText mEtTotalPrice;

    //维护的机会
    private OppAppCreateBean oppAppBean;
    //责任人联系人
    private FullOrgContactBean ownerContact;
    /**
     * In edit mode loadData replaces this empty list with the bean's own list. The adapter is
     * refreshed with setItems after every change made to it.
     */
    private OppProductAdapter productAdapter;    //产品列表
    private List<OppProductNewBean> productList = new ArrayList<>();

    /**
     * Entries added on this screen wrap the contact returned by the picker in a new
     * OppRelatedOrgContactBean.
     */
    private OppRelatedOrgContactAdapter contactAdapter;     //客户联系人列表
    private List<OppRelatedOrgContactBean> contactList = new ArrayList<>();

    /**
     * Partners added on this screen are built from the company picker result and carry only its id
     * and name.
     */
    private PartnerAdapter collaboratorAdapter;     //合作人列表
    private List<PartnerBean> partnerList = new ArrayList<>();

    //项目当前进度
    private int tradeStatus;

    /**
     * Delegates to newPresenter. The cast before createOppApp in onClick matches the type built
     * there.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Reads the record to edit and the responsible contact from the intent, and either may be
     * absent. A null record is what puts initView and loadData into create mode, so this must run
     * before them.
     */
    @Override
    protected void initViews() {
        oppAppBean = (OppAppCreateBean) getIntent().getSerializableExtra(Consts.orgOpportunityKey);
        ownerContact = (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);//责任人联系人
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_clue_create_edit;
    }

    protected OppAppCreatePresenter newPresenter() {
        return new OppAppCreatePresenter(this);
    }

    /**
     * The title shows the record's name in edit mode and a fixed new-clue title otherwise. The
     * second save button is made visible in both cases.
     */
    @Override
    protected void initView() {
        if (oppAppBean != null) {
            setTextOrEmpty(mTvTitleName, oppAppBean.getName());
        } else {
            setTextOrEmpty(mTvTitleName, "新线索");
        }
        setViewVisible(mTvTitleSave2, true);

    }

    /**
     * Depends on initViews having set oppAppBean. It must run before initEvents, which attaches a
     * listener to the productAdapter created here.
     */
    @Override
    protected void loadData() {
        mTvAddContact.setText("合作人");
        mIvOpenProductLayout.setSelected(true);
        mIvOpenContact.setSelected(true);
        mIvOpenCollaboratorLayout.setSelected(true);

        // Each list goes into a spaced recycler with nested scrolling off, so it moves with the
        // outer page instead of scrolling on its own.
        productAdapter = new OppProductAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity, mRclDataProduct, productAdapter, 15.0F, 15.0F);
        mRclDataProduct.setNestedScrollingEnabled(false);
        mRclDataProduct.setHasFixedSize(true);

        contactAdapter = new OppRelatedOrgContactAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity, mRclDataContact, contactAdapter, 15.0F, 15.0F);
        mRclDataContact.setNestedScrollingEnabled(false);
        mRclDataContact.setHasFixedSize(true);

        collaboratorAdapter = new PartnerAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity, mRclDataCollaborator, collaboratorAdapter, 15.0F, 15.0F);
        mRclDataCollaborator.setNestedScrollingEnabled(false);
        mRclDataCollaborator.setHasFixedSize(true);

        // In edit mode the lists are taken from the bean itself, not copied, so later adds and
        // removals change the bean's lists directly.
        if (oppAppBean != null) {
            //1.加载产品
            productList = oppAppBean.getOppProductNewList();   //产品列表
            productAdapter.setItems(productList);
            //2.加载联系人
            contactList = oppAppBean.getOppRelatedOrgContactList();   //联系人列表
            contactAdapter.setItems(contactList);
            //3.加载合作人
            partnerList = oppAppBean.getPartnerList();    //合作人列表
            collaboratorAdapter.setItems(partnerList);


            //1.名字和修改按钮
            mLlClueName.setVisibility(View.GONE);
            setTextOrEmpty(mEtClueName, oppAppBean.getName());
            //2.项目进度
            tradeStatus = oppAppBean.getStatus();
            // Each status maps to a label. Status 5 locks the name, collection progress and amount
            // fields. Statuses 6 and 8 through 11 also lock the status selector and drop its
            // drawable. Values 1 to 4 and 7 leave every field editable. Any other value sets no
            // label and locks nothing. For example, status 8 shows its loss label and disables all
            // four fields.
            switch (oppAppBean.getStatus()) {
                case 1:
                    setTextOrEmpty(mTvTradeProgress, "线索");
                    break;
                case 2:
                    setTextOrEmpty(mTvTradeProgress, "意向");
                    break;
                case 3:
                    setTextOrEmpty(mTvTradeProgress, "快赢啦");
                    break;
                case 4:
                    setTextOrEmpty(mTvTradeProgress, "赢得");
                    break;
                case 5:
                    setTextOrEmpty(mTvTradeProgress, "交付结束");
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
                case 6:
                    setTextOrEmpty(mTvTradeProgress, "使用结束");
                    mTvTradeProgress.setEnabled(false);
                    mTvTradeProgress.setCompoundDrawables(null, null, null, null);
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
                case 7:
                    setTextOrEmpty(mTvTradeProgress, "快输啦");
                    break;
                case 8:
                    setTextOrEmpty(mTvTradeProgress, "丢失-虚假项目信息");
                    mTvTradeProgress.setEnabled(false);
                    mTvTradeProgress.setCompoundDrawables(null, null, null, null);
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
                case 9:
                    setTextOrEmpty(mTvTradeProgress, "丢失-项目被取消");
                    mTvTradeProgress.setEnabled(false);
                    mTvTradeProgress.setCompoundDrawables(null, null, null, null);
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
                case 10:
                    setTextOrEmpty(mTvTradeProgress, "丢失-输了");
                    mTvTradeProgress.setEnabled(false);
                    mTvTradeProgress.setCompoundDrawables(null, null, null, null);
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
                case 11:
                    setTextOrEmpty(mTvTradeProgress, "丢失-交付失败");
                    mTvTradeProgress.setEnabled(false);
                    mTvTradeProgress.setCompoundDrawables(null, null, null, null);
                    mEtClueName.setEnabled(false);
                    mTvReceivables.setEnabled(false);
                    mTvReceivables.setCompoundDrawables(null, null, null, null);
                    mEtTotalPrice.setEnabled(false);
                    break;
            }

            //收款进度
            switch (oppAppBean.getGatherProgress()) {
                // Collection progress 1 or 2 sets the label. Any other value keeps the layout's
                // text, which collectFormData later maps back with findTagValue.
                case 1:
                    setTextOrEmpty(mTvReceivables, "还没收完");
                    break;
                case 2:
                    setTextOrEmpty(mTvReceivables, "已经收完了");
                    break;
            }
            //总金额
            if (oppAppBean.getAmount() != null) {
                // A null amount leaves the field empty, and collectFormData saves an empty field
                // back as null.
                setTextOrEmpty(mEtTotalPrice, oppAppBean.getAmount().toString());
            }
        } else {      //添加时进度置为 “线索”
            // New records start at status 1 with the status selector disabled, and the
            // collection-progress row and its divider are hidden. Only the name, the lists and the
            // amount stay editable.
            tradeStatus = 1;
            setTextOrEmpty(mTvTradeProgress, "线索");
            mLlClueName.setVisibility(View.VISIBLE);
            mTvTradeProgress.setEnabled(false);
            //隐藏收款
            mLlReceivables.setVisibility(View.GONE);
            receivablesLine.setVisibility(View.GONE);

        }
    }

    /**
     * Tapping a product opens its editor with the item and its position. Request code 1065 routes
     * the answer to the replace-or-remove branch in onActivityResult.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OppProductNewBean clueProductBean = (OppProductNewBean) adapter.getData().get(position);
                Intent editIntent = new Intent(activity, B2cClueProductEditActivity.class);
                editIntent.putExtra(Consts.clueProductKey, (Serializable) clueProductBean);
                // The position goes out and comes back unchanged, so the result can find the same
                // list slot.
                editIntent.putExtra(Consts.positionKey, position);
                startActivityForResult(editIntent, 1065);
            }
        });
    }

    /**
     * Each add link launches a picker under its own request code: 1066 for products, 1067 for
     * contacts and 1068 for partners. onActivityResult switches on these codes. The arrows show or
     * hide their lists.
     */
    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.tv_trade_progress,
            R.id.iv_openProductLayout, R.id.tv_addProduct,
            R.id.iv_openContact, R.id.tv_addContact,
            R.id.iv_openCollaboratorLayout, R.id.tv_addCollaborator,
            R.id.tv_receivables})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back returns RESULT_CANCELED without saving, so any edits made here are dropped.
            case R.id.iv_titleBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_titleSave2: {
                // Only the name is required. Blank or whitespace-only text stops the save with a
                // toast.
                if (mEtClueName.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请填写线索名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Integer.valueOf in collectFormData throws NumberFormatException for an
                    // amount such as 12.5 or one beyond int range. The toast is shown and nothing
                    // is sent, though the name, status and collection progress already written
                    // onto the bean stay there.
                    try {
                        ((OppAppCreatePresenter) presenter).createOppApp(activity, collectFormData());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请填写正确的总金额", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // Hides the keyboard, then shows a single-choice popup anchored to the title bar,
            // passing the current label. Picking an item only changes the text, which is read back
            // at save time with the same 10 passed to findTagValue.
            case R.id.tv_receivables: {
                AppUtils.hideKeyboard(activity);
                CommonUtils.showSingleChoicePopup(activity, 10,
                        getTrimmedText(mTvReceivables), mTitleLayout,
                        new KeyValueListPopup.KeyValueSelectListener() {
                            @Override
                            public void onItemSelected(KeyValueBean item) {
                                setTextOrEmpty(mTvReceivables, item.getName());
                            }
                        });
                break;
            }
            case R.id.tv_trade_progress: {
                AppUtils.hideKeyboard(activity);
                KeyValueListPopup oppStatusPopWindow = new KeyValueListPopup(activity, 0);
                // Choices are built from the status loaded at open and the current label. A
                // selection updates only the text and not tradeStatus, so reopening the popup
                // builds choices from the same starting status.
                List<KeyValueBean> oppStatusList = CommonUtils.getOppStatusListByStage(activity, tradeStatus, getTrimmedText(mTvTradeProgress));
                oppStatusPopWindow.setItems(oppStatusList);
                //set key value select listener
                oppStatusPopWindow.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        setTextOrEmpty(mTvTradeProgress, item.getName());
                    }
                });
                oppStatusPopWindow.showAtBottom(mTitleLayout);
                break;
            }

            case R.id.iv_openProductLayout: {
                // Each arrow toggles its selected state, and the list below it is shown only while
                // the arrow is selected. All three arrows start selected in loadData, so the
                // lists open expanded.
                mIvOpenProductLayout.setSelected(mIvOpenProductLayout.isSelected() ? false : true);
                setViewVisible(mRclDataProduct, mIvOpenProductLayout.isSelected());
                break;
            }
            // Request code 1066 adds a product. The result is rejected when a product with the
            // same product id is already listed.
            case R.id.tv_addProduct: {  //跳转到添加产品
                Intent intent = new Intent(activity, B2cClueProductListActivity.class);
                startActivityForResult(intent, 1066);
                break;
            }
            case R.id.iv_openContact: {
                mIvOpenContact.setSelected(mIvOpenContact.isSelected() ? false : true);
                setViewVisible(mRclDataContact, mIvOpenContact.isSelected());
                break;
            }
            case R.id.tv_addContact: {
                Intent intent = new Intent(activity, B2cClueContactListActivity.class);
                startActivityForResult(intent, 1067);
                break;
            }
            case R.id.iv_openCollaboratorLayout: {
                mIvOpenCollaboratorLayout.setSelected(mIvOpenCollaboratorLayout.isSelected() ? false : true);
                setViewVisible(mRclDataCollaborator, mIvOpenCollaboratorLayout.isSelected());
                break;
            }
            case R.id.tv_addCollaborator: {
                Intent intent = new Intent(activity, OrgCompanySelectListActivity.class);
                startActivityForResult(intent, 1068);
                break;
            }

        }
    }

    /**
     * Writes the form onto the bean being edited, or onto a new one in create mode, and returns
     * it. Status and collection progress are stored as the values findTagValue finds for the shown
     * labels. So the labels set in loadData and in the popups must be ones it recognises.
     */
    private OppAppCreateBean collectFormData() {
        if (oppAppBean == null) {
            oppAppBean = new OppAppCreateBean();
        }
        oppAppBean.setName(getTrimmedText(mEtClueName));
        // Status is looked up with 9 and collection progress with 10, the same number the
        // collection-progress popup was opened with.
        oppAppBean.setStatus(B2bUtils.findTagValue(activity, getTrimmedText(mTvTradeProgress), 9));
        oppAppBean.setGatherProgress(B2bUtils.findTagValue(activity, getTrimmedText(mTvReceivables), 10));
        // An empty amount clears it to null. Otherwise the trimmed text must parse as an int:
        // "1500" becomes 1500, while "1,500" throws.
        if (mEtTotalPrice.getText().toString().trim().length() > 0) {
            oppAppBean.setAmount(Integer.valueOf(mEtTotalPrice.getText().toString().trim()));
        } else {
            oppAppBean.setAmount(null);
        }
        // Only the id of the responsible contact passed in with the intent, when there is one, is
        // written onto the bean's contact. An existing contact object is kept, and one is created
        // only when it is absent.
        if (ownerContact != null) {
            if (oppAppBean.getContact() == null) {
                oppAppBean.setContact(new OrgContactBean());
            }
            oppAppBean.getContact().setId(ownerContact.getId());
        }

        // The current list references are stored on the bean. In edit mode these are the same
        // lists taken from the bean in loadData, so adds and removals made on this screen are
        // already reflected in them.
        oppAppBean.setOppProductNewList(productList);
        oppAppBean.setOppRelatedOrgContactList(contactList);
        oppAppBean.setPartnerList(partnerList);

        // Every save sets the owner to the logged-in user from SessionManager, replacing any owner
        // the bean had.
        oppAppBean.setOwnerId((int) SessionManager.userId);

        // Origin is set to 1 only when unset, so an edited record keeps its existing origin.
        if (oppAppBean.getOrigin() == null) {
            oppAppBean.setOrigin(1);
        }
        return oppAppBean;
    }

    /**
     * The presenter calls this after a successful save. The saved bean goes onto the intent that
     * started this screen, under the same key it was read from, and is returned with RESULT_OK.
     */
    @Override
    public void showAppCreated(OppAppCreateBean oppAppCreateBean) {
        showWarning("保存机会成功");
        Intent resultIntent = getIntent();
        resultIntent.putExtra(Consts.orgOpportunityKey, oppAppCreateBean);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Results other than RESULT_OK, such as backing out of a picker, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1066: {   //选择机会产品
                    OppProductNewBean oppProductNewBean = (OppProductNewBean) data.getSerializableExtra(Consts.clueProductKey);
                    if (oppProductNewBean != null) {
                        boolean isExist = false;
                        // The duplicate check compares product ids. If either side has no product
                        // object, the pair never counts as a match, so such an item is added.
                        for (OppProductNewBean productBeanTmp : productList) {
                            if (oppProductNewBean.getProductNew() != null && productBeanTmp.getProductNew() != null
                                    && oppProductNewBean.getProductNew().getId().equals(productBeanTmp.getProductNew().getId())) {
                                showWarning("已存在该产品, 无法重复添加");
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            productList.add(oppProductNewBean);
                            productAdapter.setItems(productList);
                            mRclDataProduct.requestFocus();
                        }
                    }
                    break;
                }
                // A returned product replaces the entry at its position, and a result with no
                // product removes that entry. With three items and position 1, a returned bean
                // keeps the size at three, while an empty result leaves two.
                case 1065: {
                    OppProductNewBean oppClueProductNewBean = (OppProductNewBean) data.getSerializableExtra(Consts.clueProductKey);
                    // The default of 0 applies only when the editor returns no position.
                    int position = data.getIntExtra(Consts.positionKey, 0);
                    if (oppClueProductNewBean != null) {
                        productList.remove(position);
                        productList.add(position, oppClueProductNewBean);
                    } else {
                        productList.remove(position);
                    }
                    productAdapter.setItems(productList);
                    mRclDataProduct.requestFocus();
                    break;
                }
                case 1067: {  //添加相关联系人
                    FullOrgContactBean orgContactBean = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    if (orgContactBean != null) {
                        boolean isExist = false;
                        // Contacts match on their org-contact id. A null id on either side never
                        // counts as a duplicate.
                        for (OppRelatedOrgContactBean contactBeanTmp : contactList) {
                            if (contactBeanTmp.getOrgContact().getId() != null && orgContactBean.getId() != null
                                    && contactBeanTmp.getOrgContact().getId().equals(orgContactBean.getId())) {
                                showWarning("该联系人已存在列表中了");
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            // The list holds relation beans rather than contacts, so the picked
                            // contact is wrapped in a new one before it is added.
                            OppRelatedOrgContactBean contact = new OppRelatedOrgContactBean();
                            contact.setOrgContact(orgContactBean);
                            contactList.add(contact);
                            contactAdapter.setItems(contactList);
                            mRclDataContact.requestFocus();
                        }
                    }
                    break;
                }
                case 1068: {  //添加合作人
                    OrgCompanySelectBean orgCompanySelectBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    if (orgCompanySelectBean != null) {
                        boolean isExist = false;
                        // Partners match on company id, and a null id on either side is never
                        // treated as a duplicate.
                        for (PartnerBean partnerBeanTmp : partnerList) {
                            if (partnerBeanTmp.getOrgCompany().getId() != null && orgCompanySelectBean.getId() != null
                                    && partnerBeanTmp.getOrgCompany().getId().equals(orgCompanySelectBean.getId())) {
                                showWarning("该企业已存在列表中了");
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            PartnerBean partnerBean = new PartnerBean();
                            // Only the id and name from the selection are copied onto a new
                            // company bean. The partner entry carries no other company details.
                            OrgCompanyBean org = new OrgCompanyBean();
                            org.setId(orgCompanySelectBean.getId());
                            org.getCompanyBaseInfo().setName(orgCompanySelectBean.getName());
                            partnerBean.setOrgCompany(org);
                            partnerList.add(partnerBean);
                            collaboratorAdapter.setItems(partnerList);
                            mRclDataCollaborator.requestFocus();
                        }
                    }
                    break;
                }

            }
        }
    }

}
