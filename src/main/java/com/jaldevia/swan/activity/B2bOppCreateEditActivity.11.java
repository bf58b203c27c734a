/*
 * Loads the opportunity types from the server for an opportunity create/edit screen. Once every
 * pending request has answered, it applies the field definitions and closes the loading dialog.
 * loadOppTypes stores the parsed types, shows the type row only for a new opportunity, and
 * preselects the type that an existing opportunity already carries. Completion is tracked by
 * comparing completedRequests with the static mode, so every request callback must use the same
 * check-or-increment step. isOverLimit reads preFieldDefines2 and stage, and reports whether the
 * definition tied to the current stage has a count above SessionManager.oppDisplayRequired.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import java.util.List;

import org.json.JSONArray;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * Passed as the request context in loadOppTypes.
     */
    private Activity activity;

    ImageView addCompanyIcon;

    TextView oppTypeView;

    TextView remarkView;

    /**
     * Number of responses that arrive before the final one; the callback that finds
     * completedRequests equal to this value is the last. Being static, one value is shared by
     * every instance of the activity.
     */
    private static int mode;
    /**
     * Counts the responses already handled, growing by one for each callback that is not the final
     * one.
     */
    private int completedRequests;
    /**
     * Chosen type, set in loadOppTypes when the existing opportunity's type id is found and left
     * untouched otherwise.
     */
    private OppType oppType;

    private TextView loseTimeText;


    /**
     * Made visible in loadOppTypes only when the opportunity has no id.
     */
    private LinearLayout oppTypeLayout;
    private TextView codeView;

    /**
     * Filled by loadOppTypes from the server response, replacing any earlier list.
     */
    private List<OppType> oppTypes;

    /**
     * Definitions consulted by isOverLimit; while this is null, isOverLimit returns false.
     */
    private List<PreFieldDefine> preFieldDefines2;


    private void loadOppTypes() {
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The success payload is cast to JSONArray, so any other response type throws
                // ClassCastException here.
                JSONArray response = (JSONArray) object;
                // The array is turned back into text and parsed into OppType elements.
                oppTypes = JsonUtils.fromJsonArray(response.toString(), OppType[].class);

                // A null bean or a bean without an id means a new opportunity, so the type row is
                // shown; when editing, the row keeps its current visibility.
                if (oppBean == null || oppBean.getId() == null) {
                    oppTypeLayout.setVisibility(View.VISIBLE);
                }

                if (oppBean != null && oppBean.getOppTypeId() != null) {
                    // The linear search stops at the first type with the same id; if none matches,
                    // the label and oppType keep their previous values. Ids are compared with
                    // equals, so boxed values match by value.
                    for (OppType type : oppTypes) {
                        if (type.getId().equals(oppBean.getOppTypeId())) {
                            oppTypeView.setText(type.getName());
                            oppType = type;
                            break;
                        }
                    }
                }

                // Check-or-increment: with mode 1, the first callback finds 0 and raises it to 1,
                // and the second finds 1 and finishes. Field definitions are applied only when the
                // last callback is a success.
                if (completedRequests == mode) {
                    applyFieldDefines();
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure still counts toward completion, but when it is the last response only
                // the dialog is dismissed and applyFieldDefines is not called.
                if (completedRequests == mode) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    completedRequests++;
                }
            }
        });
    }
    /**
     * Stage code switched on in isOverLimit, where it is unboxed, so it must be non-null whenever
     * preFieldDefines2 is set.
     */
    private Integer stage;
    private OppBean oppBean;



    /**
     * 判断之前阶段是否有展示重要性
     */
    private boolean isOverLimit() {
        if (preFieldDefines2 != null) {
            // Each case maps the stage code to one definition key: -5 to -1 map to other5 through
            // other1, and 0 to 7 map to opp, lead, intention, forecast, won, close, end and
            // preClose. Codes outside -5 to 11 match no case and yield false.
            switch (stage) {
                case -5:
                    // Only the first definition with the matching key is checked; the inner break
                    // means later duplicates are never reached.
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("other5")) {
                            // The comparison is strict: with oppDisplayRequired 2, a number of 3
                            // returns true, while 2 falls to the break and yields false.
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -4:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("other4")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -3:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("other3")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -2:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("other2")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -1:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("other1")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 0:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("opp")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("lead")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("intention")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 3:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("forecast")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 4:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("won")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 5:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("close")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 6:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("end")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 7:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("preClose")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                // Codes 8 to 11 all share the lose definition.
                case 11:
                case 10:
                case 9:
                case 8:
                    for (PreFieldDefine preFieldDefine1 : preFieldDefines2) {
                        if (preFieldDefine1.getValue().equals("lose")) {
                            if (preFieldDefine1.getNumber() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // Reached when the definitions are absent, no key matches, or the matching count is not
        // above the limit.
        return false;
    }
}
