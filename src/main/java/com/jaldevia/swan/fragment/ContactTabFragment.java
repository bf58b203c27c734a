/*
 * Shows the contacts screen as a tab pager whose pages depend on the session. With a nonzero
 * organization id it holds colleagues, personal contacts and, for business type 1, organization
 * customers; otherwise it holds only personal contacts and hides the tab strip. Views are bound in
 * onCreateView, then onActivityCreated builds the pages and the title popup before wiring
 * listeners, because the listeners use both. The popup, the search box and the permission prompts
 * start other activities with request codes, and onActivityResult routes their results back into
 * the child list fragments and moves the pager to the affected tab. A photo taken or picked for
 * scanning is decoded, saved as JPEG and uploaded for recognition, and the reply opens a form for
 * a new customer.
 */
package com.jaldevia.swan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ScanningCreateOrgContactActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueSearchActivity;
import com.jaldevia.swan.activity.business.contact.ImportPhoneContactActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactFilterActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactSearchActivity;
import com.jaldevia.swan.activity.business.contact.UserContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.UserContactFilterActivity;
import com.jaldevia.swan.activity.business.contact.UserContactSearchActivity;
import com.jaldevia.swan.activity.contact.ContactExportActivity;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ContactPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Hosts the contact list fragments in a ViewPager and relays between their lists and the
 * activities started from its menu and search box; it keeps no contact data of its own.
 */
