/*
 * Turns a scanned business card into a new company record. onCreate reads the card's recognised
 * JSON and the front photo path from the launching intent; the photo goes on the first pager page
 * and the JSON pre-fills editable rows of phones, titles, emails, addresses and websites. The user
 * can add a back-side photo, which is uploaded for recognition and merged into the same rows, and
 * can pick a source whose follow-up screens fill the shared origin fields. The save button
 * validates the form and builds a B2bCompanyBean from the row contents and origin fields, then
 * posts it. On success the activity can also write the contact to the phone's address book, then
 * returns the new company to its caller.
 */
package com.jaldevia.swan.activity.business;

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
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessCardPagerAdapter;
import com.jaldevia.swan.activity.ChooseEOContactActivity;
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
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
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.widget.ApiRequest;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.support.contacts.ContactsHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanningInvestCompanyActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the launching intent; in this class it is only written to the debug log.
     */
    private Uri imageUri;
    /**
     * Path of the front-side photo; initData decodes it and then deletes the file, so the file is
     * gone after startup.
     */
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Recognition result for the front side as JSON; fillFromBusinessCard parses it, and a null or
     * unparsable value leaves only empty placeholder rows.
     */
    private String cardJson;

    private Activity activity;
    /**
     * Blocking dialog reused by the initial origin load and by every save attempt; the uploads and
     * the second-source lookup use LoadingDialogUtil's own indicator instead.
     */
    private Dialog loadingDialog;

    private BusinessCardPagerAdapter pagerAdapter;
    /**
     * Exactly two pages: index 0 is the front photo, index 1 is the back photo or its add-back
     * prompt.
     */
    private List<View> pageViews;
    private List<BusinessOriginBean> businessOrigins;
    /**
     * Starts empty so the source popup shows no items until loadBusinessOrigins has filled it.
     */
    private String[] sourceNames = new String[0];
    /**
     * Parallel to sourceNames (same index, same origin); it stays null until the origin list
     * loads, which the popup loop never reaches while sourceNames is empty.
     */
    private int[] sourceIds;

    private TextView oppText;
    private ImageView titleLeftButton;
    private TextView titleRightText;

    private ViewPager cardPager;
    private ImageView firstDot;
    private ImageView secondDot;

    private TextView companyNameText;
    private TextView companyTypeText;
    private ImageView collaboratorCheck;
    private ImageView opportunityCheck;
    private EditText contactNameEdit;
    private EditText departmentEdit;

    /**
     * Each of these six containers holds rows inflated from view_business_card_item;
     * buildCompanyBean, mergeCardJson and saveToPhoneContacts read each row's et_value field by
     * child index.
     */
    private LinearLayout mobileLayout;
    private LinearLayout phoneLayout;
    private LinearLayout positionLayout;
    private LinearLayout emailLayout;
    private LinearLayout addressLayout;
    private LinearLayout websiteLayout;

    private LinearLayout requirementScopeLayout;
    private TextView requirementScopeText;

    private LinearLayout requirementDescriptionLayout;
    private EditText requirementDescriptionEdit;

    private LinearLayout sourceLayout;
    private TextView sourceText;

    /**
     * Held in a field so that a confirmation retry in saveCompany can set the confirm flag on the
     * same bean and post it again.
     */
    private B2bCompanyBean companyBean;

    /**
     * The source picked in the source popup; its preinstall id decides what the second-source row
     * opens.
     */
    private BusinessOriginBean businessOrigin;
    /**
     * The origin fields below are filled by onActivityResult and showSecondSourceDialog; each
     * result clears the ones of other kinds, so usually only one kind is set when buildCompanyBean
     * copies them.
     */
    private BusinessOriginContentBean originContent;
    private Long originCompanyId;
    private String originCompanyName;
    private Long originContactId;
    private String originContactName;

    /**
     * Second-source row, shown by the source popup with a label that depends on the chosen origin.
     */
    private LinearLayout secondSourceLayout;
    private TextView secondSourceName;
    private TextView secondSourceValue;

    /**
     * Third-source row, shown only after a recommending company is chosen, to pick a contact
     * inside that company.
     */
    private LinearLayout thirdSourceLayout;
    private TextView thirdSourceName;
    private TextView thirdSourceValue;

    /**
     * Prompt under the pager that starts the back-side capture; it is hidden once a back photo is
     * recognised.
     */
    private LinearLayout addBusinessCardBackLayout;
    private LinearLayout firstAddBackLayout;
    private LinearLayout secondAddBackLayout;
    private ImageView firstPhoto;
    private ImageView secondPhoto;

    /**
     * Selected only after contacts permissions are granted; checked after a successful save to
     * decide whether to write the phone contact.
     */
    private ImageView saveToContactsCheck;
    private ContactsHelper requestHelper;

    /**
     * Order matters: the extras must be read before initData decodes imagePath, views must be
     * bound before initData uses them, and listeners come last because secondPhoto and
     * secondAddBackLayout only exist after initData inflates the back page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invest_company);
        cardJson = getIntent().getStringExtra(Consts.dataKey);
        imageUri = getIntent().getParcelableExtra(Consts.imageUriKey);
        imagePath = getIntent().getStringExtra(Consts.pathKey);
        activity = this;
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Looks up the fixed views of the layout; the two pager pages are not here because they are
     * inflated in initData.
     */
    private void bindViews() {
        oppText = findViewById(R.id.tv_opp);
        titleLeftButton = findViewById(R.id.iv_title_left);
        titleRightText = findViewById(R.id.tv_title_right);

        cardPager = findViewById(R.id.vp_business_card);
        firstDot = findViewById(R.id.iv_dot_one);
        secondDot = findViewById(R.id.iv_dot_two);

        companyNameText = findViewById(R.id.tv_company_name);
        companyTypeText = findViewById(R.id.tv_company_type);
        collaboratorCheck = findViewById(R.id.iv_select_collaborator);
        opportunityCheck = findViewById(R.id.iv_select_opportunity);
        contactNameEdit = findViewById(R.id.et_contact_name);

        mobileLayout = findViewById(R.id.ll_mobile);
        phoneLayout = findViewById(R.id.ll_phone);
        positionLayout = findViewById(R.id.ll_position);
        emailLayout = findViewById(R.id.ll_email);
        addressLayout = findViewById(R.id.ll_address);
        websiteLayout = findViewById(R.id.ll_website);

        requirementScopeLayout = findViewById(R.id.ll_requirement_scope);
        requirementScopeText = findViewById(R.id.tv_requirement_scope);
        requirementDescriptionLayout = findViewById(R.id.ll_requirement_description);
        requirementDescriptionEdit = findViewById(R.id.et_requirement_description);

        sourceLayout = findViewById(R.id.ll_source);
        sourceText = findViewById(R.id.tv_source);

        addBusinessCardBackLayout = findViewById(R.id.ll_add_business_card_back);
        saveToContactsCheck = findViewById(R.id.iv_save_to_mail_list);
        departmentEdit = findViewById(R.id.et_department);

        secondSourceLayout = findViewById(R.id.ll_second_source);
        secondSourceName = findViewById(R.id.tv_second_source_name);
        secondSourceValue = findViewById(R.id.tv_second_source_value);

        thirdSourceLayout = findViewById(R.id.ll_third_source);
        thirdSourceName = findViewById(R.id.tv_third_source_name);
        thirdSourceValue = findViewById(R.id.tv_third_source_value);
    }


    /**
     * Builds the two-page photo pager, fills the form from the card JSON, then opens the loading
     * dialog and starts the origin list request, which closes that dialog.
     */
    private void initData() {
        // Both session flags equal to 1 choose the first label; businessType 1 alone chooses the
        // second; any other combination keeps the text from the layout.
        if ((SessionManager.businessType == 1) && (SessionManager.businessFunction == 1)) {
            oppText.setText("此企业有入驻意向");
        } else if (SessionManager.businessType == 1) {
            oppText.setText("此企业有业务机会");
        }

        pageViews = new ArrayList<>();
        // Inflated with no parent because the pager adapter attaches the page itself.
        View frontCardView = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        firstPhoto = frontCardView.findViewById(R.id.iv_photo);
        firstAddBackLayout = frontCardView.findViewById(R.id.ll_add_back);
        // The front page already has its photo, so its add-back button is hidden; the back page
        // below keeps it.
        firstAddBackLayout.setVisibility(View.GONE);

        Log.d("TAG", "initData: " + imageUri.toString() + ";;" + imageUri.getPath());
        Log.d("TAG", "initData: " + imagePath);

        // The file is deleted right after decoding, so the in-memory bitmap is the only copy; if
        // decoding fails the null bitmap passes through rotateBitmap unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        File file = new File(imagePath);
        file.delete();
        // A -90 degree turn is applied only when the image is taller than wide, as decided in
        // rotateBitmap.
        firstPhoto.setImageBitmap(rotateBitmap(bitmap, -90f));

        pageViews.add(frontCardView);

        // Second page starts as the add-back prompt; uploadCardImage later puts the recognised
        // back photo into secondPhoto and hides the prompt.
        View backCardView = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        secondPhoto = backCardView.findViewById(R.id.iv_photo);
        secondAddBackLayout = backCardView.findViewById(R.id.ll_add_back);
        pageViews.add(backCardView);

        pagerAdapter = new BusinessCardPagerAdapter(pageViews);
        cardPager.setAdapter(pagerAdapter);

        // Keeps the two indicator dots in step with the visible page; only positions 0 and 1
        // exist.
        cardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Exactly one dot is selected at a time; a position beyond 1 would leave the dots
            // unchanged.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    firstDot.setSelected(true);
                    secondDot.setSelected(false);
                } else if (position == 1) {
                    firstDot.setSelected(false);
                    secondDot.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is not called for the page shown at start, so the first dot is selected by
        // hand.
        firstDot.setSelected(true);

        // Runs before the origin request so the form is filled while the loading dialog is up.
        fillFromBusinessCard();

        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();

        loadBusinessOrigins();
    }


    /**
     * One handler, onClick, serves every clickable view here and tells them apart by view id.
     */
    private void bindListeners() {
        titleLeftButton.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        collaboratorCheck.setOnClickListener(this);
        opportunityCheck.setOnClickListener(this);
        requirementScopeText.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        secondSourceValue.setOnClickListener(this);
        thirdSourceValue.setOnClickListener(this);
        addBusinessCardBackLayout.setOnClickListener(this);
        saveToContactsCheck.setOnClickListener(this);
        // secondPhoto and secondAddBackLayout share their ids with views on the front page, but
        // only these back-page instances are registered, so the front photo does not start a
        // capture.
        secondPhoto.setOnClickListener(this);
        secondAddBackLayout.setOnClickListener(this);
        companyNameText.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id: source pickers, requirement scope, cancel, toggles,
     * back-side capture, contacts option, company name edit and save.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each preinstall id maps to a follow-up: 1 opens the colleague list (1081), 2 the
            // company list (1079), 0 or a null id the custom origin list (1092), 22 the contact
            // picker (1091), and 15, 5, 14 and 4 load a content popup; any other id clears the
            // selection.
            case R.id.tv_second_source_value:
                AppUtils.hideKeyboard(activity);
                // businessOrigin is set by the source popup, which is also the only place here
                // that makes this row visible.
                if (businessOrigin.getPreInstallId() != null) {
                    switch (businessOrigin.getPreInstallId()) {
                        case 1:
                            Intent intent = new Intent(activity, ColleagueListActivity.class);
                            intent.putExtra(Consts.EXTRA_SELECT_MODE, true);
                            startActivityForResult(intent, 1081);
                            break;
                        case 2:
                            Intent companyIntent = new Intent(activity, OrgCompanySelectListActivity.class);
                            startActivityForResult(companyIntent, 1079);
                            break;
                        case 0:
                            Intent originIntent = new Intent(activity, CustomOriginListActivity.class);
                            originIntent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                            startActivityForResult(originIntent, 1092);
                            break;
                        case 15:
                            showSecondSourceDialog();
                            break;
                        case 22:
                            Intent contactIntent = new Intent(activity, ChooseEOContactActivity.class);
                            startActivityForResult(contactIntent, 1091);
                            break;
                        case 5:
                            showSecondSourceDialog();
                            break;
                        case 14:
                            showSecondSourceDialog();
                            break;
                        case 4:
                            showSecondSourceDialog();
                            break;
                        default:
                            clearSourceSelection();
                            break;
                    }
                } else {
                    Intent intent = new Intent(activity, CustomOriginListActivity.class);
                    intent.putExtra(Consts.ORIGIN_ID, businessOrigin.getId());
                    startActivityForResult(intent, 1092);
                }
                break;
            // Passes the company chosen under request 1079 so the picker lists that company's
            // contacts; the result comes back as 1080.
            case R.id.tv_third_source_value:
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent(activity, ChooseSuperiorActivity.class);
                intent.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(intent, 1080);
                break;
            case R.id.tv_requirement_scope:
                AppUtils.hideKeyboard(activity);
                // The same code 15 is passed to B2bUtils.getTagValue in buildCompanyBean, so the
                // chosen display name can be turned back into its stored value there.
                CommonUtils.showSingleChoicePopup(activity, 15,
                        requirementScopeText.getText().toString(), titleLeftButton,
                        new KeyValueListPopup.KeyValueSelectListener() {
                            @Override
                            public void onItemSelected(KeyValueBean item) {
                                requirementScopeText.setText(item.getName());
                            }
                        });
                break;
            case R.id.tv_source:
                AppUtils.hideKeyboard(activity);
                // Built fresh on every click, so the preselected item always matches the current
                // source text.
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<>();
                // sourceNames is filled only after loadBusinessOrigins succeeds with a non-empty
                // list; until then it is empty and so is the list shown.
                for (int i = 0; i < sourceNames.length; i++) {
                    // Marks as selected the entry whose name equals the text now shown, so an
                    // earlier choice appears ticked.
                    items.add(new KeyValueBean(sourceIds[i], sourceNames[i],
                            sourceNames[i].equals(sourceText.getText().toString()) ? true : false));
                }
                popup.setItems(items);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        sourceText.setText(item.getName());
                        // Finds the bean whose id equals the chosen code; if none matches,
                        // businessOrigin keeps its previous value.
                        for (BusinessOriginBean bean : businessOrigins) {
                            if (bean.getId().equals(item.getCode())) {
                                businessOrigin = bean;
                                break;
                            }
                        }
                        // Every known id first clears the old second and third source values and
                        // origin fields, then shows the second row with a label and hint for that
                        // kind of source; an unknown id only clears and leaves the row hidden.
                        if (businessOrigin.getPreInstallId() != null) {
                            switch (businessOrigin.getPreInstallId()) {
                                case 1:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐员工");
                                    secondSourceValue.setHint("推荐员工");
                                    break;
                                case 2:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐客户");
                                    secondSourceValue.setHint("推荐客户");
                                    break;
                                case 0:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("具体来源");
                                    secondSourceValue.setHint("具体来源");
                                    break;
                                case 15:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("活动名称");
                                    secondSourceValue.setHint("活动名称");
                                    break;
                                case 22:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("推荐个人");
                                    secondSourceValue.setHint("推荐个人");
                                    break;
                                case 5:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("渠道/中介名称");
                                    secondSourceValue.setHint("渠道/中介名称");
                                    break;
                                case 14:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("战役名称");
                                    secondSourceValue.setHint("战役名称");
                                    break;
                                case 4:
                                    clearSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceName.setText("到访门店");
                                    secondSourceValue.setHint("到访门店");
                                    break;
                                default:
                                    clearSourceSelection();
                                    break;
                            }
                        } else {
                            clearSourceSelection();
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceName.setText("具体来源");
                            secondSourceValue.setHint("具体来源");
                        }
                    }
                });
                popup.showAtBottom(titleLeftButton);
                break;
            // Leaves without saving only after the user confirms; the caller gets RESULT_CANCELED
            // and no data.
            case R.id.iv_title_left:
                AppUtils.hideKeyboard(activity);
                DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？",
                        new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        });
                break;
            case R.id.iv_select_collaborator:
                // A plain toggle; buildCompanyBean copies the selected state into the partner
                // flag.
                collaboratorCheck.setSelected(collaboratorCheck.isSelected() ? false : true);
                break;
            case R.id.iv_select_opportunity:
                // Selecting marks the company as in follow-up and, when both session flags are 1,
                // shows the requirement fields; buildCompanyBean reads scope and description only
                // while this is selected.
                opportunityCheck.setSelected(opportunityCheck.isSelected() ? false : true);
                if (opportunityCheck.isSelected()) {
                    companyTypeText.setText("跟进中");
                    if ((SessionManager.businessType == 1) && (SessionManager.businessFunction == 1)) {
                        requirementScopeLayout.setVisibility(View.VISIBLE);
                        requirementDescriptionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    companyTypeText.setText("目标客户");
                    if ((SessionManager.businessType == 1) && (SessionManager.businessFunction == 1)) {
                        requirementScopeLayout.setVisibility(View.GONE);
                        requirementDescriptionLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // All three ids lead to the same choice between camera and gallery for the back side
            // of the card.
            case R.id.ll_add_business_card_back:
            case R.id.iv_photo:
            case R.id.ll_add_back:
                DialogUtils.showCameraPermissionDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // RxPermissions emits a single Boolean that is true only when every
                        // requested permission is granted.
                        new RxPermissions(ScanningInvestCompanyActivity.this.activity).request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        this.handleResult((Boolean) o);
                                    }

                                    public void handleResult(Boolean b) {
                                        if (b.booleanValue()) {
                                            // getCameraIntent can return null, in which case
                                            // nothing starts; otherwise the photo is read back
                                            // from IntentUtils.cameraPhotoFile under request 2002.
                                            Intent intent = IntentUtils.getCameraIntent(ScanningInvestCompanyActivity.this.activity);
                                            if (intent != null) {
                                                ScanningInvestCompanyActivity.this.startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            // On refusal the user is offered a shortcut to this
                                            // app's system settings page to grant the permission
                                            // there.
                                            DialogUtils.showPermissionSettingsDialog(ScanningInvestCompanyActivity.this.activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                public void onCancel() {
                                                }

                                                public void onConfirm() {
                                                    ScanningInvestCompanyActivity.this.startActivity(IntentUtils.getAppSettingsIntent(ScanningInvestCompanyActivity.this.activity));
                                                }
                                            });
                                        }

                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // Picking from the gallery asks only for storage access; the picked image
                        // returns under request 2001.
                        new RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResult((Boolean) o);
                            }

                            private void handleResult(Boolean granted) {
                                if (granted) {
                                    Intent intent = IntentUtils.getGalleryIntent();
                                    startActivityForResult(intent, 2001);
                                } else {
                                    DialogUtils.showPermissionSettingsDialog(activity,
                                            "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置",
                                            new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(activity));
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
            // Unchecking needs no permission; checking is allowed only once contacts read and
            // write access are granted, which saveToPhoneContacts later relies on.
            case R.id.iv_save_to_mail_list:
                if (saveToContactsCheck.isSelected()) {
                    saveToContactsCheck.setSelected(false);
                } else {
                    new RxPermissions(activity).request("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS")
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleResult((Boolean) o);
                                }

                                private void handleResult(Boolean granted) {
                                    if (granted) {
                                        saveToContactsCheck.setSelected(true);
                                    } else {
                                        DialogUtils.showPermissionSettingsDialog(activity,
                                                "在设置-应用-钻时日历-权限中开启相应权限，以正常使用保存联系人功能", "取消", "设置",
                                                new PromptDialog.PromptListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }

                                                    @Override
                                                    public void onConfirm() {
                                                        startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                    }
                                                });
                                    }
                                }
                            });
                }
                break;
            // The current name is sent as the "name" extra and the edited value comes back under
            // request 1084.
            case R.id.tv_company_name:
                AppUtils.hideKeyboard(activity);
                Intent nameEditIntent = new Intent(activity, CompanyNameEditActivity.class);
                nameEditIntent.putExtra("name", companyNameText.getText().toString());
                startActivityForResult(nameEditIntent, 1084);
                break;
            case R.id.tv_title_right:
                // buildCompanyBean shows its own toast and returns null when a required field is
                // empty, so nothing is sent then.
                companyBean = buildCompanyBean();
                if (companyBean != null) {
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
                    loadingDialog.show();
                    saveCompany();
                }
                break;
        }
    }

    /**
     * Hides both follow-up rows and resets all origin fields; businessOrigin itself is kept, and
     * callers set a new label afterwards when needed.
     */
    public void clearSourceSelection() {
        secondSourceLayout.setVisibility(View.GONE);
        secondSourceName.setText(null);
        secondSourceValue.setText(null);
        secondSourceValue.setHint(null);
        thirdSourceLayout.setVisibility(View.GONE);
        thirdSourceValue.setText(null);

        originContactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        originContent = null;
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the form and origin fields as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2001: //相册返回
                    // The picked image is decoded at reduced size and saved as a JPEG named after
                    // the source file; either step returning null stops before the upload.
                    Bitmap galleryBitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (galleryBitmap != null) {
                        File imageFile = BitmapUtils2.saveAsJpeg(activity, galleryBitmap, FileUtils.getFileNameFromUri(activity, data.getData()));
                        if (imageFile != null) {
                            uploadCardImage(imageFile, galleryBitmap);
                        }
                    }
                    break;
                case 2002:  //照相机返回
                    // Reads the photo the camera wrote to the shared file from IntentUtils, then
                    // saves and uploads it the same way as a gallery pick.
                    Bitmap cameraBitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraPhotoFile.getAbsolutePath());
                    if (cameraBitmap != null) {
                        File imageFile = BitmapUtils2.saveAsJpeg(activity, cameraBitmap, IntentUtils.cameraPhotoFile.getName());
                        if (imageFile != null) {
                            uploadCardImage(imageFile, cameraBitmap);
                        }
                    }
                    break;
                // A colleague recommender sets only the contact fields; company, content and the
                // third row are reset.
                case 1081:
                    ListEmployeeBean colleague = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
                    originContactId = colleague.getId();
                    originContactName = colleague.getName();
                    secondSourceValue.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValue.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContent = null;
                    break;
                // A chosen personal contact is stored like a colleague: contact id and name set,
                // everything else reset.
                case 1091:
                    OppBean contactor = (OppBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = contactor.getId();
                    originContactName = contactor.getName();
                    secondSourceValue.setText(originContactName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValue.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContent = null;
                    break;
                // A custom origin entry sets originContent and clears the company and contact
                // fields.
                case 1092:
                    originContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    secondSourceValue.setText(originContent.getName());
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValue.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContactId = null;
                    originContactName = null;
                    break;
                // A new recommending company shows the third row empty, because a contact chosen
                // for an earlier company no longer applies.
                case 1079:
                    OrgCompanySelectBean company = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    originCompanyId = company.getId();
                    originCompanyName = company.getName();
                    secondSourceValue.setText(originCompanyName);
                    thirdSourceLayout.setVisibility(View.VISIBLE);
                    thirdSourceValue.setText(null);
                    originContactId = null;
                    originContactName = null;
                    originContent = null;
                    break;
                // Here the contact is added to the company from 1079, so both company and contact
                // fields stay set together; only originContent is cleared.
                case 1080:
                    FullOrgContactBean originContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = originContact.getId();
                    originContactName = originContact.getBaseInfo().getName();
                    thirdSourceValue.setText(originContactName);
                    originContent = null;
                    break;
                case 1084:
                    companyNameText.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Fills the parallel sourceNames and sourceIds arrays from the server list and shows the
     * source row only when the list is not empty; the loading dialog opened in initData is closed
     * on success and on error.
     */
    public void loadBusinessOrigins() {
        ApiRequests.getOriginList(activity, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                businessOrigins = JsonUtils.fromJsonArray(data.toString(), BusinessOriginBean[].class);
                if (businessOrigins.size() > 0) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceNames = new String[businessOrigins.size()];
                    sourceIds = new int[businessOrigins.size()];
                    // Index i in both arrays refers to the same origin, which the source popup
                    // relies on when building its items.
                    for (int i = 0; i < businessOrigins.size(); i++) {
                        sourceNames[i] = businessOrigins.get(i).getName();
                        sourceIds[i] = businessOrigins.get(i).getId();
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
     * Loads the entries of the chosen origin and shows them as a single-choice popup,
     * pre-selecting the entry whose name matches the current text. The global loading indicator is
     * closed on success and on error.
     */
    private void showSecondSourceDialog() {
        LoadingDialogUtil.showLoading(activity, "");
        // The list is requested for the origin picked in the source popup, so businessOrigin must
        // already be set.
        ApiRequests.getOriginContentList(activity, businessOrigin.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                List<BusinessOriginContentBean> contents = JsonUtils.fromJsonArray(data.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                // These locals shadow the fields of the same name; the top-level source arrays are
                // not touched here.
                String[] sourceNames = new String[contents.size()];
                int[] sourceIds = new int[contents.size()];
                for (int i = 0; i < contents.size(); i++) {
                    sourceNames[i] = contents.get(i).getName();
                    sourceIds[i] = contents.get(i).getId();
                }
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<>();
                for (int i = 0; i < sourceNames.length; i++) {
                    items.add(new KeyValueBean(sourceIds[i], sourceNames[i],
                            sourceNames[i].equals(secondSourceValue.getText().toString()) ? true : false));
                }
                popup.setItems(items);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        // The chosen code is matched back to its bean; with no match,
                        // originContent keeps its earlier value while the text still changes.
                        for (BusinessOriginContentBean bean : contents) {
                            if (bean.getId().equals(item.getCode())) {
                                originContent = bean;
                                break;
                            }
                        }
                        secondSourceValue.setText(item.getName());
                        thirdSourceLayout.setVisibility(View.GONE);
                        thirdSourceValue.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originContactName = null;
                    }
                });
                popup.showAtBottom(titleLeftButton);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "加载失败");
            }
        });
    }

    /**
     * Spreads the front-side recognition result over the form: company name, contact name, and one
     * row per phone, title, email, address and website; then makes sure each row container has at
     * least one row.
     */
    private void fillFromBusinessCard() {
        BusinessCard businessCard = JsonUtils.fromJson(cardJson, BusinessCard.class);
        // A missing or unparsable result becomes an empty card, so every list below is skipped and
        // only placeholder rows are added.
        if (businessCard == null) {
            businessCard = new BusinessCard();
        }
        //判断是否识别出了公司
        if (businessCard.getOrganization() != null) {
            // The labelled break ends the whole scan at the first match: entries are checked in
            // order, and within an entry name, then unit, then positional, the first containing
            // 公司, 所 or 院 becomes the company name; with no match the name stays empty.
            WHILE:
            for (Organization organization : businessCard.getOrganization()) {
                if (organization.getItem().getName() != null) {
                    if (organization.getItem().getName().contains("公司") ||
                            organization.getItem().getName().contains("所") || organization.getItem().getName().contains("院")) {
                        companyNameText.setText(organization.getItem().getName());
                        break WHILE;
                    }
                }
                if (organization.getItem().getUnit() != null) {
                    if (organization.getItem().getUnit().contains("公司") ||
                            organization.getItem().getUnit().contains("所") || organization.getItem().getUnit().contains("院")) {
                        companyNameText.setText(organization.getItem().getUnit());
                        break WHILE;
                    }
                }
                if (organization.getItem().getPositional() != null) {
                    if (organization.getItem().getPositional().contains("公司") ||
                            organization.getItem().getPositional().contains("所") || organization.getItem().getPositional().contains("院")) {
                        companyNameText.setText(organization.getItem().getPositional());
                        break WHILE;
                    }
                }
            }
        }
        if (businessCard.getFormatted_name() != null) {
            for (Formatted_name formatted_name : businessCard.getFormatted_name()) {
                // Each entry overwrites the previous one, so the last recognised name is what
                // remains.
                contactNameEdit.setText(formatted_name.getItem());
            }
        }
        if (businessCard.getTelephone() != null) {
            for (Telephone telephone : businessCard.getTelephone()) {
                String mobile = telephone.getItem().getNumber();
                // Strips a leading country code: "+8612345" becomes "12345" and "8612345" becomes
                // "12345"; "+86" is tested first so its "+" is not kept.
                if (mobile.startsWith("+86")) {
                    mobile = mobile.substring(3);
                } else if (mobile.startsWith("86")) {
                    mobile = mobile.substring(2);
                }
                // A type containing "work" goes to the work phone rows and any other type to the
                // mobile rows, both with a phone keypad.
                if (telephone.getItem().getType().contains("work")) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText("工作电话");
                    EditText editText = view.findViewById(R.id.et_value);
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editText.setText(mobile);
                    phoneLayout.addView(view);
                } else {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText("联系人手机");
                    EditText editText = view.findViewById(R.id.et_value);
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editText.setText(mobile);
                    mobileLayout.addView(view);
                }
            }
        }
        if (businessCard.getTitle() != null) {
            for (Title title : businessCard.getTitle()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText("职位");
                EditText editText = view.findViewById(R.id.et_value);
                editText.setText(title.getItem());
                positionLayout.addView(view);
            }
        }
        if (businessCard.getEmail() != null) {
            for (Email email : businessCard.getEmail()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText("邮箱");
                EditText editText = view.findViewById(R.id.et_value);
                editText.setText(email.getItem());
                emailLayout.addView(view);
            }
        }
        // Each label's address becomes one company address row.
        if (businessCard.getLabel() != null) {
            for (Label label : businessCard.getLabel()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText("公司地址");
                EditText editText = view.findViewById(R.id.et_value);
                editText.setText(label.getItem().getAddress());
                addressLayout.addView(view);
            }
        }
        if (businessCard.getUrl() != null) {
            for (Url url : businessCard.getUrl()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText("公司网址");
                EditText editText = view.findViewById(R.id.et_value);
                editText.setText(url.getItem());
                websiteLayout.addView(view);
            }
        }

        // Each container gets one empty row if the card gave nothing for it, so the user has a
        // field to type into and mergeCardJson has a blank row to fill.
        if (phoneLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("工作电话");
            phoneLayout.addView(view);
        }
        if (mobileLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("联系人手机");
            mobileLayout.addView(view);
        }
        if (positionLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("职位");
            positionLayout.addView(view);
        }
        if (emailLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("邮箱");
            emailLayout.addView(view);
        }
        if (addressLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("公司地址");
            addressLayout.addView(view);
        }
        if (websiteLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText("公司网址");
            websiteLayout.addView(view);
        }
    }


    /**
     * 上传名片识别
     */
    private void uploadCardImage(final File imageFile, final Bitmap bm) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("file", imageFile);
        // The OCR URL is formatted with the file's byte length; the file itself is sent as the
        // "file" part of a multipart post.
        String url = String.format(ApiUrls.bcrCardOcrUrl, imageFile.length());
        LoadingDialogUtil.showLoading(activity, "");
        NetworkHelper.postMultipart(activity, url, paramsMap, imageFile.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }

            @Override
            public void onSuccess(String data) {
                com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();
                // After a successful recognition the add-back prompts are hidden and secondPhoto
                // is disabled, so the back side can be captured only once.
                addBusinessCardBackLayout.setVisibility(View.GONE);
                secondAddBackLayout.setVisibility(View.GONE);
                secondPhoto.setEnabled(false);
                // The uploaded bitmap is shown turned like the front photo; rotateBitmap may
                // recycle bm, so bm is not used after this.
                secondPhoto.setImageBitmap(rotateBitmap(bm, -90f));
                mergeCardJson(data);
                // The temporary JPEG is deleted on both success and error once the upload is done.
                imageFile.delete();
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                imageFile.delete();
            }
        });
    }


    /**
     * Merges only the back side's phones, emails and websites into the existing rows; name,
     * company, titles and addresses from the back are ignored.
     */
    private void mergeCardJson(String data) {
        BusinessCard backSideCard = JsonUtils.fromJson(data, BusinessCard.class);
        if (backSideCard == null) {
            backSideCard = new BusinessCard();
        }
        // Phone numbers are stripped of the +86 or 86 prefix and split into work and mobile rows
        // the same way as in fillFromBusinessCard.
        if (backSideCard.getTelephone() != null) {
            for (Telephone telephone : backSideCard.getTelephone()) {
                String mobile = telephone.getItem().getNumber();
                if (mobile.startsWith("+86")) {
                    mobile = mobile.substring(3);
                } else if (mobile.startsWith("86")) {
                    mobile = mobile.substring(2);
                }
                if (telephone.getItem().getType().contains("work")) {
                    // fillFromBusinessCard leaves at least one row in each container, so normally
                    // the loop runs rather than the empty-container branch.
                    boolean addRow = true;
                    if (phoneLayout.getChildCount() == 0) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText("工作电话");
                        EditText editText = view.findViewById(R.id.et_value);
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        editText.setText(mobile);
                        phoneLayout.addView(view);
                    } else {
                        // Scans rows in order and stops at the first blank row, which receives the
                        // number, or at the first row already equal to it; only when neither is
                        // found is a new row appended. With rows "", "123", the number "123" fills
                        // the blank first row, because the blank is reached first.
                        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
                            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                                ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).setText(mobile);
                                addRow = false;
                                break;
                            } else if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(mobile)) {
                                addRow = false;
                                break;
                            }
                        }
                        if (addRow) {
                            View view = View.inflate(this, R.layout.view_business_card_item, null);
                            TextView textView = view.findViewById(R.id.tv_name);
                            textView.setText("工作电话");
                            EditText editText = view.findViewById(R.id.et_value);
                            editText.setInputType(InputType.TYPE_CLASS_PHONE);
                            editText.setText(mobile);
                            phoneLayout.addView(view);
                        }
                    }
                } else {
                    // Non-work numbers follow the same fill-blank, skip-duplicate, else-append
                    // rule against the mobile rows.
                    boolean addRow = true;
                    if (mobileLayout.getChildCount() == 0) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText("联系人手机");
                        EditText editText = view.findViewById(R.id.et_value);
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        editText.setText(mobile);
                        mobileLayout.addView(view);
                    } else {
                        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                                ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).setText(mobile);
                                addRow = false;
                                break;
                            } else if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(mobile)) {
                                addRow = false;
                                break;
                            }
                        }
                        if (addRow) {
                            View view = View.inflate(this, R.layout.view_business_card_item, null);
                            TextView textView = view.findViewById(R.id.tv_name);
                            textView.setText("联系人手机");
                            EditText editText = view.findViewById(R.id.et_value);
                            editText.setInputType(InputType.TYPE_CLASS_PHONE);
                            editText.setText(mobile);
                            mobileLayout.addView(view);
                        }
                    }
                }
            }
        }
        // Emails use the same rule: fill the first blank row, skip an exact match found before any
        // blank, otherwise append.
        if (backSideCard.getEmail() != null) {
            for (Email email : backSideCard.getEmail()) {
                boolean addRow = true;
                if (emailLayout.getChildCount() == 0) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText("邮箱");
                    EditText editText = view.findViewById(R.id.et_value);
                    editText.setText(email.getItem());
                    emailLayout.addView(view);
                } else {
                    for (int i = 0; i < emailLayout.getChildCount(); i++) {
                        if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).setText(email.getItem());
                            addRow = false;
                            break;
                        } else if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(email.getItem())) {
                            addRow = false;
                            break;
                        }
                    }
                    if (addRow) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText("邮箱");
                        EditText editText = view.findViewById(R.id.et_value);
                        editText.setText(email.getItem());
                        emailLayout.addView(view);
                    }
                }
            }
        }
        // Websites use the same merge rule as phones and emails.
        if (backSideCard.getUrl() != null) {
            for (Url url : backSideCard.getUrl()) {
                boolean addRow = true;
                if (websiteLayout.getChildCount() == 0) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText("公司网址");
                    EditText editText = view.findViewById(R.id.et_value);
                    editText.setText(url.getItem());
                    websiteLayout.addView(view);
                } else {
                    for (int i = 0; i < websiteLayout.getChildCount(); i++) {
                        if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).setText(url.getItem());
                            addRow = false;
                            break;
                        } else if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(url.getItem())) {
                            addRow = false;
                            break;
                        }
                    }
                    if (addRow) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText("公司网址");
                        EditText editText = view.findViewById(R.id.et_value);
                        editText.setText(url.getItem());
                        websiteLayout.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Reads the whole form into a new B2bCompanyBean, or returns null after a toast when the
     * company name or contact name is empty; blank rows are skipped everywhere.
     */
    private B2bCompanyBean buildCompanyBean() {
        if (companyNameText.getText().toString().length() == 0) {
            Toast.makeText(activity, "企业名称不可为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (contactNameEdit.getText().toString().length() == 0) {
            Toast.makeText(activity, "联系人姓名不可为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        B2bCompanyBean bean = new B2bCompanyBean();
        bean.getCompanyBaseInfo().setName(companyNameText.getText().toString().trim());
        bean.setPartner(collaboratorCheck.isSelected());
        if (opportunityCheck.isSelected()) {
            // The lead name gets the current time in milliseconds appended, giving each saved lead
            // a different name.
            bean.setLeadName("新的线索" + System.currentTimeMillis());
        }
        FullOrgContactBean contact = new FullOrgContactBean();
        if (contactNameEdit.getText().toString().trim().length() > 0) {
            contact.getBaseInfo().setName(contactNameEdit.getText().toString().trim());
        }
        // Every non-blank mobile row becomes its own entry with the mobile label, in row order.
        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.setName("手机");
                nameValueBean.setValue(((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                contact.getBaseInfo().getMobileNumberList().add(nameValueBean);
            }
        }
        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.setName("座机");
                nameValueBean.setValue(((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                contact.getBaseInfo().getFixedNumberList().add(nameValueBean);
            }
        }
        if (departmentEdit.getText().toString().trim().length() > 0) {
            contact.getEmployeeInfo().setDepartment(departmentEdit.getText().toString().trim());
        }
        // Non-blank titles are joined with commas and the trailing comma is cut: rows "A", "", "B"
        // give "A,B"; with no titles the position is not set.
        StringBuffer position = new StringBuffer();
        for (int i = 0; i < positionLayout.getChildCount(); i++) {
            if (((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                position.append(((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim() + ",");
            }
        }
        if (position.length() > 0) {
            contact.getEmployeeInfo().setPosition(position.substring(0, position.length() - 1));
        }
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.setName("邮箱");
                nameValueBean.setValue(((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                contact.getBaseInfo().getEmailList().add(nameValueBean);
            }
        }

        // Only one contact is attached to the company, holding all the numbers, emails, department
        // and position gathered above.
        bean.getContacts().add(contact);

        for (int i = 0; i < addressLayout.getChildCount(); i++) {
            if (((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                B2bAddressBean addressBean = new B2bAddressBean();
                // Each non-blank address row becomes its own address entry with type "3".
                addressBean.setType("3");
                addressBean.setDetailAddress(((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                bean.getAddresss().add(addressBean);
            }
        }
        // Websites are joined the same way as titles: "x", "y" become "x,y".
        StringBuffer website = new StringBuffer();
        for (int i = 0; i < websiteLayout.getChildCount(); i++) {
            if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                website.append(((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim() + ",");
            }
        }
        if (website.length() > 0) {
            bean.getCompanyBaseInfo().setWebSite(website.substring(0, website.length() - 1));
        }
        // Fixed values for every scanned record: origin 1, no parent company, the session's
        // organization, and the scan flag set.
        bean.setOrigin(1);
        bean.setParentCompanyId(null);
        bean.setOrganizationId(SessionManager.organizationId);
        bean.setScan(true);


        // Scope and description are sent only for an opportunity; the scope text is mapped to its
        // stored value with code 15, as in the scope popup.
        if (opportunityCheck.isSelected()) {
            bean.setScope(B2bUtils.getTagValue(activity, requirementScopeText.getText().toString(), 15));
            bean.setRequirementDescription(requirementDescriptionEdit.getText().toString());
        }

        // The origin fields are copied as they stand, including nulls after clearSourceSelection.
        bean.setBusinessOrigin(businessOrigin);
        bean.setBusinessOriginContent(originContent);
        bean.setOriginCompanyId(originCompanyId);
        bean.setOriginCompanyName(originCompanyName);
        bean.setOriginContactId(originContactId);
        bean.setOriginContactName(originContactName);

        return bean;
    }


    /**
     * Posts companyBean as JSON and queues the request; on the success status it may save the
     * phone contact, then returns the new company id and bean through the launching intent. Any
     * other status shows the server message and, on confirm, re-sends the same bean with the
     * confirm flag set.
     */
    public void saveCompany() {
        JSONObject jsonObject = JsonUtils.toJsonObject(companyBean, B2bCompanyBean.class);
        Logger.logDebug("saveUserContact jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.saveCompanyV2Url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logDebug("saveUserContact onResponse: " + response);
                        // The loading dialog is closed for every response; the confirmation retry
                        // shows it again before re-sending.
                        loadingDialog.dismiss();
                        String status = response.optString("status");
                        String msg = response.optString("msg");
                        B2bCompanyBean newCompany = JsonUtils.fromJsonObject(response.optJSONObject("body"), B2bCompanyBean.class);
                        // Only the status "10001" is treated as success; any other status goes to
                        // the confirm dialog with the server message.
                        if ("10001".equals(status)) {
                            if (saveToContactsCheck.isSelected()) {
                                // Runs on this thread before the result is set, so the phone
                                // contact is written before the activity finishes.
                                saveToPhoneContacts();
                            }
                            // The launching intent is reused as the result, so its original extras
                            // travel back together with the new company.
                            Intent intent = getIntent();
                            intent.putExtra(Consts.COMPANY_ID, newCompany.getId());
                            intent.putExtra("b2bCompanyBean", newCompany);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            DialogUtils.showConfirmDialog(activity, msg, new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // The flag stays set on companyBean, so later retries from
                                    // this screen also carry it.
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
                // A refreshed token re-sends the same request; otherwise onFinished closes the
                // dialog and, for an HTTP 400 whose body is JSON with a message field, shows that
                // message.
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        saveCompany();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.statusCode == 400) {
                            try {
                                String data = new String(response.data);
                                JSONObject msg = new JSONObject(data);
                                Toast.makeText(activity, msg.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Creates an empty raw contact to obtain its id, then inserts one data row per value keyed by
     * that id: name, organization, and each non-blank email, mobile, work phone, address and
     * website; the returned id is not used by saveCompany.
     */
    public long saveToPhoneContacts() {
        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues();
        // The returned Uri ends with the new raw contact's id, which every data row below must
        // reference.
        long rawContactId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
        // values is cleared after each insert so columns from one data kind do not leak into the
        // next row.
        values.clear();
        //插入姓名
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactNameEdit.getText().toString().trim());
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        //插入公司和部门
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyNameText.getText().toString().trim());
        values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, departmentEdit.getText().toString().trim());
        // Only the first title row becomes the contact's job title; fillFromBusinessCard ensures
        // that row exists.
        values.put(ContactsContract.CommonDataKinds.Organization.TITLE, ((EditText) positionLayout.getChildAt(0).findViewById(R.id.et_value)).getText().toString().trim());
        // DATA2 is the type column for these data kinds, so each row here is marked as
        // work-related.
        values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        //插入email
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // Emails and numbers are stored as typed, without trimming, although rows are
                // chosen by their trimmed length.
                values.put(ContactsContract.CommonDataKinds.Email.DATA, ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        //插入手机号码
        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                // Mobile rows are stored as work-mobile numbers and phone rows below as work
                // numbers, both under the phone data kind.
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        //插入工作电话
        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        //插入地址
        for (int i = 0; i < addressLayout.getChildCount(); i++) {
            if (((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                // Each address is stored as one formatted string instead of split into street and
                // city fields.
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, ((EditText) addressLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        //插入网址
        for (int i = 0; i < websiteLayout.getChildCount(); i++) {
            if (((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Website.URL, ((EditText) websiteLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Website.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        return rawContactId;
    }

    /**
     * Turns portrait images by the given angle and returns landscape or square ones as they are;
     * null gives null. A 3000x4000 photo turned -90 degrees becomes 4000x3000, while a 4000x3000
     * photo is returned unchanged.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("TAG", "rotateBitmap: width=" + width + ";height=" + height);
        if (width < height) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            // The final false turns off bilinear filtering, which for a quarter turn only changes
            // how the pixels are copied, not the size.
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // createBitmap can return the source itself; that bitmap must not be recycled, so it
            // is returned as it is.
            if (bm.equals(bitmap)) {
                return bitmap;
            }
            // The source is recycled once a new bitmap exists, so callers must not use the bitmap
            // they passed in after this call.
            bitmap.recycle();
            bitmap = null;
            return bm;

        } else {
            return bitmap;
        }
    }
}
