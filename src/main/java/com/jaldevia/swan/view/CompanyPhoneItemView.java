/*
 * Row view that shows one LineNumberBean as its number and name, with remove and edit icons. The
 * constructors inflate view_address_phone, look up its views and wire both icons to the listener,
 * which is read at click time, so it can be set or replaced later through
 * setOnAddressPhoneListener. Clicks are ignored while no listener is set.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.company.LineNumberBean;

public class CompanyPhoneItemView extends LinearLayout {
    private final String TAG = "AddressPhoneView";

    private Context context;
    private ImageView removeIcon, editIcon;
    private TextView detailsTv;
    private AddressPhoneListener addressPhoneListener;

    public CompanyPhoneItemView(Context context) {
        super(context);
        this.context=context;
        initViews();
        setListeners();

    }public CompanyPhoneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
        setListeners();
    }

    private void initViews(){
        // The inflated view is added before its children are looked up; the lookups search v
        // directly, so this order has no effect on them.
        View v=View.inflate(context, R.layout.view_address_phone,null);
        addView(v);
        removeIcon=(ImageView)v.findViewById(R.id.phone_remove_iv);
        editIcon=(ImageView)v.findViewById(R.id.phone_edit_iv);
        detailsTv=(TextView)v.findViewById(R.id.phone_details_tv);
    }

    private void setListeners(){
        removeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addressPhoneListener!=null){
                    addressPhoneListener.onRemove();
                }
            }
        });
        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addressPhoneListener!=null){
                    // The clicked edit icon is passed on, so the listener receives the view that
                    // was tapped.
                    addressPhoneListener.onEdit(view);
                }
            }
        });
    }

    public void setDatas(LineNumberBean destAddressBean){
        // Shows the line number and line name separated by one space.
        detailsTv.setText(destAddressBean.getLineNumber()+" "+destAddressBean.getLineName());
    }

    public void setOnAddressPhoneListener(AddressPhoneListener addressPhoneListener){
        this.addressPhoneListener=addressPhoneListener;
    }
    /**
     * Callbacks for this row: onRemove and onEdit are triggered by the icon clicks.
     */
    public interface AddressPhoneListener {
        void onRemove();
        void onEdit(View view);
        void onDetails();
    }
}