public class ContactTabFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView and used for every Intent, dialog and toast below, so
     * it must be assigned before any listener fires.
     */
    private Context context;
    private TabLayout tabLayout;
    private TextView searchView;
    private ImageView titleMenuIcon;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Popup behind the title menu icon; setupListeners matches its items by label text, and
     * switchContactList chooses which item set it shows.
     */
    private ContactPopupWindow titleMenuPopup;
    /**
     * All three list fragments are created in setupTabs even when they are not added to the pager,
     * so the listeners and onActivityResult call them without null checks.
     */
    private ColleagueListFragment colleagueFragment;
    private UserContactListFragment userContactFragment;
    private OrgContactListFragment2 orgContactFragment;
    /**
     * Pager position to show. The personal contacts tab is at 1 when the colleague tab precedes it
     * and at 0 otherwise; the customer tab is at 2.
     */
    private int currentTabIndex;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_new_contact_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupTabs must run before setupListeners, because the listeners use titleMenuPopup and
        // the child fragments it creates; in the reverse order titleMenuPopup.setListener would
        // throw a NullPointerException.
        setupTabs();
        setupListeners();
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


    /**
     * The casts assume that these ids in fragment_new_contact_list have these widget types.
     */
    private void bindViews(View view) {
        titleMenuIcon = (ImageView) view.findViewById(R.id.iv_title_menu);
        searchView = (TextView) view.findViewById(R.id.tv_search);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_contact);
        viewPager = (ViewPager) view.findViewById(R.id.vp_contact);
    }

    private void setupTabs() {
        titleMenuPopup = new ContactPopupWindow(getActivity());
        colleagueFragment = ColleagueListFragment.getInstance();
        userContactFragment = UserContactListFragment.getInstance();
        orgContactFragment = OrgContactListFragment2.getInstance();

        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());

        // With an organization, the colleague tab is at 0, personal contacts at 1, and the
        // customer tab at 2 only when businessType is 1. Example: organizationId 5 and
        // businessType 0 give two tabs, and the pager starts at position 1.
        if (SessionManager.organizationId != 0) {
            tabLayout.setVisibility(View.VISIBLE);
            pagerAdapter.addFragment(colleagueFragment, "同事");
            pagerAdapter.addFragment(userContactFragment, "个人人脉");
            if (SessionManager.businessType == 1) {
                pagerAdapter.addFragment(orgContactFragment, "公司客户");
            }
            currentTabIndex = 1;
        } else {
            // Only the personal tab exists, at position 0, so the tab strip is hidden.
            tabLayout.setVisibility(View.GONE);
            pagerAdapter.addFragment(userContactFragment, "个人人脉");
            currentTabIndex = 0;
        }
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager takes its tab titles from the adapter, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(currentTabIndex);
    }

    private void setupListeners() {
        // Keeps the title menu icon and the popup's item set in step with the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("TAG", "onPageScrolled: "+position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("TAG", "onPageSelected: "+position);
                // Position 0 is the colleague tab when an organization exists, which gets no menu,
                // and the personal tab otherwise. Position 1 is always personal, and position 2 is
                // the customer tab, which switches the popup to its customer item set.
                switch (position) {
                    case 0:
                        if (SessionManager.organizationId != 0) {
                            titleMenuIcon.setVisibility(View.GONE);
                        }else {
                            titleMenuIcon.setVisibility(View.VISIBLE);
                            titleMenuPopup.switchContactList(false);
                        }
                        break;
                    case 1:
                        titleMenuIcon.setVisibility(View.VISIBLE);
                        titleMenuPopup.switchContactList(false);
                        break;
                    case 2:
                        titleMenuIcon.setVisibility(View.VISIBLE);
                        titleMenuPopup.switchContactList(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("TAG", "onPageScrollStateChanged: "+state);
                // On every scroll state change, the hint and empty views of all three fragments
                // are hidden, including any fragment not added to the pager.
                colleagueFragment.setContactHintVisible(false);
                userContactFragment.setSectionHintVisible(false);
                orgContactFragment.setEmptyViewVisible(false);
            }
        });
        titleMenuPopup.setListener(new ContactPopupWindow.OnContactFilterListener() {
            @Override
            public void onItemClick(String text) {
                // Dispatches on the clicked label, which must match the text ContactPopupWindow
                // passes; an unmatched label does nothing because there is no default. Request
                // codes 1026 and 1036 come back to onActivityResult so the created contact can be
                // inserted.
                switch (text) {
                    case "新建联系人": {
                        Intent intent = new Intent(context, UserContactCreateEditActivity.class);
                        startActivityForResult(intent, 1026);
                    }
                    break;
                    case "导入联系人":
                        // Import needs READ_CONTACTS and export needs WRITE_CONTACTS;
                        // requestContactAccess handles both.
                        requestContactAccess(true);
                        break;
                    case "导出联系人":
                        requestContactAccess(false);
                        break;
                    case "添加好友":{
                        Intent intent = new Intent(context, NewApplyForFriendActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "新建客户": {
                        Intent intent = new Intent(context, OrgContactCreateEditActivity.class);
                        startActivityForResult(intent, 1036);
                    }
                    break;
                    case "扫描客户":
                        // The camera path asks for camera and storage permission and returns with
                        // 2002; the album path asks for storage only and returns with 2001. Both
                        // results end in uploadImage.
                        DialogUtils.showPhotoSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // RxPermissions emits one Boolean for the whole request, which is
                                // true only when every listed permission is granted.
                                new RxPermissions(getActivity())
                                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onPermissionResult((Boolean) o);
                                            }
                                            public void onPermissionResult(Boolean granted) {
                                                if (granted) {
                                                    // When getCameraIntent returns null nothing starts;
                                                    // otherwise onActivityResult reads the photo back
                                                    // from IntentUtils.cameraOutputFile.
                                                    Intent intent = IntentUtils.getCameraIntent(context);
                                                    if (intent != null) {
                                                        startActivityForResult(intent, 2002);
                                                    }
                                                }else {
                                                    // On denial, the prompt's confirm button opens the
                                                    // app settings screen so the user can grant the
                                                    // permission; cancel does nothing.
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(context));
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onSelectImage() {

                                new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onPermissionResult((Boolean) o);
                                            }
                                            public void onPermissionResult(Boolean granted) {
                                                if (granted) {
                                                    startActivityForResult(IntentUtils.getAlbumIntent(), 2001);
                                                }else {
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(context));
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
                    case "筛选联系人":
                    {
                        Intent intent = new Intent(context, UserContactFilterActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "筛选客户":
                    {
                        Intent intent = new Intent(context, OrgContactFilterActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        });
        titleMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleMenuPopup.showWithDim(v);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses a search screen from the current page. With an organization, position 0
                // passes the loaded colleague list to ColleagueSearchActivity and returns. Without
                // one, case 0 falls through to case 1 because the personal tab is then at 0.
                // Personal and customer searches come back with 1034 and 1037.
                switch (viewPager.getCurrentItem()){
                    case 0: {
                        if (SessionManager.organizationId != 0) {
                            Intent intent = new Intent(context, ColleagueSearchActivity.class);
                            // The cast assumes getEmployees returns a Serializable list, which the
                            // Intent extra requires.
                            intent.putExtra(Consts.EXTRA_COLLEAGUE_LIST, (Serializable) colleagueFragment.getEmployees());
                            startActivity(intent);
                            return;
                        }
                    }
                    case 1:
                        Intent intent = new Intent(context, UserContactSearchActivity.class);
                        startActivityForResult(intent, 1034);
                        break;
                    case 2:
                        // Reuses the intent variable declared in case 1, since all cases of a Java
                        // switch share one scope.
                        intent = new Intent(context, OrgContactSearchActivity.class);
                        startActivityForResult(intent, 1037);
                        break;
                }
            }
        });
    }

    /**
     * Import is started for result 1040 so the personal list reloads afterwards, while export
     * needs no result. On denial, the prompt names the missing access and offers the settings
     * screen.
     */
    private void requestContactAccess(final boolean isImport) {
        new RxPermissions(getActivity()).request(isImport ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Boolean) o);
                    }
                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            if (isImport) {
                                Intent intent = new Intent(context, ImportPhoneContactActivity.class);
                                startActivityForResult(intent, 1040);
                            } else {
                                Intent intent = new Intent(context, ContactExportActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            String access = isImport ? "允许读取联系人。" : "允许修改联系人。";
                            DialogUtils.showPromptDialog(context, "请在“设置-应用-钻时日历-权限”选项中，" + access, "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picked Uri is decoded downsampled and saved again as JPEG under the source's
                // file name. The bitmap is recycled once written because only the file is used
                // afterwards. A null at any step ends the chain with no message.
                case 2001:

                    Bitmap bitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                    if (bitmap != null) {
                        File destFile = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileName(context, data.getData()));
                        bitmap.recycle();
                        if (destFile != null) {
                            uploadImage(destFile);
                        }
                    }
                    break;
                case 2002:
                    // The photo is read from the file the camera intent wrote to,
                    // IntentUtils.cameraOutputFile, not from data.
                    bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraOutputFile.getAbsolutePath());
                    if (bitmap != null) {
                        File destFile = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraOutputFile.getName());
                        bitmap.recycle();
                        if (destFile != null) {
                            uploadImage(destFile);
                        }
                    }
                    break;
                // After the phone import, the personal list reloads with its refresh indicator
                // shown, and the pager returns to the personal tab.
                case 1040:
                    userContactFragment.setRefreshing(true);
                    userContactFragment.loadContacts();
                    if (SessionManager.organizationId != 0) {
                        currentTabIndex = 1;
                    } else {
                        currentTabIndex = 0;
                    }
                    viewPager.setCurrentItem(currentTabIndex);
                    break;
                // The new customer is inserted in sorted place into the fragment's list, which
                // getContacts lets this code change in place. The loop inserts before the first
                // entry the new one compares less than, or appends when there is none. Example:
                // with [A, C], new B goes to index 1, new D is appended at index 2, and an empty
                // list gives index 0. Ties go after existing equal entries because the test is
                // strictly less than zero.
                case 1036:
                    if (data == null || data.getSerializableExtra(Consts.EXTRA_ORG_CONTACT) == null) {
                        break;
                    }
                    FullOrgContactBean newContact = (FullOrgContactBean) data.getSerializableExtra(Consts.EXTRA_ORG_CONTACT);
                    boolean isAnchor = true;
                    int index = 0;
                    for (int i = 0; i < orgContactFragment.getContacts().size(); i++) {
                        FullOrgContactBean contact = orgContactFragment.getContacts().get(i);
                        if (newContact.compareTo(contact) < 0) {
                            orgContactFragment.getContacts().add(i, newContact);
                            isAnchor = false;
                            index = i;
                            break;
                        }
                    }
                    if (isAnchor) {
                        orgContactFragment.getContacts().add(newContact);
                        index = orgContactFragment.getContacts().size() - 1;
                    }
                    // updateList receives the new entry's position, then the pager moves to the
                    // customer tab at 2.
                    orgContactFragment.updateList(index);
                    currentTabIndex = 2;
                    viewPager.setCurrentItem(currentTabIndex);
                    break;
                case 1037:
                    // After a customer search, -1 is passed instead of a position.
                    orgContactFragment.updateList(-1);
                    currentTabIndex = 2;
                    viewPager.setCurrentItem(currentTabIndex);
                    break;
                // 1094 comes back from the scanning form that uploadImage opens, and the customer
                // list reloads in full.
                case 1094:
                    orgContactFragment.setRefreshing(true);
                    orgContactFragment.loadContacts();
                    break;

                // Uses the same sorted insertion on the personal list, but refreshList receives
                // index1 + 1, so list position 0 becomes 1. The pager moves to the personal tab
                // even when no contact came back.
                case 1026:
                    if (data != null && data.getSerializableExtra(Consts.EXTRA_USER_CONTACT) != null) {
                        FullUserContactBean newContact1 = (FullUserContactBean) data.getSerializableExtra(Consts.EXTRA_USER_CONTACT);
                        boolean isAnchor1 = true;
                        int index1 = 0;
                        for (int i = 0; i < userContactFragment.getContactList().size(); i++) {
                            FullUserContactBean contact = userContactFragment.getContactList().get(i);
                            if (newContact1.compareTo(contact) < 0) {
                                userContactFragment.getContactList().add(i, newContact1);
                                isAnchor1 = false;
                                index1 = i;
                                break;
                            }
                        }
                        if (isAnchor1) {
                            userContactFragment.getContactList().add(newContact1);
                            index1 = userContactFragment.getContactList().size() - 1;
                        }
                        userContactFragment.refreshList(index1 + 1);
                    }
                    if (SessionManager.organizationId != 0) {
                        currentTabIndex = 1;
                    } else {
                        currentTabIndex = 0;
                    }
                    viewPager.setCurrentItem(currentTabIndex);
                    break;
                case 1034:
                    // After a personal search, -1 is passed and the pager returns to the personal
                    // tab.
                    userContactFragment.refreshList(-1);
                    if (SessionManager.organizationId != 0) {
                        currentTabIndex = 1;
                    } else {
                        currentTabIndex = 0;
                    }
                    viewPager.setCurrentItem(currentTabIndex);
                    break;

            }
        }
    }

    /**
     * Uploads the saved JPEG as a multipart field named "file" to the recognition URL, whose
     * format argument is the file's length in bytes. A loading dialog stays up until either
     * callback runs. On error, a toast is shown and the local file is deleted.
     */
    private void uploadImage(final File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());

        LoadingDialogUtil.showLoading(context);

        NetworkHelper.postMultipart(context, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(context, "图片上传失败");
                file.delete();
            }

            // On success the file is kept, because its Uri and path go to
            // ScanningCreateOrgContactActivity together with the raw response. That activity is
            // started for result 1094 so the customer list reloads when it returns RESULT_OK.
            @Override
            public void onSuccess(String data) {
                Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();

                Intent intent = new Intent(context, ScanningCreateOrgContactActivity.class);
                intent.putExtra(Consts.EXTRA_SCAN_RESULT, data);
                intent.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(file));
                intent.putExtra(Consts.EXTRA_IMAGE_PATH, file.getPath());
                startActivityForResult(intent, 1094);
            }
        });

    }
}
