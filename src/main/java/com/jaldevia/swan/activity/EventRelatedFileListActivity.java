/*
 * Fetches one event by the id from the intent, shows its attachment list, and lets the user open
 * or download an attachment. loadAttachments fills both the attachments field and the adapter from
 * the response, and the search button forwards that field to EventRelatedFileSearchActivity.
 * Download first asks for storage-write permission through RxPermissions. downloadFile then picks
 * a free name in the download folder, checks that the resolved path stays inside it, and fetches
 * the file behind a progress dialog. The adapter's selected item, not the tapped row, decides what
 * is downloaded.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.AttachmentAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.json.Attachment;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the attachments of the event whose id comes in Consts.idKey. Tapping a row opens a viewer
 * chosen by file extension; the download button saves the adapter's selected item.
 */
public class EventRelatedFileListActivity extends Activity implements View.OnClickListener{

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private TextView searchButton;

    private ListView fileListView;
    private LinearLayout downloadButton;

    private AttachmentAdapter adapter;

    private Integer folderId;
    private List<Attachment> attachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_related_file_list);
        activity = this;
        context = this;
        Intent intent = getIntent();
        // the starters pass the clip's linked activity id, a Long
        Number eventId = (Number) intent.getSerializableExtra(Consts.idKey);
        // A missing extra leaves folderId null; intValue keeps only the low 32 bits of a larger
        // Long.
        folderId = eventId == null ? null : eventId.intValue();
        initViews();
        initAdapter();
        bindListeners();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(context,EventRelatedFileSearchActivity.class);
                // The cast selects the Serializable overload of putExtra, so the list must be an
                // ArrayList at run time.
                intent.putExtra(Consts.dataKey, (ArrayList)attachments);
                startActivity(intent);
                break;
            case R.id.ll_download:
                RxPermissions rxPermissions = new RxPermissions(activity);
                // The permission result arrives as a Boolean and is unboxed for
                // onPermissionResult.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((boolean) o);
                    }
                    public void onPermissionResult(boolean granted) {
                        if (granted) {
                            downloadFile();
                        } else {
                            // Denial shows a prompt whose confirm button opens this app's settings
                            // page. Cancel does nothing, and the download is dropped.
                            DialogUtils.showPromptDialog(context,
                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能",
                                    "取消", "设置", new PromptDialog.PromptListener() {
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
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        fileListView = (ListView) findViewById(R.id.lv_data);
        downloadButton = (LinearLayout) findViewById(R.id.ll_download);
    }

    private void initAdapter() {
        adapter = new AttachmentAdapter(context, downloadButton);
        fileListView.setAdapter(adapter);
        // Called after setAdapter, so the list shows empty until the response arrives.
        loadAttachments();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = ((Attachment) adapter.getItem(position)).getName();
                String url = ApiUrls.baseUrl + ((Attachment) adapter.getItem(position)).getContentUrl();
                Intent intent = new Intent(context,PdfDisplayActivity.class);
                // Extensions are compared in lower case, so "Report.PDF" opens in
                // PdfDisplayActivity. Office, image, pdf and txt files each get their own viewer.
                if (filename.toLowerCase().endsWith(".ppt") || filename.toLowerCase().endsWith(".pptx")
                        || filename.toLowerCase().endsWith(".doc") || filename.toLowerCase().endsWith(".docx")
                        || filename.toLowerCase().endsWith(".xls") || filename.toLowerCase().endsWith(".xlsx")) {
                    intent.setClass(context,OfficeDisplayActivity.class);
                } else if (filename.toLowerCase().endsWith(".png") || filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith(".jpeg") || filename.toLowerCase().endsWith(".bmp")) {
                    intent.setClass(context,ImageDisplayActivity.class);
                } else if (filename.toLowerCase().endsWith(".pdf")) {
                    intent.setClass(context,PdfDisplayActivity.class);
                } else if (filename.toLowerCase().endsWith(".txt")) {
                    intent.setClass(context,TxtDisplayActivity.class);
                } else {
                    // Any other extension, or none, starts nothing.
                    return;
                }
                intent.putExtra(Consts.nameKey, filename);
                intent.putExtra(Consts.urlKey, url);
                startActivity(intent);
            }
        });
    }

    private void downloadFile() {
        File downloadDir = FileUtils.getDownloadDir(context);
        // Without a download folder, the call ends without downloading anything.
        if (downloadDir != null) {
            String name = adapter.getSelected().getName();
            // One directory listing is taken before the loop, and every candidate name is checked
            // against it.
            String[] files = downloadDir.list();
            int lastDot = name.lastIndexOf(".");
            if (lastDot < 0) {
                // no extension: the copy number goes after the whole name
                lastDot = name.length();
            }
            String prefix = name.substring(0, lastDot);
            String postfix = name.substring(lastDot);
            // pick the first name not yet taken in the download folder
            for (int i = 0; ; i++) {
                String filename = name;
                if (i != 0) {
                    filename = prefix + "(" + i + ")" + postfix;
                }
                boolean isOccupied = false;
                for (String file : files) {
                    if (file.equals(filename)) {
                        isOccupied = true;
                        break;
                    }
                }
                if (!isOccupied) {
                    final File targetFile = new File(downloadDir, filename);
                    // A name that resolves outside the folder, such as one containing ../, ends
                    // the method before any request is made.
                    if (!isInsideDir(downloadDir, targetFile)) {
                        return;
                    }
                    String url = ApiUrls.baseUrl + adapter.getSelected().getContentUrl();
                    LoadingDialogUtil.showLoading(context, "");
                    NetworkHelper.downloadFile(activity, url, targetFile, new NetworkHelper.TransferCallback() {
                        @Override
                        public void onProgress(long length, long transferred) {
                            // Whole percent rounded down; for example, 512 of 2048 bytes gives
                            // 25%.
                            LoadingDialogUtil.setLoadingMessage(
                                    (int) Math.floor(transferred * 1.0 / length * 100) + "%");
                        }

                        @Override
                        public void onError(String error) {
                            // Removes the partly written file so that a failed download does not
                            // hold the name on the next attempt.
                            targetFile.delete();
                            LoadingDialogUtil.dismissLoading();
                        }

                        @Override
                        public void onSuccess(String response) {
                            LoadingDialogUtil.dismissLoading();
                            DialogUtils.showDownloadSuccess(context);
                            // Broadcasts the intent from getMediaScanIntent for the new file after
                            // the success dialog is shown.
                            sendBroadcast(IntentUtils.getMediaScanIntent(context, targetFile));
                        }
                    });
                    return;
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as Download2 from matching the folder
            // Download; canonical paths resolve .. and symbolic links first.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside, so the download is
            // skipped.
            return false;
        }
    }

    public void loadAttachments(){
        LoadingDialogUtil.showLoading(context, "");
        // The 0 and folderId are passed as given to getOrDeleteEvent; the result arrives on the
        // callback.
        ApiRequests.getOrDeleteEvent(activity, 0, folderId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The whole event is parsed, but only its attachment list is kept, both in the
                // field the search button sends and in the adapter.
                EventBean eventBean = JsonUtils.fromJsonObject(
                        (JSONObject) response, EventBean.class);
                attachments = eventBean.getAttachmentList();
                adapter.setItems(attachments);
                LoadingDialogUtil.dismissLoading();
            }
            @Override
            public void onError(VolleyError error) {
                // On failure the dialog closes and the list keeps whatever it showed before.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
