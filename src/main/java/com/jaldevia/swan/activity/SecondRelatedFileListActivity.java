/*
 * Shows the files stored under one sub-path of an entity on the server and lets the user open,
 * upload, download, delete or search them, or in pick mode return one file to the caller. The
 * entity id, type, first path, sub-path, owner flag and pick flag arrive as intent extras in
 * onCreate, and the requests and URLs built later read them. fileList holds the last list returned
 * by the server or the search screen. Loading, uploading, deleting and searching replace it, and
 * it feeds both the adapter and the upload name-clash check. Picked files (request 1109) and
 * search results (1120) come back through onActivityResult.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.FileListAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.FileListBean;
import com.jaldevia.swan.json.UploadFileBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SecondRelatedFileListActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private TextView uploadButton;
    private TextView searchButton;
    private ListView listView;
    private LinearLayout buttonLayout;
    private LinearLayout deleteButton;
    private LinearLayout downloadButton;
    private View splitLine;
    /**
     * Together, entity id, type, first path and sub-path address the folder: the request beans and
     * upload parameters carry the id, type and sub-path, and file URLs are built as baseUrl +
     * firstPath + fileId + "/" + secondPath + "/" + name.
     */
    private Long fileId;
    private Integer fileType;
    private String firstPath;
    private String secondPath;
    private FileListAdapter adapter;
    /**
     * Latest list from the server or the search screen. It is null until the first load succeeds;
     * while null, no upload name counts as taken and search receives a null list.
     */
    private List<FileListBean> fileList;
    /**
     * Read from the ownerKey extra, default false; it controls the upload button and is passed to
     * the adapter and the search screen.
     */
    private boolean uploadEnabled;
    /**
     * Read from the isSelectKey extra; when true, tapping a file or getting a search result ends
     * this screen with that file as its result.
     */
    private boolean pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_related_file_list);

        activity = this;
        context = this;

        // Missing id or type extras leave these fields null; the casts require the extras to have
        // been put as a Long and an Integer.
        fileId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        secondPath = getIntent().getStringExtra(Consts.secondPathKey);
        uploadEnabled = getIntent().getBooleanExtra(Consts.ownerKey, false);
        pickMode = getIntent().getBooleanExtra(Consts.isSelectKey, false);
        fileType = (Integer) getIntent().getSerializableExtra(Consts.typeKey);
        firstPath = getIntent().getStringExtra(Consts.pathKey);

        // Views must be found before initData uses them, and the adapter must exist before the
        // click handlers from setListeners read it.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        uploadButton = (TextView) findViewById(R.id.tv_upload);
        searchButton = (TextView) findViewById(R.id.tv_search);
        listView = (ListView) findViewById(R.id.lv_data);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        downloadButton = (LinearLayout) findViewById(R.id.ll_download);
        splitLine = (View) findViewById(R.id.view_split_line);
        deleteButton = (LinearLayout) findViewById(R.id.ll_delete);
    }

    private void initData() {
        titleView.setText(secondPath);

        uploadButton.setVisibility(uploadEnabled ? View.VISIBLE : View.GONE);

        adapter = new FileListAdapter(context, uploadEnabled, pickMode, buttonLayout, downloadButton, splitLine, deleteButton);
        listView.setAdapter(adapter);

        // The first request carries only id, type and sub-path with no file name; loadFileList
        // treats its JSON array answer as the file list.
        UploadFileBean uploadFileBean = new UploadFileBean();
        uploadFileBean.setId(fileId);
        uploadFileBean.setType(fileType);
        uploadFileBean.setSecondPath(secondPath);
        loadFileList(uploadFileBean);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In pick mode the chosen file is returned to the caller instead of being opened
                if (pickMode) {
                    // Reusing the caller's own intent sends its extras back along with the chosen
                    // FileListBean under dataKey.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.dataKey, (Serializable) adapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String name = adapter.getItem(position).getName();
                    // For example, firstPath "files/", fileId 7, secondPath "docs" and name
                    // "a.pdf" give baseUrl + "files/7/docs/a.pdf".
                    String url = ApiUrls.baseUrl + firstPath + fileId + "/" + secondPath + "/" + name;
                    Intent intent = new Intent(context, PdfDisplayActivity.class);
                    // Extension tests lowercase the name, so "Report.PDF" opens in
                    // PdfDisplayActivity. Any other extension returns here, and nothing opens even
                    // though the intent was built for PdfDisplayActivity.
                    if (name.toLowerCase().endsWith(".ppt")
                            || name.toLowerCase().endsWith(".pptx")
                            || name.toLowerCase().endsWith(".doc")
                            || name.toLowerCase().endsWith(".docx")
                            || name.toLowerCase().endsWith(".xls")
                            || name.toLowerCase().endsWith(".xlsx")) {
                        intent.setClass(context, OfficeDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".png")
                            || name.toLowerCase().endsWith(".jpg")
                            || name.toLowerCase().endsWith(".jpeg")
                            || name.toLowerCase().endsWith(".bmp")) {
                        intent.setClass(context, ImageDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".pdf")) {
                        intent.setClass(context, PdfDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".txt")) {
                        intent.setClass(context, TxtDisplayActivity.class);
                    } else return;
                    intent.putExtra(Consts.nameKey, name);
                    intent.putExtra(Consts.urlKey, url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_upload: {
                // Storage permission is requested before the system file picker opens;
                // RxPermissions emits one boolean for the single permission.
                RxPermissions requester = new RxPermissions(activity);
                requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((boolean) o);
                    }

                    // A grant opens the picker with request code 1109. A denial shows a dialog
                    // whose confirm button opens this app's settings page and whose cancel does
                    // nothing.
                    public void onPermissionResult(boolean granted) {
                        if (granted) {
                            startActivityForResult(IntentUtils.getFilePickerIntent(), 1109);
                        } else {
                            DialogUtils.showPermissionDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传文件功能", "取消", "设置", new PromptDialog.PromptListener() {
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
            break;
            case R.id.tv_search:
                // Hands the current list and every folder parameter to the search screen; its
                // result arrives as request 1120.
                Intent searchIntent = new Intent(context, RelatedFileSearchActivity.class);
                searchIntent.putExtra(Consts.dataKey, (ArrayList) fileList);
                searchIntent.putExtra(Consts.secondPathKey, secondPath);
                searchIntent.putExtra(Consts.idKey, fileId);
                searchIntent.putExtra(Consts.typeKey, fileType);
                searchIntent.putExtra(Consts.pathKey, firstPath);
                searchIntent.putExtra(Consts.ownerKey, uploadEnabled);
                startActivityForResult(searchIntent, 1120);
                break;
            case R.id.ll_download: {
                // Same permission flow as upload, but a grant runs downloadFile for the file
                // selected in the adapter.
                RxPermissions requester = new RxPermissions(activity);
                requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((boolean) o);
                    }

                    public void onPermissionResult(boolean granted) {
                        if (granted) {
                            downloadFile();
                        } else {
                            DialogUtils.showPermissionDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能", "取消", "设置", new PromptDialog.PromptListener() {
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
            break;
            case R.id.ll_delete:
                // The confirm text reads adapter.getSelectedFile(), so a file must be selected
                // when delete is tapped. On confirm, the bean sent adds that file name to the
                // folder parameters.
                DialogUtils.showConfirmDialog(activity, "是否要删除文件\"" + adapter.getSelectedFile().getName() + "\"？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        final UploadFileBean uploadFileBean = new UploadFileBean();
                        uploadFileBean.setId(fileId);
                        uploadFileBean.setType(fileType);
                        uploadFileBean.setSecondPath(secondPath);
                        uploadFileBean.setFileName(adapter.getSelectedFile().getName());
                        deleteFile(uploadFileBean);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * A loading dialog stays up until the request returns. On success the JSON array is parsed
     * into fileList and shown; on error the dialog closes and the list keeps its previous
     * contents.
     */
    private void loadFileList(UploadFileBean uploadFileBean) {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.uploadFile(activity, uploadFileBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                fileList = JsonUtils.fromJsonArray(jsonArray.toString(), FileListBean[].class);
                adapter.setData(fileList);
                LoadingDialogUtil.dismissLoading();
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
        // Results other than RESULT_OK are ignored for both request codes.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1109:
                    Log.d("TAG", "onActivityResult: data = " + data);
                    Uri uri = data.getData();
                    File dst = FileUtils.getFileFromUri(context, uri);
                    if (dst != null) {
                        // Size is measured in MiB: a 150 MiB file gives 150.0 and is rejected,
                        // while exactly 100.0 passes because the test is strictly greater than.
                        double length = dst.length() / (1024.0 * 1024);
                        Log.d("TAG", "onActivityResult: file.length() = " + length);
                        if (length > 100) {
                            Toast.makeText(context, "上传文件不得超过100M", Toast.LENGTH_SHORT).show();
                            // After this point the local file is deleted on every path: here, in
                            // the unsupported-type branch and in both upload callbacks.
                            dst.delete();
                        } else {
                            String name = dst.getName();
                            Log.d("TAG", "onActivityResult: name = " + name);
                            // Unlike the check when opening a file, these tests are
                            // case-sensitive, so "scan.PDF" gets the unsupported-type toast.
                            if (name.endsWith(".ppt")
                                    || name.endsWith(".pptx")
                                    || name.endsWith(".doc")
                                    || name.endsWith(".docx")
                                    || name.endsWith(".xls")
                                    || name.endsWith(".xlsx")
                                    || name.endsWith(".pdf")
                                    || name.endsWith(".txt")
                                    || name.endsWith(".png")
                                    || name.endsWith(".jpg")
                                    || name.endsWith(".jpeg")
                                    || name.endsWith(".bmp")
                            ) {
                                // The name is split at its last dot, so "a.b.pdf" gives start
                                // "a.b" and end ".pdf". Every accepted name ends in one of the
                                // listed dotted extensions, so a dot is always found.
                                int lasIndex = name.lastIndexOf(".");
                                String start = name.substring(0, lasIndex);
                                Log.d("TAG", "onActivityResult: start = " + start);
                                String end = name.substring(lasIndex);
                                Log.d("TAG", "onActivityResult: end = " + end);
                                // Append "(n)" before the extension until the name is not yet in the list
                                for (int j = 0; ; j++) {
                                    String uniqueName = null;
                                    if (j == 0) {
                                        uniqueName = name;
                                    } else {
                                        // The first free name wins. If "a.pdf" and "a(1).pdf" are
                                        // both listed, the upload is named "a(2).pdf". The loop
                                        // ends because the list is finite. If fileList is not
                                        // loaded, no name counts as taken.
                                        uniqueName = start + "(" + j + ")" + end;
                                    }
                                    boolean taken = false;
                                    if (fileList != null) for (FileListBean fileListBean : fileList) {
                                        if (fileListBean.getName().equals(uniqueName)) {
                                            taken = true;
                                            break;
                                        }
                                    }
                                    if (!taken) {
                                        Log.d("TAG", "onActivityResult: name1 = " + uniqueName);
                                        // Only the first free name is uploaded, and then the loop
                                        // exits.
                                        uploadFile(dst, uniqueName);
                                        break;
                                    }
                                }
                            } else {
                                Toast.makeText(context, "暂不支持此文件类型", Toast.LENGTH_SHORT).show();
                                dst.delete();
                            }
                        }
                    }
                    break;
                case 1120:
                    // In pick mode the search screen's result intent goes straight through to this
                    // screen's caller.
                    if (pickMode) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Otherwise the list the search screen returns replaces fileList. The
                        // selection is cleared and the action bar hidden so that no action targets
                        // a file from the old list.
                        fileList = (List<FileListBean>) data.getSerializableExtra(Consts.dataKey);
                        adapter.setSelectedFile(null);
                        adapter.setData(fileList);
                        buttonLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the file as multipart together with id, type and sub-path under the given unique name;
     * the server's reply string is parsed as the updated file list.
     */
    private void uploadFile(final File file, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("id", fileId);
        params.put("type", fileType);
        params.put("secondPath", secondPath);

        LoadingDialogUtil.showLoading(context, "");
        com.jaldevia.swan.network.NetworkHelper.postMultipart(activity, ApiUrls.uploadFileForEntityWithPathUrl, params, name, new com.jaldevia.swan.network.NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long max, long current) {
                // The percentage is floored: 512 of 2048 bytes gives 25%, and 2047 of 2048 still
                // shows 99%.
                int progress = (int) Math.floor(current * 1.0 / max * 100);
                LoadingDialogUtil.setLoadingMessage(progress + "%");
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }

            @Override
            public void onSuccess(String response) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
                fileList = JsonUtils.fromJsonArray(response, FileListBean[].class);
                // The adapter update is posted with runOnUiThread so that it runs on the UI
                // thread, whichever thread delivers this callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(fileList);
                    }
                });
            }
        });
    }

    /**
     * Saves the selected file into the download directory without overwriting an existing file;
     * nothing happens if FileUtils returns no directory.
     */
    private void downloadFile() {
        File parentDir = FileUtils.getDownloadDirectory(context);
        if (parentDir != null) {

            String name = adapter.getSelectedFile().getName();
            String[] names = parentDir.list();
            // A name with no dot is split at its end, so "(n)" is appended to the whole name.
            int lasIndex = name.lastIndexOf(".");
            if (lasIndex < 0) lasIndex = name.length();
            String start = name.substring(0, lasIndex);
            // For "r.pdf" start is "r" and end is ".pdf"; if "r.pdf" and "r(1).pdf" already exist,
            // the download is saved as "r(2).pdf".
            String end = name.substring(lasIndex);
            // Append "(n)" before the extension until no file of that name exists in the directory
            for (int j = 0; ; j++) {
                String uniqueName = null;
                if (j == 0) {
                    uniqueName = name;
                } else {
                    uniqueName = start + "(" + j + ")" + end;
                }
                boolean taken = false;
                for (String s : names) {
                    if (s.equals(uniqueName)) {
                        taken = true;
                        break;
                    }
                }
                if (!taken) {
                    final File file = new File(parentDir, uniqueName);
                    // The server URL uses the original name; only the local file gets the
                    // de-duplicated name.
                    String url = ApiUrls.baseUrl + firstPath + fileId + "/" + secondPath + "/" + adapter.getSelectedFile().getName();
                    Log.d("TAG", "downloadFile: fileUrl = " + url);

                    LoadingDialogUtil.showLoading(context, "");
                    com.jaldevia.swan.network.NetworkHelper.downloadFile(activity, url, file, new com.jaldevia.swan.network.NetworkHelper.TransferCallback() {
                        @Override
                        public void onProgress(long max, long current) {
                            int progress = (int) Math.floor(current * 1.0 / max * 100);
                            LoadingDialogUtil.setLoadingMessage(progress + "%");
                        }

                        @Override
                        public void onError(String error) {
                            // A failed transfer removes the partial file so it does not hold the
                            // name for the next attempt.
                            file.delete();
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onSuccess(String response) {
                            LoadingDialogUtil.dismissLoading();
                            DialogUtils.showDownloadSuccess(context);
                            // The media scan broadcast adds the new file to the media store, so
                            // other apps can see it.
                            sendBroadcast(IntentUtils.getMediaScanIntent(context, file));
                        }
                    });
                    break;
                }
            }
        }

    }


    /**
     * Sends the bean built by the delete dialog through ApiRequests.uploadAttachment; the JSON
     * array answer is treated as the list after deletion.
     */
    public void deleteFile(UploadFileBean uploadFileBean) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.uploadAttachment(activity, uploadFileBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                fileList = JsonUtils.fromJsonArray(jsonArray.toString(), FileListBean[].class);
                adapter.setData(fileList);
                // Hiding the action bar and clearing the selection stop download and delete from
                // targeting the removed file.
                buttonLayout.setVisibility(View.GONE);
                adapter.setSelectedFile(null);

                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
