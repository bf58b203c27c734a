/*
 * Subclasses give only a layout id and override the three hooks. initViews runs before initData,
 * so loaders can use the views found there; initEvents comes last, so listeners are attached after
 * the data request has started. Every activity is its own click listener, and the default onClick
 * is empty so subclasses branch on view ids. Two loading mechanisms sit side by side, the shared
 * LoadingDialogUtil dialog and the per-activity loadingDialog, and onDestroy closes both before
 * releasing the ButterKnife bindings.
 */
package com.jaldevia.swan.activity.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInjector;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate sets the content view from getLayoutId, binds the
 * ButterKnife and @ViewInject fields, then runs initViews, initData and initEvents in that order.
 * The helpers read and set view texts and show toasts and the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Option lists read by {@link #getOptions(SelectType)}. */
    public enum SelectType {
        /**
         * Each constant except TYPES maps to its own string array in getOptions; TYPES takes the
         * default branch.
         */
        CLIP_LEVEL, CLIP_TYPE, FRIENDSHIP, IMPORTANCE, LEVEL, POLITICS_STATUS, PROFESSIONAL_CATEGORY, TASK_STATUS, TYPES
    }

    /**
     * Called once with the picked day at midnight, after the date view's text has been updated.
     */
    public interface DateSelectListener {
        void onDateSelected(GregorianCalendar date);
    }

    /**
     * getTime supplies the starting time, and null means now; setTime receives that same calendar
     * with hour and minute replaced.
     */
    public interface TimeSelectListener {
        Calendar getTime();

        void setTime(Calendar time);
    }

    /**
     * Both context fields point at this activity from the start of onCreate.
     */
    protected Activity context;
    protected Context mContext;
    protected Dialog loadingDialog;
    /** The screen's title bar (view id "toolbar"), null when the layout has none. */
    protected View toolbar;
    /**
     * Null until onCreate binds, which is why onDestroy checks it.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // The content view must be set before binding, injection and findViewById, since all of
        // them read the inflated layout.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        ViewInjector.inject(this, getWindow().getDecorView());
        toolbar = findViewById(R.id.toolbar);
        initViews();
        initData();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed so neither outlives the window; dismissLoadingDialog also clears
        // the field.
        LoadingDialogUtil.dismissLoading();
        dismissLoadingDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
    }

    // ------------------------------------------------------------ messages and loading
    public void showMessage(String message) {
        // A null or empty message shows nothing. showWarning, showTip and showErrorRes all pass
        // through here.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    public void showWarning(String message) {
        showMessage(message);
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    public void showTip(String message) {
        showMessage(message);
    }

    public void showErrorRes(int res) {
        // getString throws for an unknown resource id, before the empty check is reached.
        showMessage(getString(res));
    }

    public void showLoading(String message) {
        LoadingDialogUtil.showLoading(this, message);
    }

    public void hideLoading() {
        LoadingDialogUtil.dismissLoading();
    }

    /**
     * Any dialog already held is closed first, so at most one per-activity dialog is open at a
     * time.
     */
    public void showLoadingDialog(String message) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialogUtil.createLoadingDialog(this, message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later call never reuses a stale
        // dialog.
        loadingDialog = null;
    }

    // ------------------------------------------------------------ view texts
    /** The view's text, trimmed; empty when it has none. */
    protected String getTrimmedText(TextView view) {
        // A null text gives "" instead of throwing, so the emptiness checks below treat null,
        // empty and whitespace-only text alike; "  " counts as empty.
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    protected String getTextValue(TextView view) {
        return getTrimmedText(view);
    }

    protected String getViewText(TextView view) {
        return getTrimmedText(view);
    }

    protected String getInputText(TextView view) {
        return getTrimmedText(view);
    }

    protected boolean isTextEmpty(TextView view) {
        return TextUtils.isEmpty(getTrimmedText(view));
    }

    protected boolean isEmpty(TextView view) {
        return isTextEmpty(view);
    }

    protected boolean isInputEmpty(TextView view) {
        return isTextEmpty(view);
    }

    protected void clearText(TextView view) {
        view.setText("");
    }

    protected void setText(TextView view, String text) {
        view.setText(text);
    }

    protected void setViewText(TextView view, String text) {
        view.setText(text);
    }

    protected void setTextOrEmpty(TextView view, String text) {
        // Null becomes "", so the view is cleared rather than handed null.
        view.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    protected void setTextRes(TextView view, int res) {
        view.setText(res);
    }

    protected void setTitleText(TextView view, String title) {
        view.setText(title);
    }

    protected void initTitle(TextView view, String title) {
        view.setText(title);
    }

    // ------------------------------------------------------------ visibility
    protected void setViewVisible(View view, boolean visible) {
        // Hidden views use GONE, so they give up their layout space. isViewVisible is true only
        // for VISIBLE, so INVISIBLE also counts as hidden.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setVisibleFlag(View view, boolean visible) {
        setViewVisible(view, visible);
    }

    protected void showView(View view, boolean visible) {
        setViewVisible(view, visible);
    }

    protected boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected boolean isVisible(View view) {
        return isViewVisible(view);
    }

    // ------------------------------------------------------------ pickers and options
    protected ArrayList<String> getOptions(SelectType type) {
        int res;
        switch (type) {
            case CLIP_LEVEL:
                res = R.array.clip_level;
                break;
            case CLIP_TYPE:
                res = R.array.clip_type;
                break;
            case FRIENDSHIP:
                res = R.array.friendship;
                break;
            case IMPORTANCE:
                res = R.array.importance;
                break;
            case LEVEL:
                res = R.array.level;
                break;
            case POLITICS_STATUS:
                res = R.array.politics_status;
                break;
            case PROFESSIONAL_CATEGORY:
                res = R.array.profession;
                break;
            case TASK_STATUS:
                res = R.array.task_status;
                break;
            default:
                res = R.array.contact_way_types;
                break;
        }
        // Returns a new modifiable list on each call, so callers may add or remove entries without
        // touching the resource.
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(res)));
    }

    /** Picks a day starting from the view's date; the view shows the picked day. */
    protected void showDatePicker(final TextView dateView, final DateSelectListener listener) {
        Calendar current = Calendar.getInstance();
        // Starts from today; a non-empty text that the shared date format can parse moves the
        // picker to that day instead.
        if (!isTextEmpty(dateView)) {
            try {
                Date date = DateFormats.dateFormat.parse(getTrimmedText(dateView));
                current.setTime(date);
            } catch (ParseException ignored) {
                // keeps today
            }
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is zero-based both in the dialog and in GregorianCalendar, so it
                // passes through unchanged: picking 1 March gives month 2.
                GregorianCalendar date = new GregorianCalendar(year, month, dayOfMonth);
                dateView.setText(DateFormats.dateFormat.format(date.getTime()));
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH)).show();
    }

    protected void showTimePicker(final TimeSelectListener listener) {
        // The listener must not be null. The calendar returned by getTime is changed in place, so
        // the caller's object holds the new time even before setTime is called.
        final Calendar time = listener.getTime() != null ? listener.getTime() : Calendar.getInstance();
        // The dialog uses a 24-hour clock. Only hour and minute change; the date and the seconds
        // keep their values.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                listener.setTime(time);
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
    }
}
