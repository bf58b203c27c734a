/*
 * A list row that shows a contact label with a delete icon, built once in the constructor by
 * inflating the item layout into this LinearLayout; callers fill it with setData and wire deletion
 * with setDeleteListener.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ContactActionItemView extends LinearLayout {
    private final String tag = "ItemActionContactView";
    private Context context;
    private View contentView;
    private TextView nameTextView;
    private ImageView deleteImageView;

    public ContactActionItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initListeners();
        initData();
    }


    private void initViews() {
        contentView = View.inflate(context, R.layout.item_action_contact, null);
        nameTextView = (TextView) contentView.findViewById(R.id.item_action_contact_name_tv);
        deleteImageView = (ImageView) contentView.findViewById(R.id.item_action_contact_delete_iv);
        addView(contentView);
    }

    private void initListeners() {

    }

    private void initData() {

    }

    /**
     * Shows only the text after the first colon, so "12:Alice" displays "Alice"; with no colon
     * indexOf returns -1, the start becomes 0 and the whole string shows. A null name throws.
     */
    public void setData(String name) {
        nameTextView.setText(name.substring(name.indexOf(":") + 1));
    }

    public void setDeleteListener(OnClickListener listener) {
        deleteImageView.setOnClickListener(listener);
    }
}
