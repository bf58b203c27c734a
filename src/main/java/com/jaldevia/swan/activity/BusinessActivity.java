/*
 * Builds a business menu screen. On each resume it fetches the account from the server, stores it
 * in SessionManager, and then lays out up to nine fixed grid slots from the session's organization
 * and from switches in the "function" preferences. updateMenuItems fills slots front to back
 * through the shared itemIndex cursor, so hidden entries leave no gaps, and it clears whatever
 * slots are left over. A local broadcast receiver, registered in initData and removed in
 * onDestroy, refreshes the badge that updateMenuItems attaches to the approval entry. Each entry's
 * click opens another activity, and some of them pass a web address chosen by the server port.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.OrgCompanyListActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import org.json.JSONObject;

public class BusinessActivity extends Activity {

    private Context context;

    private ImageView titleLeftImage;

    private LinearLayout organizationLayout;
    private RoundImageView organizationLogo;
    private TextView organizationName;

    /**
     * The three arrays are parallel: index i in each refers to the same grid slot, and initViews
     * fills all nine entries before updateMenuItems indexes them.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[9];

    private ImageView[] itemIcons = new ImageView[9];

    private TextView[] itemTitles = new TextView[9];

    /**
     * Write cursor for updateMenuItems: it is reset to 0 on each call, advanced once per entry
     * shown, and left at 9 after the clearing loop.
     */
    private int itemIndex;

    /**
     * Created once in initData and re-attached to the approval icon each time updateMenuItems
     * places that entry.
     */
    private BadgeView badgeView;
    private SpUtil chargeManager;
    private BusinessReceiver receiver;

    /**
     * Per-feature switches read by updateMenuItems; a missing key counts as enabled because every
     * lookup defaults to true.
     */
    private SharedPreferences functionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_business_new);

        context = this;

        // Views must be bound before initData runs and before any server reply reaches
        // updateMenuItems, which writes into them.
        initViews();
        initData();
        initListeners();
    }


    @Override
    public void onResume() {
        Log.d("TAG", "onResume: NewBusinessFragment");
        super.onResume();

        // Runs on every resume, not just the first, so the menu follows changes to the account or
        // to the function switches made while another screen was in front.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData; without it the receiver would stay registered
        // with LocalBroadcastManager after the activity is gone.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.iv_title_left);

        organizationLayout = (LinearLayout) findViewById(R.id.ll_main_organization);
        organizationLogo = (RoundImageView) findViewById(R.id.riv_main_organization_logo);
        organizationLogo.setDefaultImageResId(R.mipmap.ic_organization_logo);
        organizationName = (TextView) findViewById(R.id.tv_main_organization_name);

        itemLayouts[0] = (LinearLayout) findViewById(R.id.ll_item_one);
        itemLayouts[1] = (LinearLayout) findViewById(R.id.ll_item_two);
        itemLayouts[2] = (LinearLayout) findViewById(R.id.ll_item_three);
        itemLayouts[3] = (LinearLayout) findViewById(R.id.ll_item_four);
        itemLayouts[4] = (LinearLayout) findViewById(R.id.ll_item_five);
        itemLayouts[5] = (LinearLayout) findViewById(R.id.ll_item_six);
        itemLayouts[6] = (LinearLayout) findViewById(R.id.ll_item_seven);
        itemLayouts[7] = (LinearLayout) findViewById(R.id.ll_item_eight);

        itemLayouts[8] = (LinearLayout) findViewById(R.id.ll_item_nine);

        itemIcons[0] = (ImageView) findViewById(R.id.iv_item_one);
        itemIcons[1] = (ImageView) findViewById(R.id.iv_item_two);
        itemIcons[2] = (ImageView) findViewById(R.id.iv_item_three);
        itemIcons[3] = (ImageView) findViewById(R.id.iv_item_four);
        itemIcons[4] = (ImageView) findViewById(R.id.iv_item_five);
        itemIcons[5] = (ImageView) findViewById(R.id.iv_item_six);
        itemIcons[6] = (ImageView) findViewById(R.id.iv_item_seven);
        itemIcons[7] = (ImageView) findViewById(R.id.iv_item_eight);

        itemIcons[8] = (ImageView) findViewById(R.id.iv_item_nine);

        itemTitles[0] = (TextView) findViewById(R.id.tv_item_one);
        itemTitles[1] = (TextView) findViewById(R.id.tv_item_two);
        itemTitles[2] = (TextView) findViewById(R.id.tv_item_three);
        itemTitles[3] = (TextView) findViewById(R.id.tv_item_four);
        itemTitles[4] = (TextView) findViewById(R.id.tv_item_five);
        itemTitles[5] = (TextView) findViewById(R.id.tv_item_six);
        itemTitles[6] = (TextView) findViewById(R.id.tv_item_seven);
        itemTitles[7] = (TextView) findViewById(R.id.tv_item_eight);

        itemTitles[8] = (TextView) findViewById(R.id.tv_item_nine);
    }

    private void initData() {
        // SpUtil holds the charge tag that BusinessReceiver reads to pick the badge text.
        chargeManager = SpUtil.getInstance(context);

        functionPrefs = context.getSharedPreferences("function", Activity.MODE_PRIVATE);

        badgeView = new BadgeView(context);
        badgeView.setTextSize(5.6f);

        receiver = new BusinessReceiver();
        // Only the local "charge_tag_update" action is listened for; system-wide broadcasts with
        // that action never reach this receiver.
        IntentFilter intentFilter = new IntentFilter("charge_tag_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    private void initListeners() {
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUserInfo() {
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET,
                ApiUrls.accountUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // The account must be stored before updateMenuItems runs, because that method
                // reads the organization id, name and logo from SessionManager.
                SessionManager.setUser(JsonUtils.fromJson(response.toString(), UserBean.class));

                updateMenuItems();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a refreshed token the whole request is sent again; on any other outcome the
                // menu is still built from whatever account data SessionManager already holds.
                ErrorHandler.handleError(BusinessActivity.this, error, new ErrorHandler.ErrorCallback() {

                    @Override
                    public void onTokenRefreshed() {
                        loadUserInfo();
                    }

                    @Override
                    public void onFinished() {
                        updateMenuItems();
                    }
                });
            }
        }));
    }

    private void updateMenuItems() {
        // An organization id of 0 hides the header, and since every entry below also needs a
        // non-zero id, all nine slots then end up cleared.
        if(SessionManager.organizationId != 0L) {
            organizationName.setText(SessionManager.organizationName);
            // A new ImageLoader with a fresh BitmapCache is built on every call, so cached bitmaps
            // are not kept between refreshes.
            ImageLoader mImageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
            // The stored logo value is a path appended to the API base address.
            organizationLogo.loadImage(ApiUrls.baseUrl + SessionManager.organizationLogo, mImageLoader);

            organizationLayout.setVisibility(View.VISIBLE);
        } else {
            organizationLayout.setVisibility(View.GONE);
        }

        // Example: with an organization and only the company switch off, contact lands in slot 0,
        // opportunity in 1, approval in 2, investment in 3 and report in 4, and the loop at the
        // end clears slots 5 to 8.
        itemIndex = 0;

        // The first three entries each need an organization and their own switch; the last three
        // need only an organization, so at most six slots are ever used.
        if(SessionManager.organizationId != 0L &&
                functionPrefs.getBoolean(Consts.orgCompanyKey, true)) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_company);
            itemTitles[itemIndex].setText("公司企业资料");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrgCompanyListActivity.class);
                    startActivity(intent);
                }
            });
            // Enabling again is needed because an earlier call may have cleared and disabled this
            // slot.
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        if(SessionManager.organizationId != 0L &&
                functionPrefs.getBoolean(Consts.orgContactKey, true)) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_contact);
            itemTitles[itemIndex].setText("公司外部人员");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrgContactListActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        if(SessionManager.organizationId != 0L &&
                functionPrefs.getBoolean(Consts.orgOpportunityKey, true)) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_opportunity);
            itemTitles[itemIndex].setText("公司机会");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    // The server port decides which web page to open
                    if(ApiUrls.baseUrl.endsWith("8080")) {
                        intent.putExtra("url", "http://org-opportunity.example");
                    } else if(ApiUrls.baseUrl.endsWith("8686")) {
                        intent.putExtra("url", "http://org-opportunity-online.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        if(SessionManager.organizationId != 0L) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_examination_and_approval);
            // The badge follows the approval icon, whose slot moves between 0 and 3 depending on
            // how many switchable entries are shown.
            badgeView.setTargetView(itemIcons[itemIndex]);
            itemTitles[itemIndex].setText("审批");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChargeActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        if(SessionManager.organizationId != 0L) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_investment_opportunity);
            itemTitles[itemIndex].setText("招商机会");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    // Same port test as the opportunity entry, here choosing the investment pages.
                    if(ApiUrls.baseUrl.endsWith("8080")) {
                        Log.d("TAG", "onClick: 8080");
                        intent.putExtra("url", "http://investment.example");
                    } else if(ApiUrls.baseUrl.endsWith("8686")) {
                        Log.d("TAG", "onClick: 8686");
                        intent.putExtra("url", "http://investment-online.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        if(SessionManager.organizationId != 0L) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_business_report);
            itemTitles[itemIndex].setText("业务报告");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    // Same port test again, here choosing the report pages.
                    if(ApiUrls.baseUrl.endsWith("8080")) {
                        Log.d("TAG", "onClick: 8080");
                        intent.putExtra("url", "http://report.example");
                    } else if(ApiUrls.baseUrl.endsWith("8686")) {
                        Log.d("TAG", "onClick: 8686");
                        intent.putExtra("url", "http://report-online.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        // Clear and disable the remaining unused slots
        for(; itemIndex < 9; itemIndex++) {
            itemLayouts[itemIndex].setEnabled(false);
            itemIcons[itemIndex].setImageBitmap(null);
            itemTitles[itemIndex].setText(null);
        }
    }

    /**
     * Non-static inner class, so it reads the activity's badgeView and chargeManager directly;
     * each broadcast recomputes the badge from the stored tag and ignores the intent's contents.
     */
    public class BusinessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-zero stored charge tag gives the badge empty text, and a zero tag gives it
            // "0".
            if(chargeManager.getChargeTag() != 0) {
                badgeView.setText("");
            } else {
                badgeView.setText("0");
            }
        }
    }
}
