/*
 * Static helpers that build and show the app's dialogs: plain prompts through PromptDialog,
 * confirmations through ConfirmDialog, string pickers on an AlertDialog holding a ListView, and
 * wrappers around the tag, share, option, input, import-result and photo-source dialogs. Most
 * public methods are aliases that forward their arguments unchanged to a few core helpers, chiefly
 * showConfirmDialogWithFlag, showTitledConfirmDialog, showConfirmDialog, showMessage,
 * showListDialog and showPermissionDialog. A change to a core helper therefore alters every alias
 * that reaches it. Each call creates a new dialog and the class keeps no state.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.ImportOrgResultDialog;
import com.jaldevia.swan.view.InputPromptDialog;
import com.jaldevia.swan.view.OptionDialog;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.ShareDialog;
import com.jaldevia.swan.view.TagSelectDialog;

import java.util.List;

public class DialogUtils {

    /**
     * Callback for the list dialogs; it receives the raw ListView click arguments, so position is
     * the index into the list of strings that was shown.
     */
    public interface SelectListener {
        void onItemSelected(AdapterView<?> adapterView, View view, int position, long id);
    }

    public static void showListDialog(Context context, List<String> data , SelectListener listener){
        // The divider height is half a dp converted through DensityUtils.dp2px, and the dialog is
        // built with neither a title nor buttons.
        StringListAdapter adapter = new StringListAdapter(context);
        adapter.setData(data);
        ListView listView = new ListView(context);
        listView.setDivider(context.getDrawable(R.drawable.inset_10_margin_divider));
        listView.setDividerHeight(DensityUtils.dp2px(0.5f));
        listView.setAdapter(adapter);

        // show() returns the dialog, which the click handler below needs, so the listener can only
        // be attached after this call.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(listView)
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The caller's listener runs before the dialog is dismissed, so it can still read
                // from adapterView; a null listener would throw here on the first click.
                listener.onItemSelected(adapterView, view, position, id);
                dialog.dismiss();
            }
        });
    }

    public static void showListDialogWithTitle(Context context, String title, List<String> data , SelectListener listener){
        StringListAdapter adapter = new StringListAdapter(context);
        adapter.setData(data);
        ListView listView = new ListView(context);
        listView.setDivider(context.getDrawable(R.drawable.inset_10_margin_divider));
        listView.setDividerHeight(DensityUtils.dp2px(0.5f));
        listView.setAdapter(adapter);

        // Inflated without a parent; its tv_title text is set to the given title and the view is
        // used as the dialog's custom title.
        View titleView = LayoutInflater.from(context).inflate(R.layout.view_list_dialog_title, null);
        ((TextView)titleView.findViewById(R.id.tv_title)).setText(title);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setView(listView)
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same pick-then-dismiss order as in showListDialog.
                listener.onItemSelected(adapterView, view, position, id);
                dialog.dismiss();
            }
        });
    }

    public static void showKeyValueDialog(Activity context, List<KeyValueBean> data, TextView view){
        // The dialog is built around the TextView and opened at that view together with the view's
        // current text.
        TagSelectDialog dialog = new TagSelectDialog(context, data, view);
        dialog.showAtView(view, view.getText().toString());
    }

    /**
     * twoButtons is forwarded unchanged to showWithCancel. showConfirmDialog always passes true and
     * showDownloadSuccess passes false.
     */
    public static void showMessage(Context context, String message,boolean twoButtons) {
        // No listener is set, so the buttons act only as PromptDialog itself defines.
        PromptDialog dialog = new PromptDialog(context);
        dialog.setContentText(message);
        dialog.showWithCancel(twoButtons);
    }

    public static void showConfirmDialog(Context context, String message, PromptDialog.PromptListener listener) {
        // Always shows both buttons and keeps the dialog's default button labels.
        PromptDialog dialog = new PromptDialog(context);
        dialog.setContentText(message);
        dialog.setPromptListener(listener);
        dialog.showWithCancel(true);
    }

    public static void showConfirmDialogWithFlag(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        // The null labels keep PromptDialog's default cancel and confirm texts, because the
        // six-argument overload sets only non-null ones.
        showConfirmDialogWithFlag(context, message, listener, twoButtons, null, null);
    }

    public static void showTitledConfirmDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        // No title text is set here; negative and positive become the cancel and confirm texts
        // and, unlike in the six-argument showConfirmDialogWithFlag, are passed on without a null
        // check.
        PromptDialog dialog = new PromptDialog(context);
        dialog.setContentText(message);
        dialog.setCancelText(negative);
        dialog.setConfirmText(positive);
        dialog.setPromptListener(listener);
        dialog.showWithCancel(true);
    }

    public static void showDownloadSuccess(Context context){
        PromptDialog dialog = new PromptDialog(context);
        // Fixed title and content text, a single button and no listener.
        dialog.setTitleText("文件下载成功");
        dialog.setContentText("可以在“Swan-files文件夹”查看呢");
        dialog.showWithCancel(false);
    }

    public static void showTwoListDialog(Context context, List<String> successOrg, List<String> failOrg){
        // Both lists are handed over before show, so the dialog opens already filled.
        ImportOrgResultDialog dialog = new ImportOrgResultDialog(context);
        dialog.showResults(successOrg, failOrg);
        dialog.show();
    }

    public static void showItemPicker(Context context, ShareDialog.ShareTargetListener listener){
        ShareDialog dialog = new ShareDialog(context);
        dialog.setShareTargetListener(listener);
        dialog.show();
    }

    public static void showOptionDialog(Context context, boolean canXls, OptionDialog.InputConfirmListener listener){
        // canXls goes to the OptionDialog constructor, and the listener is attached before the
        // dialog is shown.
        OptionDialog dialog = new OptionDialog(context, canXls);
        dialog.setListener(listener);
        dialog.show();
    }

    public static void showInputDialog(Context context, String name, InputPromptDialog.InputListener listener) {
        InputPromptDialog dialog = new InputPromptDialog(context);
        // name is used as the input hint, not as preset text, and the buttons are made visible
        // before the dialog is shown.
        dialog.setHint(name);
        dialog.setListener(listener);
        dialog.setButtonsVisible(true);
        dialog.show();
    }

    public static void showPermissionDialog(Context context, PermissionDialog.CameraPermissionListener listener){
        // The listener is registered through setImageSourceListener before the dialog is shown.
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setImageSourceListener(listener);
        dialog.show();
    }

    // ------------------------------------------------------------ the names the screens use
    /** Prompt with the message; twoButtons false shows only the confirm button. */
    public static void showConfirmDialogWithFlag(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons, String negative, String positive) {
        PromptDialog dialog = new PromptDialog(context);
        dialog.setContentText(message);
        // Each label is applied only when non-null, so one default can be kept while the other is
        // replaced.
        if (negative != null) {
            dialog.setCancelText(negative);
        }
        if (positive != null) {
            dialog.setConfirmText(positive);
        }
        dialog.setPromptListener(listener);
        dialog.showWithCancel(twoButtons);
    }

    public static void showMessage(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        // showMessage, showDialog, showSimpleDialog, showMessageDialog, showPromptDialog and
        // showPrompt taking a listener and a twoButtons flag all forward to the four-argument
        // showConfirmDialogWithFlag, so they keep the default button labels.
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showDialog(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showDialog(Context context, String message, boolean twoButtons) {
        // Without a listener this reaches the three-argument showMessage, so the prompt has no
        // callback.
        showMessage(context, message, twoButtons);
    }

    public static void showSimpleDialog(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showMessageDialog(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showPromptDialog(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showPrompt(Context context, String message, PromptDialog.PromptListener listener, boolean twoButtons) {
        showConfirmDialogWithFlag(context, message, listener, twoButtons);
    }

    public static void showPromptDialog(Context context, String message, PromptDialog.PromptListener listener) {
        // These three-argument forms, like the three-argument showConfirm below, forward to
        // showConfirmDialog and always show both buttons.
        showConfirmDialog(context, message, listener);
    }

    public static void showSimpleDialog(Context context, String message, PromptDialog.PromptListener listener) {
        showConfirmDialog(context, message, listener);
    }

    public static void showPrompt(Context context, String message, PromptDialog.PromptListener listener) {
        showConfirmDialog(context, message, listener);
    }

    public static void showConfirm(Context context, String message, PromptDialog.PromptListener listener) {
        showConfirmDialog(context, message, listener);
    }

    /** Prompt with the message and the cancel (negative) and confirm (positive) labels. */
    public static void showConfirmDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        // This and the following five-argument overloads up to showPermissionDialog all forward to
        // showTitledConfirmDialog unchanged.
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showPromptDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showSimpleDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showChoiceDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showConfirm(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showConfirmDialogWithLabels(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showConfirmDialogWithButtons(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showCustomConfirmDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showPromptDialogWithButtons(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showDialogWithButtons(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showPermissionSettingsDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    public static void showPermissionDialog(Context context, String message, String negative, String positive, PromptDialog.PromptListener listener) {
        // Shares its name with the two-argument showPermissionDialog but shows a PromptDialog, not
        // a PermissionDialog; the parameter list decides which one a call gets.
        showTitledConfirmDialog(context, message, negative, positive, listener);
    }

    /** Confirm dialog with the message and the cancel (negative) and confirm (positive) labels. */
    public static void showConfirm(Context context, String message, String negative, String positive,
                                   ConfirmDialog.ConfirmListener listener, boolean show) {
        // Both labels are set unconditionally, and show is handed to ConfirmDialog.show unchanged.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setCancelText(negative);
        dialog.setConfirmText(positive);
        dialog.setListener(listener);
        dialog.show(show);
    }

    public static void showConfirm(Context context, String message, ConfirmDialog.ConfirmListener listener, boolean show) {
        // Leaves the ConfirmDialog's own default labels.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setListener(listener);
        dialog.show(show);
    }

    /** Choice between taking a photo and picking an image. */
    public static void showPhotoSourceDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        // This and the five methods after it are aliases that all open the PermissionDialog
        // through the two-argument showPermissionDialog.
        showPermissionDialog(context, listener);
    }

    public static void showImageSourceDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        showPermissionDialog(context, listener);
    }

    public static void showCameraPermissionDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        showPermissionDialog(context, listener);
    }

    public static void showPictureSourceDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        showPermissionDialog(context, listener);
    }

    public static void showPhotoPickerDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        showPermissionDialog(context, listener);
    }

    public static void showPhotoDialog(Context context, PermissionDialog.CameraPermissionListener listener) {
        showPermissionDialog(context, listener);
    }

    public static void showSelectDialog(Context context, List<String> items, SelectListener listener) {
        // Untitled picker; the titled overload below goes through showListDialogWithTitle.
        showListDialog(context, items, listener);
    }

    public static void showSelectDialog(Context context, String title, List<String> items, SelectListener listener) {
        showListDialogWithTitle(context, title, items, listener);
    }

    public static void showMultiSelectDialog(Activity context, List<KeyValueBean> items, TextView view) {
        // Takes an Activity because showKeyValueDialog builds TagSelectDialog from one.
        showKeyValueDialog(context, items, view);
    }

    public static void showImportResult(Context context, List<String> success, List<String> failed) {
        // success and failed reach ImportOrgResultDialog.showResults in that order.
        showTwoListDialog(context, success, failed);
    }

    public static void showDownloadComplete(Context context) {
        // Both download helpers show the same fixed prompt as showDownloadSuccess.
        showDownloadSuccess(context);
    }

    public static void notifyDownloadComplete(Context context) {
        showDownloadSuccess(context);
    }

    /** 11 digits starting with 1. */
    public static boolean isValidMobile(String mobile) {
        // Null gives false; "12345678901" passes, while "1234567890" with ten digits and
        // "+8612345678901" fail because the pattern is anchored at both ends and allows digits
        // only.
        return mobile != null && mobile.matches("^1[0-9]{10}$");
    }
}
