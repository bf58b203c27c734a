/*
 * Builds a menu of labelled icon items grouped under section titles, and starts the matching
 * screen when an item is tapped. The view is inflated once and kept in rootView. The menu is first
 * built right after a local broadcast receiver is registered, and is rebuilt whenever a
 * "type_update" broadcast arrives. Each build reads the feature flags in GlobalData again, so the
 * visible items follow the current values. One item lets the user take or pick a photo:
 * onActivityResult turns the result into a JPEG file, uploadImage posts it, and the server's reply
 * opens a company screen.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.B2bBusinessActivity;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.ContractListActivity;
import com.jaldevia.swan.activity.ICreatedApprovalListActivity;
import com.jaldevia.swan.activity.IManagedApprovalListActivity;
import com.jaldevia.swan.activity.InvestmentBusinessActivity;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.ManageRepairListActivity;
import com.jaldevia.swan.activity.MyRepairListActivity;
import com.jaldevia.swan.activity.PayListActivity;
import com.jaldevia.swan.activity.ScanningB2bCompanyActivity;
import com.jaldevia.swan.activity.SearchResourceActivity;
import com.jaldevia.swan.activity.WorkPlanActivity;
import com.jaldevia.swan.activity.WorkReportActivity;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.data.GlobalData;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

public class ServiceFragment extends Fragment {
    /**
     * Captured once, on the first onCreateView, and reused by every click handler, by the receiver
     * registration and by its removal in onDestroy.
     */
    private Context context;
    private Activity activity;
    /**
     * Kept across view recreations so the menu is set up only once per fragment instance; later
     * onCreateView calls return this same view.
     */
    private View rootView;
    /**
     * Held so onDestroy can unregister the same instance that was registered.
     */
    private ServiceReceiver serviceReceiver;
    /**
     * Container that every menu title, divider, spacer and row is appended to; buildServiceMenu
     * empties it before each build.
     */
    private LinearLayout contentLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view can still be attached to the container from the previous view cycle.
        // Android throws when a view that already has a parent is added again, so it is detached
        // before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation only. The order matters: registerReceiver builds the menu, which
            // needs contentLayout from initViews and activity for its inflater.
            context = getContext();
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_service, container, false);

            initViews();
            registerReceiver();
            initPlaceholder();
        }

        return rootView;
    }

    private void initViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
    }

    /**
     * Registering before the first build means any "type_update" broadcast sent afterwards reaches
     * ServiceReceiver and triggers a rebuild.
     */
    private void registerReceiver() {
        serviceReceiver = new ServiceReceiver();
        IntentFilter intentFilter = new IntentFilter("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(serviceReceiver, intentFilter);

        buildServiceMenu();
    }

    private void initPlaceholder() {

    }

    /**
     * Rebuilds the whole menu from scratch in three sections, each made of a title, a divider, a
     * spacer and one or more rows inflated from view_service_group_line. Within a row the code
     * writes only children 1, 3, 5 and 7, treating them as four item slots. Each item gets a
     * label, a top drawable and a click listener, and slots that are not written keep whatever the
     * layout inflates.
     */
    private void buildServiceMenu() {
        // Clearing first makes repeated calls from the receiver replace the menu instead of
        // appending a second copy.
        contentLayout.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // Inflated with attachToRoot false and added by hand, because with true inflate would
        // return contentLayout rather than the title view whose text must be set. Dividers and
        // spacers need no setup, so they are attached directly.
        View titleView = layoutInflater.inflate(R.layout.view_service_group_title, contentLayout, false);
        ((TextView) titleView).setText("客户关系管理");
        contentLayout.addView(titleView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
        // First row: the customer entry sits in slot 1 and scanning in slot 3. Slots 5 and 7 are
        // filled only when payments are enabled.
        View oneLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

        ((TextView) ((LinearLayout) oneLineView).getChildAt(1)).setText(GlobalData.customerLabel);
        ((TextView) ((LinearLayout) oneLineView).getChildAt(1)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_company, 0, 0);
        ((LinearLayout) oneLineView).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both flags are 1 this opens the investment business screen, and when only
                // companyFlag is 1 it opens the B2B screen; otherwise the tap does nothing.
                // uploadImage uses the same rule to choose its target.
                if (GlobalData.companyFlag == 1 && GlobalData.investFlag == 1) {
                    Intent intent = new Intent(context, InvestmentBusinessActivity.class);
                    startActivity(intent);
                } else if (GlobalData.companyFlag == 1) {
                    Intent intent = new Intent(context, B2bBusinessActivity.class);
                    startActivity(intent);
                }
            }
        });

        ((TextView) ((LinearLayout) oneLineView).getChildAt(3)).setText("扫描");
        ((TextView) ((LinearLayout) oneLineView).getChildAt(3)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_scanning, 0, 0);
        ((LinearLayout) oneLineView).getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the user for a photo source. The chosen source requests its permissions,
                // then starts an activity for result with code 2002 for the camera or 2001 for the
                // album; onActivityResult handles both codes.
                DialogUtils.showPhotoSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // RxPermissions emits a single Boolean, which is true only when every
                        // requested permission is granted.
                        new RxPermissions(activity)
                                .request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        handlePermissionResult(aBoolean);
                                    }

                                    public void handlePermissionResult(Boolean aBoolean) {
                                        if (aBoolean) {
                                            Intent intent = IntentUtils.getCameraIntent(context);

                                            // A null camera intent is skipped, so no 2002 request
                                            // is started.
                                            if (intent != null) {
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            // On refusal, the prompt's confirm button opens the
                                            // app's system settings page so the permission can be
                                            // granted by hand; cancel just closes the prompt.
                                            DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // Picking from the album requests only the storage permission.
                        new RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                handlePermissionResult(aBoolean);
                            }

                            public void handlePermissionResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    startActivityForResult(IntentUtils.getAlbumIntent(), 2001);
                                } else {
                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(context));
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // When this flag is off, slots 5 and 7 of the first row keep their inflated state, with no
        // label or listener set here.
        if (GlobalData.payEnabled) {
            //支出
            ((TextView) ((LinearLayout) oneLineView).getChildAt(5)).setText("支出");
            ((TextView) ((LinearLayout) oneLineView).getChildAt(5)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_pay, 0, 0);
            ((LinearLayout) oneLineView).getChildAt(5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PayListActivity.class);
                    startActivity(intent);
                }
            });

            //合同
            ((TextView) ((LinearLayout) oneLineView).getChildAt(7)).setText("合同");
            ((TextView) ((LinearLayout) oneLineView).getChildAt(7)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_contract, 0, 0);
            ((LinearLayout) oneLineView).getChildAt(7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractListActivity.class);
                    startActivity(intent);
                }
            });
        }

        contentLayout.addView(oneLineView);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);


        View openDoorTitleView = layoutInflater.inflate(R.layout.view_service_group_title, contentLayout, false);


        ((TextView) openDoorTitleView).setText("内部管理");
        contentLayout.addView(openDoorTitleView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
        // The second row is filled dynamically. twoItemCount holds the child index of the last
        // filled slot, and each new item advances it by 2.
        View twoLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

        ((TextView) ((LinearLayout) twoLineView).getChildAt(1)).setText("工作报告");
        ((TextView) ((LinearLayout) twoLineView).getChildAt(1)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_work_report, 0, 0);
        ((LinearLayout) twoLineView).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkReportActivity.class);
                startActivity(intent);
            }
        });

        ((TextView) ((LinearLayout) twoLineView).getChildAt(3)).setText("工作计划");
        ((TextView) ((LinearLayout) twoLineView).getChildAt(3)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_work_plan, 0, 0);
        ((LinearLayout) twoLineView).getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkPlanActivity.class);
                startActivity(intent);
            }
        });

        // Slots 1 and 3 are always taken by the report and plan items.
        int twoItemCount = 3;

        // The approval item needs both company and invest flags; it takes slot 5 and moves the
        // counter there.
        if (GlobalData.companyFlag == 1 && GlobalData.investFlag == 1) {
            ((TextView) ((LinearLayout) twoLineView).getChildAt(5)).setText("审批");
            ((TextView) ((LinearLayout) twoLineView).getChildAt(5)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_approval, 0, 0);
            ((LinearLayout) twoLineView).getChildAt(5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openBusinessMark(getActivity());
                }
            });

            twoItemCount = 5;
        }

        if (GlobalData.initiateApprovalEnabled) {
            // Example: without the approval item the counter is 3, so this item lands in slot 5;
            // with it the counter is 5, and this item lands in slot 7.
            twoItemCount += 2;
            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setText("发起审批");
            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_initiate_approval, 0, 0);
            ((LinearLayout) twoLineView).getChildAt(twoItemCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ICreatedApprovalListActivity.class);
                    startActivity(intent);
                }
            });
        }
        if (GlobalData.myApprovalEnabled) {
            // Index 7 is the last slot. A full row is therefore added to the layout with a spacer
            // after it, a fresh row is inflated, and the item takes slot 1. Example: the counter
            // starts at 3, the initiate item moves it to 5 and this item to 7, so the repair item
            // below finds 7 and starts a new row at slot 1.
            if (twoItemCount == 7) {
                contentLayout.addView(twoLineView);
                layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
                twoLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

                twoItemCount = 1;
            } else {
                twoItemCount += 2;
            }

            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setText("我的审批");
            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_my_approval, 0, 0);
            ((LinearLayout) twoLineView).getChildAt(twoItemCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IManagedApprovalListActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (GlobalData.manageRepairEnabled) {
            // Same wrap rule as above. Only four items can follow the first two, so this row wraps
            // at most once.
            if (twoItemCount == 7) {
                contentLayout.addView(twoLineView);
                layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
                twoLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

                twoItemCount = 1;
            } else {
                twoItemCount += 2;
            }

            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setText("物业报修");
            ((TextView) ((LinearLayout) twoLineView).getChildAt(twoItemCount)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_manage_repair, 0, 0);
            ((LinearLayout) twoLineView).getChildAt(twoItemCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ManageRepairListActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Adds the last row. A row opened by a wrap is added here even when it holds a single
        // item.
        contentLayout.addView(twoLineView);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);

        View convenientTitleView = layoutInflater.inflate(R.layout.view_service_group_title, contentLayout, false);
        ((TextView) convenientTitleView).setText("便捷工具");
        contentLayout.addView(convenientTitleView);

        layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
        // Third row, built on the same slot-counter scheme as the second row.
        View threeLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

        ((TextView) ((LinearLayout) threeLineView).getChildAt(1)).setText("搜索日程");
        ((TextView) ((LinearLayout) threeLineView).getChildAt(1)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_search_clip, 0, 0);
        ((LinearLayout) threeLineView).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClipSearchFirstActivity.class);
                startActivity(intent);
            }
        });

        // Slots 1 and 3 always hold schedule search and personal friends.
        int threeItemCount = 3;


        ((TextView) ((LinearLayout) threeLineView).getChildAt(3)).setText("个人好友");
        ((TextView) ((LinearLayout) threeLineView).getChildAt(3)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_personal_friend, 0, 0);
        ((LinearLayout) threeLineView).getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                startActivity(intent);
            }
        });

        // The join-organization item appears only when the current host equals the primary host,
        // and it takes slot 5.
        if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
            ((TextView) ((LinearLayout) threeLineView).getChildAt(5)).setText("加入组织");
            ((TextView) ((LinearLayout) threeLineView).getChildAt(5)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_join_org, 0, 0);
            ((LinearLayout) threeLineView).getChildAt(5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), JoinOrganizationActivity.class);
                    startActivity(intent);
                }
            });

            threeItemCount = 5;
        }

        if (GlobalData.resourceReservationEnabled) {
            // Lands in slot 5 or slot 7, depending on whether the join item was shown.
            threeItemCount += 2;
            ((TextView) ((LinearLayout) threeLineView).getChildAt(threeItemCount)).setText("预约资源");
            ((TextView) ((LinearLayout) threeLineView).getChildAt(threeItemCount)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_resource_reservation, 0, 0);
            ((LinearLayout) threeLineView).getChildAt(threeItemCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchResourceActivity.start(getContext());
                }
            });
        }

        if (GlobalData.myRepairEnabled) {
            // The counter reaches 7 only when both the join item and the reservation item were
            // shown; only then does the repair item start a new row.
            if (threeItemCount == 7) {
                contentLayout.addView(threeLineView);
                layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
                threeLineView = layoutInflater.inflate(R.layout.view_service_group_line, contentLayout, false);

                threeItemCount = 1;
            } else {
                threeItemCount += 2;
            }

            ((TextView) ((LinearLayout) threeLineView).getChildAt(threeItemCount)).setText("维修上报");
            ((TextView) ((LinearLayout) threeLineView).getChildAt(threeItemCount)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_my_repair, 0, 0);
            ((LinearLayout) threeLineView).getChildAt(threeItemCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyRepairListActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Adds the last row of the third section; a trailing spacer ends the menu.
        contentLayout.addView(threeLineView);

        layoutInflater.inflate(R.layout.view_service_space, contentLayout, true);
    }

    /**
     * Handles the two photo requests started from the scan item. Any result other than RESULT_OK,
     * such as a cancelled picker, is ignored, and any other request code matches no case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            File file;

            switch (requestCode) {
                case 2001:
                    // The album result carries a content Uri in data. The bitmap is saved as a
                    // JPEG named after the source file and then recycled, because only the saved
                    // file is needed for the upload.
                    Bitmap bitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());

                    if (bitmap != null) {
                        file = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileName(context, data.getData()));

                        // Recycling happens only after saveAsJpeg has returned, since the bitmap's
                        // pixels are needed until the file is written.
                        bitmap.recycle();

                        if (file != null) {
                            uploadImage(file);
                        }
                    }
                    break;
                case 2002:
                    // This branch reads the picture from IntentUtils.cameraFile and ignores data.
                    // The saved JPEG reuses that file's name.
                    bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());

                    if (bitmap != null) {
                        file = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraFile.getName());

                        bitmap.recycle();

                        if (file != null) {
                            uploadImage(file);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering in onDestroy rather than onDestroyView matches the registration, which
        // happens once per fragment instance, not once per view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceReceiver);
    }

    /**
     * An inner, non-static class so it can call buildServiceMenu on the fragment. The filter
     * already limits delivery to "type_update", and the action check repeats that guard.
     */
    public class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && "type_update".equals(intent.getAction())) {
                buildServiceMenu();
            }
        }
    }

    //上传图片
    private void uploadImage(final File file) {
        // The multipart body carries the file under the key "file". The file's length in bytes is
        // formatted into the URL template from ApiUrls.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);

        String api = String.format(ApiUrls.bcrCardOcrUrl, file.length());

        // The loading dialog is dismissed in both onSuccess and onError, so every upload path
        // closes it.
        LoadingDialogUtil.showLoading(context, "");

        // Results arrive through TransferCallback. onProgress is empty, so no progress is shown
        // beyond the loading dialog.
        NetworkHelper.postMultipart(activity, api, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.d("data : " + data);

                LoadingDialogUtil.dismissLoading();

                Intent intent = new Intent();
                // Same flag rule as the customer item. If neither branch sets a class, the intent
                // has no component and nothing is started, although the dialog has already been
                // closed.
                if (GlobalData.companyFlag == 1 && GlobalData.investFlag == 1) {
                    intent.setClass(context, ScanningInvestCompanyActivity.class);
                } else if (GlobalData.companyFlag == 1) {
                    intent.setClass(context, ScanningB2bCompanyActivity.class);
                }
                // The next screen receives the raw response, a file Uri and the file path, so the
                // saved JPEG stays on disk after a successful upload.
                intent.putExtra(Consts.dataKey, data);
                intent.putExtra(Consts.imageUriKey, Uri.fromFile(file));
                intent.putExtra(Consts.pathKey, file.getPath());

                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void onProgress(long done, long total) {

            }

            @Override
            public void onError(String error) {
                // On failure the loading dialog closes, a toast reports the failed upload, and the
                // saved JPEG is deleted. The boolean result of delete is not checked.
                LoadingDialogUtil.dismissLoading();

                ToastUtil.showToast(activity, "图片上传失败");

                //删除文件
                file.delete();
            }
        });
    }

}
