/*
 * Collects a repair request from a form with up to three photos and an organization picked from a
 * list, and posts it to the server. Each photo comes from the camera or the gallery after a
 * permission request. It is decoded, saved as a JPEG, uploaded at once, and then kept in three
 * index-aligned lists: imageUris, bitmaps and fileList. Organizations are fetched when the
 * activity is created, and the picker stays disabled until that fetch returns. Submit checks that
 * every text field is filled and an organization is chosen. It then copies the form into a
 * RepairBean, posts it, and finishes with RESULT_OK on success.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;
import byc.imagewatcher.Utils;

import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRepairActivity extends Activity implements View.OnClickListener {

	private Context context;
	private Activity activity;
	private ImageView backButton;
    private TextView submitButton;

	private EditText contentEdit;
	private ImageView imageOne;
	private ImageView deleteOneButton;
	private ImageView imageTwo;
    private ImageView deleteTwoButton;
	private ImageView imageThree;
    private ImageView deleteThreeButton;

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText companyEdit;
	private EditText addressEdit;
	private RelativeLayout orgLayout;
	private TextView orgText;

	/**
	 * Parallel lists filled by loadOrganizations: orgNames.get(i) is the label shown for
	 * orgIds.get(i), so both must always be appended together.
	 */
	private List<Long> orgIds;
	private List<String> orgNames;
	/**
	 * Stays null until the user picks an entry from the organization dialog, and submit refuses to
	 * proceed while it is null.
	 */
	private Long organizationId;

	/**
	 * Maps slot index 0..2 to its ImageView; handed to ImageWatcher.show together with imageUris
	 * so the preview knows which view each image belongs to.
	 */
	private SparseArray<ImageView> imageViews;
	/**
	 * imageUris, bitmaps and fileList are kept index-aligned: uploadImage appends to all three
	 * only after a successful upload, and each delete case removes the same index from all three,
	 * so index i in each list describes the same photo.
	 */
	private List<Uri> imageUris;
	private List<Bitmap> bitmaps;
	private List<RequiredFileList> fileList;

	private ImageWatcherHelper imageWatcher;
	/**
	 * Rebuilt from the form on every submit, then replaced with the server's parsed response when
	 * the save succeeds.
	 */
	private RepairBean repairBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_repair);

		context = this;
		activity = this;

		bindViews();
		initImageWatcher();
		bindListeners();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		submitButton=(TextView)findViewById(R.id.tv_submit);
		contentEdit=(EditText)findViewById(R.id.et_content);
		imageOne = (ImageView) findViewById(R.id.iv_one);
		deleteOneButton=findViewById(R.id.iv_delete_one);
		imageTwo=(ImageView)findViewById(R.id.iv_two);
        deleteTwoButton=findViewById(R.id.iv_delete_two);
		imageThree=(ImageView)findViewById(R.id.iv_three);
        deleteThreeButton=findViewById(R.id.iv_delete_three);
		nameEdit=(EditText)findViewById(R.id.et_name);
		mobileEdit=(EditText)findViewById(R.id.et_mobile);
		companyEdit=(EditText)findViewById(R.id.et_company);
		addressEdit=(EditText)findViewById(R.id.et_address);
		orgLayout=(RelativeLayout)findViewById(R.id.rl_org);
		orgText=(TextView)findViewById(R.id.tv_org);
	}

	/**
	 * Sets up the photo lists and the preview helper, and also starts the organization fetch, so
	 * it must run after bindViews has assigned orgText.
	 */
	private void initImageWatcher() {
		imageViews = new SparseArray<>();
		imageViews.put(0, imageOne);
		imageViews.put(1, imageTwo);
		imageViews.put(2, imageThree);

		bitmaps = new ArrayList<>();
		fileList = new ArrayList<>();
		imageUris=new ArrayList<>();

		orgIds=new ArrayList<>();
		orgNames=new ArrayList<>();

		// Stays disabled while loadOrganizations runs, so the picker never opens on an empty
		// list.
		orgText.setEnabled(false);

		imageWatcher = ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
			@Override
			public void load(Context context, Uri uri, ImageWatcher.LoadCallback loadCallback) {
				// Finds the preview image by matching the requested Uri against imageUris and uses
				// the bitmap at the same index; a Uri that is not in the list never gets
				// onResourceReady.
				for (int i = 0; i < imageUris.size(); i++) {
					if (imageUris.get(i).equals(uri)) {
						loadCallback.onResourceReady(AppUtils.bitmapToDrawable(context,bitmaps.get(i)));
						break;
					}
				}
			}
		}).setTranslucentStatus(Utils.calcStatusBarHeight(context))
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
			@Override
			public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView currentImageView,int position, Uri uri, float scale, int degree) {
				Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + scale + "][" + degree + "]");
			}

			@Override
			public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri,int state) {
				// Only logs the preview's state changes; no form state depends on them.
				if (state == 3) {
					Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
				} else if(state == 4){
					Log.d("TAG", "onStateChanged: 退出了查看大图");
				}
			}
		});

		loadOrganizations();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		imageOne.setOnClickListener(this);
        deleteOneButton.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        deleteTwoButton.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        deleteThreeButton.setOnClickListener(this);
		orgText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
			// Fields are checked in screen order and only the first empty one is reported;
			// whitespace-only input counts as empty because of trim().
			case R.id.tv_submit:
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					ToastUtil.showToast(context, "请输入报修内容");
				} else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					ToastUtil.showToast(context, "请输入姓名");
				} else if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
					ToastUtil.showToast(context, "请输入联系方式");
				} else if (TextUtils.isEmpty(companyEdit.getText().toString().trim())) {
					ToastUtil.showToast(context, "请输入公司名称");
				} else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
					ToastUtil.showToast(context, "请输入报修地址");
				} else if (organizationId == null) {
					ToastUtil.showToast(context, "选择组织");
				} else {
					// buildRepairBean must run first because submitRepair sends whatever
					// repairBean currently holds.
					buildRepairBean();
					submitRepair();
				}
				break;
			// A slot with a photo opens the full-screen preview; an empty slot, which
			// refreshImageViews shows as the placeholder, opens the photo source dialog instead.
			case R.id.iv_one:
				// 预览大图
				if (bitmaps.size() > 0) {
					imageWatcher.show(imageOne, imageViews, imageUris);
				} else {
					showPhotoOptions();
				}
				break;
			// Removing index 0 shifts the later photos down one place in all three lists, and
			// refreshImageViews then repaints the slots so the shifted photos move into the
			// earlier views.
			case R.id.iv_delete_one:
				imageUris.remove(0);
				bitmaps.remove(0);
				fileList.remove(0);
                refreshImageViews();
				break;
			// Slot two holds a photo only when at least two are loaded; with one photo, tapping
			// the visible placeholder here starts a new pick.
			case R.id.iv_two:
				if (bitmaps.size() > 1) {
					imageWatcher.show(imageTwo, imageViews, imageUris);
				} else {
					showPhotoOptions();
				}
				break;
			case R.id.iv_delete_two:
				imageUris.remove(1);
				bitmaps.remove(1);
				fileList.remove(1);
				refreshImageViews();
				break;
			case R.id.iv_three:
				if (bitmaps.size() > 2) {
					imageWatcher.show(imageThree, imageViews, imageUris);
				} else {
					showPhotoOptions();
				}
				break;
			case R.id.iv_delete_three:
				imageUris.remove(2);
				bitmaps.remove(2);
				fileList.remove(2);
				refreshImageViews();
				break;
			// An empty list means the fetch failed or returned nothing, so tapping retries the
			// fetch and keeps the picker disabled until it answers.
			case R.id.tv_org:
				if (orgIds.isEmpty()) {
					orgText.setEnabled(false);
					loadOrganizations();
					break;
				}
				AppUtils.hideKeyboard(activity);
				DialogUtils.showSelectDialog(context, orgNames, new DialogUtils.SelectListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The dialog position indexes both orgIds and orgNames, which relies on
						// the two lists being filled in step.
						organizationId = orgIds.get(position);
						orgText.setText(orgNames.get(position));
					}
				});
				break;
		}
	}

	/**
	 * ImageWatcher gets the back press first so that an open preview closes without leaving the
	 * activity; the activity finishes only when the preview did not handle it.
	 */
	@Override
	public void onBackPressed() {
		// 将back事件交给ImageWatcher
		if (!imageWatcher.handleBackPressed()) {
            setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Lets the user choose between camera and gallery; each path requests its permissions first
	 * and starts a picker whose result comes back through onActivityResult.
	 */
	@SuppressLint("CheckResult")
	public void showPhotoOptions() {
		DialogUtils.showPermissionDialog(context, new PermissionDialog.CameraPermissionListener(){

			@Override
			public void onTakePicture() {
				// RxPermissions emits one Boolean for the whole request, which is true only when
				// all three permissions are granted.
				new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
							@Override
							public void accept(Object o) throws Exception {
								handlePermissionResult((Boolean)o);
							}

							public void handlePermissionResult(Boolean granted) {
								if (granted) {
									Intent intent=IntentUtils.getCameraIntent(context);
									// getCameraIntent may return null, and in that case nothing is
									// started.
									if(intent!=null){
										// Request code 2002 marks a camera capture;
										// onActivityResult reads the picture from
										// IntentUtils.cameraFile for this code.
										startActivityForResult(intent,2002);
									}
								} else {
									DialogUtils.showConfirmDialog(context, "在设置-应用-示例应用-权限中开启相应权限，以正常使用拍照功能",
											"取消", "设置", new PromptDialog.PromptListener() {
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

			@SuppressLint("CheckResult")
			@Override
			public void onSelectImage() {
				new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
							@Override
							public void accept(Object o) throws Exception {
								handlePermissionResult((Boolean)o);
							}

							public void handlePermissionResult(Boolean granted) {
								if (granted) {
									// Request code 2001 marks a gallery pick; onActivityResult
									// reads the chosen image from the result intent's data Uri.
									startActivityForResult(IntentUtils.getPickImageIntent(),2001);
								} else {
									DialogUtils.showConfirmDialog(context, "在设置-应用-示例应用-权限中开启相应权限，以正常使用上传照片功能",
											"取消", "设置", new PromptDialog.PromptListener() {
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

	/**
	 * Shows one slot per loaded photo, each with its delete button. The first free slot shows the
	 * placeholder without a delete button so another photo can be added, and later slots are
	 * hidden. Example: with two bitmaps, slots one and two show photos with delete buttons, and
	 * slot three shows the placeholder with its delete button hidden. With three, all slots show
	 * photos and no placeholder remains.
	 */
	public void refreshImageViews() {
	    if(bitmaps.size()>0){
	        imageOne.setImageBitmap(bitmaps.get(0));
            imageOne.setVisibility(View.VISIBLE);
            deleteOneButton.setVisibility(View.VISIBLE);
	        if(bitmaps.size()>1){
                imageTwo.setImageBitmap(bitmaps.get(1));
                imageTwo.setVisibility(View.VISIBLE);
                deleteTwoButton.setVisibility(View.VISIBLE);
                if(bitmaps.size()>2){
                    imageThree.setImageBitmap(bitmaps.get(2));
                    imageThree.setVisibility(View.VISIBLE);
                    deleteThreeButton.setVisibility(View.VISIBLE);
                }else{
                    imageThree.setImageResource(R.mipmap.idea_image_icon);
                    imageThree.setVisibility(View.VISIBLE);
                    deleteThreeButton.setVisibility(View.INVISIBLE);
                }
            }else{
                imageTwo.setImageResource(R.mipmap.idea_image_icon);
                imageTwo.setVisibility(View.VISIBLE);
                deleteTwoButton.setVisibility(View.INVISIBLE);
                imageThree.setImageResource(R.mipmap.idea_image_icon);
                imageThree.setVisibility(View.INVISIBLE);
                deleteThreeButton.setVisibility(View.INVISIBLE);
            }
        }else{
	        imageOne.setImageResource(R.mipmap.idea_image_icon);
            imageOne.setVisibility(View.VISIBLE);
            deleteOneButton.setVisibility(View.INVISIBLE);
            imageTwo.setImageResource(R.mipmap.idea_image_icon);
            imageTwo.setVisibility(View.INVISIBLE);
            deleteTwoButton.setVisibility(View.INVISIBLE);
            imageThree.setImageResource(R.mipmap.idea_image_icon);
            imageThree.setVisibility(View.INVISIBLE);
            deleteThreeButton.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Copies the form into a new RepairBean, trimming every text field except the name, and
	 * attaches fileList and the session's user id.
	 */
	public void buildRepairBean() {
		repairBean = new RepairBean();
		repairBean.setContent(contentEdit.getText().toString().trim());
		repairBean.setFileList(fileList);
		repairBean.setUserName(nameEdit.getText().toString());
		repairBean.setUserMobile(mobileEdit.getText().toString().trim());
		repairBean.setUserCompany(companyEdit.getText().toString().trim());
		repairBean.setAddress(addressEdit.getText().toString().trim());
		repairBean.setOrganizationId(organizationId);
		repairBean.setUserId(SessionManager.userId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, so the photo lists stay unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case 2002: {
					// The captured photo is read from IntentUtils.cameraFile, decoded with
					// sampling, and re-saved as a JPEG under the same file name before upload.
					Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getPath());
					File file = BitmapUtils2.saveAsJpeg(context,bitmap,IntentUtils.cameraFile.getName());
					uploadImage(file,bitmap,FileUtils.getFileUri(context,file));
					break;
				}
				case 2001: {
					// The gallery image is decoded from its content Uri and saved as a JPEG named
					// after the source file; the JPEG's own Uri is what the preview later matches.
					Bitmap bitmap = BitmapUtils2.decodeSampledUri(context,data.getData());
					File file = BitmapUtils2.saveAsJpeg(context,bitmap, FileUtils.getFileName(context, data.getData()));
					uploadImage(file,bitmap,FileUtils.getFileUri(context,file));
					break;
				}
			}
		}
	}

	/**
	 * Appends each organization returned for the current user to orgIds and orgNames, skipping
	 * array entries that are not objects, and re-enables the picker on both success and error.
	 */
	private void loadOrganizations() {
		ApiRequests.getJoinedCampusList(activity,Long.valueOf(SessionManager.userId), new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				JSONArray data=(JSONArray)result;
				JSONObject object;
				for(int i=0;i<data.length();i++){
					object=data.optJSONObject(i);
					if(object!=null){
						// optLong and optString return defaults for missing keys, so a malformed
						// entry still adds one element to each list and keeps them aligned.
						orgIds.add(object.optLong("id"));
						orgNames.add(object.optString("name"));
					}
				}
				orgText.setEnabled(true);
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.showToast(context, "组织列表加载失败，请点击重试");
				// Re-enabled after an error so that the next tap reaches the empty-list branch in
				// onClick and fetches again.
				orgText.setEnabled(true);
			}
		});
	}

	/**
	 * Uploads one photo as multipart form data under the key "file" while a loading dialog shows
	 * the progress. The photo joins the form only after the server answers with its stored path.
	 */
	private void uploadImage(File image,Bitmap bitmap,Uri uri){
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("file", image);

		LoadingDialogUtil.showLoading(context,"");
		NetworkHelper.postMultipart(activity, ApiUrls.uploadForRepairUrl, bodyMap, image.getName(), new NetworkHelper.TransferCallback() {

			@Override
			public void onProgress(long total, long tranfered) {
				// Example: 512 of 2048 bytes sent gives a ratio of 0.25, which floors to 25 and is
				// shown as "25%".
				double percent = 1.0 * tranfered / total;
				int progress = (int) Math.floor(percent * 100);
				LoadingDialogUtil.setLoadingMessage(progress+"%");
			}

			@Override
			public void onError(String error) {
				LoadingDialogUtil.dismissLoading();
				// On a failed upload the local JPEG is deleted and the photo is not added, so the
				// lists stay unchanged.
				image.delete();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object=new JSONObject(response);
					RequiredFileList requiredFile=new RequiredFileList();
					// The server's "path" field is what the repair later refers to; getString
					// throws if it is missing, and the photo is then dropped.
					requiredFile.setName(object.getString("path"));
					requiredFile.setType(3);
					requiredFile.setOwnerId(SessionManager.userId);
					// The size is read here, before the temporary JPEG is deleted at the end of
					// this callback.
					requiredFile.setFileSize((double) image.length());
					requiredFile.setTime(ISO8601Utils.format(new Date()));
					// All three lists are appended together so that an index keeps pointing to the
					// same photo in each.
					fileList.add(requiredFile);
					imageUris.add(uri);
					bitmaps.add(bitmap);
					refreshImageViews();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The temporary JPEG is deleted whether or not the response parsed, because the
				// bitmap held in memory is what the form keeps showing.
				image.delete();
				LoadingDialogUtil.dismissLoading();
			}
		});
	}

	/**
	 * Posts repairBean behind a loading dialog; on success it replaces repairBean with the
	 * server's copy and finishes with RESULT_OK, and on error it only closes the dialog so the
	 * form stays open.
	 */
	private void submitRepair(){
		LoadingDialogUtil.showLoading(context,null);
		ApiRequests.saveRepair(activity, repairBean, new ApiRequests.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				JSONObject data = (JSONObject) response;
				repairBean = JsonUtils.fromJsonObject(data, RepairBean.class);
				setResult(RESULT_OK);
				finish();
				LoadingDialogUtil.dismissLoading();
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismissLoading();
			}
		});
	}
}
