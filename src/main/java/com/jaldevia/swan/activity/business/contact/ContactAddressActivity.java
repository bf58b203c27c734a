/*
 * Edits a single address of a contact that arrives and leaves as a JSON string. The address is
 * either an existing one picked by index or a new one. initViews reads the extras, and initData
 * parses the contact, falling back to an empty one. initData then takes the address at the given
 * index or creates a new bean and copies it into the fields. On save, validation writes the inputs
 * into that bean, appends it to the contact only when it is new, and returns the whole contact
 * re-serialized with result code 1015.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.List;

/**
 * 添加或修改联系人的地址信息
 */
public class ContactAddressActivity extends BaseActivity {
	private static String TAG = "ContactAddressActivity";

	@ViewInject(id = R.id.et_name)
	private EditText nameInput;

	@ViewInject(id = R.id.et_province)
	private EditText provinceInput;

	@ViewInject(id = R.id.et_city)
	private EditText cityInput;

	@ViewInject(id = R.id.et_area)
	private EditText areaInput;

	@ViewInject(id = R.id.et_district)
	private EditText districtInput;

	@ViewInject(id = R.id.et_detailAddress)
	private EditText detailAddressInput;

	@ViewInject(id = R.id.et_postcode)
	private EditText postcodeInput;
	
	private AddressBean address =null;
	private String addressId =null;
	/**
	 * -1 means a new address; any other value is a position in contactInfo.getAddresss().
	 */
	private int addressIndex = -1;
	private List<AddressBean> addressList = null;
	private String contactJson =null;
	private FullContactBaseInfoBean contactInfo =null;

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void initViews() {
		// Only read here; parsing happens in initData, which needs both values already set.
		contactJson =getIntent().getStringExtra(Consts.CONTACT_JSON);
		addressIndex = getIntent().getIntExtra(Consts.ADDRESS_INDEX, -1);
	}

	@Override
	protected void initData() {

		if(contactJson != null){
			contactInfo = JsonUtils.fromJson(contactJson, FullContactBaseInfoBean.class);
			// JSON that parses to null yields an empty contact instead of failing.
			if(contactInfo == null){
				contactInfo = new FullContactBaseInfoBean();
			}
		}else{
			contactInfo = new FullContactBaseInfoBean();
		}
		
		if(addressIndex != -1){
			// The bean comes from the contact's own list, so writing into it edits the contact in
			// place; an out-of-range index throws here.
			address = contactInfo.getAddresss().get(addressIndex);
		}else{
			address = new AddressBean();
		}
		fillAddressFields();
	}

	public void fillAddressFields() {
		provinceInput.setText(address.getProvince());
		cityInput.setText(address.getCity());
		areaInput.setText(address.getArea());
		districtInput.setText(address.getDistrict());
		detailAddressInput.setText(address.getDetailAddress());
		postcodeInput.setText(address.getPostcode());		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_address;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.save_menu, menu);

		return true;
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){
		 switch(item.getItemId()){
		 case R.id.save:
			 if(validateAndFillAddress()){		//保存地址信息
				// An edited address already sits in the list, so only a new one is appended. For
				// example, index 2 edits the third entry, while -1 adds a new entry at the end.
				if(addressIndex == -1){				//新建地址的时候，就往联系人里添加新的地址
					contactInfo.getAddresss().add(address);
				}
				Intent i = new Intent();
				String jsonStr = JsonUtils.toJson(contactInfo,FullContactBaseInfoBean.class);
				i.putExtra(Consts.CONTACT_JSON, jsonStr);
				setResult(1015, i);
				this.finish();
				break;
			 }
			 // Validation failed and its toast is already shown; the activity stays open with no
			 // result set.
			 return super.onOptionsItemSelected(item);
		 case android.R.id.home:
			 // Leaving by back or up sets no result, so the caller gets none of the edits.
			 this.onBackPressed();
			 break;
			default:
				return super.onOptionsItemSelected(item);
		 }
		 return true;
	 }

	//验证填写的内容是否合法，如果合法，填入省份、城市、区域、街道、具体地址和邮编属性
	private boolean validateAndFillAddress(){
		// Checks run in the order province, city, detail address, and only the first empty one is
		// reported. Area, district and postcode are optional and are saved even when empty.
		boolean valid = false;
		
		String provinceStr = provinceInput.getText().toString().trim();
		String cityStr = cityInput.getText().toString().trim();
		String detailAddressStr = detailAddressInput.getText().toString().trim();
		
		if(provinceStr == null || provinceStr.length() == 0){
			Toast.makeText(ContactAddressActivity.this, "请填写省份", Toast.LENGTH_SHORT).show();
		}else if(cityStr == null || cityStr.length() == 0){
			Toast.makeText(ContactAddressActivity.this, "请填写城市名称", Toast.LENGTH_SHORT).show();
		}else if(detailAddressStr == null || detailAddressStr.length() == 0){
			Toast.makeText(ContactAddressActivity.this, "请填写具体地址", Toast.LENGTH_SHORT).show();
		}else{
			// Nothing is written until all three required fields pass, so a failed save leaves the
			// bean unchanged.
			address.setProvince(provinceStr);
			address.setCity(cityStr);
			address.setDetailAddress(detailAddressStr);
			address.setArea(areaInput.getText().toString().trim());
			address.setDistrict(districtInput.getText().toString().trim());
			address.setPostcode(postcodeInput.getText().toString().trim());
			valid = true;
		}
		return valid;
	}
}
