/*
 * Shows a company's addresses and phone numbers from the local store and lets the user add, edit
 * and remove them through popup windows and confirm dialogs. Each change updates the lists on the
 * company, clears its uploaded flag and saves it; only when the save succeeds are the rows rebuilt
 * and a PUT upload started. uploadVersion orders overlapping uploads so that only the reply to the
 * newest one marks the company as uploaded, and a 403 reply triggers a token request followed by
 * one more upload.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.AddressPlaceEditPopupWindow;
import com.jaldevia.swan.view.CompanyPhoneItemView;
import com.jaldevia.swan.view.CompanyPlaceItemView;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.PhoneEditPopupWindow;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context and companyId are passed through the constructor instead of arguments; companyId is kept in
 * the saved state and the context is taken from the activity when the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class CompanyAddressFragment extends Fragment {

    private final String TAG = "CompanyAddressFragment";
    /**
     * addresses and lineNumbers hold the lists the company's getters returned when the rows were
     * last built; row callbacks change these lists and then set them back on the company.
     */
    private List<AddressBean> addresses;
    private List<LineNumberBean> lineNumbers;
    private LinearLayout placeLayout;
    private LinearLayout phoneLayout;
    private ImageView placeAddButton;
    private ImageView phoneAddButton;
    private Context context;
    private long companyId;
    private FullUserCompanyBean company;
    private AddressPlaceEditPopupWindow placeDialog;
    private PhoneEditPopupWindow phoneDialog;
    private static final String KEY_COMPANY_ID = "companyId";
    /**
     * Counter raised on each upload attempt; a reply only counts if its attempt is still the
     * latest. It starts at 0, so the first upload is version 1.
     */
    private int uploadVersion;


    /**
     * The public no-arg constructor lets the system recreate the fragment; onCreate then fills
     * companyId from the saved state and context from the activity.
     */
    public CompanyAddressFragment() {
    }

    public CompanyAddressFragment(Context context, long companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The stored id takes precedence, and the current companyId is the fallback when the
            // key is absent.
            companyId = savedInstanceState.getLong(KEY_COMPANY_ID, companyId);
        }
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_COMPANY_ID, companyId);
    }

    @SuppressLint("InflateParams")
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_address, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each time the fragment returns from being stopped it binds the
        // views again, reloads the data and sets the listeners again.
        bindViews();
        refreshData();
        setListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reading the store again on show picks up anything saved while this fragment was
            // hidden.
            loadFromDatabase();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindViews() {
        placeLayout = (LinearLayout) getView().findViewById(R.id.fragment_address_place_ll);
        phoneLayout = (LinearLayout) getView().findViewById(R.id.fragment_address_phone_ll);
        placeAddButton = (ImageView) getView().findViewById(R.id.fragment_address_place_add_iv);
        phoneAddButton = (ImageView) getView().findViewById(R.id.fragment_address_phone_add_iv);
    }

    private void refreshData() {
        loadFromDatabase();
    }

    private void setListeners() {
        placeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is made for each click, and its save listener appends the entered
                // address to the company's list.
                placeDialog = new AddressPlaceEditPopupWindow(context);
                placeDialog.show(view);
                placeDialog.setListener(new AddressPlaceEditPopupWindow.OnAddressSaveListener() {
                    @Override
                    public void onSave(AddressBean addressBean) {
                        company.getAddresss().add(addressBean);
                        company.setUploader(false);
                        // A positive save() result counts as success, and the upload and row
                        // rebuild run only then; otherwise only a toast appears.
                        if (company.save() > 0) {
                            uploadToServer(company);
                            refreshItemViews();
                        } else {
                            Toast.makeText(context, R.string.data_error_two, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        phoneAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog = new PhoneEditPopupWindow(context, 1);
                phoneDialog.show(view);
                phoneDialog.setListener(new PhoneEditPopupWindow.OnPhoneSaveListener() {
                    @Override
                    public void onSave(LineNumberBean lineNumberBean) {
                        company.getLineNumbers().add(lineNumberBean);
                        company.setUploader(false);
                        if (company.save() > 0) {
                            uploadToServer(company);
                            refreshItemViews();
                        } else {
                            Toast.makeText(context, R.string.data_error_three, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void loadFromDatabase() {
        // When no row matches companyId, company becomes null and the rows are left as they were.
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        if (company != null) {
            try {
                // The list fields are stored as JSON strings and decoded into typed lists. A
                // JSONException stops decoding at that column, so the later lists keep their
                // previous values, yet the rows are still rebuilt.
                List<AddressBean> addresspeopleBeen =
                        JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getAddressStr()), AddressBean.class);
                company.setAddresss(addresspeopleBeen);
                List<LineNumberBean> lineNumberBeen =
                        JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getLineNumbersStr()), LineNumberBean.class);
                company.setLineNumbers(lineNumberBeen);
                List<FullDepartmentBean> departmentBeen =
                        JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getDepartmentsStr()), FullDepartmentBean.class);
                company.setDepartments(departmentBeen);
                List<FullUserCompanyBean> companyBeen =
                        JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getSubCompanysStr()), FullUserCompanyBean.class);
                company.setSubCompanys(companyBeen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refreshItemViews();
        }

    }

    private void refreshItemViews() {
        // Both layouts are cleared and rebuilt from scratch. Each row's callbacks capture its
        // index and bean at build time, so after any change the rows are rebuilt to keep those
        // captures in step with the lists.
        addresses = company.getAddresss();
        lineNumbers = company.getLineNumbers();
        placeLayout.removeAllViews();
        for (int i = 0; i < addresses.size(); i++) {
            final int index = i;
            final AddressBean address = addresses.get(i);
            CompanyPlaceItemView placeItemView = new CompanyPlaceItemView(context);
            // The region line joins province, city, district and area with single spaces, so
            // values A, B, C and D show as "A B C D".
            placeItemView.setPlaceInfo("", address.getProvince() + " " + address.getCity() + " " + address.getDistrict() + " " + address.getArea(),
                    address.getDetailAddress(), address.getPostcode());
            placeLayout.addView(placeItemView);
            placeItemView.setOnAddressPlaceListener(new CompanyPlaceItemView.OnAddressPlaceListener() {
                @Override
                public void onRemoveClick() {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle("删除");
                    dialog.setMessage("确定要删除联系地址？");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Removes by the captured bean, using the list's equality lookup,
                            // rather than by index.
                            addresses.remove(address);
                            company.setAddresss(addresses);
                            company.setUploader(false);
                            if (company.save() > 0) {
                                refreshItemViews();
                                uploadToServer(company);
                            } else {
                                Toast.makeText(context, R.string.data_error_a, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();


                }

                @Override
                public void onEditClick(View view) {
                    placeDialog = new AddressPlaceEditPopupWindow(context);
                    placeDialog.showEdit(view, address);
                    placeDialog.setListener(new AddressPlaceEditPopupWindow.OnAddressSaveListener() {
                        @Override
                        public void onSave(AddressBean addressBean) {
                            // Replaces the entry at the captured index and keeps its position. For
                            // example, editing the second of three addresses removes index 1 and
                            // inserts the new bean at index 1.
                            addresses.remove(index);
                            addresses.add(index, addressBean);
                            company.setAddresss(addresses);
                            company.setUploader(false);
                            if (company.save() > 0) {
                                // Edits and removals rebuild the rows before uploading, while
                                // adding uploads first; either way the upload reads the same
                                // company lists.
                                refreshItemViews();
                                uploadToServer(company);
                            } else {
                                Toast.makeText(context, R.string.data_error_b, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        phoneLayout.removeAllViews();
        for (int i = 0; i < lineNumbers.size(); i++) {
            final int index = i;
            final LineNumberBean lineNumber = lineNumbers.get(i);
            CompanyPhoneItemView phoneItemView = new CompanyPhoneItemView(context);
            phoneItemView.setDatas(lineNumber);
            phoneLayout.addView(phoneItemView);
            phoneItemView.setOnAddressPhoneListener(new CompanyPhoneItemView.AddressPhoneListener() {
                @Override
                public void onRemove() {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle("删除");
                    dialog.setMessage("确定要删除联系电话？");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            lineNumbers.remove(lineNumber);
                            company.setLineNumbers(lineNumbers);
                            company.setUploader(false);
                            if (company.save() > 0) {
                                refreshItemViews();
                                uploadToServer(company);
                            } else {
                                Toast.makeText(context, R.string.data_error_c, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();

                }

                @Override
                public void onEdit(View view) {
                    phoneDialog = new PhoneEditPopupWindow(context, 2);
                    phoneDialog.showEdit(view, lineNumber);
                    phoneDialog.setListener(new PhoneEditPopupWindow.OnPhoneSaveListener() {
                        @Override
                        public void onSave(LineNumberBean lineNumberBean) {
                            // Same replacement at the captured index as for addresses.
                            lineNumbers.remove(index);
                            lineNumbers.add(index, lineNumberBean);
                            company.setLineNumbers(lineNumbers);
                            company.setUploader(false);
                            if (company.save() > 0) {
                                refreshItemViews();
                                uploadToServer(company);
                            } else {
                                Toast.makeText(context, R.string.data_error_d, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onDetails() {

                }
            });
        }
    }

    /**
     * Maps the local company to the upload body by setter. The server id goes into title as a
     * decimal string (42 becomes "42"), the three relationship values go into phone, fax and
     * email, and a non-zero parent id goes into website. Base info and the address, phone and
     * department lists follow.
     */
    private CompanyProfileBean buildUploadBean(FullUserCompanyBean userCompanyBean) {
        CompanyProfileBean companyProfileBean = new CompanyProfileBean();
        companyProfileBean.setTitle(userCompanyBean.getServerId() + "");
        companyProfileBean.setPhone(userCompanyBean.getImportanceToMe());
        companyProfileBean.setFax(userCompanyBean.getFriendshipWithMe());
        companyProfileBean.setEmail(userCompanyBean.getBusinessConnectionWithMe());
        // A parent id of 0 or none marks a top-level company and is sent as null.
        if (userCompanyBean.getParentCompanyId() == null || userCompanyBean.getParentCompanyId().intValue() == 0) {
            companyProfileBean.setWebsite(null);
        } else {
            companyProfileBean.setWebsite(userCompanyBean.getParentCompanyId() + "");
        }
        companyProfileBean.setBaseInfo(userCompanyBean.getCompanyBaseInfo());
        companyProfileBean.setLineNumbers(userCompanyBean.getLineNumbers());
        companyProfileBean.setAddresses(userCompanyBean.getAddresss());
        companyProfileBean.setDepartments(userCompanyBean.getDepartments());
        return companyProfileBean;
    }

    private void uploadToServer(final FullUserCompanyBean company) {
        uploadToServer(company, false);
    }

    private void uploadToServer(final FullUserCompanyBean company, final boolean retried) {
        // Taking the version before the request is queued means any later call, including the
        // retry, makes this reply stale.
        final int version = ++uploadVersion;
        JSONObject updateJsonObj = JsonUtils.toJsonObject(buildUploadBean(company), CompanyProfileBean.class);
        Log.i(TAG, "updateToServer: dev------updateJsonObj:" + updateJsonObj);
        // Queues a PUT of the whole profile to userCompanysUrl through SessionManager; the
        // listeners below run when the reply arrives.
        SessionManager.addToRequestQueue(new ApiRequest(0L,
                Request.Method.PUT,
                ApiUrls.userCompanysUrl,
                updateJsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: dev-------response:" + response);
                        // For example, two saves start versions 1 and 2. If reply 1 arrives after
                        // upload 2 was queued, uploadVersion is 2 and reply 1 is ignored, so only
                        // the newest upload sets the uploaded flag and saves again.
                        if (version == uploadVersion) {
                            company.setUploader(true);
                            company.save();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String body = null;
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            // The body is decoded only for the log line below.
                            body = new String(response.data);
                        }
                        // On 403, resync the session and retry the upload once
                        if (response != null && response.statusCode == 403 && !retried) {
                            syncThenUpload(company);
                        }
                        Log.i(TAG, "onErrorResponse: dev--------error:" + body);
                    }
                }) {
        });
    }

    public void syncThenUpload(final FullUserCompanyBean company) {
        // requestCsrfToken runs in doInBackground, off the main thread; onPostExecute then starts
        // the new upload back on the main thread.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                onResult(aBoolean);
            }

            protected void onResult(Boolean success) {
                if (success) {
                    // Passing retried as true means a second 403 ends the chain instead of
                    // requesting a token again.
                    uploadToServer(company, true);
                }
            }
        };
        task.execute();
    }

}
