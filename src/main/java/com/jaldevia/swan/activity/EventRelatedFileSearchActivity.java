/*
 * Searches a list of attachments handed in through the launching intent by name, opens a tapped
 * attachment in a viewer chosen by its file extension, and downloads the adapter's selected
 * attachment into the app download directory. onCreate reads the list first, then binds views,
 * builds the adapter with the download button handed in, and only then wires listeners, because
 * each step uses fields set by the one before. The search handler filters the intent list into a
 * new list and gives both the keyword and the results to the adapter. The download button requests
 * storage-write permission, and only if it is granted does downloadAttachment pick a free file
 * name and start the transfer, showing progress in a loading dialog.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.HighlightAttachmentAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.Attachment;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.CustomEditText;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventRelatedFileSearchActivity extends Activity {

    private Activity activity;

    private Context context;

    private CustomEditText searchEdit;

    private TextView cancelText;

    private ListView dataList;

    private LinearLayout emptyView;

    private LinearLayout downloadButton;

    private HighlightAttachmentAdapter adapter;

    /**
     * Full list from the intent. It is null if the extra is absent, which the search loop guards
     * against. Searches build new lists from it and never change it.
     */
    private List<Attachment> attachments;

    /**
     * Last non-blank, trimmed search text, also given to the adapter through setKeyword.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_related_file_search);

        // Unchecked cast of the Serializable extra stored under Consts.dataKey.
        attachments = (List<Attachment>) getIntent().getSerializableExtra(Consts.dataKey);

        activity = this;
        context = this;

        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        searchEdit = findViewById(R.id.cet_search);
        cancelText = findViewById(R.id.tv_cancel);
        dataList = findViewById(R.id.lv_data);
        emptyView = findViewById(R.id.ll_empty);
        downloadButton = findViewById(R.id.ll_download);
    }

    private void initAdapter() {
        // The adapter receives the download button. downloadAttachment later reads
        // adapter.getSelected(), so the selection is held by the adapter and not by this activity.
        adapter = new HighlightAttachmentAdapter(context, downloadButton);
        dataList.setAdapter(adapter);
        dataList.setEmptyView(emptyView);
        // setEmptyView would show the empty view at once for the still-empty adapter, so it is
        // hidden until a search actually returns no items.
        emptyView.setVisibility(View.GONE);
    }

    private void initListeners() {
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName = ((Attachment) adapter.getItem(position)).getName();
                // The server returns a relative content path, which is appended to the base URL.
                String fileUrl = ApiUrls.baseUrl + ((Attachment) adapter.getItem(position)).getContentUrl();
                // The PdfDisplayActivity target is only a placeholder: every branch below either
                // sets the class again or returns.
                Intent intent = new Intent(context, PdfDisplayActivity.class);
                // Extensions are compared in lower case, so "Report.DOCX" opens the Office viewer.
                // A name matching none of the lists, such as "notes.zip", returns without starting
                // anything.
                if (fileName.toLowerCase().endsWith(".ppt") || fileName.toLowerCase().endsWith
                        (".pptx") || fileName.toLowerCase().endsWith(".doc") || fileName.toLowerCase()
                        .endsWith(".docx") || fileName.toLowerCase().endsWith(".xls") || fileName
                        .toLowerCase().endsWith(".xlsx")) {
                    intent.setClass(context, OfficeDisplayActivity.class);
                } else if (fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase()
                        .endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg") || fileName.toLowerCase()
                        .endsWith(".bmp")) {
                    intent.setClass(context, ImageDisplayActivity.class);
                } else if (fileName.toLowerCase().endsWith(".pdf")) {
                    intent.setClass(context, PdfDisplayActivity.class);
                } else if (fileName.toLowerCase().endsWith(".txt")) {
                    intent.setClass(context, TxtDisplayActivity.class);
                } else {
                    return;
                }
                intent.putExtra(Consts.nameKey, fileName);
                intent.putExtra(Consts.urlKey, fileUrl);
                startActivity(intent);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. true is returned only when a search ran;
                // blank input shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() != 0) {
                        keyword = searchEdit.getText().toString().trim();
                        adapter.setKeyword(keyword);
                        List<Attachment> result = new ArrayList<>();
                        if (attachments != null) {
                            for (Attachment attachment : attachments) {
                                // contains is case-sensitive, unlike the extension checks: keyword
                                // "plan" matches "plan.v2.pdf" but not "Plan.pdf".
                                if (attachment.getName().contains(keyword)) {
                                    result.add(attachment);
                                }
                            }
                        }
                        // Each search replaces the adapter's items with a freshly built list; an
                        // empty list lets the empty view appear.
                        adapter.setItems(result);
                        return true;
                    } else {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on every click, so a grant given in settings takes
                // effect on the next tap.
                com.tbruyelle.rxpermissions2.RxPermissions pr = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
                pr.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Object>() {


                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted value is cast to Boolean, where true means the permission
                        // was granted.
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            downloadAttachment();
                        } else {
                            // When permission is denied, the dialog's confirm button opens this
                            // app's system settings page; cancel does nothing.
                            String contentInfo = "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能";
                            DialogUtils.showTitledConfirmDialog(context, contentInfo, "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.appSettingsIntent(context));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void downloadAttachment() {
        File dir = FileUtils.getAppDownloadDir(context);
        // Without a download directory, nothing is downloaded and no message is shown.
        if (dir == null)
            return;
        String fileName = adapter.getSelected().getName();
        // The directory listing is read once, so every candidate name is checked against the same
        // snapshot.
        String[] children = dir.list();

        // A name without a dot has an empty suffix. The suffix keeps the dot, so "plan.v2.pdf"
        // splits into "plan.v2" and ".pdf".
        int mark = fileName.lastIndexOf(".");
        if (mark < 0)
            mark = fileName.length();
        String name = fileName.substring(0, mark);
        String suffix = fileName.substring(mark);
        // 按顺序，找到第一个可用的文件名
        int idx = 0;
        while (true) {
            // 如果文件名被占用，在文件名后添加(1)、(2)……，直到无被占用
            String newName = idx==0 ? fileName : name + "(" + idx + ")" + suffix;
            boolean occupied = false;
            for (String childName : children) {
                if (childName.equals(newName)) {
                    occupied = true;
                    break;
                }
            }

            if (!occupied) {
                final File fileToDownload = new File(dir, newName);
                try {
                    // The resolved file must lie inside dir. A name whose canonical path leaves
                    // the directory, for example through "..", makes the method return without
                    // downloading, as does a failure to resolve either path.
                    if (!fileToDownload.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                        return;
                } catch (IOException e) {
                    return;
                }
                String url = ApiUrls.baseUrl + adapter.getSelected().getContentUrl();
                LoadingDialogUtil.showLoading(context, "");
                NetworkHelper.downloadFile(activity, url, fileToDownload, new NetworkHelper.TransferCallback() {

                    @Override
                    public void onProgress(long total, long finished) {
                        // Finished bytes as a whole percentage, rounded down: 512 of 2048 gives
                        // 25.
                        int progress = (int)Math.floor(((double)finished)/total*100);
                        LoadingDialogUtil.setLoadingMessage(progress + "%");
                    }

                    @Override
                    public void onSuccess(String url) {
                        LoadingDialogUtil.dismissLoading();
                        DialogUtils.showDownloadSuccess(context);
                        // Broadcasts the intent IntentUtils builds for the saved file, after the
                        // success dialog is shown.
                        sendBroadcast(IntentUtils.mediaScanIntent(context, fileToDownload));
                    }

                    @Override
                    public void onError(String msg) {
                        // On error the file is deleted so no partial download remains under the
                        // chosen name.
                        fileToDownload.delete();
                        LoadingDialogUtil.dismissLoading();
                    }
                });
                // Only the first free name is used; the loop ends once the download has been
                // started.
                break;
            }

            idx++;
        }
    }

}
