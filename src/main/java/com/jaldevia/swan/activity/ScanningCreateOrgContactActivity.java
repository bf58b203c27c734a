/*
 * Lets the user check and edit a contact read from a scanned business card, then saves it to an
 * organization's contact list on the server and, when the user turns that on, to the device
 * address book. Creation reads the scan's JSON, image path and image URI from the launching
 * Intent. It shows the scanned image as the first page of a two-page card pager and fills the
 * name, the company and four row containers (mobile, work phone, position, email) from the JSON. A
 * second photo, taken with the camera or picked from the album, is uploaded for recognition, and
 * its phones and emails are merged into those same rows. The title's right action reads every row
 * into a FullOrgContactBean and posts it; on success the server's copy is returned to the caller
 * as the result.
 */
package com.jaldevia.swan.activity;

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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessCardPagerAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.ResponseBean;
import com.jaldevia.swan.json.businesscard.BusinessCard;
import com.jaldevia.swan.json.businesscard.Email;
import com.jaldevia.swan.json.businesscard.Formatted_name;
import com.jaldevia.swan.json.businesscard.Organization;
import com.jaldevia.swan.json.businesscard.Telephone;
import com.jaldevia.swan.json.businesscard.Title;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.PermissionDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through the onClick switch, so each view that needs a click is
 * registered in bindListeners and dispatched by its view id.
 */
public class ScanningCreateOrgContactActivity extends Activity implements View.OnClickListener{

    /**
     * Built by buildContactBean when the user submits. It is kept as a field so a resubmission
     * after the server's confirm prompt sends the same bean with its confirm flag changed.
     */
    private FullOrgContactBean orgContactBean;
    private Uri imageUri;
    private String imagePath;
    private ImageView leftBackIcon;
    private TextView rightTitleText;
    private ViewPager cardPager;
    private ImageView firstDotIcon;
    private ImageView secondDotIcon;
    private LinearLayout firstCardAddBackContainer;
    private ImageView firstCardPhoto;
    private ImageView secondCardPhoto;
    private LinearLayout secondCardAddBackContainer;

