/*
 * Shows the current user's organizations as an expandable tree of resources. loadData asks
 * ContactDetailPresenter for the organization list of SessionManager.userId, and the presenter
 * calls back showOrganizationList, which rebuilds the whole tree. Each organization row expands to
 * its partitions, each partition expands to its resource types, and the organization's own
 * resource types follow its partitions. Tapping a resource opens WebOpportunityListActivity with a
 * comma-joined data string and a conference or member URL chosen by the resource type. start
 * launches the screen from any Context.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.OrganizationListContract;
import com.jaldevia.swan.entity.business.BusinessPartitionBean;
import com.jaldevia.swan.json.OrganizationWithTypeBean;
import com.jaldevia.swan.json.ResourceTypeBean;
import com.jaldevia.swan.presenter.ContactDetailPresenter;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

public class SearchResourceActivity extends BaseMvpActivity implements
        OrganizationListContract.View {
    /**
     * SearchResourceActivity_ViewBinding assigns these fields directly, so they must stay
     * non-private and keep these ids.
     */
    @BindView(R.id.ll_main_organization_list)
    LinearLayout mLlMainOrganizationList;
    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;

    @Override
    protected ContactDetailPresenter createPresenter() {
        // loadData casts presenter back to this type, so the two must stay in step.
        return new ContactDetailPresenter(this);
    }

    @Override
    protected void initView() {
        mTvTitleName.setText(R.string.resource);

    }


    @Override
    protected void loadData() {
        ((ContactDetailPresenter) presenter).loadOrganizationList(this, SessionManager.userId);
        // The back arrow only finishes this screen and sets no result.
        mIvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_reservation_resource;
    }

    @Override
    public void showOrganizationList(List<OrganizationWithTypeBean> list) {
        // Clearing first means each call replaces the tree instead of appending to it.
        mLlMainOrganizationList.removeAllViews();
        for (final OrganizationWithTypeBean bean : list) {
            View item = View.inflate(activity, R.layout.item_business_org, null);
            LinearLayout orgItem = (LinearLayout) item.findViewById(R.id.ll_orgItem);
            TextView orgName = (TextView) item.findViewById(R.id.tv_orgName);
            final ImageView orgArrow = (ImageView) item.findViewById(R.id.iv_orgArrow);
            final LinearLayout orgResource = (LinearLayout) item.findViewById(R.id.ll_orgResource);
            setTextOrEmpty(orgName, bean.getName());

            // The arrow's selected state doubles as the expanded flag, so it toggles together with
            // the visibility of the nested resource container.
            orgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orgArrow.isSelected()) {
                        orgArrow.setSelected(false);
                        orgResource.setVisibility(View.GONE);
                    } else {
                        orgArrow.setSelected(true);
                        orgResource.setVisibility(View.VISIBLE);
                    }
                }
            });


            // An empty partition list skips straight to the organization's own resources; the
            // resource type lists are iterated directly by for-each, so they must be non-null.
            if (CommonUtils.isNotEmpty(bean.getPartitionList())) {
                for (final BusinessPartitionBean partition : bean.getPartitionList()) {//分会
                    View partitionItem = View.inflate(activity, R.layout.item_business_partition, null);
                    LinearLayout partitionItemView = (LinearLayout) partitionItem.findViewById(R.id.ll_partitionItem);
                    TextView partitionName = (TextView) partitionItem.findViewById(R.id.tv_partitionName);
                    final ImageView partitionArrow = (ImageView) partitionItem.findViewById(R.id.iv_partitionArrow);
                    final LinearLayout partitionResource = (LinearLayout) partitionItem.findViewById(R.id.ll_partitionResource);
                    setTextOrEmpty(partitionName, partition.getName());

                    partitionItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (partitionArrow.isSelected()) {
                                partitionArrow.setSelected(false);
                                partitionResource.setVisibility(View.GONE);
                            } else {
                                partitionArrow.setSelected(true);
                                partitionResource.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    for (final ResourceTypeBean partitionResourceType : partition.getCampusResourceTypeList()) {
                        View resourceItem = View.inflate(activity, R.layout.item_business_resource_level3, null);
                        TextView resourceName = (TextView) resourceItem.findViewById(R.id.tv_resourceName);

                        setTextOrEmpty(resourceName, partitionResourceType.getName());
                        // Type 1 and type 2 get distinct colours; any other type keeps the
                        // layout's default colour.
                        if (partitionResourceType.getType() == 1) {
                            // 会议
                            resourceName.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                        } else if (partitionResourceType.getType() == 2) {
                            // 会员
                            resourceName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                        }

                        resourceItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WebOpportunityListActivity.class);
                                if (partitionResourceType.getType() == 1) {

                                    // Conference data is userId, organization id, resource type id
                                    // and partition id joined by commas, e.g. 7,3,12,5 for user 7,
                                    // organization 3, resource type 12 and partition 5.
                                    intent.putExtra("data", SessionManager.userId + "," + bean.getId() + ","
                                            + partitionResourceType.getId() + "," + partition.getId());
                                    intent.putExtra("url", ApiUrls.getConferenceUrl());
                                } else if (partitionResourceType.getType() == 2) {
                                    // Member data ends with a fixed 1 in place of the resource and
                                    // partition ids, e.g. 7,3,1.
                                    intent.putExtra("data", SessionManager.userId + "," + bean.getId() + ","
                                            + "1");
                                    intent.putExtra("url", ApiUrls.getMemberUrl());
                                }
                                // For a type other than 1 or 2 the activity still starts, with no
                                // data or url extra.
                                startActivity(intent);
                            }
                        });

                        partitionResource.addView(resourceItem);
                    }

                    orgResource.addView(partitionItem);
                }
            }


            // Organization-level resources use the level2 row layout instead of level3 and are
            // added after the partitions, so they appear below them in orgResource.
            for (final ResourceTypeBean orgResourceType : bean.getCampusResourceTypeList()) {
                View resourceItem2 = View.inflate(activity, R.layout.item_business_resource_level2, null);
                TextView resourceName = (TextView) resourceItem2.findViewById(R.id.tv_resourceName);
                setTextOrEmpty(resourceName, orgResourceType.getName());
                if (orgResourceType.getType() == 1) {
                    // 会议
                    resourceName.setTextColor(activity.getResources().getColor(R.color.color_3399ff));
                } else if (orgResourceType.getType() == 2) {
                    // 会员
                    resourceName.setTextColor(activity.getResources().getColor(R.color.color_333333));
                }

                resourceItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebOpportunityListActivity.class);
                        // At organization level a conference entry passes 0 as the partition id,
                        // e.g. 7,3,12,0.
                        if (orgResourceType.getType() == 1) {
                            // 会议
                            intent.putExtra("data", SessionManager.userId + "," + bean.getId() + ","
                                    + orgResourceType.getId() + "," + "0");
                            intent.putExtra("url", ApiUrls.getConferenceUrl());
                        } else if (orgResourceType.getType() == 2) {
                            // 会员
                            intent.putExtra("data", SessionManager.userId + "," + bean.getId() + ","
                                    + "1");
                            intent.putExtra("url", ApiUrls.getMemberUrl());
                        }
                        startActivity(intent);
                    }
                });
                orgResource.addView(resourceItem2);

            }

            mLlMainOrganizationList.addView(item);
        }
    }

    @Override
    public void showWarningMessage(String message) {
        showWarning(message);
    }

    /**
     * Opens this screen without extras, because the user id it needs comes from SessionManager.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, SearchResourceActivity.class);
        context.startActivity(starter);
    }

}
