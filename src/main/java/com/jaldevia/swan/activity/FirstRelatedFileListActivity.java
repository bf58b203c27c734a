/*
 * Shows the top level of the file area attached to one related record, picked by an id and a
 * numeric type from the launching intent. The type sets the title and the base path, and onCreate
 * builds the views, data and listeners in that order. The list is fetched from the server and kept
 * in fileList. The upload, delete and folder-creation requests and the search screen's result each
 * replace fileList and refresh the adapter. In pick mode, tapping a file returns it to the caller
 * instead of opening a viewer, and results from the search and sub-folder screens are passed back
 * up.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.FileListAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.FileListBean;
import com.jaldevia.swan.json.UploadFileBean;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CreateFolderDialog;
import com.jaldevia.swan.view.FileListMenu;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FirstRelatedFileListActivity extends Activity implements View.OnClickListener {

    /**
     * Both context and activity hold this same instance; the inner listeners and callbacks use
     * them in place of the outer this.
     */
    private Context context;
    private Activity activity;

    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleView;
    private TextView searchView;
    private ListView fileListView;
    private LinearLayout buttonBar;
    private LinearLayout downloadButton;
    private View splitLine;
    private LinearLayout deleteButton;

    /**
     * Read from the EXTRA_ID and EXTRA_TYPE extras; they are sent with every list, upload and
     * delete request and put into each file URL.
     */
    private Long relatedId;
    private Integer relatedType;
    /**
     * Whether the more-menu button is shown; also handed to the adapter and forwarded to the
     * sub-folder and search screens.
     */
    private boolean menuEnabled;
    /**
     * When true, a tapped file is returned to the caller through setResult instead of being opened
     * in a viewer.
     */
    private boolean pickMode;

    /**
     * Server path prefix chosen in initData; file URLs are ApiUrls.baseUrl + basePath + relatedId
     * + "/" + name, so type 3, id 42 and "a.pdf" give baseUrl + "/file/opp/42/a.pdf". It stays
     * null if relatedType is not 1 to 5.
     */
    private String basePath;

    /**
     * Latest list from the server or from the search screen; used for duplicate-folder checks, for
     * unique upload names and as the search screen's input.
     */
    private List<FileListBean> fileList;
    private FileListAdapter fileAdapter;

    private FileListMenu moreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_related_file_list);

        activity = this;
        context = this;

        relatedId = (Long) getIntent().getSerializableExtra(Consts.EXTRA_ID);
        menuEnabled = getIntent().getBooleanExtra(Consts.EXTRA_MENU_ENABLED, false);
        pickMode = getIntent().getBooleanExtra(Consts.EXTRA_PICK_MODE, false);
        relatedType = (Integer) getIntent().getSerializableExtra(Consts.EXTRA_TYPE);

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        menuButton = findViewById(R.id.iv_menu);
        searchView = findViewById(R.id.tv_search);
        fileListView = findViewById(R.id.lv_data);
        buttonBar = findViewById(R.id.ll_button);
        downloadButton = findViewById(R.id.ll_download);
        splitLine = findViewById(R.id.view_split_line);
        deleteButton = findViewById(R.id.ll_delete);
    }

    /**
     * Sets the title and base path from relatedType, configures the adapter and menu, and then
     * starts the first list load with only id and type set.
     */
    private void initData() {
        // relatedType is unboxed here, so the EXTRA_TYPE extra has to be present as an Integer.
        switch (relatedType) {
            case 1:
                titleView.setText(SessionManager.appCompanyName + "相关资料");
                basePath = "/file/org-company/";
                break;
            case 2:
                titleView.setText("人员相关资料");
                basePath = "/file/org-contact/";
                break;
            case 3:
                titleView.setText(SessionManager.appOppName + "相关资料");
                basePath = "/file/opp/";
                break;
            case 4:
                titleView.setText(SessionManager.appClipName + "相关资料");
                basePath = "/file/clip/";
                break;
            case 5:
                titleView.setText("人员相关资料");
                basePath = "/file/user-contact/";
                break;
        }

        menuButton.setVisibility(menuEnabled ? View.VISIBLE : View.GONE);

        // The adapter gets both flags plus the button bar, its two buttons and the split line.
        fileAdapter = new FileListAdapter(context, menuEnabled, pickMode, buttonBar, downloadButton, splitLine, deleteButton);
        fileListView.setAdapter(fileAdapter);

        moreMenu = new FileListMenu(activity);

        UploadFileBean requestBean = new UploadFileBean();
        requestBean.setId(relatedId);
        requestBean.setType(relatedType);

        loadFileList(requestBean);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 marks a folder; every other type is treated as a file.
                if (((FileListBean) fileAdapter.getItem(position)).getType() == 1) {
                    Intent intent = new Intent(context, SecondRelatedFileListActivity.class);
                    intent.putExtra(Consts.EXTRA_FOLDER_NAME, ((FileListBean) fileAdapter.getItem(position)).getName());
                    intent.putExtra(Consts.EXTRA_ID, relatedId);
                    intent.putExtra(Consts.EXTRA_TYPE, relatedType);
                    intent.putExtra(Consts.EXTRA_MENU_ENABLED, menuEnabled);
                    intent.putExtra(Consts.EXTRA_PICK_MODE, pickMode);
                    intent.putExtra(Consts.EXTRA_BASE_PATH, basePath);
                    // The sub-folder screen gets the folder name and all the context needed to
                    // build its own URLs; its OK result is handled by request code 1142.
                    startActivityForResult(intent, 1142);
                } else {
                    if (pickMode) {
                        // Reuses the launching intent as the result, so the caller gets its own
                        // extras back plus the chosen item under EXTRA_FILE_DATA.
                        Intent intent = getIntent();
                        intent.putExtra(Consts.EXTRA_FILE_DATA, (Serializable) fileAdapter.getItem(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String fileName = ((FileListBean) fileAdapter.getItem(position)).getName();
                        String uri = ApiUrls.baseUrl + basePath + relatedId + "/" + fileName;
                        Intent intent = new Intent();
                        // The viewer is chosen by the lower-cased extension, so "Deck.PPTX" opens
                        // in the Office viewer. Any extension outside these groups returns early,
                        // so nothing happens on the tap.
                        if (fileName.toLowerCase().endsWith(".ppt") || fileName.toLowerCase().endsWith(".pptx") ||
                                fileName.toLowerCase().endsWith(".doc") || fileName.toLowerCase().endsWith(".docx") ||
                                fileName.toLowerCase().endsWith(".xls") || fileName.toLowerCase().endsWith(".xlsx")) {
                            intent.setClass(context, OfficeDisplayActivity.class);
                        } else if (fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase().endsWith(".jpg") ||
                                fileName.toLowerCase().endsWith(".jpeg") || fileName.toLowerCase().endsWith(".bmp")) {
                            intent.setClass(context, ImageDisplayActivity.class);
                        } else if (fileName.toLowerCase().endsWith(".pdf")) {
                            intent.setClass(context, PdfDisplayActivity.class);
                        } else if (fileName.toLowerCase().endsWith(".txt")) {
                            intent.setClass(context, TxtDisplayActivity.class);
                        } else {
                            return;
                        }
                        intent.putExtra(Consts.EXTRA_FILE_NAME, fileName);
                        intent.putExtra(Consts.EXTRA_FILE_URL, uri);
                        startActivity(intent);
                    }
                }
            }
        });

        moreMenu.setListener(new FileListMenu.FileMenuListener() {
            @Override
            public void onSelected(String name) {
                // Menu actions are matched by the exact label string the menu passes to
                // onSelected.
                switch (name) {
                    case "新建文件夹":
                        final CreateFolderDialog dialog = new CreateFolderDialog(context);
                        dialog.setListener(new CreateFolderDialog.OnCreateFolderListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // Two checks happen before the dialog closes: the name must be
                                // non-empty, and no folder (type 1) may already have it. A file
                                // with the same name does not block creation.
                                if (dialog.getName().length() == 0) {
                                    Toast.makeText(context, "请输入文件夹名称", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                for (FileListBean bean : fileList) {
                                    if (bean.getType() == 1) {
                                        if (bean.getName().equals(dialog.getName())) {
                                            Toast.makeText(context, "文件夹名称重复，创建失败", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                                dialog.dismiss();

                                // The folder name goes in secondPath. loadFileList sees that
                                // secondPath is set, clears it, and loads the list again, so the
                                // new folder shows up.
                                UploadFileBean requestBean = new UploadFileBean();
                                requestBean.setId(relatedId);
                                requestBean.setType(relatedType);
                                requestBean.setSecondPath(dialog.getName());

                                loadFileList(requestBean);
                            }
                        });
                        dialog.show();
                        break;
                    case "上传文件":
                        com.tbruyelle.rxpermissions2.RxPermissions requester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                        // RxPermissions emits a Boolean that is true when the permission was
                        // granted. The raw Consumer receives it as an Object, hence the cast.
                        requester.request("android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean result) {
                                        if (result) {
                                            Intent intent = IntentUtils.createFilePickIntent();
                                            // The chosen document comes back through
                                            // onActivityResult under request code 1109.
                                            startActivityForResult(intent, 1109);
                                        } else {
                                            // On denial, the confirm button opens the app's system
                                            // settings page and cancel does nothing.
                                            DialogUtils.showPermissionDialog(context, "在设置-应用-示例应用-权限中开启相应权限，以正常使用上传文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.createAppSettingsIntent(context));
                                                }
                                                @Override
                                                public void onCancel() { }
                                            });
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id for the back, menu, search, download and delete
        // controls.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                moreMenu.showAt(menuButton);
                break;
            case R.id.tv_search:
                Intent intent = new Intent(context, RelatedFileSearchActivity.class);
                // The current list is handed to the search screen, which answers under request
                // code 1120. In non-pick mode its answer is a list that replaces this one.
                intent.putExtra(Consts.EXTRA_FILE_DATA, (ArrayList) fileList);
                intent.putExtra(Consts.EXTRA_ID, relatedId);
                intent.putExtra(Consts.EXTRA_TYPE, relatedType);
                intent.putExtra(Consts.EXTRA_BASE_PATH, basePath);
                intent.putExtra(Consts.EXTRA_MENU_ENABLED, menuEnabled);
                intent.putExtra(Consts.EXTRA_PICK_MODE, pickMode);
                startActivityForResult(intent, 1120);
                break;
            case R.id.ll_download:
                com.tbruyelle.rxpermissions2.RxPermissions requester = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                // Downloading asks for the same storage permission as uploading, and calls
                // downloadFile only once it is granted.
                requester.request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onPermissionResult((Boolean) o);
                            }

                            public void onPermissionResult(Boolean result) {
                                if (result) {
                                    downloadFile();
                                } else {
                                    DialogUtils.showPermissionDialog(context, "在设置-应用-示例应用-权限中开启相应权限，以正常使用下载文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.createAppSettingsIntent(context));
                                        }
                                        @Override
                                        public void onCancel() { }
                                    });
                                }
                            }
                        });
                break;
            case R.id.ll_delete:
                String prompt = null;
                // The selected item's type decides the confirmation text: one wording for a folder
                // (1) and another for a file (2).
                if (fileAdapter.getSelectedFile().getType() == 1) {
                    prompt = "是否删除文件夹\"" + fileAdapter.getSelectedFile().getName() + "\"及其所含内容？";
                } else if (fileAdapter.getSelectedFile().getType() == 2) {
                    prompt = "是否要删除文件\"" + fileAdapter.getSelectedFile().getName() + "\"？";
                }
                DialogUtils.showConfirmDialog(activity, prompt, new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() { }

                    @Override
                    public void onConfirm() {
                        // A folder is named in secondPath and a file in fileName. The chosen
                        // field, together with id and type, identifies what deleteFile's request
                        // removes.
                        UploadFileBean requestBean = new UploadFileBean();
                        requestBean.setId(relatedId);
                        requestBean.setType(relatedType);
                        if (fileAdapter.getSelectedFile().getType() == 1) {
                            requestBean.setSecondPath(fileAdapter.getSelectedFile().getName());
                        } else if (fileAdapter.getSelectedFile().getType() == 2) {
                            requestBean.setFileName(fileAdapter.getSelectedFile().getName());
                        }
                        deleteFile(requestBean);
                    }
                });
                break;
        }
    }

    /**
     * Sends requestBean through ApiRequests.uploadFile behind a loading dialog. On success without
     * a sub-path, the JSONArray reply becomes fileList and is shown. On error only the dialog is
     * dismissed, so the old list stays.
     */
    private void loadFileList(final UploadFileBean requestBean) {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.uploadFile(activity, requestBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.dismissLoading();
                // A request with a sub-path is followed by reloading the top-level list
                if (requestBean.getSecondPath() != null) {
                    // The same bean object is reused, so clearing secondPath turns the follow-up
                    // call into a plain list load. This guarantees only one reload happens after a
                    // folder is created.
                    requestBean.setSecondPath(null);
                    loadFileList(requestBean);
                } else {
                    JSONArray result = (JSONArray) data;
                    fileList = JsonUtils.fromJsonArray(result.toString(), FileListBean[].class);
                    fileAdapter.setItems(fileList);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1109:
                    Log.d("TAG", "onActivityResult: data = " + data);
                    // The picked file is deleted on every path below: too large, unsupported type,
                    // and both outcomes of the upload.
                    File file = FileUtils.getFileFromUri(context, data.getData());
                    if (file != null) {
                        // Size is measured in MiB. A 150 MiB file gives 157286400 / 1048576 = 150,
                        // which is over the limit of 100 and is rejected.
                        double length = file.length() / (1024d * 1024d);
                        Log.d("TAG", "onActivityResult: file.length() = " + length);
                        if (length > 100) {
                            Toast.makeText(context, "上传文件不得超过100M", Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        String name = file.getName();
                        Log.d("TAG", "onActivityResult: name = " + name);
                        // This extension check ignores case, like the viewer dispatch in the item
                        // click handler. For example, "A.PDF" is accepted here, and it opens in
                        // the PDF viewer.
                        String lowerName = name.toLowerCase();
                        if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx") ||
                                lowerName.endsWith(".doc") || lowerName.endsWith(".docx") ||
                                lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx") ||
                                lowerName.endsWith(".pdf") || lowerName.endsWith(".txt") ||
                                lowerName.endsWith(".png") || lowerName.endsWith(".jpg") ||
                                lowerName.endsWith(".jpeg")|| lowerName.endsWith(".bmp")) {
                            int number = 0;
                            boolean canBreak = false;
                            String uniqueName = name;
                            // The extension check above guarantees a dot in the name, so lastDot
                            // is never -1 here.
                            int lastDot = name.lastIndexOf(".");
                            String start = name.substring(0, lastDot);
                            Log.d("TAG", "onActivityResult: start = " + start);
                            String end = name.substring(lastDot);
                            Log.d("TAG", "onActivityResult: end = " + end);
                            // Append "(n)" before the extension until no listed file has that name
                            while (!canBreak) {
                                if (number == 0) {
                                    uniqueName = name;
                                } else {
                                    uniqueName = start + "(" + number + ")" + end;
                                }
                                canBreak = true;
                                for (FileListBean bean : fileList != null ? fileList : new ArrayList<FileListBean>()) {
                                    if (bean.getName().equals(uniqueName)) {
                                        canBreak = false;
                                        break;
                                    }
                                }
                                number += 1;
                            }
                            Log.d("TAG", "onActivityResult: uniqueName = " + uniqueName);

                            uploadFile(file, uniqueName);
                        } else {
                            Toast.makeText(context, "暂不支持此文件类型", Toast.LENGTH_SHORT).show();
                            file.delete();
                        }
                    }
                    break;
                case 1120:
                    if (pickMode) {
                        // In pick mode, the search screen's result is passed up unchanged to
                        // whoever opened this screen.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Otherwise the search screen returns a list that replaces fileList. The
                        // selection is cleared and the button bar is hidden so that no action
                        // points at a stale item.
                        fileList = (List) data.getSerializableExtra(Consts.EXTRA_FILE_DATA);
                        fileAdapter.setSelectedFile(null);
                        fileAdapter.setItems(fileList);
                        buttonBar.setVisibility(View.GONE);
                    }
                    break;
                case 1142:
                    // A result from the sub-folder screen closes this screen too and forwards the
                    // same data, so a pick made deeper in the tree reaches the original caller.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * Posts the file as multipart together with id and type, under the unique fileName chosen by
     * the caller. The server's reply, a JSON array, becomes the new fileList.
     */
    private void uploadFile(final File file, String fileName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("id", relatedId);
        params.put("type", relatedType);
        LoadingDialogUtil.showLoading(context, "");
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileForEntityUrl, params, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(final long total, final long current) {
                // Progress is shown as a whole percentage: current 512 of total 2048 gives
                // floor(0.25 * 100) = "25%".
                LoadingDialogUtil.setLoadingMessage((int) Math.floor(current * 1d / total * 100) + "%");
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialogUtil.dismissLoading();
                file.delete();

                fileList = JsonUtils.fromJsonArray(result, FileListBean[].class);
                // The adapter update is posted with runOnUiThread so it always runs on the UI
                // thread, whatever thread delivers this callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileAdapter.setItems(fileList);
                    }
                });
            }

            @Override
            public void onError(String result) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
                // On failure the list is not changed; the server's message is only logged.
                Logger.d((Object) ("onFailure: " + result));
            }
        });
    }

    /**
     * Saves the selected entry into the app's download folder under a name no existing file there
     * uses. It stops silently if that folder is null or the name is unusable.
     */
    private void downloadFile() {
        File downloadDir = FileUtils.getDownloadDir(context);
        if (downloadDir != null) {
            // Keeping only the last path segment means a name such as "a/b.txt" is saved as
            // "b.txt" inside the download folder. The URL below still uses the full name.
            String name = new File(fileAdapter.getSelectedFile().getName()).getName();
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                return;
            }
            String[] fileNames = downloadDir.list();
            boolean isDuplicate = true;
            int number = 0;
            String uniqueName = name;
            int lastDot = name.lastIndexOf(".");
            // Names without a dot get the counter at the end: "notes" becomes "notes(1)", and
            // "a.pdf" becomes "a(1).pdf".
            String start = lastDot < 0 ? name : name.substring(0, lastDot);
            String end = lastDot < 0 ? "" : name.substring(lastDot);
            // Append "(n)" before the extension until no file in the folder has that name
            while (isDuplicate) {
                if (number == 0) {
                    uniqueName = name;
                } else {
                    uniqueName = start + "(" + number + ")" + end;
                }
                isDuplicate = false;
                for (String str : fileNames) {
                    if (str.equals(uniqueName)) {
                        isDuplicate = true;
                        break;
                    }
                }
                number += 1;
            }

            // The local target uses the unique name, while the server URL uses the entry's
            // original name.
            final File file = new File(downloadDir, uniqueName);
            String uri = ApiUrls.baseUrl + basePath + relatedId + "/" + fileAdapter.getSelectedFile().getName();
            Log.d("TAG", "downloadFile: fileUrl = " + uri);
            LoadingDialogUtil.showLoading(context, "");
            NetworkHelper.downloadFile(activity, uri, file, new NetworkHelper.TransferCallback() {
                @Override
                public void onProgress(final long total, final long current) {
                    LoadingDialogUtil.setLoadingMessage((int) Math.floor(current * 1d / total * 100) + "%");
                }

                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtil.dismissLoading();
                    DialogUtils.showDownloadSuccess(context);
                    // After the write, a media scan broadcast for the new file is sent.
                    sendBroadcast(IntentUtils.createMediaScanIntent(context, file));
                }

                @Override
                public void onError(String result) {
                    // A failed transfer removes the target file, so an incomplete download is not
                    // left in the folder.
                    file.delete();
                    LoadingDialogUtil.dismissLoading();
                }
            });
        }
    }

    /**
     * Sends the bean with either secondPath or fileName set, through ApiRequests.uploadAttachment.
     * The reply is the new full list, shown with the selection cleared and the button bar hidden.
     * On error only the loading dialog is dismissed.
     */
    public void deleteFile(UploadFileBean requestBean) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.uploadAttachment(activity, requestBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray result = (JSONArray) data;
                fileList = JsonUtils.fromJsonArray(result.toString(), FileListBean[].class);
                fileAdapter.setSelectedFile(null);
                fileAdapter.setItems(fileList);
                buttonBar.setVisibility(View.GONE);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

}