    private Activity activity;
    /**
     * Holds exactly two pages, the scanned card and the slot for a second photo. The pager adapter
     * and the dot indicator logic both rely on that count.
     */
    private List<View> cardViews;
    private BusinessCardPagerAdapter cardAdapter;
    /**
     * Recognition JSON for the first scan, passed in by the launching Intent. fillCardData parses
     * it once, during initData.
     */
    private String cardJson;
    private TextView companyNameText;
    private EditText nameEdit;
    /**
     * Each of these four containers holds view_business_card_item rows. Every row has a tv_name
     * label and an et_value edit, and the merge, build and contact-writing code all read and write
     * rows through those two ids.
     */
    private LinearLayout mobileContainer;
    private LinearLayout phoneContainer;
    private LinearLayout positionContainer;
    private LinearLayout emailContainer;
    private LinearLayout backCardAddContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_create_org_contact);
        // All three extras must be read before initData runs, because it decodes imagePath and
        // logs imageUri straight away.
        cardJson = getIntent().getStringExtra(Consts.dataKey);
        imageUri = getIntent().getParcelableExtra(Consts.imageUriKey);
        imagePath = getIntent().getStringExtra(Consts.pathKey);

        activity = this;
        // The order matters: initData needs the views found by bindViews, and bindListeners
        // registers secondCardPhoto and secondCardAddBackContainer, which exist only after
        // initData inflates the second page.
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        leftBackIcon = findViewById(R.id.iv_title_left);
        rightTitleText = findViewById(R.id.tv_title_right);
        cardPager = findViewById(R.id.vp_business_card);
        firstDotIcon = findViewById(R.id.iv_dot_one);
        secondDotIcon = findViewById(R.id.iv_dot_two);
        companyNameText = findViewById(R.id.tv_company_name);

        nameEdit = findViewById(R.id.et_contact_name);

        mobileContainer = findViewById(R.id.ll_mobile);
        phoneContainer = findViewById(R.id.ll_phone);
        positionContainer = findViewById(R.id.ll_position);
        emailContainer = findViewById(R.id.ll_email);
        backCardAddContainer = findViewById(R.id.ll_add_business_card_back);
        saveToContactsIcon = findViewById(R.id.iv_save_to_mail_list);
        departmentEdit = findViewById(R.id.et_department);
    }

    private void initData() {
        cardViews = new ArrayList<>();
        // Page one shows the scanned image. Its add-back area is hidden because the back side is
        // added through the second page or the separate backCardAddContainer.
        View view = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        firstCardPhoto = view.findViewById(R.id.iv_photo);
        firstCardAddBackContainer = view.findViewById(R.id.ll_add_back);
        firstCardAddBackContainer.setVisibility(View.GONE);
        Log.d("TAG", "initData: "+imageUri.toString()+";;"+imageUri.getPath());
        Log.d("TAG", "initData: "+imagePath);
        // BitmapFactory.decodeFile returns null when the path cannot be decoded. rotateBitmap
        // passes that null through, and the ImageView is then simply left without a bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // rotateBitmap turns the image only when it is taller than wide, so a portrait decode is
        // shown rotated by 90 degrees counterclockwise and a landscape one is shown as is.
        firstCardPhoto.setImageBitmap(rotateBitmap(bitmap, -90f));
        cardViews.add(view);

        // Page two starts as an empty card whose add-back area and photo both open the photo
        // source dialog. uploadImage later fills this page with the second photo.
        view = LayoutInflater.from(this).inflate(R.layout.view_business_card, null);
        secondCardPhoto = view.findViewById(R.id.iv_photo);
        secondCardAddBackContainer = view.findViewById(R.id.ll_add_back);
        cardViews.add(view);
        cardAdapter = new BusinessCardPagerAdapter(cardViews);
        cardPager.setAdapter(cardAdapter);
        cardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    firstDotIcon.setSelected(true);
                    secondDotIcon.setSelected(false);
                } else if (position == 1) {
                    firstDotIcon.setSelected(false);
                    secondDotIcon.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks the first dot by hand, because onPageSelected does not fire for the page that is
        // shown first.
        firstDotIcon.setSelected(true);
        // Runs last because it fills companyNameText, nameEdit and the four row containers found
        // in bindViews.
        fillCardData();
    }

    private void bindListeners() {
        leftBackIcon.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        backCardAddContainer.setOnClickListener(this);
        saveToContactsIcon.setOnClickListener(this);
        // firstCardPhoto and firstCardAddBackContainer get no listener, so the shared iv_photo and
        // ll_add_back ids in onClick can only come from the second page.
        secondCardPhoto.setOnClickListener(this);
        secondCardAddBackContainer.setOnClickListener(this);
        companyNameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                AppUtils.hideKeyboard(activity);
                // Asks the user before discarding edits. Only a confirm ends the activity, with
                // RESULT_CANCELED, so the caller gets no contact.
                DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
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
                // buildContactBean returns null after showing its own message when the name is
                // blank, and nothing is submitted in that case.
                orgContactBean = buildContactBean();
                if (orgContactBean != null) {
                    submitContact();
                }
                break;
            // Three entry points share one flow: the second page's photo, the second page's
            // add-back area and the form's add-back container all offer camera or album, and both
            // paths end in onActivityResult and then uploadImage.
            case R.id.iv_photo:
            case R.id.ll_add_business_card_back:
            case R.id.ll_add_back:
                DialogUtils.showPhotoSourceDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // RxPermissions emits a single Boolean that is true only when every
                        // requested permission was granted. If any is refused, the user is offered
                        // a shortcut to the app's settings instead.
                        new RxPermissions(activity)
                                .request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        handleResult((Boolean) result);
                                    }

                                    public void handleResult(Boolean result) {
                                        if (result) {
                                            Intent intent = IntentUtils.getCameraIntent(activity);
                                            if (intent != null) {
                                                // Request code 2002 marks a camera capture.
                                                // onActivityResult then reads the photo from
                                                // IntentUtils.cameraFile, so the file set up by
                                                // getCameraIntent must still be there when the
                                                // result comes back.
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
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
                    public void onSelectImage() {
                        new RxPermissions(activity)
                                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        handleResult((Boolean) result);
                                    }

                                    public void handleResult(Boolean result) {
                                        if (result) {
                                            // Request code 2001 marks an album pick, whose image
                                            // URI arrives in the result Intent's data.
                                            startActivityForResult(IntentUtils.getAlbumIntent(), 2001);
                                        } else {
                                            DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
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
            // Toggles whether a successful save also writes to the device contacts. Turning it off
            // needs no permission, but turning it on selects the icon only after both contacts
            // permissions are granted, so a selected icon means writeToLocalContact may run.
            case R.id.iv_save_to_mail_list:
                    if(saveToContactsIcon.isSelected()){
                        saveToContactsIcon.setSelected(false);
                    }else {
                        new RxPermissions(activity)
                        .request("android.permission.READ_CONTACTS","android.permission.WRITE_CONTACTS")
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        handleResult((Boolean) result);
                                    }

                                    public void handleResult(Boolean result) {
                                        if (result) {
                                            saveToContactsIcon.setSelected(true);
                                        } else {
                                            DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用保存联系人功能", "取消", "设置", new PromptDialog.PromptListener() {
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
            case R.id.tv_company_name:
                AppUtils.hideKeyboard(activity);
                // The current company text goes out under the "name" extra, and request code 1084
                // reads the edited value back under the same key.
                Intent intent = new Intent(activity, CompanyNameEditActivity.class);
                intent.putExtra("name", companyNameText.getText().toString());
                startActivityForResult(intent, 1084);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        File tmpFile;
        // Cancelled or failed results are ignored in every case, so an abandoned camera or album
        // leaves the form untouched.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    // 相册选择图片
                    bitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (bitmap != null) {
                        // Both photo sources are re-encoded as a JPEG temp file before upload. The
                        // decoded bitmap is also kept so the second page can show it once the
                        // upload succeeds.
                        tmpFile = BitmapUtils2.saveAsJpeg(activity, bitmap, FileUtils.getFileName(activity, data.getData()));
                        if (tmpFile != null) {
                            uploadImage(tmpFile, bitmap);
                        }
                    }
                    break;
                case 2002:
                    // 拍照完成
                    bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());
                    if (bitmap != null) {
                        tmpFile = BitmapUtils2.saveAsJpeg(activity, bitmap, IntentUtils.cameraFile.getName());
                        if (tmpFile != null) {
                            uploadImage(tmpFile, bitmap);
                        }
                    }
                    break;
                case 1084:
                    // 修改单位名称
                    companyNameText.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }




    private void fillCardData() {
        // A null parse result is replaced by an empty BusinessCard, so every section below is
        // skipped and only the placeholder rows at the end are added.
        BusinessCard card = JsonUtils.fromJson(cardJson, BusinessCard.class);
        if (card == null) {
            card = new BusinessCard();
        }
        if (card.getOrganization() != null) {
            // Takes the company name from the first organization in which any one of the three
            // marker substrings appears. Each organization is checked field by field, in the order
            // name, unit, positional, and the loop stops at the first match. If nothing matches,
            // companyNameText keeps its layout text.
            for (Organization organization : card.getOrganization()) {
                if (organization.getItem().getName() != null && (organization.getItem().getName().contains("公司") || organization.getItem().getName().contains("所") || organization.getItem().getName().contains("院"))) {
                    companyNameText.setText(organization.getItem().getName());
                    break;
                } else if (organization.getItem().getUnit() != null && (organization.getItem().getUnit().contains("公司") || organization.getItem().getUnit().contains("所") || organization.getItem().getUnit().contains("院"))) {
                    companyNameText.setText(organization.getItem().getUnit());
                    break;
                } else if (organization.getItem().getPositional() !=null && (organization.getItem().getPositional().contains("公司") || organization.getItem().getPositional().contains("所") || organization.getItem().getPositional().contains("院"))) {
                    companyNameText.setText(organization.getItem().getPositional());
                    break;
                }
            }
        }
        if (card.getFormatted_name() != null) {
            // Each name overwrites the one before it, so when several formatted names are present
            // the last one wins.
            for (Formatted_name formatted_name : card.getFormatted_name()) {
                nameEdit.setText(formatted_name.getItem());
            }
        }
        if (card.getTelephone() != null) {
            for (Telephone telephone : card.getTelephone()) {
                // Telephones whose type contains "work" become work-phone rows with phone input.
                // All others become mobile rows, limited to 11 characters of numeric input.
                if (telephone.getItem().getType().contains("work")) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText("工作电话");
                    EditText edit = view.findViewById(R.id.et_value);
                    edit.setInputType(InputType.TYPE_CLASS_PHONE);
                    edit.setText(telephone.getItem().getNumber());
                    phoneContainer.addView(view);
                } else {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText("联系人手机");
                    EditText edit = view.findViewById(R.id.et_value);
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    String phone = telephone.getItem().getNumber();
                    // Drops a leading "+86", so "+8613800000000" becomes "13800000000", which fits
                    // the 11-character filter set just above.
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    edit.setText(phone);
                    mobileContainer.addView(view);
                }
            }
        }
        if (card.getTitle() != null) {
            for (Title title : card.getTitle()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText("职位");
                EditText tvValue = view.findViewById(R.id.et_value);
                tvValue.setText(title.getItem());
                positionContainer.addView(view);
            }
        }
        if (card.getEmail() != null) {
            for (Email email : card.getEmail()) {
                View view = View.inflate(this, R.layout.view_business_card_item, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText("邮箱");
                EditText tvValue = view.findViewById(R.id.et_value);
                tvValue.setText(email.getItem());
                emailContainer.addView(view);
            }
        }

        // Each container gets one blank row when the scan gave it nothing. This guarantees at
        // least one row per container, which later code relies on: mergeCardFromJson fills blank
        // rows first, and writeToLocalContact reads positionContainer's row 0 without a check.
        if (phoneContainer.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("工作电话");
            phoneContainer.addView(view);
        }

        if (mobileContainer.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("联系人手机");
            mobileContainer.addView(view);
        }

        if (positionContainer.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("职位");
            positionContainer.addView(view);
        }

        if (emailContainer.getChildCount() == 0) {
            View view = View.inflate(this, R.layout.view_business_card_item, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText("邮箱");
            emailContainer.addView(view);
        }
    }

    /**
     * 上传照片
     * @param tmpFile
     * @param bitmap
     */
    private void uploadImage(File tmpFile, Bitmap bitmap){
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", tmpFile);
        // The request URL is built by formatting ApiUrls.bcrCardOcrUrl with the temp file's byte
        // length.
        String url = String.format(ApiUrls.bcrCardOcrUrl, tmpFile.length());
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, url, params, tmpFile.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // A failed upload removes its temp file and leaves the form and the second page
                // unchanged, so the user can try again.
                tmpFile.delete();
            }

            @Override
            public void onSuccess(String data) {
                Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();
                // Once recognition succeeds, every way to add another photo is hidden or disabled,
                // so only one back-side image is merged per visit.
                backCardAddContainer.setVisibility(View.GONE);
                secondCardAddBackContainer.setVisibility(View.GONE);
                secondCardPhoto.setEnabled(false);
                secondCardPhoto.setImageBitmap(rotateBitmap(bitmap, -90f));
                // The server response has the same BusinessCard JSON shape as the first scan and
                // is merged into the existing rows rather than replacing them.
                mergeCardFromJson(data);
            }
        });
    }


    /**
     * 合并名片数据
     * @param cardJson
     */
    private void mergeCardFromJson(String cardJson) {
        // Unlike fillCardData, this only merges telephones and emails. Name, company and titles
        // from the second photo are ignored.
        BusinessCard card = JsonUtils.fromJson(cardJson, BusinessCard.class);
        if (card == null) {
            card = new BusinessCard();
        }
        if (card.getTelephone() != null) {
            for (Telephone telephone : card.getTelephone()) {
                if (telephone.getItem().getType().contains("work")) {
                    boolean needsNewRow = true;
                    // Rows are checked in order, and the first row that is blank or already holds
                    // this number ends the scan. For example, with rows ["010-1", ""] an incoming
                    // "010-2" fills row 1, while with ["010-1"] an incoming "010-1" changes
                    // nothing. Blankness is tested on trimmed text, but equality compares the
                    // untrimmed text.
                    for (int i = 0; i < phoneContainer.getChildCount(); i++) {
                        if (((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            needsNewRow = false;
                            ((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).setText(telephone.getItem().getNumber());
                            break;
                        } else if (((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(telephone.getItem().getNumber())) {
                            needsNewRow = false;
                            break;
                        }
                    }
                    // needsNewRow stays true only when every row holds some other number, and only
                    // then is a new row added.
                    if (needsNewRow) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView tvName = view.findViewById(R.id.tv_name);
                        tvName.setText("工作电话");
                        EditText edit = view.findViewById(R.id.et_value);
                        edit.setInputType(InputType.TYPE_CLASS_PHONE);
                        edit.setText(telephone.getItem().getNumber());
                        phoneContainer.addView(view);
                    }
                } else {
                    // The "+86" prefix is stripped before comparison, so the same mobile read as
                    // "+8613800000000" here and "13800000000" on the first scan counts as already
                    // present.
                    String phone = telephone.getItem().getNumber();
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    boolean needsNewRow = true;
                    for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                        if (((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                            needsNewRow = false;
                            ((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).setText(phone);
                            break;
                        } else if (((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(phone)) {
                            needsNewRow = false;
                            break;
                        }
                    }
                    // New mobile rows get the same numeric input and 11-character filter as the
                    // ones fillCardData creates, so all mobile rows behave the same way.
                    if (needsNewRow) {
                        View view = View.inflate(this, R.layout.view_business_card_item, null);
                        TextView tvName = view.findViewById(R.id.tv_name);
                        tvName.setText("联系人手机");
                        EditText edit = view.findViewById(R.id.et_value);
                        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        edit.setText(phone);
                        mobileContainer.addView(view);
                    }
                }
            }
        }
        if (card.getEmail() != null) {
            for (Email email : card.getEmail()) {
                // Emails follow the same rule as phones: the first blank row is filled, a row with
                // exactly the same text stops the check, and otherwise a row is appended.
                boolean needsNewRow = true;
                for (int i = 0; i < emailContainer.getChildCount(); i++) {
                    if (((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() == 0) {
                        needsNewRow = false;
                        ((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).setText(email.getItem());
                        break;
                    } else if (((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().equals(email.getItem())) {
                        needsNewRow = false;
                        break;
                    }
                }
                if (needsNewRow) {
                    View view = View.inflate(this, R.layout.view_business_card_item, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    tvName.setText("邮箱");
                    EditText tvValue = view.findViewById(R.id.et_value);
                    tvValue.setText(email.getItem());
                    emailContainer.addView(view);
                }
            }
        }
    }

    /**
     * Reads the current form into a new bean, or returns null when the name is blank. Every value
     * is trimmed, and rows whose trimmed text is empty are skipped.
     */
    private FullOrgContactBean buildContactBean(){
        FullOrgContactBean contactBean = null;
        // The empty check uses the trimmed name, matching how the name is stored. A name made only
        // of spaces fails this check.
        if(nameEdit.getText().toString().trim().length() ==0){
            DialogUtils.showMessageDialog(activity, "联系人姓名不可为空", null, false);
        }else {
            contactBean = new FullOrgContactBean();
            contactBean.setOrgCompanyName(companyNameText.getText().toString().trim());
            if (nameEdit.getText().toString().trim().length() > 0) {
                contactBean.getBaseInfo().setName(nameEdit.getText().toString().trim());
            }

            // Each non-blank mobile row becomes one NameValueBean with a fixed label, in row
            // order. Work-phone rows below go to the fixed-number list the same way.
            for (int i = 0; i < mobileContainer.getChildCount(); i++) {
                if (((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("手机");
                    nameValueBean.setValue(((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getMobileNumberList().add(nameValueBean);
                }
            }
            for (int i = 0; i < phoneContainer.getChildCount(); i++) {
                if (((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("座机");
                    nameValueBean.setValue(((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getFixedNumberList().add(nameValueBean);
                }
            }
            if(departmentEdit.getText().toString().trim().length()>0){
                contactBean.getEmployeeInfo().setDepartment(departmentEdit.getText().toString().trim());
            }
            // All non-blank positions are joined with commas, and the trailing comma is removed
            // afterwards. For example, rows "Manager", "" and "Director" give "Manager,Director,",
            // which becomes "Manager,Director". With no positions the field is not set at all.
            StringBuilder position = new StringBuilder();
            for (int i = 0; i < positionContainer.getChildCount(); i++) {
                if (((EditText) positionContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {

                    position.append(((EditText) positionContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim()).append(",");
                }
            }
            if(position.length()>0){
                contactBean.getEmployeeInfo().setPosition(position.substring(0,position.length()-1));
            }
            for (int i = 0; i < emailContainer.getChildCount(); i++) {
                if (((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("邮箱");
                    nameValueBean.setValue(((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim());
                    contactBean.getBaseInfo().getEmailList().add(nameValueBean);
                }
            }
            // The organization comes from the session-wide SessionManager.organizationId rather
            // than from the card.
            contactBean.setOrganizationId((int) SessionManager.organizationId);
            contactBean.setOrigin(1); //1是扫描
            // The first submit goes out unconfirmed. submitContact sets this flag to true only
            // after the user accepts the server's message.
            contactBean.setConfirmFlag(false);
        }
       return contactBean;
    }

    private EditText departmentEdit;
    private ImageView saveToContactsIcon;

    /**
     * Posts orgContactBean and shows a loading dialog until one of the callbacks dismisses it.
     * Status "10001" counts as success; any other status shows the server's message, and
     * confirming it resubmits the same bean with confirmFlag set.
     */
    public void submitContact() {
        LoadingDialogUtil.showLoadingMessage(activity, "");
        ApiRequests.saveOrgContact(activity, orgContactBean, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                Log.d("TAG", "onResponse: "+response.toString());
                LoadingDialogUtil.dismissLoading();
                JSONObject resultJson = (JSONObject) response;
                ResponseBean bean = JsonUtils.fromJsonObject(resultJson, ResponseBean.class);
                if("10001".equals(bean.getStatus())){
                    if(saveToContactsIcon.isSelected()){
                        // The device contact is written from the form's current rows, not from the
                        // server's reply, and only when the toggle was turned on after the
                        // contacts permissions were granted.
                        writeToLocalContact();
                    }
                    // The caller receives the server's copy from the "body" object, attached to
                    // the Intent this activity was started with, under Consts.orgContactKey.
                    FullOrgContactBean orgContactBean = JsonUtils.fromJsonObject(resultJson.optJSONObject("body"),FullOrgContactBean.class);
                    Intent i = getIntent();
                    i.putExtra(Consts.orgContactKey, orgContactBean);
                    setResult(RESULT_OK, i);
                    finish();
                }else {
                    DialogUtils.showConfirmDialog(activity, bean.getMsg(), new PromptDialog.PromptListener()
                    {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // This refers to the field, not the local variable declared in the
                            // success branch above, so the bean that was just sent is flagged and
                            // posted again.
                            orgContactBean.setConfirmFlag(true);
                            submitContact();
                        }
                    });
                }

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    // Only an HTTP 400 response shows the body's "message" as a toast. Other
                    // failures just close the loading dialog without telling the user.
                    if (response.statusCode == 400) {
                        try {
                            String result = new String(response.data);
                            JSONObject json = new JSONObject(result);
                            String msg = json.getString("message");
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates one raw contact in the device address book and attaches name, organization, email
     * and phone rows to it through ContactsContract. Returns the new raw contact id, which
     * submitContact does not use.
     */
    public long writeToLocalContact(){
        ContentResolver resolver = getContentResolver();

        ContentValues values = new ContentValues();

        // An empty RawContacts insert is enough to get an id. Every Data row below must carry that
        // id in RAW_CONTACT_ID to belong to this contact.
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long id = ContentUris.parseId(uri);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The whole trimmed name goes into GIVEN_NAME, with no attempt to split it into given and
        // family parts.
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameEdit.getText().toString().trim());
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyNameText.getText().toString().trim());
        values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, departmentEdit.getText().toString().trim());
        // Only the first position row is written as the title. That row exists because
        // fillCardData adds a placeholder when the scan had no titles.
        values.put(ContactsContract.CommonDataKinds.Organization.TITLE, ((EditText) positionContainer.getChildAt(0).findViewById(R.id.et_value)).getText().toString().trim());
        // DATA2 is the type column for these data kinds, so each row is tagged as a work entry: a
        // work organization here, then work email, work mobile and work phone.
        values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        // values is cleared before each loop and after each insert, so no column from one row
        // carries over into the next. Blank rows are skipped, but non-blank values are written
        // untrimmed.
        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            if (((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, ((EditText) emailContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        // Mobile rows are stored as work mobiles and the phone rows below as work phones, matching
        // the two containers' labels.
        for (int i = 0; i < mobileContainer.getChildCount(); i++) {
            if (((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) mobileContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }

        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            if (((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString().trim().length() > 0) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, ((EditText) phoneContainer.getChildAt(i).findViewById(R.id.et_value)).getText().toString());
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        Log.d("TAG", "writeToLocalContact: id = "+id);
        return  id;
    }

    /**
     * Rotates by the given degrees only when the bitmap is taller than wide, and otherwise returns
     * the input unchanged. A null input gives null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotate){
        if(bitmap == null){
           return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("TAG", "rotateBitmap: width="+width+";height="+height);
        if(width<height) {
            Matrix m = new Matrix();
            m.setRotate(rotate);
            // createBitmap can return its source when no new bitmap is needed. The source is
            // recycled only when a different bitmap came back, so the returned bitmap is never a
            // recycled one, and callers must not use the passed-in bitmap after a rotation.
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
            if(tmpBitmap.equals(bitmap)){
                return tmpBitmap;
            }else {
                bitmap.recycle();
                return tmpBitmap;
            }
        }else {
            return bitmap;
        }
    }
}
