/*
 * Searches a file list handed over by the launching screen and lets the user open, pick, download
 * or delete a matching entry. onCreate reads the list and URL parts from the intent, then runs
 * bindViews, setupAdapter and bindListeners in that order, because the adapter and listeners need
 * the views already found. A search filters fileList into the adapter, and the adapter holds the
 * selected file that download and delete act on. A confirmed delete goes through loadFileList,
 * which replaces fileList with the server reply, re-applies the last keyword and sets refreshed.
 * Cancel then hands that new list back as the result instead of RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.RelatedFileAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.FileListBean;
import com.jaldevia.swan.json.UploadFileBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.CustomEditText;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class RelatedFileSearchActivity extends Activity implements View.OnClickListener {

    // UI references.
    private Activity activity;
    private Context context;
    private CustomEditText searchEdit;
    private TextView cancelView;
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout buttonLayout;
    private LinearLayout downloadLayout;
    private LinearLayout deleteLayout;
    private View splitLine;

    // Data sets
    private List<FileListBean> fileList;
    /**
     * Optional path segment; when non-null it is placed between the file id and the file name in
     * both the viewer URL and the download URL.
     */
    private String secondPath;
    private Long fileId;
    /**
     * Sent only with the delete request built in onClick.
     */
    private Integer fileType;
    /**
     * Concatenated directly before fileId with no separator, so any slash between it and the id
     * has to be part of firstPath itself.
     */
    private String firstPath;
    private RelatedFileAdapter adapter;

    /**
     * Last trimmed search term; loadFileList reuses it to filter the list the server returns after
     * a delete.
     */
    private String keyword;
    /**
     * Set once a delete reply has replaced fileList; cancel uses it to decide between returning
     * the new list and RESULT_CANCELED.
     */
    private boolean refreshed;
    private boolean readOnly;
    /**
     * When true, tapping a row returns that row to the caller instead of opening a viewer.
     */
    private boolean pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_related_file_search);

        // Any of these extras may be absent; both filters check fileList for null before
        // iterating.
        fileList = (List<FileListBean>) getIntent().getSerializableExtra(Consts.dataKey);
        secondPath = getIntent().getStringExtra(Consts.secondPathKey);
        fileId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        firstPath = getIntent().getStringExtra(Consts.pathKey);
        fileType = (Integer) getIntent().getSerializableExtra(Consts.typeKey);
        readOnly = getIntent().getBooleanExtra(Consts.ownerKey, false);
        pickMode = getIntent().getBooleanExtra(Consts.isSelectKey, false);

        activity = RelatedFileSearchActivity.this;
        context = RelatedFileSearchActivity.this;

        bindViews();
        setupAdapter();
        bindListeners();
    }

    private void bindViews() {
        searchEdit = findViewById(R.id.cet_search);
        cancelView = findViewById(R.id.tv_cancel);
        listView = findViewById(R.id.lv_data);
        emptyLayout = findViewById(R.id.ll_empty);
        buttonLayout = findViewById(R.id.ll_button);
        downloadLayout = findViewById(R.id.ll_download);
        splitLine = findViewById(R.id.view_split_line);
        deleteLayout = findViewById(R.id.ll_delete);
    }

    private void setupAdapter() {
        // The button bar and its parts are passed to the adapter; this class touches buttonLayout
        // directly only in loadFileList.
        adapter = new RelatedFileAdapter(context, readOnly, pickMode, buttonLayout,
                downloadLayout, splitLine, deleteLayout);
        listView.setAdapter(adapter);
        // setEmptyView makes the ListView show emptyLayout at once while the adapter is still
        // empty, so hiding it next keeps the empty message off until a search changes the data.
        listView.setEmptyView(emptyLayout);
        emptyLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(RelatedFileSearchActivity.this);
        downloadLayout.setOnClickListener(RelatedFileSearchActivity.this);
        deleteLayout.setOnClickListener(RelatedFileSearchActivity.this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pickMode) {
                    // Reuses the launching intent so its original extras travel back along with
                    // the picked row.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.dataKey, (Serializable) adapter.getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    String name = adapter.getItem(position).getName();

                    // Example: firstPath "f/", fileId 7, secondPath "s", name "a.pdf" gives
                    // baseUrl + "f/7/s/a.pdf"; without secondPath it is baseUrl + "f/7/a.pdf".
                    String url;
                    if (secondPath != null) {
                        url = ApiUrls.baseUrl + firstPath + fileId + "/" + secondPath + "/" + name;
                    } else {
                        url = ApiUrls.baseUrl + firstPath + fileId + "/" + name;
                    }

                    Intent intent = new Intent(context, PdfDisplayActivity.class);

                    // The lowercased extension picks the viewer, so "Plan.DOCX" goes to
                    // OfficeDisplayActivity; any extension not listed returns without opening
                    // anything.
                    if (name.toLowerCase().endsWith(".ppt") || name.toLowerCase().endsWith(".pptx") ||
                            name.toLowerCase().endsWith(".doc") || name.toLowerCase().endsWith(".docx") ||
                            name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx")) {
                        intent.setClass(context, OfficeDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpg") ||
                            name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".bmp")) {
                        intent.setClass(context, ImageDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".pdf")) {
                        intent.setClass(context, PdfDisplayActivity.class);
                    } else if (name.toLowerCase().endsWith(".txt")) {
                        intent.setClass(context, TxtDisplayActivity.class);
                    } else {
                        return;
                    }

                    intent.putExtra(Consts.nameKey, name);
                    intent.putExtra(Consts.urlKey, url);

                    startActivity(intent);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled; returning false for other actions lets the
                // default editor behaviour run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    // Blank or whitespace-only input shows a toast and leaves the current results
                    // unchanged.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() != 0) {
                        keyword = searchEdit.getText().toString().trim();
                        adapter.setKeyword(keyword);
                        List<FileListBean> matchedList = new ArrayList<>();
                        if (fileList != null) {
                            for (FileListBean fileBean : fileList) {
                                // Only entries of type 2 whose name contains the keyword are kept;
                                // contains is case-sensitive, so "Pdf" does not match
                                // "report.pdf".
                                if (fileBean.getType() == 2 && fileBean.getName().contains(keyword)) {
                                    matchedList.add(fileBean);
                                }
                            }
                        }
                        adapter.setData(matchedList);
                        return true;
                    } else {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The updated list goes back only after a delete has refreshed it; otherwise the
                // caller's list is still current.
                if (refreshed) {
                    Intent intent = getIntent();
                    ArrayList<FileListBean> list = (ArrayList) fileList;
                    intent.putExtra(Consts.dataKey, list);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;

            case R.id.ll_download:
                // Storage permission is requested on each tap; if granted the selected file
                // downloads, if refused a dialog offers to open this app's settings.
                new RxPermissions(activity)
                        .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    downloadFile();
                                } else {
                                    DialogUtils.showConfirm(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getSettingsIntent(context));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                        });
                break;

            case R.id.ll_delete:
                // The confirmation text names the adapter's currently selected file.
                String message = "是否要删除文件\"" + adapter.getSelectedFile().getName() + "\"？";
                DialogUtils.showConfirm(activity, message, new PromptDialog.PromptListener() {
                    @Override
                    public void onConfirm() {
                        // The delete request carries the same id, type and second path the screen
                        // was launched with, plus the selected file's name; its reply is the new
                        // file list.
                        UploadFileBean uploadBean = new UploadFileBean();
                        uploadBean.setId(fileId);
                        uploadBean.setType(fileType);
                        uploadBean.setSecondPath(secondPath);
                        uploadBean.setFileName(adapter.getSelectedFile().getName());
                        loadFileList(uploadBean);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

        }
    }

    /**
     * Downloads the selected file into the app's download directory under a name not yet used
     * there, showing a loading dialog until the transfer ends. Nothing happens when getDownloadDir
     * returns null.
     */
    private void downloadFile() {
        File directory = FileUtils.getDownloadDir(context);
        if (directory != null) {
            String originName = adapter.getSelectedFile().getName();
            // A snapshot of existing names taken once; the loop below checks candidates against it
            // only.
            List<String> fileList = Arrays.asList(directory.list());
            String fileName, filenameWithoutExtension, extension;
            // lastIndexOf splits off only the final extension: "a.b.pdf" becomes "a.b" and ".pdf",
            // and a name with no dot gets an empty extension.
            int dotIndex = originName.lastIndexOf(".");
            filenameWithoutExtension = dotIndex >= 0 ? originName.substring(0, dotIndex) : originName;
            extension = dotIndex >= 0 ? originName.substring(dotIndex) : "";
            // Append "(n)" before the extension until the name is not taken in the directory
            int i = 0;
            while (true) {
                // Example: if "report.pdf" and "report(1).pdf" both exist, i=0 and i=1 match and
                // the loop stops at "report(2).pdf". Matching is exact and case-sensitive.
                fileName = i == 0 ? originName : filenameWithoutExtension + "(" + i + ")" + extension;
                boolean exist = false;
                for (String name : fileList) {
                    if (name.equals(fileName)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    break;
                }
                i++;
            }

            final File target = new File(directory, fileName);

            final String requestUrl;
            if (secondPath != null) {
                // The request uses the selected file's server name, not the possibly renamed local
                // fileName.
                requestUrl = ApiUrls.baseUrl + firstPath + fileId + "/" + secondPath + "/" + adapter.getSelectedFile().getName();
            } else {
                requestUrl = ApiUrls.baseUrl + firstPath + fileId + "/" + adapter.getSelectedFile().getName();
            }
            Log.d("TAG", "downloadFile: fileUrl = " + requestUrl);

            // Every callback path below dismisses this dialog.
            LoadingDialogUtil.showLoading(context, "");
            NetworkHelper.downloadFile(activity, requestUrl, target, new NetworkHelper.TransferCallback() {
                @Override
                public void onProgress(long loaded, long total) {
                    LoadingDialogUtil.setLoadingMessage((int) Math.floor(1.0 * total / loaded * 100) + "%");
                }

                @Override
                public void onError(String message) {
                    // Removes the partly written file so a failed download leaves nothing behind.
                    target.delete();
                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onSuccess(String message) {
                    LoadingDialogUtil.dismissLoading();
                    DialogUtils.showDownloadComplete(context);
                    // A media scan broadcast lets other apps see the new file.
                    sendBroadcast(IntentUtils.getMediaScanIntent(context, target));
                }
            });
        }
    }

    /**
     * Sends the delete request via ApiRequests.uploadAttachment and, on success, rebuilds the
     * visible results from the returned JSON array. On error only the loading dialog is closed, so
     * the list and selection stay as they were.
     */
    public void loadFileList(UploadFileBean uploadBean) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.uploadAttachment(activity, uploadBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                // Replaces fileList wholesale, so a later cancel returns the server's list rather
                // than the one passed in.
                fileList = JsonUtils.fromJsonArray(jsonArray.toString(), FileListBean[].class);
                List<FileListBean> matchedList = new ArrayList<>();
                if (fileList != null) {
                    for (FileListBean fileBean : fileList) {
                        // Same filter as the search action, using the last keyword.
                        if (fileBean.getType() == 2 && fileBean.getName().contains(keyword)) {
                            matchedList.add(fileBean);
                        }
                    }
                }

                // The selected file no longer exists, so the selection is cleared and the button
                // bar hidden.
                adapter.setSelectedFile(null);
                adapter.setData(matchedList);
                buttonLayout.setVisibility(View.GONE);
                refreshed = true;
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
