/*
 * Shows a centered, focusable popup form for a postal address with six text fields. It opens empty
 * through show or prefilled from an AddressBean through showEdit. Tapping the commit icon runs
 * validate, which requires a non-empty city and district and shows a toast otherwise. On success
 * the trimmed field values go into a new AddressBean, which is handed to the registered
 * OnAddressSaveListener before the popup dismisses. The close icon dismisses without saving. With
 * no listener set, a commit tap does nothing, not even dismiss.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.AddressBean;

/**
 * description： 编辑地址弹窗
 */

public class AddressPlaceEditPopupWindow extends PopupWindow {
    private EditText provinceEdit;//省
    private EditText cityEdit;//市
    private EditText districtEdit;//地区
    private EditText areaEdit;//乡镇
    private EditText postcodeEdit;//邮编
    private EditText detailEdit;//详细地址
    private final String tag = "AddressPlaceEditPopupWindow";
    private Context context;
    private OnAddressSaveListener listener;

    /**
     * Builds the whole content view here, so show or showEdit can be called right after
     * construction.
     */
    public AddressPlaceEditPopupWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.view_address_place_edit_window, null);
        provinceEdit = view.findViewById(R.id.place_edit_province_et);
        cityEdit = view.findViewById(R.id.place_edit_city_et);
        districtEdit = view.findViewById(R.id.place_edit_district_et);
        areaEdit = view.findViewById(R.id.place_edit_local_et);
        postcodeEdit = view.findViewById(R.id.place_edit_zip_code_et);
        detailEdit = view.findViewById(R.id.place_edit_details_et);
        ImageView closeIcon = view.findViewById(R.id.place_edit_close_iv);
        ImageView commitIcon = view.findViewById(R.id.place_edit_commit_iv);
        commitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener check comes first, so without a listener validate never runs and no
                // toast appears. A failed validation keeps the popup open with the entered text
                // intact.
                if (listener == null || !validate()) {
                    return;
                }
                // Province, area, postcode and detail may be empty strings here; only city and
                // district are guaranteed non-empty by validate.
                AddressBean address = new AddressBean();
                String provinceStr = provinceEdit.getText().toString().trim();
                String cityStr = cityEdit.getText().toString().trim();
                String districtStr = districtEdit.getText().toString().trim();
                String areaStr = areaEdit.getText().toString().trim();
                String detailStr = detailEdit.getText().toString().trim();
                String postcodeStr = postcodeEdit.getText().toString().trim();
                address.setProvince(provinceStr);
                address.setCity(cityStr);
                address.setDistrict(districtStr);
                address.setArea(areaStr);
                address.setDetailAddress(detailStr);
                address.setPostcode(postcodeStr);
                listener.onSave(address);
                dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps don't close it, and being focusable lets the fields take keyboard input,
        // which leaves the close and commit icons as the shown ways to close it.
        setOutsideTouchable(false);
        setFocusable(true);
        update();
    }

    /**
     * 输入验证
     */
    private boolean validate() {
        // Checks city before district and stops at the first empty one, so at most one toast
        // shows. For example, with both empty only the city prompt appears. Province and the
        // remaining fields are not required.
        boolean valid = false;
        String cityStr = cityEdit.getText().toString().trim();
        String districtStr = districtEdit.getText().toString().trim();
        String areaStr = areaEdit.getText().toString().trim();
        String postcodeStr = postcodeEdit.getText().toString().trim();
        String detailStr = detailEdit.getText().toString().trim();
        if (cityStr.isEmpty()) {
            Toast.makeText(context, "请填写城市名", Toast.LENGTH_SHORT).show();
        } else {
            if (districtStr.isEmpty()) {
                Toast.makeText(context, "请填写行政区域", Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Overwrites every field from the bean before showing, so text from an earlier use does not
     * carry over, whereas show keeps whatever the fields last held.
     */
    public void showEdit(View parent, AddressBean addressBean) {
        provinceEdit.setText(addressBean.getProvince());
        cityEdit.setText(addressBean.getCity());
        districtEdit.setText(addressBean.getDistrict());
        areaEdit.setText(addressBean.getArea());
        postcodeEdit.setText(addressBean.getPostcode());
        detailEdit.setText(addressBean.getDetailAddress());
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnAddressSaveListener listener) {
        this.listener = listener;
    }

    public static interface OnAddressSaveListener {
        void onSave(AddressBean address);
    }
}
