/*
 * Lets the user book a schedule entry for another user, named in the title by the "who" extra, and
 * posts it to the server. The entry has a name, one of four type tags, important, urgent and self
 * flags, and a start and end time. The start comes from the launching intent, rounded up to the
 * next half hour, and the end defaults to 45 minutes later; picking a new start resets the end the
 * same way. The right title button validates the fields, shows a loading dialog and calls
 * createClip, which posts a DRAFT clip and, when the self flag is set, chains submitClip to post a
 * CONFIRM copy. The dialog stays up across that chain and is dismissed by whichever step ends it.
 */
package com.jaldevia.swan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.BookClipBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BookClipActivity extends Activity {
	private final String logTag = "BookClipActivity";
	private Context context = this;
	private LinearLayout importantLl;
	private LinearLayout urgentLl;
	private LinearLayout selfLl;
	private RelativeLayout typeLayout;
	private LinearLayout startTimeLl;
	private LinearLayout endTimeLl;
	private TextView tagLifeTv;
	private TextView tagEntertainTv;
	private TextView tagStudyTv;
	private TextView tagWorkTv;
	private EditText nameEt;
	private TextView startTimeTopTv;
	private TextView startTimeBottomTv;
	private TextView endTimeTopTv;
	private TextView endTimeBottomTv;
	private ImageView importantIv;
	private ImageView urgentIv;
	private ImageView selfIv;
	private String who;
	private Calendar startCalendar;
	private Calendar endCalendar;
	/**
	 * Time passed in by the launching intent. updateTimeViews advances this same object by
	 * durationMinutes, so after initData it holds the default end time, not the start.
	 */
	private Calendar clipTime;
	/**
	 * Selected type tag, set by selectType to 0, 8, 16 or 24. It stays -1 if no tag is tapped, and
	 * that -1 is sent with the clip.
	 */
	private int typeCode = -1;
	/**
	 * Each flag mirrors the selected state of its ImageView, and each tap on the matching row
	 * flips both together.
	 */
	private boolean importantSelected = false;
	private boolean urgentSelected = false;
	private boolean selfSelected = false;
	private Dialog loadingDialog;
	/**
	 * Default length of a new booking. The submit check uses the same 45 minutes as its minimum,
	 * written as a literal.
	 */
	private final int durationMinutes = 45;
	private TitleLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_clip);

		// Views must be bound before initData writes the time texts and before listeners are
		// attached.
		bindViews();
		initData();
		initListeners();
		initTypeLayout();
	}

	private void bindViews(){
		titleLayout = (TitleLayout)findViewById(R.id.book_title);
		typeLayout = (RelativeLayout) findViewById(R.id.book_type_rl);
		tagLifeTv = (TextView) findViewById(R.id.book_action_one_tv);
		tagEntertainTv = (TextView) findViewById(R.id.book_action_two_tv);
		tagStudyTv = (TextView) findViewById(R.id.book_action_three_tv);
		tagWorkTv = (TextView) findViewById(R.id.book_action_four_tv);

		importantLl = (LinearLayout) findViewById(R.id.book_important_ll);
		urgentLl = (LinearLayout) findViewById(R.id.book_urgent_ll);
		selfLl = (LinearLayout)findViewById(R.id.ll_book_clip_self);
		nameEt = (EditText)findViewById(R.id.book_name_et);

		startTimeLl = (LinearLayout) findViewById(R.id.book_start_time_ll);
		endTimeLl = (LinearLayout) findViewById(R.id.book_end_time_ll);

		startTimeTopTv = (TextView) findViewById(R.id.book_start_time_top_tv);
		startTimeBottomTv = (TextView) findViewById(R.id.book_start_time_bottom_tv);
		endTimeTopTv = (TextView) findViewById(R.id.book_end_time_top_tv);
		endTimeBottomTv = (TextView) findViewById(R.id.book_end_time_bottom_tv);

		importantIv = (ImageView)findViewById(R.id.book_clip_important_iv);
		urgentIv = (ImageView)findViewById(R.id.book_clip_urgent_iv);
		selfIv = (ImageView)findViewById(R.id.iv_book_clip_self);
	}

	private void initData(){
		// May be null if the extra is missing. roundToHalfHour then does nothing and
		// updateTimeViews falls back to the current, unrounded time.
		clipTime = (Calendar)getIntent().getSerializableExtra("clipTime");
		roundToHalfHour(clipTime);
		updateTimeViews(clipTime);

		who = getIntent().getStringExtra("who");
		titleLayout.setTitleText("给"+who+"book日程");
	}

	private void initListeners(){
		titleLayout.setLeftBtnTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout.setRightBtnTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long ends = endCalendar.getTimeInMillis();
				long starts = startCalendar.getTimeInMillis();
				String nameStr = nameEt.getText().toString();
				// Checks run in order and only the first failure is shown: blank name, end before
				// start, span under 45 minutes (2,700,000 ms), span over 7 days (604,800,000 ms,
				// which still fits in an int), then end already in the past.
				if(nameStr==null || nameStr.trim().length()==0){
					Toast.makeText(context, R.string.clip_no_name,Toast.LENGTH_SHORT).show();
				} else{
					if(ends<starts){
						Toast.makeText(context, R.string.clip_time_error_two,Toast.LENGTH_SHORT).show();
					} else if ((ends - starts) < 45 * 60 * 1000) {
						Toast.makeText(context,R.string.clip_time_error,Toast.LENGTH_SHORT).show();
					} else if((ends - starts) > 7 * 24 * 60 * 60 * 1000){
						Toast.makeText(context,R.string.clip_time_out,Toast.LENGTH_SHORT).show();
					} else if(ends < Calendar.getInstance().getTimeInMillis())
					{
						Toast.makeText(context, "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
					}else {
						// The dialog is created only here, and the success and error callbacks of
						// createClip and submitClip dismiss this same instance.
						loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "请稍候…");
						loadingDialog.show();
						createClip();
					}
				}
			}
		});
		tagLifeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tag that is already selected does nothing, so the name prefix is not
				// rewritten.
				if(typeCode != 0){
					selectType(0);
					applyTypeTag(0);
				}
			}
		});

		tagEntertainTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(typeCode != 8){
					selectType(8);
					applyTypeTag(8);
				}
			}
		});

		tagStudyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(typeCode != 16){
					selectType(16);
					applyTypeTag(16);
				}
			}
		});

		tagWorkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(typeCode != 24){
					selectType(24);
					applyTypeTag(24);
				}
			}
		});

		importantLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(importantSelected){
					importantIv.setSelected(false);
					importantSelected = false;
				}else{
					importantIv.setSelected(true);
					importantSelected = true;
				}
			}
		});
		urgentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(urgentSelected){
					urgentIv.setSelected(false);
					urgentSelected = false;
				}else{
					urgentIv.setSelected(true);
					urgentSelected = true;
				}
			}
		});
		selfLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selfSelected){
					selfIv.setSelected(false);
					selfSelected = false;
				}else {
					selfIv.setSelected(true);
					selfSelected = true;
				}
			}
		});
		startTimeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard opened by the name field before the picker opens. A type
				// of 1 marks the start picker; the end picker passes 2.
				AppUtils.hideKeyboard(BookClipActivity.this);
				showTimePicker(1, startCalendar);
			}
		});
		endTimeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(BookClipActivity.this);
				showTimePicker(2, endCalendar);
			}
		});
	}

	/**
	 * Clears all four tags, then selects the one matching type and stores it in typeCode. Any
	 * other value leaves every tag cleared and typeCode unchanged.
	 */
	private void selectType(int type){
		tagLifeTv.setSelected(false);
		tagEntertainTv.setSelected(false);
		tagStudyTv.setSelected(false);
		tagWorkTv.setSelected(false);

		switch (type){
			case 0:
				tagLifeTv.setSelected(true);
				typeCode = 0;
				break;
			case 8:
				tagEntertainTv.setSelected(true);
				typeCode = 8;
				break;
			case 16:
				tagStudyTv.setSelected(true);
				typeCode = 16;
				break;
			case 24:
				tagWorkTv.setSelected(true);
				typeCode = 24;
				break;
		}
	}

	private void initTypeLayout(){
		ViewTreeObserver vto = typeLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run once, on the first layout pass, when
				// the row width is known.
				typeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int totalWidth = typeLayout.getWidth();
				int typeWidth = AppUtils.dpToPx(context, 60.0F);
				// Splits the leftover width into three equal gaps between four 60dp tags. For
				// example, a 1080px row where 60dp is 180px gives (1080 - 720) / 3 = 120px per
				// gap.
				int margin = (totalWidth-(typeWidth*4))/3;
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(typeWidth, AppUtils.dpToPx(context, 30.0F));
				param.setMargins(margin, 0, 0, 0);
				param.addRule(RelativeLayout.RIGHT_OF, tagLifeTv.getId());
				tagEntertainTv.setLayoutParams(param);

				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(typeWidth, AppUtils.dpToPx(context, 30.0F));
				param2.setMargins(margin, 0, 0, 0);
				param2.addRule(RelativeLayout.RIGHT_OF, tagEntertainTv.getId());
				tagStudyTv.setLayoutParams(param2);
			}
		});
	}

	private void showTimePicker(final int type, Calendar calendar){
		TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.ALL);
		// The picker opens at the calendar's current value and allows years from 100 before to 1
		// after that calendar's year.
		pvTime.setRange(calendar.get(Calendar.YEAR)-100, calendar.get(Calendar.YEAR)+1);
		pvTime.setTime(calendar.getTime());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Picking a start also resets the end to start + durationMinutes, discarding any end
				// chosen earlier.
				if (1 == type) {
					Calendar start = Calendar.getInstance();
					start.setTime(date);
					startCalendar = start;
					startTimeTopTv.setText(DateFormats.dateFormatter.format(startCalendar.getTime()));
					startTimeBottomTv.setText(getWeekdayName(startCalendar)+"  " + DateFormats.timeFormatter.format(startCalendar.getTime()));

					Calendar end = Calendar.getInstance();
					end.setTime(date);
					end.add(Calendar.MINUTE, durationMinutes);
					endCalendar = end;
					endTimeTopTv.setText(DateFormats.dateFormatter.format(endCalendar.getTime()));
					endTimeBottomTv.setText(getWeekdayName(endCalendar) + "  " +
							DateFormats.timeFormatter.format(endCalendar.getTime()));
				} else {
					// Only the end changes here; the start is left as it was.
					Calendar end = Calendar.getInstance();
					end.setTime(date);
					endCalendar = end;
					endTimeTopTv.setText(DateFormats.dateFormatter.format(endCalendar.getTime()));
					endTimeBottomTv.setText(getWeekdayName(endCalendar)+"  "+
							DateFormats.timeFormatter.format(endCalendar.getTime()));
				}
			}
		});
		pvTime.show();
	}

	private void createClip(){
		// The trimmed name may still carry a bracketed tag prefix added by applyTypeTag.
		String name = nameEt.getText().toString().trim();

		final BookClipBean bean = new BookClipBean();
		bean.setLevel(0);
		// Both times are serialized as ISO 8601 in UTC, with milliseconds.
		bean.setStartTime(ISO8601Utils.format(startCalendar.getTime(), true));
		bean.setEndTime(ISO8601Utils.format(endCalendar.getTime(), true));
		bean.setImportant(importantSelected);
		bean.setUrgent(urgentSelected);
		bean.setName(name);
		// Level, secret flag and DRAFT status are fixed. The self flag is not stored in the bean;
		// it only decides below whether a second, confirming request follows.
		bean.setStatus("DRAFT");
		bean.setType(typeCode);
		bean.setIsSecret(0);
		JSONObject jsonObj = JsonUtils.toJsonObject(bean, BookClipBean.class);

		// The clip is posted under Consts.friendAccountName.
		String url = String.format(ApiUrls.userClipsByStringUrl, Consts.friendAccountName);
		SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url, jsonObj,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						Toast.makeText(context,"创建成功",Toast.LENGTH_SHORT).show();
						// With self set, the dialog stays up and the same bean, now marked
						// CONFIRM, goes to submitClip, which dismisses the dialog.
						if(selfSelected) {
							bean.setStatus("CONFIRM");
							submitClip(bean);
						}else{
							finish();
							loadingDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorHandler.handleError(BookClipActivity.this, error, new ErrorHandler.ErrorCallback() {
					@Override
					public void onTokenRefreshed() {
						// After a token refresh the whole request is rebuilt and resent, and the
						// dialog stays shown until onFinished runs.
						createClip();
					}

					@Override
					public void onFinished() {
						loadingDialog.dismiss();
					}
				});
			}
		}));
	}

	/**
	 * Maps DAY_OF_WEEK to a weekday name. Every Calendar weekday has a case, so the empty default
	 * is returned only for a value outside those seven.
	 */
	private String getWeekdayName(Calendar calendar){
		String week = "";
		switch (calendar.get(Calendar.DAY_OF_WEEK)){
			case Calendar.MONDAY:
				week = "星期一";
				break;
			case Calendar.TUESDAY:
				week = "星期二";
				break;
			case Calendar.WEDNESDAY:
				week = "星期三";
				break;
			case Calendar.THURSDAY:
				week = "星期四";
				break;
			case Calendar.FRIDAY:
				week = "星期五";
				break;
			case Calendar.SATURDAY:
				week = "星期六";
				break;
			case Calendar.SUNDAY:
				week = "星期日";
				break;
		}
		return week;
	}

	/**
	 * Rounds up in place and leaves seconds untouched: 14:10 becomes 14:30, 14:30 stays 14:30, and
	 * 14:45 becomes 15:00. At 23:45 the added hour rolls the date to the next day's 00:00.
	 */
	private void roundToHalfHour(Calendar calendar){
		if(calendar == null){
			return;
		}

		if(calendar.get(Calendar.MINUTE)<=30){
			calendar.set(Calendar.MINUTE, 30);
		}else{
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			calendar.set(Calendar.MINUTE, 0);
		}
	}

	/**
	 * Writes the start labels, copies the time into startCalendar, then writes the end labels and
	 * endCalendar at durationMinutes later. startCalendar and endCalendar are fresh instances, so
	 * later edits to them do not touch the passed calendar.
	 */
	private void updateTimeViews(Calendar calendar){
		if(calendar == null){
			calendar = Calendar.getInstance();
		}
		startTimeTopTv.setText(DateFormats.dateFormatter.format(calendar.getTime()));
		startTimeBottomTv.setText(getWeekdayName(calendar)+"  "+
				DateFormats.timeFormatter.format(calendar.getTime()));
		this.startCalendar = Calendar.getInstance();
		this.startCalendar.setTime(calendar.getTime());

		// This mutates the caller's calendar, which is why clipTime ends up at the end time.
		calendar.add(Calendar.MINUTE, durationMinutes);
		endTimeTopTv.setText(DateFormats.dateFormatter.format(calendar.getTime()));
		endTimeBottomTv.setText(getWeekdayName(calendar)+"  "+
				DateFormats.timeFormatter.format(calendar.getTime()));
		this.endCalendar = Calendar.getInstance();
		this.endCalendar.setTime(calendar.getTime());

	}

	@SuppressLint("SetTextI18n")
	private void applyTypeTag(int tag){
		// Concatenating with an empty string turns the editable text into a plain String.
		String nameStr = "" + nameEt.getText().toString();
		switch (tag){
			case 0:
				// Strips any existing prefix up to the first closing bracket before adding the new
				// label, so switching tags replaces the label instead of stacking labels. If the
				// name opens a bracket but never closes it, indexOf gives -1, the prefix is empty
				// and the text is kept whole.
				if(nameStr.startsWith("【")){
					int i = nameStr.indexOf("】");
					String prefix = nameStr.substring(0, i+1);
					nameStr = nameStr.replace(prefix, "");
				}
				nameEt.setText("【"+ "生活" +"】" + nameStr);
				// Moves the cursor to the end of the rewritten text.
				nameEt.setSelection(nameEt.getText().toString().length());
				break;
			case 8:
				if(nameStr.startsWith("【")){
					int i = nameStr.indexOf("】");
					String prefix = nameStr.substring(0, i+1);
					nameStr = nameStr.replace(prefix, "");
				}
				nameEt.setText("【"+ "娱乐" +"】" + nameStr);
				nameEt.setSelection(nameEt.getText().toString().length());
				break;
			case 16:
				if(nameStr.startsWith("【")){
					int i = nameStr.indexOf("】");
					String prefix = nameStr.substring(0, i+1);
					nameStr = nameStr.replace(prefix, "");
				}
				nameEt.setText("【"+ "学习" +"】" + nameStr);
				nameEt.setSelection(nameEt.getText().toString().length());
				break;
			case 24:
				if(nameStr.startsWith("【")){
					int i = nameStr.indexOf("】");
					String prefix = nameStr.substring(0, i+1);
					nameStr = nameStr.replace(prefix, "");
				}
				nameEt.setText("【"+ "工作" +"】" + nameStr);
				nameEt.setSelection(nameEt.getText().toString().length());
				break;
		}
	}

	private void submitClip(final BookClipBean bookClip) {
		JSONObject jsonObj = JsonUtils.toJsonObject(bookClip, BookClipBean.class);
		SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, ApiUrls.clipsUrl, jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Both keys are required. A missing key throws JSONException, which
							// the catch below reports as a parse failure.
							String status = response.getString("status");
							String msg = response.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
							// Only this status closes the screen. Any other status shows the
							// server's message and leaves the form open.
							if ("10001".equals(status)) {
								finish();
							}
						} catch (JSONException e) {
							Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorHandler.handleError(BookClipActivity.this, error, new ErrorHandler.ErrorCallback() {
					@Override
					public void onTokenRefreshed() {
						// Resends the same bean, still marked CONFIRM, after the token is
						// refreshed.
						submitClip(bookClip);
					}

					@Override
					public void onFinished() {
						loadingDialog.dismiss();
					}
				});
			}
		}));
	}
}
