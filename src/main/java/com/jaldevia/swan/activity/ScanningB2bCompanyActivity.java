/*
 * Lets the user check and edit a scanned business card, then saves it as a B2B company with one
 * contact. onCreate reads the recognized card JSON and the photo path from the launching intent,
 * shows the front photo and a slot for the back in a two-page pager, and fills editable rows from
 * the card. A back photo taken or picked later is uploaded for recognition, and its phones, emails
 * and websites are merged into the existing rows. A business-origin list loaded from the server
 * drives up to two follow-up fields, whose picks are kept in shared origin fields. Saving checks
 * the form, builds and posts a B2bCompanyBean, and on success can also write the contact to the
 * device address book before returning the result to the caller.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessCardPagerAdapter;
import com.jaldevia.swan.activity.business.b2b.PartnerTypeSelectActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.businesscard.BusinessCard;
import com.jaldevia.swan.json.businesscard.Email;
import com.jaldevia.swan.json.businesscard.Formatted_name;
import com.jaldevia.swan.json.businesscard.Label;
import com.jaldevia.swan.json.businesscard.Organization;
import com.jaldevia.swan.json.businesscard.Telephone;
import com.jaldevia.swan.json.businesscard.Title;
import com.jaldevia.swan.json.businesscard.Url;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold both views and form state. The origin fields further down are the state shared by
 * the source pickers, onActivityResult and buildCompanyBean, so all three must keep them
 * consistent.
 */
