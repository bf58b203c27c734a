/*
 * Shows one address entry as a row. It inflates a fixed layout into itself, fills four text fields
 * through setPlaceInfo, and passes taps on the remove and edit icons to an OnAddressPlaceListener
 * that the owner sets. Taps that arrive while no listener is set are dropped.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class CompanyPlaceItemView extends LinearLayout {

    private TextView        tagTextView;
    private TextView        broadTextView;
    private TextView        detailsTextView;
    private TextView        zipCodeTextView;
    private ImageView       removeImageView;
    private ImageView       editImageView;

    private Context         context;
    private OnAddressPlaceListener listener;

    private final String tag = "AddressPlaceView";

    public CompanyPlaceItemView(Context context) {
        super(context);

        this.context = context;

        initViews();
        setListeners();
    }

    public CompanyPlaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
        setListeners();
    }

    /**
     * Inflates with a null root and then adds the result, so the layout root's own layout_
     * attributes are not applied and LinearLayout's default parameters are used instead. The six
     * lookups expect these ids in view_address_place.
     */
    private void initViews() {
        View rl = View.inflate(context, R.layout.view_address_place, null);
        addView(rl);

        tagTextView     = (TextView) rl.findViewById(R.id.place_tag_tv);
        broadTextView   = (TextView) rl.findViewById(R.id.place_broad_tv);
        detailsTextView = (TextView) rl.findViewById(R.id.place_details_tv);
        zipCodeTextView = (TextView) rl.findViewById(R.id.place_zip_code_tv);
        removeImageView = (ImageView) rl.findViewById(R.id.place_remove_iv);
        editImageView   = (ImageView) rl.findViewById(R.id.place_edit_iv);
    }

    private void setListeners() {
        removeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnAddressPlaceListener may be called
                // any time after construction. A null listener makes the tap a no-op.
                if (listener != null)
                    listener.onRemoveClick();
            }
        });

        editImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped edit icon, not this row, to the listener.
                if (listener != null)
                    listener.onEditClick(view);
            }
        });
    }

    /**
     * The arguments are positional: tag, juridical, address and postcode each go to their own text
     * view, and nothing else on the row changes.
     */
    public void setPlaceInfo(String tag, String juridical, String address, String postcode) {
        tagTextView.setText(tag);
        broadTextView.setText(juridical);
        detailsTextView.setText(address);
        zipCodeTextView.setText(postcode);
    }

    public void setOnAddressPlaceListener(OnAddressPlaceListener listener) {
        this.listener = listener;
    }

    public interface OnAddressPlaceListener {

        void onRemoveClick();

        void onEditClick(View view);
    }
}
