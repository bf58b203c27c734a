/*
 * Hosts a bridged web page for one B2B opportunity and connects its JavaScript calls to native
 * screens. loadData clears session cookies, builds a fresh BridgeWebView inside mRlContent, loads
 * the opportunity page, sends the user and opportunity ids to the page and registers the native
 * handlers the page can call. The addClipFromWeb handler either opens an existing clip or starts
 * two network requests whose results fill one shared NewClip. The secondLoadReady flag makes
 * whichever request finishes second open the clip editor. Results from the clip screens come back
 * through onActivityResult, which asks the page to refresh.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class B2bOpportunityExtendActivity extends BaseMvpActivity {
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    /**
     * Created anew on each loadData call. onActivityResult later uses it to call the page's
     * updateInfo handler.
     */
    private BridgeWebView webView;
    private Context context;
    private Long oppId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invest_bridge_web_view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra yields 0 here, not null, so oppId ends up holding 0 rather than null.
        oppId = getIntent().getLongExtra("b2bOppId", 0);
    }

    @Override
    protected void initView() {
        context = this;
    }

    @Override
    protected void loadData() {
        // Session cookies are removed and the removal is synced before any page loads, so the page
        // starts without earlier session cookies while persistent ones remain.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie(); // 移除
        CookieSyncManager.getInstance().sync();
        // Because oppId is always set by initViews, this branch only runs if loadData is called
        // before initViews.
        if (oppId == null) {
            showMessage("获取机会id失败, 无法加载");
            finish();
        } else {
            // Clearing the container first keeps a repeated loadData from stacking a second web
            // view over the first.
            mRlContent.removeAllViews();
            webView = new BridgeWebView(context);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRlContent.addView(webView, layoutParams);
            webView.loadUrl(ApiUrls.getOrgOppUrl());
            // The page receives the user id and the opportunity id joined by a comma, for example
            // "7,42" for user 7 and opportunity 42. The page's reply is only logged.
            webView.callHandler("functionInJs", SessionManager.userId + "," + oppId, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.logDebug("onCallBack: " + data);
                }
            });
            webView.registerHandler("submitFromWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The caller sees a submit from the page the same way as a cancel.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            webView.registerHandler("editProductFromWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Intent intent = new Intent(B2bOpportunityExtendActivity.this, B2bOpportunityExtendProductEditActivity.class);
                    // oppId is a Long, so this call resolves to the Serializable overload of
                    // putExtra. That matches the getSerializableExtra read in the product edit
                    // screen.
                    intent.putExtra(Consts.oppIdKey,oppId);
                    startActivityForResult(intent, 1077);
                }
            });
            webView.registerHandler("closeInformationFromWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Returns the intent this activity was started with as the result data,
                    // together with RESULT_OK.
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            /**
             * 添加机会资讯进clip
             */
            webView.registerHandler("addClipFromWeb", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("TAG", "handler: addClipFromWeb=" + data);
                    // The data is comma-separated. The first field is a clip id. When it is zero,
                    // the second and third fields are a company id and an opportunity id. "57"
                    // opens clip 57, while "0,12,34" builds a new clip for company 12 and
                    // opportunity 34. A non-numeric field makes valueOf throw
                    // NumberFormatException.
                    String[] mStrings = data.split(",");
                    LoadingDialogUtil.showLoading(context, "");
                    if (Integer.valueOf(mStrings[0]) != 0) {
                        openClipDetail(Integer.valueOf(mStrings[0]));
                    } else {
                        NewClip mNewClip = new NewClip();
                        mNewClip.setId(-1);
                        mNewClip.setIsSecret(2);
                        // The flag is reset before both requests start, so neither one sees a
                        // value left from an earlier clip. Without the reset, the first response
                        // to arrive would open the editor before the other field set was filled.
                        secondLoadReady = false;
                        loadCompanyIntoClip(Long.valueOf(mStrings[1]), mNewClip);
                        loadOppIntoClip(Long.valueOf(mStrings[1]),Long.valueOf(mStrings[2]), mNewClip);
                    }
                    // This reply goes back to the page at once, before the clip requests above
                    // have finished.
                    function.onCallBack("java指定接收完毕，并回传数据给js");
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    /**
     * Join flag shared by loadCompanyIntoClip and loadOppIntoClip. The first response to arrive
     * sets it to true, and the second sees true and opens the editor.
     */
    private boolean secondLoadReady;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1053 (clip editor) and 1054 (clip detail) both make the page refresh, and
        // only on RESULT_OK.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1053: // 更新资讯
                case 1054: // 更新资讯
                    webView.callHandler("updateInfo", "1", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.d("TAG", "onCallBack: updateInfo" + data);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fetches the clip and opens its detail screen. On error the loading dialog set up by the
     * caller is closed and a message is shown.
     */
    private void openClipDetail(int clipId) {
        ApiRequests.getClipById(this, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                NewClip mNewClip = JsonUtils.fromJsonObject((JSONObject) data, NewClip.class);
                Intent intent = new Intent(context, ClipDetailActivity.class);
                intent.putExtra("clipBean", mNewClip);
                startActivityForResult(intent, 1054);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                showMessage("加载失败");
            }
        });
    }

    /**
     * Fills the company id and name on the shared clip from the company record. The loading dialog
     * shown by the caller is closed either here or in the sibling request, depending on which
     * finishes second.
     */
    private void loadCompanyIntoClip(Long id, NewClip mNewClip) {
        ApiRequests.getOrgCompanyById(this, id, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                FullOrgCompanyBean mBean = JsonUtils.fromJsonObject((JSONObject) data, FullOrgCompanyBean.class);
                mNewClip.setRelatedCompanyId(mBean.getId());
                mNewClip.setRelatedCompanyName(mBean.getCompanyBaseInfo().getName());
                // Example: the opportunity list arrives first and sets the flag to true. This
                // response then sees true and opens the editor with both field sets filled. If
                // either request fails, the editor does not open.
                if (secondLoadReady) {
                    Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                    intent.putExtra("clipBean", mNewClip);
                    startActivityForResult(intent, 1053);
                    LoadingDialogUtil.dismissLoading();
                    Log.d("TAG", "onResponse111111: " + mNewClip.getRelatedOppId() + ";;" + mNewClip.getRelatedOppName() + ";;" +
                            mNewClip.getRelatedCompanyId() + ";;" + mNewClip.getRelatedCompanyName());
                } else {
                    secondLoadReady = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                showMessage("加载失败");
            }
        });
    }

    /**
     * Fetches the opportunity list for company id and copies the name of the entry whose id equals
     * relatedOppId onto the shared clip. When no entry matches, the clip's opportunity fields stay
     * unset, but the editor can still open.
     */
    private void loadOppIntoClip(Long id,Long relatedOppId, NewClip mNewClip) {
        ApiRequests.getOppEoList(this, id, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                java.util.List<OppBean> mOppBean = JsonUtils.fromJsonArray(((JSONArray) data).toString(), OppBean[].class);
                // Linear search that stops at the first entry with a matching id.
                for (OppBean mBean:mOppBean){
                    if (mBean.getId().equals(relatedOppId)){
                        mNewClip.setRelatedOppId(mBean.getId());
                        mNewClip.setRelatedOppName(mBean.getName());
                        break;
                    }
                }
                if (secondLoadReady) {
                    Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                    intent.putExtra("clipBean", mNewClip);
                    startActivityForResult(intent, 1053);
                    LoadingDialogUtil.dismissLoading();
                    Log.d("TAG", "onResponse22222: " + mNewClip.getRelatedOppId() + ";;" + mNewClip.getRelatedOppName() + ";;" +
                            mNewClip.getRelatedCompanyId() + ";;" + mNewClip.getRelatedCompanyName());
                } else {
                    secondLoadReady = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                showMessage("加载失败");
            }
        });
    }
}