public class ScanningB2bCompanyActivity extends Activity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleRightView;

    private Activity activity;
    private ViewPager viewPager;
    private BusinessCardPagerAdapter pagerAdapter;
    private List<View> cardViews;
    private ImageView dotOneView;
    private ImageView dotTwoView;
    private ImageView frontPhotoView;
    private ImageView backPhotoView;
    private LinearLayout frontAddBackLayout;
    private LinearLayout backAddBackLayout;
    private TextView companyNameView;
    private EditText contactNameInput;
    private LinearLayout mobileLayout;
    private LinearLayout phoneLayout;
    private LinearLayout positionLayout;
    private LinearLayout emailLayout;
    private LinearLayout addressLayout;
    private LinearLayout websiteLayout;


    /**
     * Recognized card JSON from the launching intent; fillCardFields parses it once, at startup.
     */
    private String cardJson;
    /**
     * Path of the front photo on storage; initData decodes it and then deletes the file.
     */
    private String imagePath;
    /**
     * Content URI of the front photo; only logged here, but it must be present because initData
     * dereferences it.
     */
    private Uri imageUri;

    private LinearLayout sourceLayout;
    private TextView sourceValueView;
    private LinearLayout cardBackLayout;
    private ImageView saveToContactsIcon;
    private EditText departmentInput;
    private LinearLayout secondSourceLayout;
    private TextView secondSourceNameView;
    private TextView secondSourceValueView;
    private LinearLayout thirdSourceLayout;
    private TextView thirdSourceNameView;
    private TextView thirdSourceValueView;
    private LinearLayout businessRelationLayout;
    private TextView businessRelationView;
    private ImageView targetIcon;
    private TextView targetView;
    private ImageView followUpIcon;
    private TextView followUpView;
    private LinearLayout customStatusLayout;
    private TextView customStatusView;
    private LinearLayout oppLayout;
    private EditText oppInput;

    /**
     * Origins returned by loadOrigins; the source popup looks up the picked id in this list.
     */
    private List<BusinessOriginBean> originList;
    /**
     * Origin last picked in the source popup; its preInstallId chooses both the label and the
     * action of the second source field.
     */
    private BusinessOriginBean selectedOrigin;

    /**
     * Id of the customer company picked for a referral source; set by result 1079 and cleared by
     * every other source branch.
     */
    private Long originCompanyId;
    private String originCompanyName;
    /**
     * Holds the id of whichever person the current source needs: a company contact (1080), a
     * colleague (1081) or the pick from 1091.
     */
    private Long contactId;
    private String originContactName;
    /**
     * Custom origin detail, set by result 1092 or by the server-loaded popup in
     * loadSecondSourceOptions.
     */
    private BusinessOriginContentBean originContent;

    /**
     * Starts empty so the source popup shows no items until loadOrigins succeeds; sourceIds is
     * filled in step with it, index by index.
     */
    private String[] sourceNames = new String[0];
    private int[] sourceIds;
    /**
     * Partner types chosen in PartnerTypeSelectActivity; null until the first pick, and
     * buildCompanyBean skips it while null.
     */
    private List<PartnerTypeBean> partnerTypes;

    /**
     * Kept in a field so a retry after a confirm dialog or a token refresh resends the same bean.
     */
    private B2bCompanyBean companyBean;

    /**
     * Replaced on each save; the callbacks of saveCompany and loadOrigins dismiss whichever
     * instance the field holds at that moment.
     */
    private Dialog loadingDialog;

    private LinearLayout typeLayout;

    /**
     * Intent extras are read before initData because it decodes imagePath and parses cardJson, and
     * bindListeners runs last because backPhotoView and backAddBackLayout exist only once initData
     * has inflated the pager pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_b2b_company);
        cardJson = getIntent().getStringExtra(Consts.BUSINESS_CARD_JSON);
        imageUri = getIntent().getParcelableExtra(Consts.BUSINESS_CARD_URI);
        imagePath = getIntent().getStringExtra(Consts.BUSINESS_CARD_PATH);
        activity = this;
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Caches the activity's views; it must run before initData, which uses the pager, the dots and
     * the row containers.
     */
    private void bindViews() {
        backIcon = findViewById(R.id.iv_title_left);
        titleRightView = findViewById(R.id.tv_title_right);
        viewPager = findViewById(R.id.vp_business_card);
        dotOneView = findViewById(R.id.iv_dot_one);
        dotTwoView = findViewById(R.id.iv_dot_two);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        contactNameInput = (EditText) findViewById(R.id.et_contact_name);
        mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        positionLayout = (LinearLayout) findViewById(R.id.ll_position);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        websiteLayout = (LinearLayout) findViewById(R.id.ll_website);
        sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
        sourceValueView = (TextView) findViewById(R.id.tv_source);
        cardBackLayout = (LinearLayout) findViewById(R.id.ll_add_business_card_back);
        saveToContactsIcon = (ImageView) findViewById(R.id.iv_save_to_mail_list);
        departmentInput = (EditText) findViewById(R.id.et_department);
        secondSourceLayout = (LinearLayout) findViewById(R.id.ll_second_source);
        secondSourceNameView = (TextView) findViewById(R.id.tv_second_source_name);
        secondSourceValueView = (TextView) findViewById(R.id.tv_second_source_value);
        thirdSourceLayout = (LinearLayout) findViewById(R.id.ll_third_source);
        thirdSourceNameView = (TextView) findViewById(R.id.tv_third_source_name);
        thirdSourceValueView = (TextView) findViewById(R.id.tv_third_source_value);
        businessRelationLayout = (LinearLayout) findViewById(R.id.ll_business_relation);
        businessRelationView = (TextView) findViewById(R.id.tv_business_relation);
        targetIcon = (ImageView) findViewById(R.id.iv_target);
        targetView = (TextView) findViewById(R.id.tv_target);
        followUpIcon = (ImageView) findViewById(R.id.iv_follow_up);
        followUpView = (TextView) findViewById(R.id.tv_follow_up);
        customStatusLayout = (LinearLayout) findViewById(R.id.ll_custom_status);
        customStatusView = (TextView) findViewById(R.id.tv_custom_status);
        oppLayout = (LinearLayout) findViewById(R.id.ll_opp);
        oppInput = (EditText) findViewById(R.id.et_opp);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
    }

    /**
     * Builds the two pager pages, fills the form from the card, starts loading the origins and
     * shows or hides role-specific rows.
     */
    private void initData() {
        cardViews = new ArrayList<>();

        // Both pages inflate the same card layout; the front page hides its add-back prompt
        // because it already has a photo.
        View frontView = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        frontPhotoView = frontView.findViewById(R.id.iv_photo);
        frontAddBackLayout = frontView.findViewById(R.id.ll_add_back);
        frontAddBackLayout.setVisibility(View.GONE);
        Log.d("TAG", "initData: " + imageUri.toString() + ";;" + imageUri.getPath());
        Log.d("TAG", "initData: " + imagePath);
        // The bitmap is decoded into memory before the file is deleted, so the photo stays on
        // screen while its file at imagePath is removed.
        File frontFile = new File(imagePath);
        Bitmap frontBitmap = BitmapFactory.decodeFile(imagePath);
        frontFile.delete();
        // rotateBitmap turns only portrait images, so a landscape front photo is shown as decoded.
        frontPhotoView.setImageBitmap(rotateBitmap(frontBitmap, -90));
        cardViews.add(frontView);


        // The back page starts with no photo and a visible add-back prompt; bindListeners wires
        // both to the photo-source dialog.
        View backView = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        backPhotoView = backView.findViewById(R.id.iv_photo);
        backAddBackLayout = backView.findViewById(R.id.ll_add_back);
        cardViews.add(backView);


        // The adapter holds exactly two views, so page indices 0 and 1 match the two dots.
        pagerAdapter = new BusinessCardPagerAdapter(cardViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selected state between the two dot views to mark the visible page.
                if (position == 0) {
                    dotOneView.setSelected(true);
                    dotTwoView.setSelected(false);
                } else if (position == 1) {
                    dotOneView.setSelected(false);
                    dotTwoView.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks the first dot directly, since the listener only reacts when the page changes.
        dotOneView.setSelected(true);

        fillCardFields();

        // This dialog stays up until loadOrigins gets an answer; both its success and error
        // callbacks dismiss it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadOrigins();

        // Role 1 hides both the custom-status and type rows, role 2 shows custom status, and any
        // other value keeps the layout's own visibility.
        if (SessionManager.userType == 1) {
            customStatusLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        } else if (SessionManager.userType == 2) {
            customStatusLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every listener is this activity, so onClick tells the views apart by id; of the two photos,
     * only the back one is registered.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        businessRelationLayout.setOnClickListener(this);
        customStatusLayout.setOnClickListener(this);
        targetIcon.setOnClickListener(this);
        targetView.setOnClickListener(this);
        followUpIcon.setOnClickListener(this);
        followUpView.setOnClickListener(this);
        sourceValueView.setOnClickListener(this);
        secondSourceValueView.setOnClickListener(this);
        thirdSourceValueView.setOnClickListener(this);
        cardBackLayout.setOnClickListener(this);
        saveToContactsIcon.setOnClickListener(this);
        backPhotoView.setOnClickListener(this);
        backAddBackLayout.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
    }

    /**
     * Routes each click by view id; several ids share one branch where they trigger the same flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back photo, its prompt and the add-back row in the form all open the same choice
            // between camera and album.
            case R.id.iv_photo:
            case R.id.ll_add_back:
            case R.id.ll_add_business_card_back:
                DialogUtils.showPhotoSourceDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // The camera path needs both camera and storage permission; RxPermissions
                        // emits one Boolean, true only when every requested permission is granted.
                        new RxPermissions(activity)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object granted) throws Exception {
                                        onPermissionResult((Boolean) granted);
                                    }

                                    public void onPermissionResult(Boolean granted) {
                                        if (granted) {
                                            Intent intent = IntentUtils.getCameraIntent(activity);
                                            // A null intent means no capture is started and the
                                            // user gets no message.
                                            if (intent != null) {
                                                // Request code 2002 sends the result to the camera
                                                // branch of onActivityResult, which reads
                                                // IntentUtils.cameraFile.
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            // On refusal, confirming the dialog opens the app
                                            // settings; cancelling does nothing.
                                            DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getSettingsIntent(activity));
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // The album path asks only for storage permission.
                        new RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object granted) throws Exception {
                                        onPermissionResult((Boolean) granted);
                                    }

                                    public void onPermissionResult(Boolean granted) {
                                        if (granted) {
                                            // Request code 2001 sends the picked image URI to the
                                            // album branch of onActivityResult.
                                            startActivityForResult(IntentUtils.getAlbumIntent(), 2001);
                                        } else {
                                            DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getSettingsIntent(activity));
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.iv_title_left:
                // Hides the keyboard first so the confirm dialog isn't covered; only confirming
                // returns RESULT_CANCELED and closes the screen.
                AppUtils.hideKeyboard(activity);
                DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            case R.id.tv_title_right:
                // buildCompanyBean shows a toast and returns null when the form is invalid, so
                // nothing is sent and no dialog appears.
                companyBean = buildCompanyBean();
                if (companyBean != null) {
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
                    loadingDialog.show();
                    saveCompany();
                }
                break;
            case R.id.tv_company_name:
                AppUtils.hideKeyboard(activity);
                // The company name is edited on its own screen, and result 1084 writes the
                // returned name back here.
                Intent intentCompanyNameEdit = new Intent(activity, CompanyNameEditActivity.class);
                intentCompanyNameEdit.putExtra("name", companyNameView.getText().toString());
                startActivityForResult(intentCompanyNameEdit, 1084);
                break;
            case R.id.iv_save_to_mail_list:
                // Turning the option off needs no permission; turning it on happens only after
                // contacts read and write are granted, and saveCompany checks this selected state
                // after a successful save.
                if (saveToContactsIcon.isSelected()) {
                    saveToContactsIcon.setSelected(false);
                } else {
                    new RxPermissions(activity)
                            .request(Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.WRITE_CONTACTS)
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object granted) throws Exception {
                                    onPermissionResult((Boolean) granted);
                                }

                                public void onPermissionResult(Boolean granted) {
                                    if (granted) {
                                        saveToContactsIcon.setSelected(true);
                                    } else {
                                        DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用保存联系人功能", "取消", "设置", new PromptDialog.PromptListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onConfirm() {
                                                startActivity(IntentUtils.getSettingsIntent(activity));
                                            }
                                        });
                                    }
                                }
                            });
                }
                break;
            case R.id.ll_business_relation:
                // Passes the current partner types (null before the first pick); the new selection
                // comes back under the same key in result 1097.
                Intent intent = new Intent(activity, PartnerTypeSelectActivity.class);
                intent.putExtra(Consts.PARTNER_TYPE_LIST, (ArrayList<PartnerTypeBean>) partnerTypes);
                intent.putExtra("globalId", 2);
                startActivityForResult(intent, 1097);
                break;
            case R.id.iv_target:
            case R.id.tv_target:
                // Target and follow-up behave as exclusive toggles: tapping target flips it,
                // clears follow-up and hides the opportunity row, and both may end up off.
                targetIcon.setSelected(!targetIcon.isSelected());
                followUpIcon.setSelected(false);
                oppLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_follow_up:
            case R.id.tv_follow_up:
                targetIcon.setSelected(false);
                followUpIcon.setSelected(!followUpIcon.isSelected());
                // Turning follow-up on shows the opportunity row with a fresh default name made of
                // a fixed prefix and System.currentTimeMillis(); turning it off hides the row.
                if (followUpIcon.isSelected()) {
                    oppLayout.setVisibility(View.VISIBLE);
                    oppInput.setText("新的线索" + System.currentTimeMillis());
                } else {
                    oppLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_custom_status:
                // The current status text goes to the list screen, and result 1099 replaces it
                // with the chosen one.
                Intent intentCustomStatus = new Intent(this, CustomStatusListActivity.class);
                intentCustomStatus.putExtra(Consts.customStatusKey, customStatusView.getText().toString());
                startActivityForResult(intentCustomStatus, 1099);
                break;
            case R.id.tv_source:
                AppUtils.hideKeyboard(activity);
                // Items come from the parallel arrays sourceNames and sourceIds; an item is marked
                // selected when its name equals the text shown now.
                KeyValueListPopup sourcePopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> sourceBeanList = new ArrayList<>();
                for (int i = 0; i < sourceNames.length; i++) {
                    sourceBeanList.add(new KeyValueBean(sourceIds[i], sourceNames[i], sourceNames[i].equals(sourceValueView.getText().toString())));
                }
                sourcePopup.setItems(sourceBeanList);
                sourcePopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean b) {
                        sourceValueView.setText(b.getName());
                        // Finds the origin whose id equals the picked code; with no match,
                        // selectedOrigin keeps its earlier value.
                        for (BusinessOriginBean businessOriginBean : originList) {
                            if (businessOriginBean.getId().equals(b.getCode())) {
                                selectedOrigin = businessOriginBean;
                                break;
                            }
                        }
                        // Each branch calls resetSourceFields first, so changing the source
                        // discards the company, contact or content picked for the old one. Ids 0,
                        // 1, 2, 4, 5, 14, 15 and 22 show the second field with their own label,
                        // any other id leaves it hidden, and a null id is handled like 0.
                        if (selectedOrigin.getPreInstallId() != null) {
                            switch (selectedOrigin.getPreInstallId()) {
                                case 0:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("具体来源");
                                    secondSourceValueView.setHint("具体来源");
                                    break;
                                case 1:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("推荐员工");
                                    secondSourceValueView.setHint("推荐员工");
                                    break;
                                case 2:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("推荐客户");
                                    secondSourceValueView.setHint("推荐客户");
                                    break;
                                case 4:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("到访门店");
                                    secondSourceValueView.setHint("到访门店");
                                    break;
                                case 5:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("渠道/中介名称");
                                    secondSourceValueView.setHint("渠道/中介名称");
                                    break;
                                case 14:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("战役名称");
                                    secondSourceValueView.setHint("战役名称");
                                    break;
                                case 15:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("活动名称");
                                    secondSourceValueView.setHint("活动名称");
                                    break;
                                case 22:
                                    resetSourceFields();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameView.setText("推荐个人");
                                    secondSourceValueView.setHint("推荐个人");
                                    break;
                                default:
                                    resetSourceFields();
                                    break;
                            }
                        } else {
                            resetSourceFields();
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameView.setText("具体来源");
                            secondSourceValueView.setHint("具体来源");
                        }
                    }
                });
                // The popup is anchored to the back icon at the bottom of the screen.
                sourcePopup.showAtBottom(backIcon);
                break;
            // Opens the picker that fits the source picked in the popup; the second field is shown
            // only from there, so selectedOrigin is set by then.
            case R.id.tv_second_source_value:
                AppUtils.hideKeyboard(activity);
                // Mirrors the popup's preInstallId cases: 0 and null open the custom content list
                // (1092), 1 colleagues (1081), 2 customer companies (1079), 22 the 1091 chooser,
                // 4, 5, 14 and 15 load server options, and any other id resets the fields.
                if (selectedOrigin.getPreInstallId() != null) {
                    switch (selectedOrigin.getPreInstallId()) {
                        case 0:
                            Intent intentCustomOriginList = new Intent(activity, CustomOriginListActivity.class);
                            intentCustomOriginList.putExtra(Consts.BUSINESS_ORIGIN_ID, selectedOrigin.getId());
                            startActivityForResult(intentCustomOriginList, 1092);
                            break;
                        case 1:
                            Intent intentColleagueList = new Intent(activity, ColleagueListActivity.class);
                            intentColleagueList.putExtra(Consts.SELECT_MODE, true);
                            startActivityForResult(intentColleagueList, 1081);
                            break;
                        case 2:
                            Intent intentOrgList = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(intentOrgList, 1079);
                            break;
                        case 4:
                            loadSecondSourceOptions();
                            break;
                        case 5:
                            loadSecondSourceOptions();
                            break;
                        case 14:
                            loadSecondSourceOptions();
                            break;
                        case 15:
                            loadSecondSourceOptions();
                            break;
                        case 22:
                            Intent intentEOList = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(intentEOList, 1091);
                            break;
                        default:
                            resetSourceFields();
                            break;
                    }
                } else {
                    Intent intentCustomOriginList = new Intent(activity, CustomOriginListActivity.class);
                    intentCustomOriginList.putExtra(Consts.BUSINESS_ORIGIN_ID, selectedOrigin.getId());
                    startActivityForResult(intentCustomOriginList, 1092);
                }
                break;
            case R.id.tv_third_source_value:
                AppUtils.hideKeyboard(activity);
                // The third field only becomes visible from result 1079, so originCompanyId holds
                // that company when it is passed on.
                Intent intentChooseSuperior = new Intent(activity, ChooseSuperiorActivity.class);
                intentChooseSuperior.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(intentChooseSuperior, 1080);
                break;

        }
    }

    /**
     * Clears both follow-up fields and all five origin fields so picks made for an earlier source
     * can't reach buildCompanyBean; it leaves selectedOrigin and the source text alone.
     */
    public void resetSourceFields() {
        secondSourceLayout.setVisibility(View.GONE);
        secondSourceNameView.setText(null);
        secondSourceValueView.setText(null);
        secondSourceValueView.setHint(null);
        thirdSourceLayout.setVisibility(View.GONE);
        thirdSourceValueView.setText(null);
        contactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        originContent = null;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves all state as it was. Each source
     * branch sets its own origin fields and nulls the rest, so only one kind of origin detail is
     * kept at a time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A customer company referral also needs a contact at that company, so the third
                // field is shown and any earlier contact is cleared.
                case 1079: //客户
                    OrgCompanySelectBean company = (OrgCompanySelectBean) data.getSerializableExtra(Consts.ORG_COMPANY_SELECT_BEAN);
                    originCompanyId = company.getId();
                    originCompanyName = company.getName();
                    secondSourceValueView.setText(originCompanyName);
                    thirdSourceLayout.setVisibility(View.VISIBLE);
                    thirdSourceValueView.setText(null);
                    contactId = null;
                    originContactName = null;
                    originContent = null;
                    break;
                // Keeps originCompanyId from 1079 so both company and contact are sent; only the
                // contact and content fields change.
                case 1080:
                    FullOrgContactBean contact = (FullOrgContactBean) data.getSerializableExtra(Consts.SELECTED_BEAN);
                    contactId = contact.getId();
                    originContactName = contact.getBaseInfo().getName();
                    thirdSourceValueView.setText(originContactName);
                    originContent = null;
                    break;
                // The colleague's id goes into contactId, and the company fields are cleared
                // because this source has no company.
                case 1081: //员工
                    ListEmployeeBean employee = (ListEmployeeBean) data.getSerializableExtra(Consts.EMPLOYEE_BEAN);
                    contactId = employee.getId();
                    originContactName = employee.getName();
                    secondSourceValueView.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueView.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContent = null;
                    break;
                // The album image is decoded at reduced size and saved as JPEG under the picked
                // file's name before upload; a null at either step ends the flow with no message.
                case 2001: //photo from album
                    Bitmap albumBitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (albumBitmap != null) {
                        File targetFile = BitmapUtils2.saveAsJpeg(activity, albumBitmap, FileUtils.getFileName(activity, data.getData()));
                        if (targetFile != null) {
                            uploadCard(targetFile, albumBitmap);
                        }
                    }
                    break;
                // The camera image is read back from IntentUtils.cameraFile and goes through the
                // same save-then-upload steps as the album branch.
                case 2002: //photo from camera
                    Bitmap filePath = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());
                    if (filePath != null) {
                        File targetFile = BitmapUtils2.saveAsJpeg(activity, filePath, IntentUtils.cameraFile.getName());
                        if (targetFile != null) {
                            uploadCard(targetFile, filePath);
                        }
                    }
                    break;
                case 1084:
                    companyNameView.setText(data.getStringExtra("name"));
                    break;
                case 1097:
                    // Joins the chosen names with commas and drops the last one, e.g. "A" and "B"
                    // give "A,B," and then "A,B".
                    partnerTypes = (List<PartnerTypeBean>) data.getSerializableExtra(Consts.PARTNER_TYPE_LIST);
                    String typeNames = "";
                    for (PartnerTypeBean partnerTypeBean : partnerTypes) {
                        typeNames += partnerTypeBean.getName() + ",";
                    }
                    businessRelationView.setText(typeNames.substring(0, typeNames.length() - 1));
                    break;
                case 1099:
                    customStatusView.setText(data.getStringExtra(Consts.customStatusKey));
                    break;
                // A custom content pick replaces every company and contact pick, since only the
                // content is sent for this source.
                case 1092: //自定义具体来源
                    originContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    secondSourceValueView.setText(originContent.getName());
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueView.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    contactId = null;
                    originContactName = null;
                    break;
                // The returned OppBean's id and name are stored in the contact fields, with
                // company and content cleared.
                case 1091:
                    OppBean opp = (OppBean) data.getSerializableExtra(Consts.SELECTED_BEAN);
                    contactId = opp.getId();
                    originContactName = opp.getName();
                    secondSourceValueView.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueView.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContent = null;
                    break;
            }
        }
    }

    /**
     * Fetches the origin list and fills the parallel arrays used by the source popup, hiding the
     * source row when the list is empty. Both callbacks dismiss the loading dialog opened in
     * initData; on error the arrays stay empty and the popup shows nothing.
     */
    public void loadOrigins() {
        ApiRequests.getOriginList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                JSONArray array = (JSONArray) jsonObject;
                originList = JsonUtils.fromJsonArray(array.toString(), BusinessOriginBean[].class);
                if (originList.size() > 0) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceNames = new String[originList.size()];
                    sourceIds = new int[originList.size()];
                    for (int i = 0; i < originList.size(); i++) {
                        sourceNames[i] = originList.get(i).getName();
                        // The ids stored here come back as KeyValueBean codes and are matched
                        // against originList by equals in the popup listener.
                        sourceIds[i] = originList.get(i).getId();
                    }
                } else {
                    sourceLayout.setVisibility(View.GONE);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the content options for the picked origin and shows them in a popup. It uses
     * LoadingDialogUtil's own loading indicator, not the loadingDialog field. An empty answer
     * gives an empty popup, and an error only hides the indicator.
     */
    private void loadSecondSourceOptions() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getOriginContentList(activity, selectedOrigin.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                JSONArray array = (JSONArray) jsonObject;
                List<BusinessOriginContentBean> contents = JsonUtils.fromJsonArray(array.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                final String[] names = new String[contents.size()];
                int[] ids = new int[contents.size()];
                for (int i = 0; i < contents.size(); i++) {
                    names[i] = contents.get(i).getName();
                    ids[i] = contents.get(i).getId();
                }
                KeyValueListPopup sourcePopup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> sourceBeanList = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    // An option is marked selected when its name equals the second field's current
                    // text.
                    sourceBeanList.add(new KeyValueBean(ids[i], names[i], names[i].equals(secondSourceValueView.getText().toString())));
                }
                sourcePopup.setItems(sourceBeanList);
                sourcePopup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean b) {
                        // Finds the content bean by id; with no match, originContent keeps its
                        // earlier value even though the shown text changes.
                        for (BusinessOriginContentBean content : contents) {
                            if (content.getId().equals(b.getCode())) {
                                originContent = content;
                                break;
                            }
                        }
                        secondSourceValueView.setText(b.getName());
                        // Picking server content clears any company or contact picks, the same way
                        // result 1092 does.
                        thirdSourceLayout.setVisibility(View.GONE);
                        thirdSourceValueView.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        contactId = null;
                        originContactName = null;
                    }
                });
                sourcePopup.showAtBottom(backIcon);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fills the form from the card recognized at startup; if the JSON can't be parsed, an empty
     * card is used so every category ends up with one blank row.
     */
    private void fillCardFields() {
        BusinessCard card = JsonUtils.fromJson(cardJson, BusinessCard.class);
        if (card == null) {
            card = new BusinessCard();
        }
        if (card.getOrganization() != null) {
            // Entries are checked in order and the first hit wins. Within an entry, name is tried
            // before unit and unit before positional, and a value is taken only if it contains one
            // of three marker words. With no hit, the company name keeps its layout default.
            for (Organization organization : card.getOrganization()) {
                //取 name没有就取 unit 再没有取 positional值
                if (organization.getItem().getName() != null && (organization.getItem().getName().contains("公司") || organization.getItem().getName().contains("所") || organization.getItem().getName().contains("院"))) {
                    companyNameView.setText(organization.getItem().getName());
                    break;
                } else if (organization.getItem().getUnit() != null && (organization.getItem().getUnit().contains("公司") || organization.getItem().getUnit().contains("所") || organization.getItem().getUnit().contains("院"))) {
                    companyNameView.setText(organization.getItem().getUnit());
                    break;
                } else if (organization.getItem().getPositional() != null && (organization.getItem().getPositional().contains("公司") || organization.getItem().getPositional().contains("所") || organization.getItem().getPositional().contains("院"))) {
                    companyNameView.setText(organization.getItem().getPositional());
                    break;
                }
            }
        }
        if (card.getFormatted_name() != null) {
            // Each formatted name overwrites the last one, so the last entry is what the input
            // shows.
            for (Formatted_name formatted_name : card.getFormatted_name()) {
                contactNameInput.setText(formatted_name.getItem());
            }
        }
        if (card.getTelephone() != null) {
            for (Telephone telephone : card.getTelephone()) {
                // Strips a leading country prefix: "+8613800000000" becomes "13800000000", and
                // "8613800000000" loses its first two digits the same way.
                String phoneStr = telephone.getItem().getNumber();
                if (phoneStr.startsWith("+86")) {
                    phoneStr = phoneStr.substring(3);
                } else if (phoneStr.startsWith("86")) {
                    phoneStr = phoneStr.substring(2);
                }
                // Numbers whose type contains "work" become landline rows; every other type goes
                // to the mobile rows.
                if (telephone.getItem().getType().contains("work")) {
                    View phoneView = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) phoneView.findViewById(R.id.tv_name)).setText("工作电话");
                    ((EditText) phoneView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                    ((EditText) phoneView.findViewById(R.id.et_value)).setText(phoneStr);
                    phoneLayout.addView(phoneView);
                } else {
                    View mobileView = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) mobileView.findViewById(R.id.tv_name)).setText("联系人手机");
                    ((EditText) mobileView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                    ((EditText) mobileView.findViewById(R.id.et_value)).setText(phoneStr);
                    mobileLayout.addView(mobileView);
                }
            }
        }
        // Each title gets its own row; buildCompanyBean later joins the non-blank ones with
        // commas.
        if (card.getTitle() != null) {
            for (Title title : card.getTitle()) {
                View positionView = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) positionView.findViewById(R.id.tv_name)).setText("职位");
                ((EditText) positionView.findViewById(R.id.et_value)).setText(title.getItem());
                positionLayout.addView(positionView);
            }
        }
        if (card.getEmail() != null) {
            for (Email email : card.getEmail()) {
                View emailView = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) emailView.findViewById(R.id.tv_name)).setText("邮箱");
                ((EditText) emailView.findViewById(R.id.et_value)).setText(email.getItem());
                emailLayout.addView(emailView);
            }
        }
        // Label entries supply the address rows through their address value.
        if (card.getLabel() != null) {
            for (Label label : card.getLabel()) {
                View addressView = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) addressView.findViewById(R.id.tv_name)).setText("公司地址");
                ((EditText) addressView.findViewById(R.id.et_value)).setText(label.getItem().getAddress());
                addressLayout.addView(addressView);
            }
        }
        if (card.getUrl() != null) {
            for (Url url : card.getUrl()) {
                View websiteView = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) websiteView.findViewById(R.id.tv_name)).setText("公司网址");
                ((EditText) websiteView.findViewById(R.id.et_value)).setText(url.getItem());
                websiteLayout.addView(websiteView);
            }
        }
        // Makes sure each category has at least one row, so fillFromCardJson has a blank row to
        // fill and saveToContacts can read positionLayout's first child.
        if (phoneLayout.getChildCount() == 0) {
            View phoneView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) phoneView.findViewById(R.id.tv_name)).setText("工作电话");
            phoneLayout.addView(phoneView);
        }
        if (mobileLayout.getChildCount() == 0) {
            View mobileView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) mobileView.findViewById(R.id.tv_name)).setText("联系人手机");
            mobileLayout.addView(mobileView);
        }
        if (positionLayout.getChildCount() == 0) {
            View positionView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) positionView.findViewById(R.id.tv_name)).setText("职位");
            positionLayout.addView(positionView);
        }
        if (emailLayout.getChildCount() == 0) {
            View emailView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) emailView.findViewById(R.id.tv_name)).setText("邮箱");
            emailLayout.addView(emailView);
        }
        if (addressLayout.getChildCount() == 0) {
            View addressView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) addressView.findViewById(R.id.tv_name)).setText("公司地址");
            addressLayout.addView(addressView);
        }
        if (websiteLayout.getChildCount() == 0) {
            View websiteView = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) websiteView.findViewById(R.id.tv_name)).setText("公司网址");
            websiteLayout.addView(websiteView);
        }
    }

    /**
     * Sends the back photo as multipart to the recognition URL and, on success, merges the result
     * into the form. The temp file is deleted on both success and error, and progress reports are
     * ignored.
     */
    private void uploadCard(final File file, final Bitmap bitmap) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        // The file's byte length is put into the URL template before sending.
        String requestUrl = String.format(ApiUrls.bcrCardOcrUrl, file.length());
        LoadingDialogUtil.showLoading(activity, "");
        NetworkHelper.postMultipart(activity, requestUrl, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                file.delete();
            }

            @Override
            public void onSuccess(String data) {
                com.orhanobut.logger.Logger.d("data : " + data);
                LoadingDialogUtil.dismissLoading();
                // Hides both add-back prompts and disables the back photo so only one back image
                // can be uploaded.
                cardBackLayout.setVisibility(View.GONE);
                backAddBackLayout.setVisibility(View.GONE);
                backPhotoView.setEnabled(false);
                // The same rotation rule as the front photo applies, so a portrait back photo is
                // turned by -90 degrees.
                backPhotoView.setImageBitmap(rotateBitmap(bitmap, -90));
                fillFromCardJson(data);
                file.delete();
            }
        });
    }

    /**
     * Merges the back side's phones, emails and websites into the existing rows; its names,
     * titles, addresses and company are ignored. For each value the rows are scanned in order: the
     * first blank row takes the value, an equal row ends the scan with no change, and if neither
     * is found a new row is added. E.g. mobile rows ["13900000000"] with a new "13800000000" add a
     * second row.
     */
    private void fillFromCardJson(String json) {
        BusinessCard card = JsonUtils.fromJson(json, BusinessCard.class);
        if (card == null) {
            card = new BusinessCard();
        }
        if (card.getTelephone() != null) {
            for (Telephone telephone : card.getTelephone()) {
                String phoneStr = telephone.getItem().getNumber();
                if (phoneStr.startsWith("+86")) {
                    phoneStr = phoneStr.substring(3);
                } else if (phoneStr.startsWith("86")) {
                    phoneStr = phoneStr.substring(2);
                }
                // Uses the same work/mobile split and prefix stripping as fillCardFields, so
                // values from both sides line up.
                if (telephone.getItem().getType().contains("work")) {
                    boolean flagUpdate = true;
                    for (int i = 0; i < phoneLayout.getChildCount(); i++) {
                        if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).setText(phoneStr);
                            flagUpdate = false;
                            break;
                        } else if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(phoneStr)) {
                            flagUpdate = false;
                            break;
                        }
                    }
                    if (flagUpdate) {
                        View phoneView = View.inflate(this, R.layout.view_business_card_item, null);
                        ((TextView) phoneView.findViewById(R.id.tv_name)).setText("工作电话");
                        ((EditText) phoneView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                        ((EditText) phoneView.findViewById(R.id.et_value)).setText(phoneStr);
                        phoneLayout.addView(phoneView);
                    }
                } else {
                    boolean flagUpdate = true;
                    for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                        if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).setText(phoneStr);
                            flagUpdate = false;
                            break;
                        } else if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(phoneStr)) {
                            flagUpdate = false;
                            break;
                        }
                    }
                    if (flagUpdate) {
                        View mobileView = View.inflate(this, R.layout.view_business_card_item, null);
                        ((TextView) mobileView.findViewById(R.id.tv_name)).setText("联系人手机");
                        ((EditText) mobileView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                        ((EditText) mobileView.findViewById(R.id.et_value)).setText(phoneStr);
                        mobileLayout.addView(mobileView);
                    }
                }
            }
        }
        // Emails are compared untrimmed against row text, so a row holding the value with extra
        // spaces counts as different.
        if (card.getEmail() != null) {
            for (Email email : card.getEmail()) {
                boolean flagUpdate = true;
                for (int i = 0; i < emailLayout.getChildCount(); i++) {
                    if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                        ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).setText(email.getItem());
                        flagUpdate = false;
                        break;
                    } else if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(email.getItem())) {
                        flagUpdate = false;
                        break;
                    }
                }
                if (flagUpdate) {
                    View emailView = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) emailView.findViewById(R.id.tv_name)).setText("邮箱");
                    ((EditText) emailView.findViewById(R.id.et_value)).setText(email.getItem());
                    emailLayout.addView(emailView);
                }
            }
        }
        if (card.getUrl() != null) {
            for (Url url : card.getUrl()) {
                boolean flagUpdate = true;
                for (int i = 0; i < websiteLayout.getChildCount(); i++) {
                    if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                        ((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).setText(url.getItem());
                        flagUpdate = false;
                        break;
                    } else if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(url.getItem())) {
                        flagUpdate = false;
                        break;
                    }
                }
                if (flagUpdate) {
                    View websiteView = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) websiteView.findViewById(R.id.tv_name)).setText("公司网址");
                    ((EditText) websiteView.findViewById(R.id.et_value)).setText(url.getItem());
                    websiteLayout.addView(websiteView);
                }
            }
        }
    }

    /**
     * Returns null after a toast unless both the company name and the contact name are non-blank;
     * otherwise it builds a bean from every non-blank row and from the current origin fields.
     */
    private B2bCompanyBean buildCompanyBean() {
        B2bCompanyBean baseBean = null;
        // The check is on trimmed text, so a name of only spaces counts as empty.
        if (companyNameView.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, "企业名称不可为空", Toast.LENGTH_SHORT).show();
        } else if (contactNameInput.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, "联系人姓名不可为空", Toast.LENGTH_SHORT).show();
        } else {
            baseBean = new B2bCompanyBean();
            baseBean.getCompanyBaseInfo().setName(companyNameView.getText().toString().trim());
            boolean isOppCustomer = false;
            // Each chosen partner type is wrapped into a business-type entry; isOppCustomer
            // becomes true if any id equals SessionManager.oppCustomerTypeId.
            if (partnerTypes != null) {
                for (PartnerTypeBean partnerTypeBean : partnerTypes) {
                    OrgCompanyBusinessType orgCompanyBusinessType = new OrgCompanyBusinessType();
                    orgCompanyBusinessType.setOppPartnerType(partnerTypeBean);
                    baseBean.getBusinessTypeList().add(orgCompanyBusinessType);
                    if (partnerTypeBean.getId().intValue() == SessionManager.oppCustomerTypeId) {
                        isOppCustomer = true;
                    }
                }
            }
            // Role 1 adds one business-set entry whose type is 1 for an opp customer and 0
            // otherwise, role 2 sends the custom status text, and any other role sends neither.
            if (SessionManager.userType == 1) {
                OrgCompanyBusinessSet orgCompanyBusinessSet = new OrgCompanyBusinessSet();
                BusinessSet businessSet = new BusinessSet();
                businessSet.setId(SessionManager.businessSetId);
                orgCompanyBusinessSet.setBusinessSet(businessSet);
                if (isOppCustomer) {
                    orgCompanyBusinessSet.setType(1);
                } else {
                    orgCompanyBusinessSet.setType(0);
                }
                baseBean.getOrgCompanyBusinessSetList().add(orgCompanyBusinessSet);
            } else if (SessionManager.userType == 2) {
                baseBean.setCustomType(customStatusView.getText().toString());
            }

            // All contact fields go into one contact bean, which is added to the company's contact
            // list below.
            FullOrgContactBean contactBean = new FullOrgContactBean();
            if (contactNameInput.getText().toString().trim().length() > 0) {
                contactBean.getBaseInfo().setName(contactNameInput.getText().toString().trim());
            }
            // Each non-blank mobile row becomes a trimmed name/value pair with a fixed label;
            // blank rows are skipped.
            for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("手机");
                    nameValueBean.setValue(((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getMobileNumberList().add(nameValueBean);
                }
            }
            for (int i = 0; i < phoneLayout.getChildCount(); i++) {
                if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("座机");
                    nameValueBean.setValue(((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getFixedNumberList().add(nameValueBean);
                }
            }
            if (departmentInput.getText().toString().trim().length() > 0) {
                contactBean.getEmployeeInfo().setDepartment(departmentInput.getText().toString().trim());
            }
            // Positions are joined like partner names: rows "Manager", "" and "Director" give
            // "Manager,Director," and then "Manager,Director".
            StringBuffer positionStr = new StringBuffer();
            for (int i = 0; i < positionLayout.getChildCount(); i++) {
                if (((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    positionStr.append(((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim() + ",");
                }
            }
            if (positionStr.length() > 0) {
                contactBean.getEmployeeInfo().setPosition(positionStr.substring(0, positionStr.length() - 1));
            }
            for (int i = 0; i < emailLayout.getChildCount(); i++) {
                if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("邮箱");
                    nameValueBean.setValue(((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getEmailList().add(nameValueBean);
                }
            }
            baseBean.getContacts().add(contactBean);

            // Each non-blank address row becomes its own address bean with a fixed type code.
            for (int i = 0; i < addressLayout.getChildCount(); i++) {
                if (((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    B2bAddressBean b2bAddressBean = new B2bAddressBean();
                    b2bAddressBean.setType("3");
                    b2bAddressBean.setDetailAddress(((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    baseBean.getAddresss().add(b2bAddressBean);
                }
            }

            // Websites are joined into one comma-separated string in the same way as positions.
            StringBuffer websiteStr = new StringBuffer();
            for (int i = 0; i < websiteLayout.getChildCount(); i++) {
                if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    websiteStr.append(((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim() + ",");
                }
            }
            if (websiteStr.length() > 0) {
                baseBean.getCompanyBaseInfo().setWebSite(websiteStr.substring(0, websiteStr.length() - 1));
            }
            baseBean.setOrigin(1);
            baseBean.setParentCompanyId(null);
            baseBean.setOrganizationId(SessionManager.organizationId);
            baseBean.setScan(true);
            // Origin values are copied as they stand; because of resetSourceFields and the result
            // branches, only those that fit the current source are non-null.
            baseBean.setBusinessOrigin(selectedOrigin);
            baseBean.setBusinessOriginContent(originContent);
            baseBean.setOriginCompanyId(originCompanyId);
            baseBean.setOriginCompanyName(originCompanyName);
            baseBean.setOriginContactId(contactId);
            baseBean.setOriginContactName(originContactName);
        }
        return baseBean;
    }

    /**
     * Serializes companyBean and posts it. Status "10001" means success; any other status shows
     * the server's message, and confirming it sets the confirm flag and resends the same bean.
     * Network errors go to ErrorHandler, which may refresh the token and call this again.
     */
    public void saveCompany() {
        JSONObject jsonObject = JsonUtils.toJsonObject(companyBean, B2bCompanyBean.class);
        Logger.logDebug("saveUserContact jsonObject -> " + jsonObject.toString());
        ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, ApiUrls.saveCompanyV2Url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logDebug("saveUserContact onResponse: " + response);
                        loadingDialog.dismiss();
                        String status = response.optString("status");
                        String msg = response.optString("msg");
                        B2bCompanyBean b2bCompanyBean = JsonUtils.fromJsonObject(response.optJSONObject("body"), B2bCompanyBean.class);
                        // The success message depends on whether the bean that was sent carries an
                        // id.
                        if ("10001".equals(status)) {
                            if (companyBean.getId() != null) {
                                Toast.makeText(activity, "信息更新成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "企业创建成功", Toast.LENGTH_SHORT).show();
                            }
                            // The address-book write runs synchronously before finish, using the
                            // form's current values.
                            if (saveToContactsIcon.isSelected()) {
                                saveToContacts();
                            }
                            // Reuses the launching intent, so the caller gets back its own extras
                            // plus the new company id and the bean returned by the server.
                            Intent intent = getIntent();
                            intent.putExtra(Consts.COMPANY_ID, b2bCompanyBean.getId());
                            intent.putExtra("b2bCompanyBean", b2bCompanyBean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            DialogUtils.showConfirmDialog(activity, msg, new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    // The flag is set before resending so the server receives the
                                    // user's confirmation; the same dialog instance is shown again
                                    // while the request runs.
                                    companyBean.setConfirmFlag(true);
                                    loadingDialog.show();
                                    saveCompany();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Resends the same bean after a token refresh; the loading dialog stays
                        // open until that call ends.
                        saveCompany();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                        NetworkResponse response = error.networkResponse;
                        // Only a 400 response body is parsed for a "message" field to show; other
                        // failures just close the dialog, and a body that isn't JSON is only
                        // printed.
                        if (response != null && response.statusCode == 400) {
                            String body = null;
                            try {
                                body = new String(response.data);
                                JSONObject jsonObject = new JSONObject(body);
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsObjRequest);
    }

    /**
     * Inserts an empty raw contact to get its id, then inserts one data row per field, each linked
     * by RAW_CONTACT_ID. The ContentValues object is cleared after each insert so columns don't
     * carry over between rows. Returns the raw contact id.
     */
    public long saveToContacts() {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();

        // The empty insert is only there to get a new raw contact id for the data rows below.
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long raw_contact_id = ContentUris.parseId(rawContactUri);
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactNameInput.getText().toString().trim());
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyNameView.getText().toString().trim());
        values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, departmentInput.getText().toString().trim());
        // The title comes only from the first position row, which always exists because
        // fillCardFields adds at least one.
        values.put(ContactsContract.CommonDataKinds.Organization.TITLE, ((EditText) positionLayout.getChildAt(0).findViewById(R.id.et_value)).getText().toString().trim());
        values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        // Email, phone, address and website values are written untrimmed, while the name and
        // company above are trimmed; blank rows are skipped.
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                // Mobile rows are stored as work mobile, and landline rows below as work numbers.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        for (int i = 0; i < addressLayout.getChildCount(); i++) {
            if (((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, ((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        for (int i = 0; i < websiteLayout.getChildCount(); i++) {
            if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Website.URL, ((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK);
                // This loop doesn't clear values, but each pass puts the same four keys, so each
                // insert carries only the current row's data.
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        return raw_contact_id;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    private Bitmap rotateBitmap(Bitmap bm, float degree) {
        // Only portrait bitmaps (width < height) are turned; landscape, square and null input come
        // back unchanged. E.g. a 3000x4000 photo turned by -90 comes out 4000x3000, and the source
        // is then recycled, so callers must use only the returned bitmap.
        Bitmap returnBm = null;
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            Log.d("TAG", "rotateBitmap: width=" + width + ";height=" + height);
            if (width < height) {
                // 根据旋转角度，生成旋转矩阵
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                returnBm = Bitmap.createBitmap(bm, 0, 0, width, height,
                        matrix, false);
                // Bitmap.createBitmap can return its source unchanged, and recycling that would
                // destroy the result, so the source is recycled only when a new bitmap was made.
                if (returnBm == bm) {
                    return returnBm;
                } else {
                    bm.recycle();
                    return returnBm;
                }
            }
        }

        return bm;

    }

}
