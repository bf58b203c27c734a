/*
 * Fetches stage definitions of type 5 for a form screen, or builds a fixed fallback list when the
 * server returns none, and keeps them in preFieldDefines2. The numeric stage is then turned into a
 * label by finding the definition with the matching value. Next, preFieldDefines, customFields and
 * isOverLimit() decide which form views, adapters and custom-field rows show a required marker.
 * Each callback, success or error, bumps the shared completedRequests counter until it equals
 * mode. At that point the success path calls applyFieldDefines() and both paths close the loading
 * dialog, so several requests can share one spinner.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import java.util.List;

import org.json.JSONArray;

/**
 * Activity whose views and adapters get their labels and required markers from field definitions
 * loaded at run time, and which also acts as the click listener for its own views.
 */
public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * The opportunity being edited. A non-null id means an existing record, and the status marker
     * below is handled for existing records.
     */
    private OppBean oppBean;
    /**
     * Number of callbacks that must arrive before the loading dialog closes, compared with
     * completedRequests. It is static, so every instance of this activity shares one value, and a
     * change made by one screen is seen by the next.
     */
    private static int mode = 0;
    /**
     * Counts finished callbacks, successful or failed. Once it equals mode it stops growing, so
     * any later callback also takes the finishing branch and calls applyFieldDefines() again.
     */
    private int completedRequests = 0;
    /**
     * Passed to ApiRequests as the context of the definition request.
     */
    private Activity context;
    /**
     * Holds the custom-field rows. Custom field i is looked up at child index 1 + i * 2, so the
     * rows must sit at the odd positions.
     */
    private LinearLayout customFieldContainer;
    /**
     * Integer stage code turned into a label by the switch in loadFieldDefinitions. Null skips
     * labelling entirely.
     */
    private Integer stage;
    /**
     * Custom fields in the same order as their rows in customFieldContainer. The list size bounds
     * the marker loop.
     */
    private List<CustomFieldBean> customFields;

    /**
     * Field definitions for the form's built-in fields, filled elsewhere. Each entry's value picks
     * which view or adapter gets a marker, and a null list skips that step.
     */
    private List<PreFieldDefine> preFieldDefines;
    /**
     * Shows the resolved stage name.
     */
    private TextView stageText;
    /**
     * In the "description" case it is hidden, then shown again only when the field is required and
     * isOverLimit() returns true.
     */
    private ImageView addCompanyIcon;
    /**
     * Not touched by loadFieldDefinitions.
     */
    private ImageView addContactIcon;

    private TextView titleView;
    private TextView codeView2;
    private TextView oppTypeView;
    /**
     * Gets a marker only when the opportunity already has an id or SessionManager.oppEditStatus is
     * set.
     */
    private TextView statusText;
    private TextView loseTimeName;
    private TextView remarkView;
    private TextView provinceText;
    private TextView promiseTimeText;
    private TextView deliveryDateText;
    private TextView businessOriginText;
    private TextView businessOriginNameText;
    private TextView businessOriginChannelText;
    private TextView productLabel;
    /**
     * Gets the stage definitions through setStageDefines and is refreshed whenever preFieldDefines
     * contains "oppProductNewList".
     */
    private OppProductAdapter productAdapter;
    /**
     * Its required marker follows the "oppRelatedOrgContactList" definition. It is refreshed only
     * when that definition is enabled.
     */
    private OppRelatedContactAdapter contactAdapter;

    // Loads the stage field definitions (type 5), falls back to a default stage list when none exist,
    // then updates the stage label and the required markers on the form.
    private void loadFieldDefinitions() {
        // The 5 is the same type that every fallback entry below carries. Only one callback is
        // registered per call, and it runs once with success or error.
        ApiRequests.getPreFieldDefines(context, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

                // The cast requires the result to be a JSONArray, or a ClassCastException stops
                // the callback before any label is set. The parsed list replaces whatever
                // preFieldDefines2 held before.
                preFieldDefines2 = JsonUtils.fromJsonArray(((JSONArray) result).toString(), PreFieldDefine[].class);
                // An empty response does not leave the list empty. The fourteen entries below are
                // appended, so the stage lookup always has names to search.
                if (preFieldDefines2.size() == 0) {
                    // No definitions on the server: use the default stage list
                    PreFieldDefine preFieldDefine = new PreFieldDefine();
                    // Every fallback entry uses id -1, type 5 and the session organization id,
                    // narrowed from SessionManager.organizationId to int. Name, value, number,
                    // required and enable vary per entry.
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("线索");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    // Only "lead" and the "opp" entry below are marked required in the fallback
                    // list.
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lead");
                    // Numbers in the fallback list are not in stage order. For example, preClose
                    // is 10, lead 20, other1 30 and won, close and end all 100, so nothing here
                    // can sort by number and expect a unique order.
                    preFieldDefine.setNumber(20);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("机会");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("opp");
                    preFieldDefine.setNumber(40);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("意向");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("intention");
                    preFieldDefine.setNumber(60);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快赢啦");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("forecast");
                    preFieldDefine.setNumber(80);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快输了");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("preClose");
                    // preClose sits between lose at 0 and lead at 20 by number, even though it is
                    // listed fifth.
                    preFieldDefine.setNumber(10);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态1");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other1");
                    preFieldDefine.setNumber(30);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态2");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other2");
                    preFieldDefine.setNumber(50);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态3");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other3");
                    preFieldDefine.setNumber(55);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    // "other4" is the only fallback entry with enable set to false. It is still
                    // searched by the case -4 label lookup, because that lookup ignores the enable
                    // flag.
                    preFieldDefine.setEnable(false);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态4");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other4");
                    preFieldDefine.setNumber(65);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态5");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other5");
                    preFieldDefine.setNumber(70);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("赢得");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("won");
                    // won, close and end share the number 100, so number alone cannot tell them
                    // apart. The value strings are what the switch below matches.
                    preFieldDefine.setNumber(100);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("交付结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("close");
                    preFieldDefine.setNumber(100);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("使用结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("end");
                    preFieldDefine.setNumber(100);
                    preFieldDefines2.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("丢失");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lose");
                    // lose carries number 0, the lowest of the fallback entries.
                    preFieldDefine.setNumber(0);
                    preFieldDefines2.add(preFieldDefine);
                }
                // When stage is null the label keeps its current text. A code with no case, such
                // as 12, also leaves stageText unchanged.
                if (stage != null)
                    switch (stage) {
                        // Each case first writes a built-in label, then overwrites it with the
                        // name of the first definition whose value matches. For example, stage 0
                        // shows "机会" unless a definition with value "opp" exists, in which case
                        // its server-side name wins. If no definition matches, the built-in text
                        // stays.
                        case 0:
                            stageText.setText("机会");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                // getValue() must be non-null for every definition scanned before
                                // a match. Otherwise equals throws a NullPointerException and the
                                // rest of the callback does not run.
                                if (defin.getValue().equals("opp")) {
                                    stageText.setText(defin.getName());
                                    // Only the first matching definition is used. A later
                                    // duplicate with the same value is ignored.
                                    break;
                                }
                            }
                            break;
                        case 1:
                            stageText.setText("线索");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("lead")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 2:
                            stageText.setText("意向");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("intention")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 3 maps to value "forecast", not to a value named after the number.
                        case 3:
                            stageText.setText("快赢啦");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("forecast")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 4 maps to "won". Codes 5 and 6 map to "close" and "end", which
                        // share the same fallback number 100.
                        case 4:
                            stageText.setText("赢得");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("won")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 5:
                            stageText.setText("交付结束");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("close")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case 6:
                            stageText.setText("使用结束");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("end")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Code 7 maps to "preClose", although preClose is listed fifth in the
                        // fallback list.
                        case 7:
                            stageText.setText("快输了");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("preClose")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Four codes, 8 through 11, all resolve to the single "lose" definition,
                        // so the label cannot tell them apart.
                        case 8:
                        case 10:
                        case 9:
                        case 11:
                            stageText.setText("丢失");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("lose")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        // Negative codes map in reverse order of listing: -1 to other1 up to -5 to
                        // other5.
                        case -5:
                            stageText.setText("其他状态5");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("other5")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -4:
                            stageText.setText("其他状态4");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("other4")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -3:
                            stageText.setText("其他状态3");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("other3")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -2:
                            stageText.setText("其他状态2");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("other2")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                        case -1:
                            stageText.setText("其他状态1");
                            for (PreFieldDefine defin : preFieldDefines2) {
                                if (defin.getValue().equals("other1")) {
                                    stageText.setText(defin.getName());
                                    break;
                                }
                            }
                            break;
                    }
                // This loop runs over preFieldDefines, the form-field list, not over the stage
                // list just built. Only "oppProductNewList" uses the stage list.
                if (preFieldDefines != null) {
                    for (PreFieldDefine preFieldDefine : preFieldDefines) {
                        // Switching on a String throws a NullPointerException when getValue() is
                        // null. Values without a case are skipped.
                        switch (preFieldDefine.getValue()) {
                            case "description":
                                // A null enable flag counts as disabled, and then the view is left
                                // exactly as it was. Every enabled case clears its marker first,
                                // so a field that stopped being required loses its old marker when
                                // this runs again.
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    addCompanyIcon.setVisibility(View.GONE);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        // A required field gets its marker only when isOverLimit()
                                        // also returns true. A required field is therefore
                                        // unmarked whenever that call returns false.
                                        if (isOverLimit()) {
                                            addCompanyIcon.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                break;
                            case "province":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    provinceText.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            // setCompoundDrawables draws the drawable with its
                                            // current bounds. Without setBounds the icon would
                                            // have zero size and not appear, which is why the
                                            // minimum width and height are applied first.
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            // The marker goes in the left slot, and top, right and
                                            // bottom are cleared.
                                            provinceText.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "promiseTime":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    promiseTimeText.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            promiseTimeText.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "deliveryDate":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    deliveryDateText.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            deliveryDateText.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            case "businessOrigin":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // One definition controls three text views together: origin,
                                    // origin name and origin channel are cleared and marked as a
                                    // group.
                                    businessOriginText.setCompoundDrawables(null, null, null, null);
                                    businessOriginNameText.setCompoundDrawables(null, null, null, null);
                                    businessOriginChannelText.setCompoundDrawables(null, null, null, null);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        if (isOverLimit()) {
                                            // A single Drawable instance is placed on all three
                                            // views.
                                            Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                            businessOriginText.setCompoundDrawables(icon, null, null, null);
                                            businessOriginNameText.setCompoundDrawables(icon, null, null, null);
                                            businessOriginChannelText.setCompoundDrawables(icon, null, null, null);
                                        }
                                    }
                                }
                                break;
                            // No enable or required check is made here. Whenever this entry is
                            // present, the product adapter receives the full stage list and is
                            // refreshed.
                            case "oppProductNewList":
                                productAdapter.setStageDefines(preFieldDefines2);
                                productAdapter.refresh();
                                break;
                            case "oppRelatedOrgContactList":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // The adapter flag is reset to false first, then set to the
                                    // isOverLimit() result only when the field is required, so it
                                    // is true only when required and isOverLimit() is true.
                                    contactAdapter.setShowRequiredMark(false);
                                    if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                        contactAdapter.setShowRequiredMark(isOverLimit());
                                    }
                                    // The adapter is refreshed only when the definition is
                                    // enabled. A disabled definition leaves the adapter as it was.
                                    contactAdapter.refresh();
                                }
                                break;
                            case "status":
                                if (preFieldDefine.getEnable() != null && preFieldDefine.getEnable()) {
                                    // The status marker is managed only for an opportunity that
                                    // already has an id, or when the session flag allows editing
                                    // status. On a brand-new record without the flag, statusText
                                    // keeps whatever drawable it had.
                                    if ((oppBean != null && oppBean.getId() != null) || SessionManager.oppEditStatus) {
                                        statusText.setCompoundDrawables(null, null, null, null);
                                        if (preFieldDefine.getRequired() != null && preFieldDefine.getRequired()) {
                                            if (isOverLimit()) {
                                                Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                                statusText.setCompoundDrawables(icon, null, null, null);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                // Custom-field markers follow the same rule as the built-in fields: clear first,
                // then mark when required and isOverLimit() is true. There is no enable check
                // here.
                if (customFields != null) {
                    for (int i = 0; i < customFields.size(); i++) {
                        // For i = 0 this reads child 1, and for i = 2 it reads child 5. If the
                        // container has fewer than 2 * size children, getChildAt returns null and
                        // findViewById throws. The row must also contain a view with id tv_name.
                        TextView nameText = (TextView) customFieldContainer.getChildAt(1 + i * 2).findViewById(R.id.tv_name);
                        nameText.setCompoundDrawables(null, null, null, null);
                        // A null required flag counts as not required, so the row stays unmarked.
                        if (customFields.get(i).getRequired() != null && customFields.get(i).getRequired()) {
                            if (isOverLimit()) {
                                Drawable icon = getResources().getDrawable(R.drawable.icon_must_normal);
                                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                nameText.setCompoundDrawables(icon, null, null, null);
                            }
                        }
                    }
                }
                // With mode 0 the first callback finishes the load. With mode 1 the first callback
                // only bumps the counter to 1 and the second finishes it. applyFieldDefines() runs
                // only on this success path.
                if (completedRequests == mode) {
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    // Not the last expected callback: record completion and leave the loading
                    // dialog open for the remaining requests.
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure still counts toward mode, so the spinner closes even when this request
                // fails. applyFieldDefines() is not called here, and no labels or markers change
                // on error.
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }

    /**
     * Stage definitions, filled only in the success callback. Until that runs it stays null, and
     * each new success replaces it, so the product adapter always gets the latest list.
     */
    private List<PreFieldDefine> preFieldDefines2;
}
