/*
 * Shows a form for creating or editing one clip and for adding and removing its comments, saves it
 * to the server and hands the result back to the caller. onCreate reads a clip, a clip id or a
 * start time from the intent, and initData then fills the form from the clip, fetches it with
 * loadClip, or prepares a blank clip with rounded default times. The form has two exclusive modes,
 * date mode (dateLayout shown) and time mode (timeLayout shown), and that visibility decides the
 * level, checks and fields used when saving. Saving runs validateInput, showDateWarningThenSave,
 * fillClipFromForm and submitClip in that order. Network successes send a local clip_update
 * broadcast when the intent's sendBroadCast extra is true.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ClipCommentPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendClipCreateEditActivity extends Activity implements
														  View.OnClickListener {

	/**
	 * Start date returned to the caller under Consts.dateKey; set from the loaded clip in
	 * fillClipData and from the form in fillClipFromForm, and stays null if neither sets it.
	 */
	private Date resultStartDate;
	/**
	 * Clip being edited; comes from the intent, from loadClip or is created blank, and is
	 * overwritten with the server's copy after a save.
	 */
	private NewClip clip;
	private Context context;
	private Dialog progressDialog;
	/**
	 * Set only when a comment is added or deleted, so that leaving through the title bar reports
	 * RESULT_OK instead of RESULT_CANCELED.
	 */
	private boolean dataChanged;

	/**
	 * Id passed to loadClip; 0 means no id was supplied.
	 */
	private long clipId;
	/**
	 * Suggested start time for a new clip; initData rounds it and advances it in place.
	 */
	private Calendar clipCalendar;
	/**
	 * Read from the Consts.userIdKey extra and used only to build the POST url for a new clip.
	 */
	private Integer listId;
	/**
	 * Chooses the starting mode of a new clip: 4 opens date mode, any other value opens time mode.
	 */
	private int pageTag;

	private TextView titleLeft;
	private TextView titleMid;
	private TextView titleRight;
	private EditText contentInput;
	private TextView contentCount;
	private LinearLayout dateLayout;
	private TextView addTime;
	private TextView startDateText;
	private TextView endDateText;
	private ImageView clearDateButton;
	private LinearLayout timeLayout;
	private ImageView deleteTimeButton;
	private TextView startTimePrefix;
	private TextView startTimeText;
	private TextView endTimePrefix;
	private TextView endTimeText;
	private TextView bookerName;
	private ImageView importanceIcon;
	private LinearLayout commentLayout;
	/**
	 * Comment rows in the same order as commentLayout's children and the clip's comment list;
	 * deleteComment relies on this to map a row to its comment.
	 */
	private List<View> commentViews = new ArrayList<>();
	private LinearLayout responseLayout;
	private TextView commentText;
	private TextView completeText;
	private TextView deleteText;
	private LinearLayout sendCommentLayout;
	private EditText commentInput;
	private TextView sendCommentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads every extra before findViews and initData, because initData branches on clip,
		// clipId and clipCalendar.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_clip_create_edit);

		context = this;
		clip = (NewClip) getIntent().getSerializableExtra("clipBean");
		clipId = getIntent().getLongExtra(Consts.clipIdKey, 0);
		listId = (Integer) getIntent().getSerializableExtra(Consts.userIdKey);
		clipCalendar = (Calendar) getIntent().getSerializableExtra("clipTime");
		pageTag = getIntent().getIntExtra("pageTag", 0);

		// Views must be found before initData fills them and before setListeners attaches
		// handlers.
		findViews();
		initData();
		setListeners();
	}

	private void findViews() {
		titleLeft = (TextView) findViewById(R.id.tv_title_left);
		titleMid = (TextView) findViewById(R.id.tv_title_mid);
		titleRight = (TextView) findViewById(R.id.tv_title_right);

		contentInput = (EditText) findViewById(R.id.et_content);
		contentCount = (TextView) findViewById(R.id.tv_content_count);

		dateLayout = (LinearLayout) findViewById(R.id.ll_date);
		addTime = (TextView) findViewById(R.id.tv_add_time);
		startDateText = (TextView) findViewById(R.id.tv_start_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		clearDateButton = (ImageView) findViewById(R.id.iv_clear_date);

		timeLayout = (LinearLayout) findViewById(R.id.ll_time);
		deleteTimeButton = (ImageView) findViewById(R.id.iv_delete_time);
		startTimePrefix = (TextView) findViewById(R.id.tv_start_time_prefix);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		endTimePrefix = (TextView) findViewById(R.id.tv_end_time_prefix);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);

		bookerName = (TextView) findViewById(R.id.tv_booker_name);
		importanceIcon = (ImageView) findViewById(R.id.iv_importance);

		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

		responseLayout = (LinearLayout) findViewById(R.id.ll_response);
		commentText = (TextView) findViewById(R.id.tv_comment);
		completeText = (TextView) findViewById(R.id.tv_complete);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		sendCommentLayout = (LinearLayout) findViewById(R.id.ll_send_comment);
		commentInput = (EditText) findViewById(R.id.et_input_box);
		sendCommentText = (TextView) findViewById(R.id.tv_send_comment);
	}

	/**
	 * Chooses between three sources: a passed clip is shown at once, a non-zero clipId is fetched
	 * asynchronously, and otherwise a new clip is prepared; the comment popup is created in every
	 * case.
	 */
	private void initData() {
		if (clip != null) {
			fillClipData();
		} else if (clipId != 0) {
			loadClip();
		} else {
			// New-clip path: the booker is the signed-in user and clipCalendar is expected in the
			// intent.
			bookerName.setText(SessionManager.firstName);
			clip = new NewClip();
			// Rounds up to the next half hour, e.g. 9:10 becomes 9:30 and 9:45 becomes 10:00; a
			// minute of exactly 30 stays 30.
			if (clipCalendar.get(Calendar.MINUTE) <= 30) {
				clipCalendar.set(Calendar.MINUTE, 30);
			} else {
				clipCalendar.set(Calendar.MINUTE, 0);
				clipCalendar.add(Calendar.HOUR_OF_DAY, 1);
			}
			startTimePrefix.setText(DateFormats.dateFormat.format(clipCalendar.getTime()));
			startTimeText.setText(DateFormats.timeFormat.format(clipCalendar.getTime()));
			// The default end is one hour after the rounded start, so 9:30 gives an end of 10:30
			// on the same day.
			clipCalendar.add(Calendar.MINUTE, 60);
			endTimePrefix.setText(DateFormats.dateFormat.format(clipCalendar.getTime()));
			endTimeText.setText(DateFormats.timeFormat.format(clipCalendar.getTime()));

			if (pageTag == 4) {
				dateLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.GONE);
			} else {
				dateLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
			}

			// A hidden response bar marks an unsaved clip; fillClipFromForm reads this to give the
			// clip the DRAFT status.
			responseLayout.setVisibility(View.GONE);
		}
		// The popup's delete action passes back the row view, which deleteComment maps to a
		// comment by its position in commentViews.
		commentMenu = new ClipCommentPopup(this);
		commentMenu.setListener(new ClipCommentPopup.ClipCommentListener() {
			@Override
			public void onDeleteClicked(View v) {
				deleteComment(v);
			}
		});
	}

	private void setListeners() {
		// Listens on the content view so every layout pass can measure how much of the window the
		// soft keyboard covers.
		final View root = getWindow().getDecorView().findViewById(android.R.id.content);
		// Keeps the comment input box above the soft keyboard
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);

				int screenHeight = root.getHeight();
				// Difference between the content height and the visible frame height; it is
				// non-zero while the keyboard is up.
				int heightDifference = screenHeight - r.height();

				root.getResources().getDisplayMetrics();
				int softInputHeight = root.getBottom() - r.bottom;

				if (heightDifference != 0) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sendCommentLayout.getLayoutParams());
					// Pins the comment bar just above the keyboard, e.g. a 1800 px root, 1100 px
					// visible area and 120 px bar give a top margin of 1800 - 700 - 120 = 980.
					params.topMargin = screenHeight - heightDifference -
											   sendCommentLayout.getHeight();
					sendCommentLayout.setLayoutParams(params);
				} else {
					// With no keyboard the bar is hidden, so closing the keyboard also hides the
					// comment box.
					sendCommentLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, int start,
									  int before, int count) {
				// Counter shows the full current length of the content, including spaces.
				contentCount.setText("" + contentInput.getText().length());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		addTime.setOnClickListener(this);

		startDateText.setOnClickListener(this);
		startDateText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Shows the clear button whenever a date is set; the clear action empties both
				// texts, and an empty text leaves the button as it is so the clear action can hide
				// it.
				if (charSequence.length() > 0) {
					clearDateButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		endDateText.setOnClickListener(this);
		endDateText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (charSequence.length() > 0) {
					clearDateButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		clearDateButton.setOnClickListener(this);

		deleteTimeButton.setOnClickListener(this);
		startTimePrefix.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimePrefix.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		importanceIcon.setOnClickListener(this);

		commentText.setOnClickListener(this);
		completeText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		sendCommentText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Most branches hide the keyboard first; the comment branch opens it instead.
		switch (v.getId()) {
			case R.id.iv_clear_date:
				AppUtils.hideKeyboard(this);
				// Clearing both texts drops both dates; fillClipFromForm then saves them as null.
				startDateText.setText(null);
				endDateText.setText(null);
				clearDateButton.setVisibility(View.INVISIBLE);
				break;
			// The delete-time button switches to date mode, which later saves the clip with level
			// 1.
			case R.id.iv_delete_time:
				AppUtils.hideKeyboard(this);
				dateLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.GONE);
				break;
			case R.id.iv_importance:
				AppUtils.hideKeyboard(this);
				// The selected state of the icon is the important flag that fillClipFromForm
				// copies into the clip.
				importanceIcon.setSelected(!importanceIcon.isSelected());
				break;
			// Adding a time switches to time mode, which later saves the clip with level 0.
			case R.id.tv_add_time:
				AppUtils.hideKeyboard(this);
				dateLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_comment:
				// Shows the comment bar and focuses the input so the keyboard opens; the layout
				// listener then places the bar above it.
				sendCommentLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.setFocusableInTouchMode(true);
				commentInput.requestFocus();
				AppUtils.showKeyboard(this, commentInput);

				break;
			case R.id.tv_complete:
				AppUtils.hideKeyboard(this);
				// The label text itself stores the completion state; fillClipFromForm maps the
				// first label to CONFIRM and the second to CLOSED.
				if (completeText.getText().equals("标记完成")) {
					completeText.setText("取消完成");
				} else if (completeText.getText().equals("取消完成")) {
					completeText.setText("标记完成");
				}
				break;
			case R.id.tv_delete:
				AppUtils.hideKeyboard(this);
				// The dialog is dismissed by deleteClip's success or error path.
				progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
				progressDialog.show();
				deleteClip();
				break;
			case R.id.tv_end_date:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_end_time:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_end_time_prefix:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_send_comment:
				// Blank or whitespace-only input shows a toast and sends nothing.
				if (commentInput.getText() != null && commentInput.getText().toString().trim().length() > 0) {
					ClipCommentBean comment = new ClipCommentBean();
					comment.setContent(commentInput.getText().toString().trim());
					// The creation time is formatted as ISO 8601 in UTC with milliseconds.
					comment.setCreatedDate(ISO8601Utils.format(new Date(), true));
					comment.setUserFirstName(SessionManager.firstName);
					comment.setUserId((int) SessionManager.userId);

					progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
					progressDialog.show();

					sendComment(comment);
				} else {
					Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_start_date:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_start_time:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_start_time_prefix:
				AppUtils.hideKeyboard(this);
				showTimePicker(v);
				break;
			case R.id.tv_title_left:
				AppUtils.hideKeyboard(this);
				// Results go back in the launching intent, so the caller receives its own extras
				// plus the date and clip.
				Intent intent = getIntent();
				intent.putExtra(Consts.dateKey, resultStartDate);
				intent.putExtra("clipBean", clip);
				if (dataChanged) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
				break;
			case R.id.tv_title_right:
				AppUtils.hideKeyboard(this);
				// Validation failures show their own toast and stop the save; the past-date
				// warning and the actual save happen only after validation passes.
				if (validateInput()) {
					showDateWarningThenSave();
				}
				break;
		}
	}

	/**
	 * Copies the clip into the form; level 0 opens time mode and level 1 opens date mode, and the
	 * other mode's fields are still filled so a later mode switch keeps them.
	 */
	private void fillClipData() {
		bookerName.setText(clip.getBookerName());
		contentInput.setText(clip.getName());
		contentCount.setText(contentInput.getText().length() + "");
		if (clip.getLevel() == 0) {
			dateLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			try {
				// Parse failures only print a stack trace, leaving that field with its layout
				// text.
				startDateTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
				startTimePrefix.setText(DateFormats.dateFormat.format(startDateTime));
				startTimeText.setText(DateFormats.timeFormat.format(startDateTime));
				// In time mode the returned start date is the start time itself.
				resultStartDate = startDateTime;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				endDateTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
				endTimePrefix.setText(DateFormats.dateFormat.format(endDateTime));
				endTimeText.setText(DateFormats.timeFormat.format(endDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				// The optional date range is shown too, and the clear button appears when either
				// end exists.
				if (clip.getStartDate() != null) {
					Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
					startDateText.setText(DateFormats.dateFormat.format(date));
					clearDateButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (clip.getEndDate() != null) {
					Date date = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
					endDateText.setText(DateFormats.dateFormat.format(date));
					clearDateButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (clip.getLevel() == 1) {
			dateLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
			try {
				if (clip.getStartDate() != null) {
					Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
					startDateText.setText(DateFormats.dateFormat.format(date));
					// In date mode the returned start date is the start date, not a time.
					resultStartDate = date;
					clearDateButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (clip.getEndDate() != null) {
					Date date = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
					endDateText.setText(DateFormats.dateFormat.format(date));
					clearDateButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A date-only clip with no times gets the same rounded defaults as a new clip, so
			// switching to time mode shows sensible values.
			if (clip.getStartTime() == null) {
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.MINUTE) <= 30) {
					calendar.set(Calendar.MINUTE, 30);
				} else {
					calendar.set(Calendar.MINUTE, 0);
					calendar.add(Calendar.HOUR_OF_DAY, 1);
				}
				startTimePrefix.setText(DateFormats.dateFormat.format(calendar.getTime()));
				startTimeText.setText(DateFormats.timeFormat.format(calendar.getTime()));
				calendar.add(Calendar.MINUTE, 60);
				endTimePrefix.setText(DateFormats.dateFormat.format(calendar.getTime()));
				endTimeText.setText(DateFormats.timeFormat.format(calendar.getTime()));
			} else {
				try {
					startDateTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
					startTimePrefix.setText(DateFormats.dateFormat.format(startDateTime));
					startTimeText.setText(DateFormats.timeFormat.format(startDateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					endDateTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
					endTimePrefix.setText(DateFormats.dateFormat.format(endDateTime));
					endTimeText.setText(DateFormats.timeFormat.format(endDateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		importanceIcon.setSelected(clip.isImportant());

		// Rebuilds the comment rows from scratch so a second call does not duplicate them.
		commentLayout.removeAllViews();
		List<ClipCommentBean> comments = clip.getClipCommentDTOList();
		if (comments != null && comments.size() > 0) {
			for (final ClipCommentBean comment : comments) {
				final View itemView = View.inflate(this, R.layout.view_clip_comment, null);
				TextView name = (TextView) itemView.findViewById(R.id.tv_name);
				TextView time = (TextView) itemView.findViewById(R.id.tv_time);
				TextView content = (TextView) itemView.findViewById(R.id.tv_content);
				name.setText(comment.getUserFirstName());
				try {
					Date date = ISO8601Utils.parse(comment.getCreatedDate(), new ParsePosition(0));
					time.setText(DateFormats.dateTimeFormat.format(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
				content.setText(comment.getContent());
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the author of a comment can open its menu, by comparing the
						// comment's user id with the session's.
						if (comment.getUserId().equals((int) SessionManager.userId)) {
							commentMenu.showForView(itemView);
						}
					}
				});
				commentLayout.addView(itemView);
				// Added in list order, keeping commentViews aligned with the clip's comment list.
				commentViews.add(itemView);
			}
		}

		// Existing clips show the response bar, which also means a later save does not mark them
		// as DRAFT.
		responseLayout.setVisibility(View.VISIBLE);

		// Only CLOSED and CONFIRM change the label; any other status keeps the layout's text.
		if (clip.getStatus().equals("CLOSED")) {
			completeText.setText("取消完成");
		} else if (clip.getStatus().equals("CONFIRM")) {
			completeText.setText("标记完成");
		}
	}

	/**
	 * Opens a picker preset from the text of the tapped field and writes the picked value back to
	 * the fields for that same view id.
	 */
	private void showTimePicker(final View view) {
		Date date = null;
		TimePickerView pvTime;
		switch (view.getId()) {
			case R.id.tv_end_date:
				pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
				pvTime.setTitle("结束日期");
				try {
					// Empty fields leave date null, and a parse failure also leaves it null.
					if (endDateText.getText().length() > 0) {
						date = DateFormats.dateFormat.parse(endDateText.getText().toString());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_end_time:
			case R.id.tv_end_time_prefix:
				pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
				pvTime.setTitle("结束时间");
				try {
					if (endTimePrefix.getText().length() > 0) {
						// Joins the date text and the time text into one value, e.g. a date of the
						// 5th and a time of 14:30 give 14:30:00 on the 5th.
						date = DateFormats.dateFormat.parse(endTimePrefix.getText().toString());
						Date time = DateFormats.timeFormat.parse(endTimeText.getText().toString());
						date.setHours(time.getHours());
						date.setMinutes(time.getMinutes());
						date.setSeconds(0);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_start_date:
				pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
				pvTime.setTitle("开始日期");
				try {
					if (startDateText.getText().length() > 0) {
						date = DateFormats.dateFormat.parse(startDateText.getText().toString());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_start_time:
			case R.id.tv_start_time_prefix:
				pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
				pvTime.setTitle("开始时间");
				try {
					if (startTimePrefix.getText().length() > 0) {
						date = DateFormats.dateFormat.parse(startTimePrefix.getText().toString());
						Date time = DateFormats.timeFormat.parse(startTimeText.getText().toString());
						date.setHours(time.getHours());
						date.setMinutes(time.getMinutes());
						date.setSeconds(0);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			default:
				pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
				break;
		}
		Calendar calendar = Calendar.getInstance();
		// Allows years from 100 before to 100 after the current year.
		pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100); //设置years选择范围
		pvTime.setTime(date);
		pvTime.setCyclic(true);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date selectedDate) {
				// Each time field is written as two texts, its date prefix and its clock time, so
				// both halves stay in step.
				switch (view.getId()) {
					case R.id.tv_end_date:
						endDateText.setText(DateFormats.dateFormat.format(selectedDate));
						break;
					case R.id.tv_end_time:
					case R.id.tv_end_time_prefix:
						endTimePrefix.setText(DateFormats.dateFormat.format(selectedDate));
						endTimeText.setText(DateFormats.timeFormat.format(selectedDate));
						break;
					case R.id.tv_start_date:
						startDateText.setText(DateFormats.dateFormat.format(selectedDate));
						break;
					case R.id.tv_start_time:
					case R.id.tv_start_time_prefix:
						startTimePrefix.setText(DateFormats.dateFormat.format(selectedDate));
						startTimeText.setText(DateFormats.timeFormat.format(selectedDate));
						break;
				}
			}
		});
		pvTime.show();
	}

	/**
	 * Warns before saving anything that starts before today's midnight; confirming saves,
	 * cancelling leaves the form open, and a start on or after midnight saves at once.
	 */
	private void showDateWarningThenSave() {
		PromptDialog promptDialog = new PromptDialog(context);
		promptDialog.setContentText("您保存了早于今天的事项");
		promptDialog.setPromptListener(new PromptDialog.PromptListener() {
			@Override
			public void onCancel() {

			}
			@Override
			public void onConfirm() {
				fillClipFromForm();
			}
		});
		// Date mode checks the start date when one is set and the end date only when the start is
		// empty.
		if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
			if (startDateText.getText().length() > 0 && endDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
					// Compared against today's midnight, so a start of yesterday prompts and one
					// of today does not.
					if (startDate.getTime() < today.getTimeInMillis()) {
						promptDialog.showWithCancel(true);
					} else {
						fillClipFromForm();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (startDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
					if (startDate.getTime() < today.getTimeInMillis()) {
						promptDialog.showWithCancel(true);
					} else {
						fillClipFromForm();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (endDateText.getText().length() > 0) {
				try {
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
					if (endDate.getTime() < today.getTimeInMillis()) {
						promptDialog.showWithCancel(true);
					} else {
						fillClipFromForm();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// With no dates at all there is nothing in the past, so the clip saves directly.
				fillClipFromForm();
			}
		} else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
			try {
				Date startDate = DateFormats.dateFormat.parse(startTimePrefix.getText().toString());
				Date startTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
				startDate.setHours(startTime.getHours());
				startDate.setMinutes(startTime.getMinutes());
				Date endDate = DateFormats.dateFormat.parse(endTimePrefix.getText().toString());
				Date endTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
				endDate.setHours(endTime.getHours());
				endDate.setMinutes(endTime.getMinutes());
				long startTimeMs = startDate.getTime();
				long endTimeMs = endDate.getTime();
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
				// A start earlier today, such as 08:00 when it is now noon, is not before midnight
				// and saves without a prompt.
				if (startTimeMs < today.getTimeInMillis()) {
					promptDialog.showWithCancel(true);
				} else {
					fillClipFromForm();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false after showing a toast for the first broken rule: empty content, a date range
	 * ending before it starts, or in time mode a reversed range or one longer than seven days.
	 */
	private boolean validateInput() {
		if (contentInput.getText().toString().trim().length() == 0) {
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			View layout = View.inflate(context, R.layout.view_toast, null);
			TextView content = (TextView) layout.findViewById(R.id.tv_content);
			content.setText(R.string.clip_no_name);
			toast.setView(layout);
			toast.show();
			return false;
		}
		if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
			// In date mode only a range with both ends set is checked for order; one-sided ranges
			// pass.
			if (startDateText.getText().length() > 0 && endDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
					// Equal dates are allowed; only an end strictly before the start fails.
					if (endDate.getTime() < startDate.getTime()) {
						Toast toast = new Toast(context);
						toast.setDuration(Toast.LENGTH_SHORT);
						View layout = View.inflate(context, R.layout.view_toast, null);
						TextView content = (TextView) layout.findViewById(R.id.tv_content);
						content.setText("结束日期不得早于开始日期");
						toast.setView(layout);
						toast.show();
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (startDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (endDateText.getText().length() > 0) {
				try {
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					Calendar today = Calendar.getInstance();
					today.set(Calendar.HOUR_OF_DAY, 0);
					today.set(Calendar.MINUTE, 0);
					today.set(Calendar.SECOND, 0);
					today.set(Calendar.MILLISECOND, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
			try {
				Date startDate = DateFormats.dateFormat.parse(startTimePrefix.getText().toString());
				Date startTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
				startDate.setHours(startTime.getHours());
				startDate.setMinutes(startTime.getMinutes());
				Date endDate = DateFormats.dateFormat.parse(endTimePrefix.getText().toString());
				Date endTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
				endDate.setHours(endTime.getHours());
				endDate.setMinutes(endTime.getMinutes());
				long startTimeMs = startDate.getTime();
				long endTimeMs = endDate.getTime();

				// One toast is built up front and only shown if a rule fails.
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				View layout = View.inflate(context, R.layout.view_toast, null);
				toast.setView(layout);

				if (endTimeMs < startTimeMs) {
					TextView content = (TextView) layout.findViewById(R.id.tv_content);
					content.setText(R.string.clip_time_error_two);
					toast.show();
					return false;
				} else if (endTimeMs - startTimeMs > 7 * 24 * 60 * 60 * 1000) {
					TextView content = (TextView) layout.findViewById(R.id.tv_content);
					content.setText(R.string.clip_time_out);
					toast.show();
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies the form into the clip and then submits it; the current mode decides the level and
	 * which field sets resultStartDate.
	 */
	private void fillClipFromForm() {

		// Clips without the response bar are new and get DRAFT; otherwise the completion label
		// picks CONFIRM or CLOSED.
		if (responseLayout.getVisibility() == View.GONE) {
			clip.setStatus("DRAFT");
		} else {
			if (completeText.getText().equals("标记完成")) {
				clip.setStatus("CONFIRM");
			} else if (completeText.getText().equals("取消完成")) {
				clip.setStatus("CLOSED");
			}
		}
		clip.setOrigin("BOOKED");
		clip.setName(contentInput.getText().toString().trim());
		// Date mode: level 1 with start and end dates at midnight, and the time fields are still
		// saved.
		if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
			clip.setLevel(1);
			if (startDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					startDate.setHours(0);
					startDate.setMinutes(0);
					startDate.setSeconds(0);
					clip.setStartDate(ISO8601Utils.format(startDate, false));
					resultStartDate = startDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (endDateText.getText().length() > 0) {
				Date startDate = new Date();
				startDate.setHours(0);
				startDate.setMinutes(0);
				startDate.setSeconds(0);
				clip.setStartDate(ISO8601Utils.format(startDate, false));
				resultStartDate = startDate;
			} else {
				clip.setStartDate(null);
			}
			if (endDateText.getText().length() > 0) {
				try {
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					endDate.setHours(0);
					endDate.setMinutes(0);
					endDate.setSeconds(0);
					clip.setEndDate(ISO8601Utils.format(endDate, false));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				clip.setEndDate(null);
			}

			try {
				Date startDate = DateFormats.dateFormat.parse(startTimePrefix.getText().toString());
				Date startTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
				startDate.setHours(startTime.getHours());
				startDate.setMinutes(startTime.getMinutes());
				Date endDate = DateFormats.dateFormat.parse(endTimePrefix.getText().toString());
				Date endTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
				endDate.setHours(endTime.getHours());
				endDate.setMinutes(endTime.getMinutes());
				clip.setStartTime(ISO8601Utils.format(startDate, false));
				clip.setEndTime(ISO8601Utils.format(endDate, false));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
			clip.setLevel(0);
			try {
				Date startDate = DateFormats.dateFormat.parse(startTimePrefix.getText().toString());
				Date startTime = DateFormats.timeFormat.parse(startTimeText.getText().toString());
				startDate.setHours(startTime.getHours());
				startDate.setMinutes(startTime.getMinutes());
				Date endDate = DateFormats.dateFormat.parse(endTimePrefix.getText().toString());
				Date endTime = DateFormats.timeFormat.parse(endTimeText.getText().toString());
				endDate.setHours(endTime.getHours());
				endDate.setMinutes(endTime.getMinutes());
				clip.setStartTime(ISO8601Utils.format(startDate, false));
				// In time mode the returned date is the full start date and time.
				resultStartDate = startDate;
				clip.setEndTime(ISO8601Utils.format(endDate, false));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (startDateText.getText().length() > 0) {
				try {
					Date startDate = DateFormats.dateFormat.parse(startDateText.getText().toString());
					startDate.setHours(0);
					startDate.setMinutes(0);
					startDate.setSeconds(0);
					clip.setStartDate(ISO8601Utils.format(startDate, false));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (endDateText.getText().length() > 0) {
				Date startDate = new Date();
				startDate.setHours(0);
				startDate.setMinutes(0);
				startDate.setSeconds(0);
				clip.setStartDate(ISO8601Utils.format(startDate, false));
			} else {
				clip.setStartDate(null);
			}
			if (endDateText.getText().length() > 0) {
				try {
					Date endDate = DateFormats.dateFormat.parse(endDateText.getText().toString());
					endDate.setHours(0);
					endDate.setMinutes(0);
					endDate.setSeconds(0);
					clip.setEndDate(ISO8601Utils.format(endDate, false));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				clip.setEndDate(null);
			}
		}
		clip.setImportant(importanceIcon.isSelected());

		// The dialog is dismissed by submitClip's success handler or by the error handler's finish
		// callback.
		progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
		progressDialog.show();
		submitClip();
	}

	/**
	 * Creates the clip with POST to the list url when it has no id, otherwise updates it with PUT
	 * to the shared clips url.
	 */
	public void submitClip() {
		int method;
		final String url;
		JSONObject jsonObject = JsonUtils.toJsonObject(clip, NewClip.class);
		if (clip.getId() == null) {
			method = Request.Method.POST;
			url = String.format(ApiUrls.userClipsUrl, listId);
		} else {
			method = Request.Method.PUT;
			url = ApiUrls.clipsUrl;
		}
		ApiRequest clipRequest = new ApiRequest(method, url, jsonObject,
												new Response.Listener<JSONObject>() {
													@Override
													public void onResponse(JSONObject
																					  response) {
														Log.d("TAG", "response -> " +
																			 response.toString());
														Log.d("TAG", "response -> " +
																			 getIntent().getBooleanExtra("sendBroadCast", false));
														// Broadcasts only when the launcher asked for it via
														// the sendBroadCast extra.
														if (getIntent().getBooleanExtra("sendBroadCast", false)) {
															Intent intent = new Intent("clip_update");
															LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
														}
														progressDialog.dismiss();

														// Tells the user when a clip saved from today's list
														// falls outside today.
														if (!isInToday() && getIntent().getBooleanExtra("isTodayList", false)) {
															Toast.makeText(context,
																		   "已添加到全部列表",
																		   Toast.LENGTH_SHORT).show();
														}

														// The PUT response wraps the clip with a status, a
														// message and a body; only status 10001 returns the
														// body to the caller and closes the screen.
														if (url == ApiUrls.clipsUrl) {
															try {
																String status = response.getString("status");
																String msg = response.getString("msg");
																Toast.makeText(context,
																			   msg,
																			   Toast.LENGTH_SHORT).show();
																if ("10001".equals(status)) {
																	JSONObject clipObject = response.getJSONObject("body");
																	clip = JsonUtils.fromJsonObject(
																			clipObject,
																			NewClip.class);
																	Intent intent = getIntent();
																	intent.putExtra(Consts.dateKey, resultStartDate);
																	intent.putExtra("clipBean", clip);
																	setResult(RESULT_OK, intent);
																	finish();
																}
															} catch (JSONException e) {
																Toast.makeText(context,
																			   "解析失败",
																			   Toast.LENGTH_SHORT).show();
																e.printStackTrace();
															}
														} else {
															// The POST response is the created clip itself,
															// which replaces the local copy with the server's id
															// and fields.
															clip = JsonUtils.fromJsonObject(
																	response,
																	NewClip.class);
															Intent intent = getIntent();
															intent.putExtra(Consts.dateKey, resultStartDate);
															intent.putExtra("clipBean", clip);
															setResult(RESULT_OK, intent);
															finish();
														}
													}
												}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				// A 400 reply with a body shows the server's message field before the general
				// error handling runs.
				if(response!= null && response.data!=null){
					switch(response.statusCode){
						case 400:
							String json = null;
							try {
								json = new String(
										response.data);
								JSONObject jsonObject = new JSONObject(json);
								String detailMessage = jsonObject.getString("message");
								Toast.makeText(context,
											   detailMessage,
											   Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
					}
				}
				ErrorHandler.handleError(FriendClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {

					@Override
					public void onTokenRefreshed() {
						// After a token refresh the whole request is rebuilt from the current clip
						// and sent again.
						submitClip();
					}

					@Override
					public void onFinished() {
						progressDialog.dismiss();
					}
				});
			}
		});
		SessionManager.addToRequestQueue(clipRequest);
	}

	/**
	 * Deletes the clip by id; success reports RESULT_OK with the deleted clip and closes the
	 * screen.
	 */
	private void deleteClip() {
		String url = String.format(ApiUrls.clipUrl, clip.getId());
		ApiRequest clipRequest = new ApiRequest(Request.Method.DELETE, url,
												new Response.Listener<JSONObject>() {
													@Override
													public void onResponse(JSONObject
																					  response) {
														Log.d("TAG", "response -> " +
																			 response.toString());
														if (getIntent().getBooleanExtra("sendBroadCast", false)) {
															Intent intent = new Intent("clip_update");
															LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
														}
														Toast.makeText(context,
																	   R.string.clip_delete_success,
																	   Toast.LENGTH_SHORT).show();
														progressDialog.dismiss();
														Intent intent = getIntent();
														intent.putExtra
																(Consts.dateKey, resultStartDate);
														intent.putExtra("clipBean", clip);
														setResult(RESULT_OK, intent);
														finish();
													}
												}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorHandler.handleError(FriendClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {

					@Override
					public void onTokenRefreshed() {
						// Retries the delete once the token is refreshed; the loading dialog stays
						// up until a final result.
						deleteClip();
					}

					@Override
					public void onFinished() {
						progressDialog.dismiss();
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		SessionManager.addToRequestQueue(clipRequest);
	}

	/**
	 * Returns whether the clip overlaps today, from 00:00:00.001 today to 00:00:00.999 tomorrow; a
	 * date clip with no start date counts as today, and a parse failure or any other level gives
	 * false.
	 */
	private boolean isInToday() {
		boolean isIn = true;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 1);
		Date todayStart = calendar.getTime();
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.MILLISECOND, 999);
		Date todayEnd = calendar.getTime();
		if (clip.getLevel() == 0) {
			try {
				Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
				Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
				// A timed clip is outside only if it starts after today ends or ends before today
				// starts, so a clip from yesterday to tomorrow counts as today.
				if (start.after(todayEnd) || end.before(todayStart)) {
					isIn = false;
				}
				return isIn;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (clip.getLevel() == 1) {
			if (clip.getStartDate() == null) {
				return true;
			}
			try {
				Date start = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
				if (start.after(todayEnd)) {
					isIn = false;
				} else {
					// A date clip with no end date is open-ended and counts as today once its
					// start is not after today.
					if (clip.getEndDate() != null) {
						Date end = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
						if (end.before(todayStart)) {
							isIn = false;
						}
					}
				}
				return isIn;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Maps the row to its comment through its position in commentViews and asks the server to
	 * delete that comment id with a POST.
	 */
	private void deleteComment(final View commentView) {
		final int index = commentViews.indexOf(commentView);
		int id = clip.getClipCommentDTOList().get(index).getId();
		String url = String.format(ApiUrls.clipCommentsUrl, id);
		ApiRequest statusRequest = new ApiRequest(Request.Method.POST, url,
												  new Response.Listener<JSONObject>() {
													  @Override
													  public void onResponse(JSONObject
																						response) {
														  Log.d("TAG", "response -> " +
																			   response.toString());
														  if (getIntent().getBooleanExtra("sendBroadCast", false)) {
															  Intent intent = new Intent("clip_update");
															  LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
														  }
														  commentLayout.removeView(commentView);
														  // The index is looked up again at success time,
														  // since other rows may have been removed while the
														  // request was pending.
														  int commentViewIndex = commentViews.indexOf(commentView);
														  commentViews.remove(commentView);
														  // Removing from both lists at the same index keeps
														  // them aligned for later deletes.
														  clip.getClipCommentDTOList().remove(commentViewIndex);
														  dataChanged = true;
													  }
												  }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorHandler.handleError(FriendClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {

					@Override
					public void onTokenRefreshed() {
						deleteComment(commentView);
					}

					@Override
					public void onFinished() {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		SessionManager.addToRequestQueue(statusRequest);
	}

	/**
	 * Saves the comment on the server and, on success, adds its row and its bean to the end of
	 * both lists.
	 */
	private void sendComment(final ClipCommentBean commentBean) {
		JSONObject jsonObject = JsonUtils.toJsonObject(commentBean, ClipCommentBean.class);
		String url = String.format(ApiUrls.saveClipCommentsUrl, clip.getId());
		ApiRequest statusRequest = new ApiRequest(Request.Method.POST, url, jsonObject,
												  new Response.Listener<JSONObject>() {
													  @Override
													  public void onResponse(JSONObject
																						response) {
														  Log.d("TAG", "response -> " +
																			   response.toString());
														  if (getIntent().getBooleanExtra("sendBroadCast", false)) {
															  Intent intent = new Intent("clip_update");
															  LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
														  }
														  final ClipCommentBean comment = JsonUtils
																								  .fromJsonObject
																								   (response,
																										ClipCommentBean.class);
														  final View itemView = View.inflate(context, R.layout.view_clip_comment, null);
														  TextView name = (TextView) itemView.findViewById(R.id.tv_name);
														  TextView time = (TextView) itemView.findViewById(R.id.tv_time);
														  TextView content = (TextView) itemView.findViewById(R.id.tv_content);
														  name.setText(SessionManager.firstName);
														  time.setText(DateFormats.dateTimeFormat.format(new Date()));
														  // The input is read before it is cleared below, so
														  // the row shows the text that was sent.
														  content.setText(commentInput.getText().toString().trim());
														  itemView.setOnClickListener(new View.OnClickListener() {
															  @Override
															  public void onClick(View view) {
																  // Rows added here open the menu without the author
																  // check, since the signed-in user just wrote them.
																  commentMenu.showForView(itemView);
															  }
														  });
														  commentLayout.addView(itemView);
														  commentViews.add(itemView);
														  clip.getClipCommentDTOList().add(comment);
														  sendCommentLayout.setVisibility(View.GONE);
														  commentInput.setText(null);
														  dataChanged = true;
														  progressDialog.dismiss();
														  // Hides the keyboard after a 300 ms delay instead of
														  // at once.
														  new Timer().schedule(new TimerTask() {
															  @Override
															  public void run() {
																  AppUtils.hideKeyboard(FriendClipCreateEditActivity.this);
															  }
														  }, 300);
													  }
												  }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorHandler.handleError(FriendClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {

					@Override
					public void onTokenRefreshed() {
						sendComment(commentBean);
					}

					@Override
					public void onFinished() {
						progressDialog.dismiss();
					}
				});
			}
		});
		SessionManager.addToRequestQueue(statusRequest);
	}

	/**
	 * Parsed start and end times of the loaded clip, set in fillClipData.
	 */
	private Date startDateTime;
	private Date endDateTime;
	private ClipCommentPopup commentMenu;

	/**
	 * Fetches the clip for clipId and fills the form; a null result or a 400 reply opens
	 * EmptyMessageActivity with request code 1.
	 */
	public void loadClip() {
		String url = String.format(ApiUrls.clipByMessageUrl, clipId);
		Log.d("TAG", "url -> " + url);
		ApiRequest request = new ApiRequest(Request.Method.GET, url,
											new Response.Listener<JSONObject>() {
												@Override
												public void onResponse(
														JSONObject response) {
													Log.d("TAG", "response -> " + response.toString());
													clip = JsonUtils
																   .fromJsonObject(response,
																				   NewClip.class);
													if (clip == null) {
														Intent intent = new Intent(context, EmptyMessageActivity.class);
														startActivityForResult(intent, 1);
													} else {
														fillClipData();
													}
												}
											}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				if (response != null && response.statusCode == 400) {
					Intent intent = new Intent(context, EmptyMessageActivity.class);
					startActivityForResult(intent, 1);
				}
				ErrorHandler.handleError(FriendClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {

					@Override
					public void onTokenRefreshed() {
						loadClip();
					}

					@Override
					public void onFinished() {

					}
				});
			}
		});
		// Waits up to 50000 ms per attempt, retries twice and keeps the same timeout on each
		// retry.
		request.setRetryPolicy(new DefaultRetryPolicy(
				50000, 2, 1));
		SessionManager.addToRequestQueue(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from EmptyMessageActivity (request code 1) closes this screen as cancelled,
		// passing that activity's data on.
		if (requestCode == 1) {
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}
}
