/*
 * Lets the user create or edit a buyer-side opportunity: a name, a required scope, a description
 * and an optional multi-level source, all sent in one save request. onCreate reads the opportunity
 * id and visit count from the launching intent, fills in a default name and starts fetching the
 * source list in the background. Choosing a top-level source decides which second-level picker is
 * shown. That picker either opens another activity, whose answer returns through onActivityResult
 * by request code, or shows a popup of fetched contents. Every source picker writes to the same
 * shared origin fields and clears the ones it does not own, so confirm sends only the latest
 * selection chain.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.InvestOppBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ChineseNumberUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PromptDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 新建/修改买方机会界面
 */
public class CreateInvestOppActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and network callbacks below can use it as
     * their Context.
     */
    private Activity activity;
    private ImageView closeButton;
    private EditText nameEdit, requirementDescriptionEdit;
    private LinearLayout requirementScopeLayout, sourceLayout, secondSourceLayout, thirdSourceLayout;
    private TextView requirementScopeText, opportunitySourceText, secondSourceNameText, secondSourceValueText, thirdSourceValueText,
            cancelButton, confirmButton;
    /**
     * Boxed so that null means "not chosen or not supplied"; confirm refuses to submit while
     * requirementScope is null.
     */
    private Integer requirementScope, investOppId, visitNumber;
    /**
     * Filled only by loadBusinessOrigins; the source popup looks up the chosen origin here by id.
     */
    private List<BusinessOriginBean> businessOrigins;
    /**
     * Parallel to sourceIds, so index i in both arrays describes the same origin. The empty
     * default makes the source popup show no rows until the list has loaded.
     */
    private String[] sourceNames = new String[0];
    private int[] sourceIds;
    /**
     * The chosen top-level origin; its preInstallId decides which second-level picker is offered.
     */
    private BusinessOriginBean selectedOrigin;
    /**
     * Set either by the content popup in loadOriginContents or by the custom-origin result
     * (request 1092). Cleared whenever a contact or company is picked instead.
     */
    private BusinessOriginContentBean selectedOriginContent;
    /**
     * Only these ids, not the names below, go into the saved bean; the name fields just mirror
     * what the second and third rows show.
     */
    private Long originContactId, originCompanyId;
    private String originName, originCompanyName, defaultName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invest_opp);
        // The id arrives under the company-id key and becomes the bean's id on save; when the
        // extra is absent it stays null.
        investOppId = (Integer) getIntent().getSerializableExtra(Consts.companyIdKey);
        visitNumber = (Integer) getIntent().getSerializableExtra("number");
        activity = this;
        // initViews must run first because initDefaultName and bindListeners both use the views it
        // looks up.
        initViews();
        initDefaultName();
        bindListeners();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_title_left);
        requirementScopeLayout = (LinearLayout) findViewById(R.id.ll_requirement_scope);
        requirementScopeText = (TextView) findViewById(R.id.tv_requirement_scope);
        requirementDescriptionEdit = (EditText) findViewById(R.id.et_requirement_description);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        nameEdit = (EditText) findViewById(R.id.et_name);

        secondSourceLayout = (LinearLayout) findViewById(R.id.ll_second_source);
        secondSourceNameText = (TextView) findViewById(R.id.tv_second_source_name);
        secondSourceValueText = (TextView) findViewById(R.id.tv_second_source_value);
        thirdSourceLayout = (LinearLayout) findViewById(R.id.ll_third_source);
        thirdSourceValueText = (TextView) findViewById(R.id.tv_third_source_value);
        sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
        opportunitySourceText = (TextView) findViewById(R.id.tv_opportunitySource);

    }

    /**
     * 初始化默认的机会名称
     */
    private void initDefaultName() {
        // 日期+第X次入驻
        if (visitNumber == null || visitNumber == 0) {
            //第一次
            nameEdit.setText(DateFormats.DATE_FORMAT.format(new Date()) + "首次入驻");
        } else {
            // visitNumber counts earlier visits, so this names the next one. For example,
            // visitNumber 2 passes the string "3" to ChineseNumberUtils, giving today's date + "第"
            // + that result + "次入驻".
            nameEdit.setText(DateFormats.DATE_FORMAT.format(new Date()) + "第" + ChineseNumberUtils.toChineseNumber("" + (visitNumber + 1)) + "次入驻");
        }
        // Remembered so hasUnsavedChanges can tell an edited name from the untouched default.
        defaultName = nameEdit.getText().toString();
        // The origin list arrives asynchronously. sourceNames stays empty and sourceIds unset
        // until the request succeeds.
        loadBusinessOrigins();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        opportunitySourceText.setOnClickListener(this);
        secondSourceValueText.setOnClickListener(this);
        thirdSourceValueText.setOnClickListener(this);

        requirementScopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scope labels come from a string array resource, so the stored scope follows the
                // order of that array.
                final String[] scopeNames = getResources().getStringArray(R.array.array_requirement_scope_name);
                DialogUtils.showSelectDialog(activity, Arrays.asList(scopeNames), new DialogUtils.SelectListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        requirementScopeText.setText(scopeNames[position]);
                        // Stored 1-based: the first label gives 1 and the third gives 3. This
                        // keeps 0 distinct from null, which means nothing was chosen.
                        requirementScope = position + 1;
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                // Asks for confirmation only when some field differs from its initial state;
                // otherwise the screen closes at once.
                if (hasUnsavedChanges()) {
                    // 有内容没有保存
                    DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The cancelled result is set only after the user confirms, so
                            // dismissing the dialog leaves the form open and untouched.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    return;
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Same close behaviour as the title-bar button: confirm before discarding edits, then
        // return RESULT_CANCELED.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                if (hasUnsavedChanges()) {
                    // 有内容没有保存
                    DialogUtils.showConfirmDialog(activity, "确定要放弃此次编辑？", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    return;
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, scope, description; the first one that fails shows its
                // toast and stops the submit. Source fields are optional.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "请填写机会名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (requirementScope == null) {
                    Toast.makeText(activity, "请选择需求范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (requirementDescriptionEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "请填写需求说明", Toast.LENGTH_SHORT).show();
                    return;
                }
                InvestOppBean bean = new InvestOppBean();
                // Each source value that was not chosen is sent as null, so the bean carries only
                // the ids of the current selection chain.
                bean.setBusinessOriginContentId(selectedOriginContent != null ? selectedOriginContent.getId() : null);
                bean.setBusinessOriginId(selectedOrigin != null ? selectedOrigin.getId() : null);
                bean.setDescription(requirementDescriptionEdit.getText().toString().trim());
                // Uses the id read in onCreate, so the same save request serves both new and
                // existing opportunities.
                bean.setId(investOppId);
                bean.setName(nameEdit.getText().toString().trim());
                bean.setOriginCompanyId(originCompanyId);
                bean.setOriginContactId(originContactId);
                bean.setScope(requirementScope);
                submitInvestOpp(bean);
            }
        });

    }

    /**
     * 提交买方机会
     */
    public void submitInvestOpp(InvestOppBean bean) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.saveInvestOpp(activity, bean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.d("TAG", "onResponse: " + response.toString());
                LoadingDialogUtil.dismissLoading();
                // Returns the launching intent as the result data, so the caller gets back the
                // extras it sent in.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the dialog closes but the activity stays open with every field
                // intact, so the user can press confirm again.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One shared handler for the three source rows. The scope, close, cancel and confirm views
        // have their own listeners.
        switch (v.getId()) {
            case R.id.tv_opportunitySource:
                AppUtils.hideKeyboard(activity);
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<KeyValueBean>();
                // Builds popup rows from the parallel name and id arrays filled by
                // loadBusinessOrigins.
                for (int i = 0; i < sourceNames.length; i++) {
                    // The row whose name equals the text now shown is marked as selected, so
                    // reopening the popup highlights the current origin.
                    KeyValueBean kv = new KeyValueBean(sourceIds[i], sourceNames[i], sourceNames[i].equals(opportunitySourceText.getText().toString()));
                    items.add(kv);
                }
                popup.setItems(items);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean bean) {
                        opportunitySourceText.setText(bean.getName());
                        // Looks the origin up by id, comparing with equals against the row's code.
                        // If no id matches, selectedOrigin keeps its previous value.
                        for (BusinessOriginBean origin : businessOrigins) {
                            if (origin.getId().equals(bean.getCode())) {
                                selectedOrigin = origin;
                                break;
                            }
                        }
                        // The preInstallId decides both the label of the second row here and the
                        // picker it opens in the tv_second_source_value branch below. The two
                        // switches must list the same cases to stay in step.
                        if (selectedOrigin.getPreInstallId() != null) {
                            switch (selectedOrigin.getPreInstallId()) {
                                case 0:
                                    // Each case clears the previous second- and third-level choice
                                    // first, so a contact, company or content picked under the old
                                    // origin is never submitted with the new one.
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("具体来源");
                                    secondSourceValueText.setHint("具体来源");
                                    break;
                                case 1:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐员工");
                                    secondSourceValueText.setHint("推荐员工");
                                    break;
                                case 2:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐客户");
                                    secondSourceValueText.setHint("推荐客户");
                                    break;
                                case 14:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("战役名称");
                                    secondSourceValueText.setHint("战役名称");
                                    break;
                                case 15:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("活动名称");
                                    secondSourceValueText.setHint("活动名称");
                                    break;
                                case 5:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("渠道/中介名称");
                                    secondSourceValueText.setHint("渠道/中介名称");
                                    break;
                                case 4:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("到访门店");
                                    secondSourceValueText.setHint("到访门店");
                                    break;
                                case 22:
                                    resetSourceSelection();
                                    secondSourceLayout.setVisibility(View.VISIBLE);
                                    secondSourceNameText.setText("推荐个人");
                                    secondSourceValueText.setHint("推荐个人");
                                    break;
                                // Any other preInstallId hides the second row entirely, leaving
                                // the top-level origin as the whole source.
                                default:
                                    resetSourceSelection();
                                    break;
                            }
                        } else {
                            // An origin with no preInstallId gets the same "具体来源" label as case 0,
                            // and the click branch below also sends it to the custom origin list.
                            resetSourceSelection();
                            secondSourceLayout.setVisibility(View.VISIBLE);
                            secondSourceNameText.setText("具体来源");
                            secondSourceValueText.setHint("具体来源");
                        }
                    }
                });
                // The popup is anchored to the close button only to position it at the bottom of
                // the screen.
                popup.showAtBottom(closeButton);
                break;

            case R.id.tv_second_source_value:
                AppUtils.hideKeyboard(activity);
                // Relies on selectedOrigin having been set by the origin popup, since the second
                // row only becomes visible after a choice there.
                if (selectedOrigin.getPreInstallId() != null) {
                    switch (selectedOrigin.getPreInstallId()) {
                        case 0:
                            Intent goWebListIntent = new Intent(activity, CustomOriginListActivity.class);
                            goWebListIntent.putExtra(Consts.originIdKey, selectedOrigin.getId());
                            // Request code 1092 is matched in onActivityResult, which reads the
                            // chosen BusinessOriginContentBean.
                            startActivityForResult(goWebListIntent, 1092);
                            break;
                        case 1:
                            Intent intent = new Intent(activity, ColleagueListActivity.class);
                            intent.putExtra(Consts.selectModeKey, true);
                            // Opens the colleague list in selection mode; the picked employee
                            // comes back under request code 1081.
                            startActivityForResult(intent, 1081);
                            break;
                        case 2:
                            Intent goOrganizationListIntent = new Intent(activity, OrgCompanySelectListActivity.class);
                            // The chosen company comes back under 1079, which also reveals the
                            // third row for picking one of its contacts.
                            startActivityForResult(goOrganizationListIntent, 1079);
                            break;
                        case 14:
                            // Cases 14, 15, 5 and 4 fetch the content list for this origin from
                            // the server and choose from a popup, rather than opening another
                            // screen.
                            loadOriginContents();
                            break;
                        case 15:
                            loadOriginContents();
                            break;
                        case 5:
                            loadOriginContents();
                            break;
                        case 4:
                            loadOriginContents();
                            break;
                        case 22:
                            Intent goContactListIntent = new Intent(activity, ChooseEOContactActivity.class);
                            // The referrer comes back under 1091 as an OppBean and fills
                            // originContactId.
                            startActivityForResult(goContactListIntent, 1091);
                            break;
                        default:
                            // Same as the label switch: unknown preInstallIds clear and hide the
                            // second row.
                            resetSourceSelection();
                            break;
                    }
                    return;
                }
                Intent goCustomListIntent = new Intent(activity, CustomOriginListActivity.class);
                goCustomListIntent.putExtra(Consts.originIdKey, selectedOrigin.getId());
                startActivityForResult(goCustomListIntent, 1092);
                break;

            case R.id.tv_third_source_value:
                AppUtils.hideKeyboard(activity);
                Intent i = new Intent(activity, ChooseSuperiorActivity.class);
                // Passes the company chosen under 1079, so the contact picker can work with that
                // company; the answer returns under 1080.
                i.putExtra(Consts.companyIdKey, originCompanyId);
                startActivityForResult(i, 1080);
                break;
        }
    }

    /**
     * 重置所有来源选择
     */
    public void resetSourceSelection() {
        // Hides both lower rows and clears every origin value that depends on the top-level
        // choice. selectedOrigin is kept because callers set it just before calling this.
        secondSourceLayout.setVisibility(View.GONE);
        secondSourceNameText.setText(null);
        secondSourceValueText.setText(null);
        secondSourceValueText.setHint(null);
        thirdSourceLayout.setVisibility(View.GONE);
        thirdSourceValueText.setText(null);
        originContactId = null;
        originCompanyId = null;
        originName = null;
        originCompanyName = null;
        selectedOriginContent = null;
    }

    /**
     * 加载商机来源内容列表
     */
    private void loadOriginContents() {
        LoadingDialogUtil.showLoading(activity, "");
        // Converts the origin's id to an int for the request; the fetched list belongs to whatever
        // origin is selected at click time.
        ApiRequests.getOriginContentList(activity, selectedOrigin.getId().intValue(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The callback's response is cast to a JSONArray and mapped to beans. The list is
                // final so the popup listener below can look up the picked entry in it.
                final List<BusinessOriginContentBean> contents =
                        JsonUtils.fromJsonArray(((JSONArray) response).toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                String[] names = new String[contents.size()];
                int[] ids = new int[contents.size()];
                for (int i = 0; i < contents.size(); i++) {
                    names[i] = contents.get(i).getName();
                    ids[i] = contents.get(i).getId();
                }
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> items = new ArrayList<KeyValueBean>();
                for (int i = 0; i < names.length; i++) {
                    // Marks as selected the entry whose name matches the current second-row text,
                    // so a repeated open shows the earlier choice.
                    KeyValueBean kv = new KeyValueBean(ids[i], names[i], names[i].equals(secondSourceValueText.getText().toString()));
                    items.add(kv);
                }
                popup.setItems(items);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean bean) {
                        // Matches by id rather than name, so two entries with the same name still
                        // resolve to the correct bean.
                        for (BusinessOriginContentBean content : contents) {
                            if (content.getId().equals(bean.getCode())) {
                                selectedOriginContent = content;
                                break;
                            }
                        }
                        secondSourceValueText.setText(bean.getName());
                        // A content choice replaces any company or contact chosen before under
                        // this origin, and the third row is hidden again.
                        thirdSourceLayout.setVisibility(View.GONE);
                        thirdSourceValueText.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originName = null;
                    }
                });
                popup.showAtBottom(closeButton);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure no popup is shown and the earlier choice, if any, is left as it was.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 加载商机来源列表
     */
    public void loadBusinessOrigins() {
        // The list is requested once per screen; the popup in onClick reads whatever arrays this
        // callback has filled.
        ApiRequests.getOriginList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray ja = (JSONArray) response;
                businessOrigins = JsonUtils.fromJsonArray(ja.toString(), BusinessOriginBean[].class);
                // An empty list hides the whole source row, so the user can never open the origin
                // popup with nothing in it.
                if (businessOrigins.size() > 0) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    // Both arrays are sized to the origin count and filled in the same loop,
                    // keeping index i aligned in each.
                    sourceNames = new String[businessOrigins.size()];
                    sourceIds = new int[businessOrigins.size()];
                    for (int i = 0; i < businessOrigins.size(); i++) {
                        sourceNames[i] = businessOrigins.get(i).getName();
                        sourceIds[i] = businessOrigins.get(i).getId();
                    }
                } else {
                    sourceLayout.setVisibility(View.GONE);
                }
            }

            // A failed request leaves sourceNames empty, so the origin popup opens with no rows.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so the earlier selection survives when the user backs
        // out of a picker.
        if (RESULT_OK == resultCode) {
            ListEmployeeBean employee;
            FullOrgContactBean companyContact;
            OrgCompanySelectBean company;
            OppBean referrer;
            switch (requestCode) {
                // Each case below writes only the values its picker owns and nulls the rest, so at
                // most one kind of source detail (contact, company and contact, or content)
                // reaches the bean.
                case 1091:
                    // 选择推荐个人返回
                    referrer = (OppBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = referrer.getId();
                    originName = referrer.getName();
                    secondSourceValueText.setText(originName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    selectedOriginContent = null;
                    break;
                // The custom origin list returns a content bean, handled like a choice from the
                // content popup: company and contact values are cleared.
                case 1092:
                    // 选择自定义来源返回
                    selectedOriginContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.ORIGIN_CONTENT);
                    secondSourceValueText.setText(selectedOriginContent.getName());
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContactId = null;
                    originName = null;
                    break;
                // An employee fills the same originContactId as a referrer; the bean does not
                // record which picker supplied it.
                case 1081:
                    // 选择员工返回
                    employee = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
                    originContactId = employee.getId();
                    originName = employee.getName();
                    secondSourceValueText.setText(originName);
                    thirdSourceLayout.setVisibility(View.GONE);
                    thirdSourceValueText.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    selectedOriginContent = null;
                    break;
                // A company opens the third row with empty text, so a contact chosen for an
                // earlier company never carries over to the new one.
                case 1079:
                    // 选择客户返回
                    company = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    originCompanyId = company.getId();
                    originCompanyName = company.getName();
                    secondSourceValueText.setText(originCompanyName);
                    thirdSourceLayout.setVisibility(View.VISIBLE);
                    thirdSourceValueText.setText(null);
                    originContactId = null;
                    originName = null;
                    selectedOriginContent = null;
                    break;
                // Sets the contact but keeps originCompanyId, so the bean carries both the company
                // and its contact.
                case 1080:
                    // 选择客户员工返回
                    companyContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = companyContact.getId();
                    originName = companyContact.getBaseInfo().getName();
                    thirdSourceValueText.setText(originName);
                    // The contact name comes from the nested base info, unlike the other result
                    // types, which hold the name directly.
                    selectedOriginContent = null;
                    break;
            }
        }
    }

    /**
     * 是否有尚未保存的内容
     */
    private boolean hasUnsavedChanges() {
        // Any field differing from its start state counts as a change: a name other than the
        // default, or any non-empty scope, description or source text. A source shown with no
        // value picked yet still counts, through opportunitySourceText.
        if (!nameEdit.getText().toString().trim().equals(defaultName) || requirementScopeText.getText().length() > 0 || requirementDescriptionEdit.getText().toString().trim().length() > 0
                || opportunitySourceText.getText().length() > 0 || secondSourceValueText.getText().length() > 0 || thirdSourceValueText.getText().length() > 0) {
            return true;
        }
        return false;
    }
}
