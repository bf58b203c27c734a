/*
 * Builds a contact from a scanned business card, lets the user edit it, and saves it to the server
 * and optionally to the device address book. The launching intent carries the front card's
 * recognition JSON, an image Uri and a file path. setupPager decodes the front photo and
 * fillBusinessCard turns the JSON into editable rows inside four section layouts. Picking a back
 * photo uploads it to a recognition endpoint, and fillFromCardJson merges the returned phones and
 * emails into the same rows. buildContactBean later reads those rows back, and submitContact posts
 * the result. Every method that reads or writes rows relies on each row being an inflated item
 * layout with an et_value EditText.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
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
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessCardPagerAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.ResponseBean;
import com.jaldevia.swan.json.businesscard.BusinessCard;
import com.jaldevia.swan.json.businesscard.Email;
import com.jaldevia.swan.json.businesscard.Formatted_name;
import com.jaldevia.swan.json.businesscard.Organization;
import com.jaldevia.swan.json.businesscard.Telephone;
import com.jaldevia.swan.json.businesscard.Title;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：扫描生成联系人页面
 */
public class ScanningCreateUserContactActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult whether an image came from the album or the camera;
     * the company name editor uses the literal 1084 instead of a named constant.
     */
    private static final int LOCAL_REQUEST_CODE = 2001;
    private static final int CAMERA_REQUEST_CODE = 2002;

    /**
     * Holds this activity so anonymous listeners and callbacks can pass it as a Context, since
     * `this` inside them refers to the listener object.
     */
    private Activity activity;

    private ImageView backButton;
    private TextView rightTitleView;
    private ViewPager businessCardPager;
    private ImageView dotOne;
    private ImageView dotTwo;
    private TextView companyNameView;
    private EditText nameEdit;
    private LinearLayout mobileLayout;
    private LinearLayout phoneLayout;
    private LinearLayout positionLayout;
    private LinearLayout emailLayout;
    private LinearLayout addBackCardLayout;
    private ImageView saveToMailListIcon;
    private EditText departmentEdit;

    /**
     * Pager pages in fixed order: index 0 is the front card and index 1 is the back card, which is
     * what onPageSelected relies on to choose a dot.
     */
    private List<View> pages;
    private ImageView frontPhoto;
    private ImageView backPhoto;
    private LinearLayout frontAddBackLayout;
    private LinearLayout backAddBackLayout;
    private BusinessCardPagerAdapter pagerAdapter;
    /**
     * Set by the title-bar submit click just before submitContact runs. submitContact reads this
     * field, and its confirm prompt sets confirmFlag on the same object and resubmits it.
     */
    private FullUserContactBean contactBean;
    private MaterialDialog helper;

    /**
     * Intent extras read once in onCreate: cardJson is the recognition result for the front card
     * and imagePath is the file decoded for the front photo.
     */
    private String cardJson;
    private String imagePath;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before bindViews and setupPager because setupPager decodes imagePath
        // and fills rows from cardJson. bindListeners must come after setupPager because backPhoto
        // and backAddBackLayout only exist once the pager pages are inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_create_user_contact);

        cardJson = getIntent().getStringExtra(Consts.dataKey);
        imageUri = getIntent().getParcelableExtra(Consts.imageUriKey);
        imagePath = getIntent().getStringExtra(Consts.pathKey);

        activity = this;
        bindViews();
        setupPager();
        bindListeners();
    }

    /**
     * Resolves the activity layout's views into fields. It must run before setupPager, which uses
     * the pager, the dots and the four row layouts.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        businessCardPager = (ViewPager) findViewById(R.id.vp_business_card);
        dotOne = (ImageView) findViewById(R.id.iv_dot_one);
        dotTwo = (ImageView) findViewById(R.id.iv_dot_two);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);

        positionLayout = (LinearLayout) findViewById(R.id.ll_position);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        addBackCardLayout = (LinearLayout) findViewById(R.id.ll_add_business_card_back);
        saveToMailListIcon = (ImageView) findViewById(R.id.iv_save_to_mail_list);
        departmentEdit = (EditText) findViewById(R.id.et_department);
    }

    private void setupPager() {
        // Inflates the same card layout twice, once for the front and once for the back. The front
        // shows the scanned photo with its add prompt hidden. The back keeps its add prompt
        // visible until a back image is uploaded.
        pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // 正面
        View frontPage = inflater.inflate(R.layout.view_business_card, null);
        frontPhoto = (ImageView) frontPage.findViewById(R.id.iv_photo);
        frontAddBackLayout = (LinearLayout) frontPage.findViewById(R.id.ll_add_back);
        // The front already has its photo, so its add-back prompt is hidden; only the back page's
        // prompt receives a click listener.
        frontAddBackLayout.setVisibility(View.GONE);

        Log.d("TAG", "initData: "+imageUri.toString()+";;"+imageUri.getPath());
        Log.d("TAG", "initData: "+imagePath);

        // decodeFile returns null when the path cannot be decoded; rotateBitmap passes null
        // through, so the front ImageView is then given no image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // The -90 degree turn applies only to portrait bitmaps (width smaller than height);
        // landscape images are shown as decoded.
        frontPhoto.setImageBitmap(rotateBitmap(bitmap,-90));

        pages.add(frontPage);
        // 反面
        View backPage = inflater.inflate(R.layout.view_business_card, null);
        backPhoto = (ImageView) backPage.findViewById(R.id.iv_photo);
        backAddBackLayout = (LinearLayout) backPage.findViewById(R.id.ll_add_back);
        pages.add(backPage);
        pagerAdapter = new BusinessCardPagerAdapter(pages);
        businessCardPager.setAdapter(pagerAdapter);
        businessCardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, so positions 0 and 1 cover every case; the two dots mirror
                // which side is shown.
                if (position == 0) {
                    dotOne.setSelected(true);
                    dotTwo.setSelected(false);
                } else if (position == 1) {
                    dotOne.setSelected(false);
                    dotTwo.setSelected(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager starts on page 0 without calling onPageSelected, so the first dot is selected
        // by hand.
        dotOne.setSelected(true);
        // Fills the rows from cardJson; the row layouts were already bound by bindViews.
        fillBusinessCard();
    }

    private void bindListeners() {
        // All clicks go to onClick, which switches on the view id. The back page's views share the
        // ids iv_photo and ll_add_back with the front page's views, but only the back views are
        // registered here.
        backButton.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        addBackCardLayout.setOnClickListener(this);
        saveToMailListIcon.setOnClickListener(this);
        backPhoto.setOnClickListener(this);
        backAddBackLayout.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The keyboard is hidden before the discard prompt. Confirming returns
                // RESULT_CANCELED so the caller receives no contact.
                AppUtils.hideKeyboard(activity);
                DialogUtils.showPromptDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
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
            case R.id.tv_title_right:
                // buildContactBean returns null after showing its own dialog when the name is
                // empty, and then nothing is submitted.
                contactBean = buildContactBean();
                if (contactBean != null)
                    submitContact();
                break;
            case R.id.iv_save_to_mail_list:
                // The selected state of this icon is the flag submitContact checks before calling
                // saveToContacts. Unselecting needs no permission; selecting asks for contact read
                // and write first and only selects the icon if the request is granted.
                if (saveToMailListIcon.isSelected()) {
                    saveToMailListIcon.setSelected(false);
                } else {
                    new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                            .request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // The Consumer is raw, so the emitted value is cast;
                                    // RxPermissions' request() emits a single Boolean that is true
                                    // only when every requested permission is granted.
                                    onPermissionResult((Boolean) o);
                                }

                                public void onPermissionResult(Boolean isAgreePermission) {
                                    // On refusal the icon stays unselected, and a dialog offers to
                                    // open the app's settings screen so the permission can be
                                    // granted there.
                                    if (isAgreePermission) {
                                        // 同意了授权
                                        saveToMailListIcon.setSelected(true);
                                    } else {
                                        // 未同意授权
                                        DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用保存联系人功能", "取消", "设置", new PromptDialog.PromptListener() {
                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onConfirm() {
                                                // 设置
                                                startActivity(IntentUtils.getAppSettingsIntent(activity));
                                            }
                                        });
                                    }
                                }
                            });
                }

                break;
            // The back photo, the add-back-card row and the back page's add prompt all open the
            // same photo source dialog. The camera option needs camera and storage permission, and
            // the album option needs storage permission.
            case R.id.iv_photo:
            case R.id.ll_add_business_card_back:
            case R.id.ll_add_back:
                // 拍照或从相册选择
                DialogUtils.showPhotoSourceDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // 相机
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean isAgreePermission) {
                                        if (isAgreePermission) {
                                            // 同意授权
                                            Intent intent = IntentUtils.getCameraIntent(activity);
                                            if (intent != null) {
                                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                            }

                                        } else {
                                            // 未同意授权
                                            DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    // 设置
                                                    startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                }
                                            });
                                            return;
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // 本地相册
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean isAgreePermission) {
                                        // When granted, the album picker is started with
                                        // LOCAL_REQUEST_CODE. When refused, a dialog offers to
                                        // open the app settings.
                                        if (isAgreePermission) {
                                            // 同意授权
                                            startActivityForResult(IntentUtils.getAlbumIntent(), LOCAL_REQUEST_CODE);
                                        } else {
                                            // 未同意授权
                                            DialogUtils.showPermissionDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    // 设置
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
            case R.id.tv_company_name:
                AppUtils.hideKeyboard(activity);
                // The current company name is passed under "name", and the editor's result comes
                // back under the same key with request code 1084.
                Intent intent = new Intent(activity, CompanyNameEditActivity.class);
                intent.putExtra("name", companyNameView.getText().toString());
                startActivityForResult(intent, 1084);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker, camera or editor leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1084:
                    companyNameView.setText(data.getStringExtra("name"));
                    break;
                case LOCAL_REQUEST_CODE:
                    // The picked Uri is decoded at a reduced sample size and saved as a JPEG named
                    // after the source file. The upload receives both the file to send and the
                    // bitmap to show on success. A null bitmap or a null saved file stops the flow
                    // silently.
                    Bitmap bitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (bitmap != null) {
                        File file = BitmapUtils2.saveAsJpeg(activity, bitmap, FileUtils.getFileName(activity, data.getData()));
                        if (file != null) {
                            uploadImage(file, bitmap);
                        }
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera branch decodes the file that IntentUtils.cameraFile points to,
                    // then re-saves it as a JPEG under the same name before uploading.
                    Bitmap cameraBitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());
                    if (cameraBitmap != null) {
                        File file = BitmapUtils2.saveAsJpeg(activity, cameraBitmap, IntentUtils.cameraFile.getName());
                        if (file != null) {
                            uploadImage(file, cameraBitmap);
                        }
                    }
                    break;
            }
        }
    }

    private void fillBusinessCard() {

        // When the JSON cannot be parsed, an empty BusinessCard is used; every list check below
        // then finds nothing, and only the placeholder rows are added.
        BusinessCard businessCard = JsonUtils.fromJson(cardJson, BusinessCard.class);
        if (businessCard == null) {
            businessCard = new BusinessCard();
        }

        // 公司名称
        if (businessCard.getOrganization() != null) {

            // Picks the first organization whose name, or else unit, or else positional contains
            // 公司 (company), 所 (office/institute) or 院 (institute). For example, a null name and
            // the unit "某某有限公司" selects the unit. The break stops at the first match; if no entry
            // matches, the company view keeps its layout text.
            for (Organization organization : businessCard.getOrganization()) {
                if (organization.getItem().getName() != null &&
                        (organization.getItem().getName().contains("公司") ||
                                organization.getItem().getName().contains("所") ||
                                organization.getItem().getName().contains("院"))
                        ) {
                    companyNameView.setText(organization.getItem().getName());
                    break;
                } else if (organization.getItem().getUnit() != null &&
                        (organization.getItem().getUnit().contains("公司") ||
                                organization.getItem().getUnit().contains("所") ||
                                organization.getItem().getUnit().contains("院"))
                        ) {
                    companyNameView.setText(organization.getItem().getUnit());
                    break;
                } else if (organization.getItem().getPositional() != null &&
                        (organization.getItem().getPositional().contains("公司") ||
                                organization.getItem().getPositional().contains("所") ||
                                organization.getItem().getPositional().contains("院"))
                        ) {
                    companyNameView.setText(organization.getItem().getPositional());
                    break;
                }
            }
        }

        if (businessCard.getFormatted_name() != null) {
            // Each formatted name overwrites the previous one, so the last entry in the list wins.
            for (Formatted_name formatted_name : businessCard.getFormatted_name()) {
                nameEdit.setText(formatted_name.getItem());
            }
        }

        if (businessCard.getTelephone() != null) {

            for (Telephone telephone : businessCard.getTelephone()) {

                // A type containing "work" becomes a row under the work phone section with phone
                // input. Every other type becomes a mobile row limited to 11 characters, with a
                // leading +86 removed. For example, "+8613912345678" becomes "13912345678", which
                // is exactly 11 digits.
                if (telephone.getItem().getType().contains("work")) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("工作电话");
                    ((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                    ((EditText) view.findViewById(R.id.et_value)).setText(telephone.getItem().getNumber());
                    phoneLayout.addView(view);
                } else {

                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("联系人手机");
                    ((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    ((EditText) view.findViewById(R.id.et_value)).setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(11),
                    });

                    String number = telephone.getItem().getNumber();
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }

                    ((EditText) view.findViewById(R.id.et_value)).setText(number);
                    mobileLayout.addView(view);
                }
            }
        }

        // Each title gets its own row; buildContactBean later joins the non-empty ones with
        // commas.
        if (businessCard.getTitle() != null) {

            for (Title title : businessCard.getTitle()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText("职位");
                ((EditText) view.findViewById(R.id.et_value)).setText(title.getItem());
                positionLayout.addView(view);
            }
        }

        if (businessCard.getEmail() != null) {

            for (Email email : businessCard.getEmail()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                ((TextView) view.findViewById(R.id.tv_name)).setText("邮箱");
                ((EditText) view.findViewById(R.id.et_value)).setText(email.getItem());
                emailLayout.addView(view);
            }
        }

        // 各款至少显示一项
        if (phoneLayout.getChildCount() == 0) {
            // Placeholder rows get only a label, with no input type or length filter, unlike rows
            // built from card data. fillFromCardJson fills an empty row before it adds a new one.
            // The position placeholder guarantees that saveToContacts can read
            // positionLayout.getChildAt(0).
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText("工作电话");
            phoneLayout.addView(view);
        }
        if (mobileLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText("联系人手机");
            mobileLayout.addView(view);
        }
        if (positionLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText("职位");
            positionLayout.addView(view);
        }
        if (emailLayout.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText("邮箱");
            emailLayout.addView(view);
        }
    }

    /**
     * 上传图片
     *
     * @param file
     * @param bitmap
     */
    private void uploadImage(final java.io.File file, final Bitmap bitmap) {
        // 显示进度条
        HashMap<String, Object> params = new HashMap<>();
        // The file is sent as a multipart field keyed "file", using the file's own name.
        params.put("file", file);

        // The file size in bytes is formatted into the recognition URL template.
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());

        // The loading dialog stays up until the success or error callback dismisses it.
        LoadingDialogUtil.showLoading(activity);

        NetworkHelper.postMultipart(activity, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();

                // On success, both add-back prompts are hidden and backPhoto is disabled so no
                // second back image can be picked. The rotated bitmap is shown, and the returned
                // JSON is merged into the rows. The local JPEG is kept.
                addBackCardLayout.setVisibility(View.GONE);
                backAddBackLayout.setVisibility(View.GONE);
                backPhoto.setEnabled(false);
                backPhoto.setImageBitmap(rotateBitmap(bitmap,-90));
                fillFromCardJson(data);
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // On failure, a toast is shown and the local JPEG is deleted; the back page keeps
                // its add prompt so the user can try again.
                file.delete();
            }

            @Override
            public void onProgress(long total, long current) {
            }
        });
    }

    private void fillFromCardJson(String data) {
        // Merges only phones and emails from the back card; the name, company and titles are not
        // touched. For each value, the section's rows are scanned in order. The first empty row
        // receives the value and stops the scan. A row with an identical value also stops it
        // without change. If neither is found, a new row is appended.
        BusinessCard businessCard = JsonUtils.fromJson(data, BusinessCard.class);
        if (businessCard == null) {
            businessCard = new BusinessCard();
        }
        if (businessCard.getTelephone() != null) {
            for (Telephone telephone : businessCard.getTelephone()) {
                // Work numbers are compared exactly as returned, with no +86 stripping, against
                // the untrimmed text of each non-empty row.
                if (telephone.getItem().getType().contains("work")) {
                    boolean canSave = true;
                    //遍历已有条目
                    for (int i = 0; i < phoneLayout.getChildCount(); i++) {
                        //如果已有此条目，则不保存
                        if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).setText(telephone.getItem().getNumber());
                            canSave = false;
                            break;
                        } else {
                            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(telephone.getItem().getNumber())) {
                                canSave = false;
                                break;
                            }
                        }
                    }
                    if (canSave) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        ((TextView) view.findViewById(R.id.tv_name)).setText("工作电话");
                        ((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_PHONE);
                        ((EditText) view.findViewById(R.id.et_value)).setText(telephone.getItem().getNumber());
                        phoneLayout.addView(view);
                    }

                } else {
                    // The +86 prefix is removed before comparing, so "+8613912345678" on the back
                    // card matches a front row that already holds "13912345678" and no row is
                    // added.
                    String number = telephone.getItem().getNumber();
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    boolean canSave = true;
                    for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                        if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).setText(number);
                            canSave = false;
                            break;
                        } else {
                            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(number)) {
                                canSave = false;
                                break;
                            }
                        }
                    }
                    if (canSave) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        ((TextView) view.findViewById(R.id.tv_name)).setText("联系人手机");
                        ((EditText) view.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                        ((EditText) view.findViewById(R.id.et_value)).setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(11),
                        });
                        ((EditText) view.findViewById(R.id.et_value)).setText(number);
                        mobileLayout.addView(view);
                    }
                }
            }
        }

        if (businessCard.getEmail() != null) {

            // Emails follow the same rule: fill the first empty row, skip an exact duplicate, or
            // else append a row labelled 邮箱.
            for (Email email : businessCard.getEmail()) {
                boolean canSave = true;
                for (int i = 0; i < emailLayout.getChildCount(); i++) {
                    if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                        ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).setText(email.getItem());
                        canSave = false;
                        break;
                    } else {
                        if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(email.getItem())) {
                            canSave = false;
                            break;
                        }
                    }
                }
                if (canSave) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("邮箱");
                    ((EditText) view.findViewById(R.id.et_value)).setText(email.getItem());
                    emailLayout.addView(view);
                }
            }
        }
    }

    /**
     * Returns null and shows a dialog when the name is empty. Otherwise it copies every non-empty,
     * trimmed row from each section. The name is trimmed before the check, so a name made of
     * spaces counts as empty.
     */
    private FullUserContactBean buildContactBean() {
        FullUserContactBean contactBean = null;

        if (nameEdit.getText().toString().trim().length() == 0) {
            DialogUtils.showMessageDialog(activity, "联系人姓名不可为空", null, false);
        } else {
            contactBean = new FullUserContactBean();
            // The company name is taken from the view's current text, whether it came from the
            // card, the editor or the layout default.
            contactBean.setUserCompanyName(companyNameView.getText().toString().trim());
            if (nameEdit.getText().toString().trim().length() > 0)
                contactBean.getBaseInfo().setName(nameEdit.getText().toString().trim());
            // Mobile rows are stored with the label 手机 and fixed-line rows with 座机; rows whose
            // trimmed text is empty are skipped.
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
            if (departmentEdit.getText().toString().trim().length() > 0) {
                contactBean.getEmployeeInfo().setDepartment(departmentEdit.getText().toString().trim());
            }
            // Non-empty positions are joined with a trailing comma, and the last comma is removed.
            // For example, "Manager" and "Director" become "Manager,Director". With no non-empty
            // rows, no position is set.
            StringBuilder position = new StringBuilder();
            for (int i = 0; i < positionLayout.getChildCount(); i++) {
                if (((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    position.append(((EditText) positionLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim()).append(",");
                }
            }
            if (position.length() > 0) {
                contactBean.getEmployeeInfo().setPosition(position.substring(0, position.length() - 1));
            }
            for (int i = 0; i < emailLayout.getChildCount(); i++) {
                if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("邮箱");
                    nameValueBean.setValue(((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getEmailList().add(nameValueBean);
                }
            }
            // Every bean built here gets origin 1 and starts with confirmFlag false; only the
            // 10003 prompt in submitContact sets the flag to true.
            contactBean.setOrigin(1);
            contactBean.setConfirmFlag(false);
        }

        return contactBean;
    }

    /**
     * Posts contactBean and branches on the response status string. 10001 and 10004 finish with a
     * result. 10003 asks for confirmation and resubmits. 10002 only shows the message. Any other
     * status dismisses the loading dialog and does nothing more.
     */
    public void submitContact() {
        // 显示进度条
        LoadingDialogUtil.showLoadingWithMessage(activity, "");
        ApiRequests.saveUserContact(activity, contactBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d("TAG", "onResponse: " + response.toString());
                LoadingDialogUtil.dismissLoading();
                JSONObject jsonObject = (JSONObject) response;
                ResponseBean responseBean = JsonUtils.fromJsonObject(jsonObject, ResponseBean.class);
                if ("10001".equals(responseBean.getStatus()) || "10004".equals(responseBean.getStatus())) {
                    Toast.makeText(activity, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    // 保存到系统通讯录
                    if (saveToMailListIcon.isSelected()) {
                        saveToContacts();
                    }

                    // 返回新的联系人
                    FullUserContactBean contactBean = JsonUtils.fromJsonObject(jsonObject.optJSONObject("body"), FullUserContactBean.class);
                    Intent intent = getIntent();
                    intent.putExtra(Consts.userContactKey, contactBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("10003".equals(responseBean.getStatus())) {
                    DialogUtils.showPromptDialog(activity, responseBean.getMsg(), new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // This contactBean is the field, not the local one declared in the
                            // success branch above. The same object is resubmitted with
                            // confirmFlag set to true.
                            contactBean.setConfirmFlag(true);
                            submitContact();
                        }
                    });
                } else if ("10002".equals(responseBean.getStatus())) {
                    Toast.makeText(activity, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Only an HTTP 400 whose body is JSON with a "message" shows feedback. Other
                // failures, or a body that does not parse, only dismiss the loading dialog.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400) {
                    String json = null;
                    json = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public long saveToContacts() {

        // Each later insert is tied to the id returned by the first, empty RawContacts insert. The
        // values object is cleared between inserts so that columns from one data kind do not carry
        // into the next.
        ContentResolver resolver = getContentResolver();
        // 首先向RawContacts.CONTENT_URI执行一个空值插入
        // 目的是获得系统返回的rawContactId
        ContentValues values = new ContentValues();
        Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        values.clear();
        // 设置联系人姓名
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // 设置内容类型
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // 设置联系人的名字
        values.put(StructuredName.GIVEN_NAME, nameEdit.getText().toString().trim());
        // 向联系人URI添加联系人姓名
        resolver.insert(Data.CONTENT_URI, values);

        values.clear();
        // 设置公司信息
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        // One organization row holds the company, the department and the first position row only.
        // That first row always exists because of the placeholder rows. Empty company or
        // department text is still written, as an empty string.
        values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        // 设置公司名称
        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyNameView.getText().toString().trim());
        // 设置部门
        values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, departmentEdit.getText().toString().trim());
        // 设置职位
        values.put(ContactsContract.CommonDataKinds.Organization.TITLE, ((EditText) positionLayout.getChildAt(0).findViewById(R.id.et_value)).getText().toString().trim());
        values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        resolver.insert(Data.CONTENT_URI, values);

        values.clear();
        // 设置联系人Email地址
        for (int i = 0; i < emailLayout.getChildCount(); i++) {
            if (((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                // 设置内容类型为Email地址
                values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, ((EditText) emailLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        // 设置联系人手机
        for (int i = 0; i < mobileLayout.getChildCount(); i++) {
            if (((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, ((EditText) mobileLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(Phone.TYPE, Phone.TYPE_WORK_MOBILE);
                resolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        // 设置联系人电话
        for (int i = 0; i < phoneLayout.getChildCount(); i++) {
            if (((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, ((EditText) phoneLayout.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(Phone.TYPE, Phone.TYPE_WORK);
                resolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        return rawContactId;
    }


    /**
     * @param bitmap  需要旋转的图片
     * @param degrees 旋转角度
     */
    private Bitmap rotateBitmap(Bitmap bitmap,float degrees) {
        // A null bitmap is returned as null, and a landscape or square bitmap is returned
        // unchanged. A portrait bitmap is turned by the given angle; for example, 3000×4000 at -90
        // becomes 4000×3000.
        Bitmap bmRotated = bitmap;

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.d("TAG", "rotateBitmap: width=" + width + ";height=" + height);
            // 竖屏拍的需要旋转，横屏拍的无需旋转
            if (width < height) {
                Matrix m = new Matrix();
                m.setRotate(degrees);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);

                // createBitmap may hand back the source instance itself. The source is recycled
                // only when a new bitmap was made, because recycling it otherwise would destroy
                // the image being returned.
                if (bm.equals(bitmap)) {
                    bmRotated = bm;
                } else {
                    bitmap.recycle();
                    bmRotated = bm;
                }
            }
        }
        return bmRotated;
    }

}
