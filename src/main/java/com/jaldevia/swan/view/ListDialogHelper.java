/*
 * Shows a list of strings in an AlertDialog with a title given as text or as a string resource.
 * Each show call inflates a fresh list view and dialog around the same adapter and items, and the
 * latest ones are kept for setOnItemClickListener and dismiss, so those must come after a show
 * call.
 */
package com.jaldevia.swan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;

import java.util.ArrayList;

public class ListDialogHelper {

    private ListView listView;
    /**
     * Passed to the adapter on every show, so changes made to the caller's list appear the next
     * time the dialog is shown.
     */
    private ArrayList items;
    private Context context;
    private AlertDialog dialog;

    private StringListAdapter adapter;

    public ListDialogHelper(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        adapter = new StringListAdapter(context);
    }

    public void showWithTitle(String title) {

        View contentView = View.inflate(context, R.layout.view_list_dialog, null);
        listView = (ListView) contentView.findViewById(R.id.list_dialog_lv);

        adapter.setData(items);
        listView.setAdapter(adapter);

        // Each call builds a new dialog and replaces the stored reference; an earlier dialog is no
        // longer reachable through dismiss.
        dialog = new AlertDialog.Builder(context).setView(contentView).setTitle(title).show();

        dialog.show();
    }

    //titleResId --> for example: R.string.title
    public void showWithTitleResId(int titleResId) {
        View contentView = View.inflate(context, R.layout.view_list_dialog, null);
        listView = (ListView) contentView.findViewById(R.id.list_dialog_lv);

        adapter.setData(items);
        listView.setAdapter(adapter);

        dialog = new AlertDialog.Builder(context).setView(contentView).setTitle(titleResId).show();

        dialog.show();

    }

    /**
     * listView exists only after a show method has run, and the listener goes to the most recently
     * shown list only.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Closes the most recently created dialog; calling it before any show method throws.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
