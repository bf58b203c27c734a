/*
 * Bootstraps each app process and, in the main process only, sets up storage, session, logging,
 * sharing and the X5 web core, then re-arms stored reminder alarms. Activity lifecycle callbacks
 * count started activities so that, on a return to the foreground while logged in, checkClipboard
 * reads the copied text, looks for a date and a time of day in it and opens
 * NewClipCreateEditActivity with a prefilled NewClip. Those callbacks and checkClipboard share
 * startedActivityCount and clipboardCheckEnabled, and the preference "copy" holds the last text
 * turned into a clip. Screens exchange picked dates, a chosen type and index, and selected
 * contacts through getInstance and the getters and setters.
 */
package com.jaldevia.swan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.orm.SugarContext;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.SplashActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.AlarmBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.receiver.AlarmReceiver;
import com.jaldevia.swan.utils.AlarmScheduler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.business.DateUtils;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.utils.PreferenceUtils;
import com.jaldevia.swan.utils.StringArrayUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The system creates one per process before any component; the static block below has run by then,
 * so the refresh-layout defaults exist in every process, while the work in onCreate is limited to
 * the main process.
 */
public class SwanApplication extends MultiDexApplication {
    private final String tag = SwanApplication.class.getSimpleName();

    /**
     * Contacts chosen on a selection screen; null until setSelectUserContactBeans is first called,
     * and the setter stores the list reference as passed, so later changes by the caller show
     * through here.
     */
    private List<ContactTagBean.UserContactsBean> selectUserContactBeans;
    /**
     * Start and end of a picked range, both null until set; the setters accept any pair, including
     * nulls.
     */
    private Date pickedDate;
    private Date pickedEndDate;
    /**
     * Both start at -1 through the instance initializer below, so callers see -1 until a screen
     * sets a value.
     */
    private int choicedType;
    private int choicedIndex;
    /**
     * Assigned in onCreate in every process, before the main-process check, so once onCreate has
     * run getInstance returns the system's object in all processes.
     */
    private static SwanApplication instance;
    private Date currentChoicedDate;
    private Context appContext;
    /**
     * Created in onCreate only in the main process, on the main thread, so it posts to the main
     * looper; in every other process it stays null.
     */
    public static Handler mainHandler;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; it reaches 0 when the last
     * started activity stops, which is the moment the clipboard check is re-armed.
     */
    private int startedActivityCount;
    /**
     * True lets the next onActivityStarted schedule a clipboard check; checkClipboard sets it
     * false and resetClipboardCheck sets it back, so one check is scheduled per stretch in the
     * foreground, apart from further starts that land inside the 500 ms delay.
     */
    private boolean clipboardCheckEnabled = true;

    /**
     * Returns the object stored by onCreate; a call made before that gets a freshly constructed
     * SwanApplication each time, which is not the system's instance, has no base context, and
     * whose constructor registers the share platform keys again.
     */
    public static SwanApplication getInstance() {
        if (instance == null) {
            return new SwanApplication();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        // Application.onCreate runs once in every process of the app; only the process named after
        // the package, the default main process, does the setup below, and any other process gets
        // nothing beyond instance and appContext.
        String processName = AppUtils.getCurrentProcessName(appContext);

        if ("com.jaldevia.swan".equals(processName)) {
            mainHandler = new Handler();
            // UMShareAPI, the Sugar ORM database and the session are set up before the alarm loop,
            // which reads AlarmBean rows through Sugar, and before the lifecycle callbacks, which
            // read SessionManager state.
            UMShareAPI.get(appContext);
            SugarContext.init(appContext);
            SessionManager.init(appContext);
            // Pretty format with thread info, two stack frames per entry, logcat output and one
            // shared tag.
            FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .methodCount(2)
                    .logStrategy(new LogcatLogStrategy())
                    .tag("PRETTY_LOGGER")
                    .build();

            // log adapter that never logs
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                // Returning false for every priority and tag mutes this adapter, so the Logger.d
                // calls in this class print nothing unless another adapter is added somewhere.
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return false;
                }
            });
            // The receiver is registered at runtime for the custom action CLIP_ALARM and lives as
            // long as this process; every alarm intent built below uses that action and is limited
            // to this package by setPackage.
            IntentFilter alarmFilter = new IntentFilter("CLIP_ALARM");
            AlarmReceiver receiver = new AlarmReceiver();
            registerReceiver(receiver, alarmFilter);

            // Alarms held by AlarmManager are cleared on reboot, and this loop sets them again
            // from the stored rows each time the main process starts: each bean is either
            // rescheduled for one future time or deleted.
            Iterator<AlarmBean> alarmBeanIterator = AlarmBean.findAll(AlarmBean.class);
            while(alarmBeanIterator.hasNext()) {
                AlarmBean alarmBean = alarmBeanIterator.next();
                Logger.d("onCreate: " + alarmBean.getId() + ":::" + alarmBean.getClipId() + ":::" + alarmBean.getTitle() + ":::" + alarmBean.getContent() + ":::" + alarmBean.getRemindTime());

                boolean same = true;
                List<Long> remindTimes = new ArrayList<Long>();
                // remindTime holds millisecond timestamps joined by commas; each part goes through
                // Long.valueOf, which throws NumberFormatException on a non-numeric or empty part,
                // and that exception is not caught here.
                String[] stringsRemindTime = alarmBean.getRemindTime().split(",");
                for(String stringRemindTime : stringsRemindTime) {
                    remindTimes.add(Long.valueOf(stringRemindTime));
                }
                if(remindTimes.size() > 0) {
                    // Times are checked in stored order and the first one not yet past wins, not
                    // the earliest; for "1000,9000,5000" with now at 3000, the alarm is set for
                    // 9000.
                    for(Long time : remindTimes) {
                        //如果有某个时间点大于当前时间，就新设置
                        if(time >= System.currentTimeMillis()) {
                            // The extras carry the full remindTime string rather than only the
                            // chosen time, along with the clip id, title and content for
                            // AlarmReceiver.
                            Intent intent = new Intent("CLIP_ALARM");
                            intent.setPackage(appContext.getPackageName());
                            intent.putExtra(Consts.clipIdKey, alarmBean.getClipId());
                            intent.putExtra("title", alarmBean.getTitle());
                            intent.putExtra("content", alarmBean.getContent());
                            intent.putExtra(Consts.remindTimeKey, alarmBean.getRemindTime());
                            // Using the clip id as request code gives one PendingIntent per clip:
                            // a second bean with the same clip id matches the same intent,
                            // FLAG_UPDATE_CURRENT swaps in its extras, and the alarm set later
                            // replaces the earlier one.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, alarmBean.getClipId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            // From M, setExactAndAllowWhileIdle still fires while the device idles
                            // in Doze; from KITKAT plain set() may be batched, so setExact is used
                            // there; below KITKAT set() is already exact.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AlarmScheduler.getAlarmManager(appContext).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    AlarmScheduler.getAlarmManager(appContext).setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                                } else {
                                    AlarmScheduler.getAlarmManager(appContext).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                                }
                            }
                            // Marks the bean as still pending and stops at the first future time,
                            // so each bean gets at most one alarm.
                            same = false;
                            break;
                        }
                    }
                }

                //如果没有某个时间点大于当前时间
                if(same) {
                    // Every stored time is already past, so the row is removed from the Sugar
                    // table.
                    alarmBean.delete();
                }
            }

            // StringArrayUtils.init runs on AsyncTask's serial background executor, so onCreate
            // returns without waiting for it and its work may still be running when the first
            // screen starts.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    StringArrayUtils.init(appContext);
                }
            });
            UMConfigure.init(this, 1, null);

            // Both run last, after session and storage are ready; the X5 setup starts downloads
            // and callbacks that complete after onCreate has returned.
            registerActivityCallbacks();

            initX5Environment();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Done here because attachBaseContext runs before onCreate, and classes in secondary dex
        // files cannot be loaded on devices without native multidex support until install has run.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // Sugar's terminate here does not run there.
        super.onTerminate();
        SugarContext.terminate();
    }

    public List<ContactTagBean.UserContactsBean> getSelectUserContactBeans() {
        return selectUserContactBeans;
    }

    public void setSelectUserContactBeans(List<ContactTagBean.UserContactsBean> selectClipUserContactBeans) {
        // Logs the new list before storing it; the list is kept as passed, including null.
        Logger.d("setSelectUserContactBeans: " + selectClipUserContactBeans);
        this.selectUserContactBeans = selectClipUserContactBeans;
    }

    public Date getCurrentChoicedDate() {
        // Each read and each write of the current choice is logged with the date passed through
        // DateUtils.formatYearMonthValue.
        Logger.d("currentChoicedDate get: " + DateUtils.formatYearMonthValue(currentChoicedDate));
        return currentChoicedDate;
    }

    public void setCurrentChoicedDate(Date currentChoicedDate) {
        Logger.d("currentChoicedDate set: " + DateUtils.formatYearMonthValue(currentChoicedDate));
        this.currentChoicedDate = currentChoicedDate;
    }

    public Date getPickedDate() {
        return pickedDate;
    }

    public void setPickedDate(Date pickedDate) {
        this.pickedDate = pickedDate;
    }

    public int getChoicedIndex() {
        return choicedIndex;
    }

    public void setChoicedIndex(int choicedIndex) {
        this.choicedIndex = choicedIndex;
    }

    public Date getPickedEndDate() {
        return pickedEndDate;
    }

    public void setPickedEndDate(Date pickedEndDate) {
        this.pickedEndDate = pickedEndDate;
    }

    public int getChoicedType() {
        return choicedType;
    }

    public void setChoicedType(int choicedType) {
        this.choicedType = choicedType;
    }

    static{
        //设置默认刷新布局
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Runs for each new SmartRefreshLayout: the header may be dragged to five times
                // its height, loading more starts automatically at the bottom except when the
                // content does not fill the view, and the content scrolls to show new items after
                // a refresh or load.
                layout.setHeaderMaxDragRate(5.0F);
                layout.setEnableAutoLoadMore(true);
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableOverScrollBounce(true);
                layout.setEnableScrollContentWhenLoaded(true);
                layout.setEnableScrollContentWhenRefreshed(true);
                // Header and footer push the content instead of covering it, the footer stays
                // visible after loading ends, and both are 50 dp high.
                layout.setEnableHeaderTranslationContent(true);
                layout.setEnablePureScrollMode(false);
                layout.setEnableFooterFollowWhenLoadFinished(true);
                layout.setEnableFooterTranslationContent(true);
                layout.setHeaderHeight(50.0F);
                layout.setFooterHeight(50.0F);
                // The first resource is the primary background color and the second the accent,
                // the same pair the default footer below uses.
                layout.setPrimaryColorsId(R.color.color_f8f8f8,R.color.black);
            }
        });
        // Called once per layout that sets no header of its own; each call builds a new
        // MaterialHeader, so no header instance is shared between layouts.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            //绘制header
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Sets the default header for every refresh layout, with the spinner colors.
                return new MaterialHeader(context)
                        .setShowBezierWave(false)
                        .setColorSchemeColors(Color.BLUE,0xffff7f00, Color.GREEN,Color.CYAN,Color.RED,0xff8b00ff, Color.YELLOW);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Footers default to ClassicsFooter with the same two color resources the
                // initializer gives layouts.
                return new ClassicsFooter(context)
                        .setPrimaryColorId(R.color.color_f8f8f8)
                        .setAccentColorId(R.color.black);
            }
        });
    }

    public SwanApplication() {
        // Runs whenever a SwanApplication is constructed, in every process and before onCreate,
        // storing the app keys of three share platforms in PlatformConfig.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "");
    }

    {
        // Instance initializer, run before the constructor body: the current choice starts as the
        // moment of construction and both index and type start at -1.
        currentChoicedDate = Calendar.getInstance().getTime();
        choicedIndex = -1;
        choicedType = -1;
    }

    private void registerActivityCallbacks() {
        // The callbacks fire for every activity in this process; only start and stop carry logic,
        // the other methods are empty.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // Counts first, then schedules a check when checks are armed, the activity is not
                // SplashActivity and the user is logged in; the Handler is created on the main
                // thread, so the check runs there 500 ms later and keeps the activity referenced
                // until then.
                startedActivityCount++;
                if(clipboardCheckEnabled && !(activity instanceof SplashActivity) && SessionManager.loggedIn) {
                    // If two activities start inside the 500 ms window, both schedule a check,
                    // since the flag is cleared only when a check runs; the second then finds the
                    // text already saved under "copy" if the first opened the editor, or parses
                    // the same text again without a match.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkClipboard(activity);
                        }
                    }, 500);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // At 0 no activity of this process is started any more, so the app is in the
                // background and the next start checks the clipboard again.
                startedActivityCount--;
                if(startedActivityCount == 0) {
                    resetClipboardCheck(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reads the first item of the primary clip, skips text equal to the last one turned into a
     * clip, then tries date patterns in a fixed order and time patterns after them; the first date
     * pattern that finds something is the only date source. If any date or time applied, the
     * editor opens with a prefilled NewClip and the text is saved under "copy".
     */
    private void checkClipboard(Activity activity) {
        // Cleared before any early exit, so an empty clipboard or a repeated text still uses up
        // the check until the app goes to the background.
        clipboardCheckEnabled = false;
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when the clipboard is empty, and getText is null for
        // non-text items; TextUtils.isEmpty covers both null and empty text.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item copyItem = clipData.getItemAt(0);
            CharSequence copyText = copyItem.getText();
            // Last text that opened the editor, saved at the end of this method; null when nothing
            // has been saved yet, which never equals a copied string.
            String copyString = PreferenceUtils.getString(appContext, "copy", null);

            if (!TextUtils.isEmpty(copyText) && !copyText.toString().equals(copyString)) {
                NewClip newClip = new NewClip();
                newClip.setName(copyText.toString());
                // isSecret is 2 when SessionManager holds a non-zero organization id and 0
                // otherwise.
                if(SessionManager.organizationId != 0) {
                    newClip.setIsSecret(2);
                } else {
                    newClip.setIsSecret(0);
                }
                // Level starts at 1 and drops to 0 once a time of day is found; the time patterns
                // read it to stop after the first hit, and the end of the method uses it to fill
                // either the time fields or the date fields.
                newClip.setLevel(1);
                // Both calendars start at now; any field a pattern does not set keeps today's
                // value, so "12.25" keeps the current year and the current clock time.
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // Stays true until a date or time pattern applies; the editor opens only when it
                // has become false.
                boolean matched = true;

                // Each pattern is compiled on every call and only its first find counts; the dash
                // and slash forms are turned into dates by the DateFormats formats, the others by
                // setting Calendar fields.
                Pattern DASH_REGEX = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}", Pattern.CASE_INSENSITIVE);
                Pattern DOT_REGEX = Pattern.compile("((\\d{4})\\.)?(\\d{1,2})\\.(\\d{1,2})", Pattern.CASE_INSENSITIVE);
                Pattern SLASH_REGEX = Pattern.compile("\\d{4}/\\d{1,2}/\\d{1,2}", Pattern.CASE_INSENSITIVE);
                // Year with 年 and month with 月 are optional, the day followed by 日 or 号 is
                // required; groups 2, 4 and 5 hold the year, month and day digits, so "25号" sets
                // only the day within the current month.
                Pattern CHINESE_REGEX = Pattern.compile("((\\d{4})年)?((\\d{1,2})月)?(\\d{1,2})[日号]", Pattern.CASE_INSENSITIVE);
                Pattern RELATIVE_DATE_REGEX = Pattern.compile("今天|明天|后天", Pattern.CASE_INSENSITIVE);
                Pattern CHINESE_WEEK_REGEX = Pattern.compile("(周|礼拜|星期)([一二三四五六日天])", Pattern.CASE_INSENSITIVE);
                Matcher inputDate = DASH_REGEX.matcher(copyText);
                // When the dash form is found but parsing throws, the stack trace is printed,
                // matched stays true, and the other date forms are not tried because they sit in
                // the else branch.
                if (inputDate.find()) {
                    try {
                        Date date = DateFormats.DASH_DATE.parse(inputDate.group());
                        startDate.setTime(date);
                        endDate.setTime(date);
                        matched = false;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    inputDate = DOT_REGEX.matcher(copyText);
                    // The dot form is used only when its first find has a month from 1 to 12 and a
                    // day from 1 to 31; "2023.12.25" gives year 2023, month 12, day 25, while
                    // "5.40" fails the check and falls through to the slash form.
                    if (inputDate.find() && Integer.parseInt(inputDate.group(3)) > 0 && Integer.parseInt(inputDate.group(3)) < 13 && Integer.parseInt(inputDate.group(4)) > 0 && Integer.parseInt(inputDate.group(4)) < 32) {
                        if(inputDate.group(1) != null) {
                            startDate.set(Calendar.YEAR, Integer.parseInt(inputDate.group(2)));
                            endDate.set(Calendar.YEAR, Integer.parseInt(inputDate.group(2)));
                        }
                        // Calendar months are zero-based, hence the minus one; set only records
                        // fields and they are resolved together on the next read, so setting the
                        // month before the day does not roll over when today's day number is past
                        // the new month's end.
                        startDate.set(Calendar.MONTH, Integer.parseInt(inputDate.group(3)) - 1);
                        endDate.set(Calendar.MONTH, Integer.parseInt(inputDate.group(3)) - 1);
                        startDate.set(Calendar.DATE, Integer.parseInt(inputDate.group(4)));
                        endDate.set(Calendar.DATE, Integer.parseInt(inputDate.group(4)));
                        matched = false;
                    } else {
                        inputDate = SLASH_REGEX.matcher(copyText);
                        if(inputDate.find()) {
                            try {
                                Date date = DateFormats.SLASH_DATE.parse(inputDate.group());
                                startDate.setTime(date);
                                endDate.setTime(date);
                                matched = false;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            inputDate = CHINESE_REGEX.matcher(copyText);
                            if (inputDate.find()) {
                                if(inputDate.group(1) != null) {
                                    startDate.set(Calendar.YEAR, Integer.parseInt(inputDate.group(2)));
                                    endDate.set(Calendar.YEAR, Integer.parseInt(inputDate.group(2)));
                                }
                                if(inputDate.group(3) != null) {
                                    startDate.set(Calendar.MONTH, Integer.parseInt(inputDate.group(4)) - 1);
                                    endDate.set(Calendar.MONTH, Integer.parseInt(inputDate.group(4)) - 1);
                                }
                                startDate.set(Calendar.DATE, Integer.parseInt(inputDate.group(5)));
                                endDate.set(Calendar.DATE, Integer.parseInt(inputDate.group(5)));
                                matched = false;
                            } else {
                                inputDate = RELATIVE_DATE_REGEX.matcher(copyText);
                                if(inputDate.find()) {
                                    String relative = inputDate.group();
                                    // 今天 keeps today, 明天 adds one day and 后天 adds two; none of
                                    // them sets a time.
                                    switch (relative) {
                                        case "今天":
                                            break;
                                        case "明天":
                                            startDate.add(Calendar.DATE, 1);
                                            endDate.add(Calendar.DATE, 1);
                                            break;
                                        case "后天":
                                            startDate.add(Calendar.DATE, 2);
                                            endDate.add(Calendar.DATE, 2);
                                            break;
                                    }
                                    matched = false;
                                } else {
                                    inputDate = CHINESE_WEEK_REGEX.matcher(copyText);
                                    if(inputDate.find()) {
                                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                                        // For a target day T from Monday (2) to Saturday (7), when
                                        // today is T or later the date moves to T in the following
                                        // week by adding T + 7 − today, so on a Wednesday (4) "周一"
                                        // adds 9 − 4 = 5 days and "周三" adds 7.
                                        int weekDay = startDate.get(Calendar.DAY_OF_WEEK);
                                        String relative = inputDate.group(2);
                                        switch (relative) {
                                            case "一":
                                                if(weekDay > 1) {
                                                    startDate.add(Calendar.DATE, 9 - weekDay);
                                                    endDate.add(Calendar.DATE, 9 - weekDay);
                                                } else {
                                                    // When today comes before the target, the field is
                                                    // set instead, and Calendar resolves that day inside
                                                    // its current week as the locale's first weekday
                                                    // defines it.
                                                    startDate.set(Calendar.DAY_OF_WEEK, 2);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 2);
                                                }
                                                break;
                                            case "二":
                                                if(weekDay > 2) {
                                                    startDate.add(Calendar.DATE, 10 - weekDay);
                                                    endDate.add(Calendar.DATE, 10 - weekDay);
                                                } else {
                                                    startDate.set(Calendar.DAY_OF_WEEK, 3);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 3);
                                                }
                                                break;
                                            case "三":
                                                if(weekDay > 3) {
                                                    startDate.add(Calendar.DATE, 11 - weekDay);
                                                    endDate.add(Calendar.DATE, 11 - weekDay);
                                                } else {
                                                    startDate.set(Calendar.DAY_OF_WEEK, 4);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 4);
                                                }
                                                break;
                                            case "四":
                                                if(weekDay > 4) {
                                                    startDate.add(Calendar.DATE, 12 - weekDay);
                                                    endDate.add(Calendar.DATE, 12 - weekDay);
                                                } else {
                                                    startDate.set(Calendar.DAY_OF_WEEK, 5);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 5);
                                                }
                                                break;
                                            case "五":
                                                if(weekDay > 5) {
                                                    startDate.add(Calendar.DATE, 13 - weekDay);
                                                    endDate.add(Calendar.DATE, 13 - weekDay);
                                                } else {
                                                    startDate.set(Calendar.DAY_OF_WEEK, 6);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 6);
                                                }
                                                break;
                                            case "六":
                                                if(weekDay > 6) {
                                                    startDate.add(Calendar.DATE, 14 - weekDay);
                                                    endDate.add(Calendar.DATE, 14 - weekDay);
                                                } else {
                                                    startDate.set(Calendar.DAY_OF_WEEK, 7);
                                                    endDate.set(Calendar.DAY_OF_WEEK, 7);
                                                }
                                                break;
                                            case "日":
                                            case "天":
                                                // Sunday always adds 8 − today: 4 days from a
                                                // Wednesday and a full 7 from a Sunday.
                                                startDate.add(Calendar.DATE, 8 - weekDay);
                                                endDate.add(Calendar.DATE, 8 - weekDay);
                                                break;
                                        }
                                        matched = false;
                                    }
                                }
                            }
                        }
                    }
                }

                // Hour ranges such as "下午2-4点半" (group 1 period, 2 and 3 the hours, 4 the 点, 5 the
                // fraction) are tried on every find in the text, so the last usable range wins; a
                // range with neither 点 nor a period, such as "24-5" inside "2024-5-6", is skipped.
                Pattern CHINESE_HOUR_REGEX = Pattern.compile("(上午|中午|下午|晚上|今晚)? ?(\\d{1,2}) ?[-～~到至] ?(\\d{1,2})(点)?(一刻|半|三刻)?", Pattern.CASE_INSENSITIVE);
                // Digit times with a colon, a full-width colon or 点 followed by minutes, and an
                // optional end part: group 1 period, 2 and 3 start hour and minute, 4 the whole
                // end part, 5 end period, 6 and 7 end hour and minute.
                Pattern COMMON_HOUR_REGEX = Pattern.compile("(上午|中午|下午|晚上|今晚)? ?(\\d{1,2})[:：点](\\d{1,2})分? ?([-～~到至] ?(上午|中午|下午|晚上)? ?(\\d{1,2})[:：点](\\d{1,2})分?)?", Pattern.CASE_INSENSITIVE);
                // Like the colon form but with 点 and an optional fraction instead of minutes;
                // "3点半" with no period gives 03:30 and, lacking an end, 05:30 as the end.
                Pattern CHINESE_HOUR_REGEX2 = Pattern.compile("(上午|中午|下午|晚上|今晚)? ?(\\d{1,2})点(一刻|半|三刻)? ?([-～~到至] ?(上午|中午|下午|晚上)? ?(\\d{1,2})点(一刻|半|三刻)?)?", Pattern.CASE_INSENSITIVE);
                // Chinese numeral hours from one to twenty-four with the same optional period,
                // fraction and end part; alternatives backtrack, so "十一点" still matches 十一 because
                // 点 must follow the numeral.
                Pattern CHINESE_HOUR_REGEX3 = Pattern.compile("(上午|中午|下午|晚上|今晚)? ?(一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四)点(一刻|半|三刻)? ?([-～~到至] ?(上午|中午|下午|晚上)? ?(一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四)点(一刻|半|三刻)?)?", Pattern.CASE_INSENSITIVE);
                inputDate = CHINESE_HOUR_REGEX.matcher(copyText);
                while (inputDate.find()) {
                    String period = inputDate.group(1);
                    int startHour = Integer.parseInt(inputDate.group(2));
                    int endHour = Integer.parseInt(inputDate.group(3));
                    String point = inputDate.group(4);
                    String minute = inputDate.group(5);
                    if(point == null && period == null) {
                        continue;
                    }
                    // A start hour above 12 is taken as a 24-hour value for both ends; otherwise
                    // 下午, 晚上 or 今晚 add 12 to both, so "下午2-4点半" becomes 14:00 to 16:30.
                    if(startHour > 12) {
                        startDate.set(Calendar.HOUR_OF_DAY, startHour);
                        endDate.set(Calendar.HOUR_OF_DAY, endHour);
                    } else {
                        if ("下午".equals(period) || "晚上".equals(period) || "今晚".equals(period)) {
                            startDate.set(Calendar.HOUR_OF_DAY, startHour + 12);
                            endDate.set(Calendar.HOUR_OF_DAY, endHour + 12);
                        } else {
                            startDate.set(Calendar.HOUR_OF_DAY, startHour);
                            endDate.set(Calendar.HOUR_OF_DAY, endHour);
                        }
                    }
                    // The start minute is always 0 here; the fraction after the second hour sets
                    // only the end minute: 一刻 15, 半 30, 三刻 45.
                    startDate.set(Calendar.MINUTE, 0);
                    if(minute != null) {
                        switch (minute) {
                            case "一刻":
                                endDate.set(Calendar.MINUTE, 15);
                                break;
                            case "半":
                                endDate.set(Calendar.MINUTE, 30);
                                break;
                            case "三刻":
                                endDate.set(Calendar.MINUTE, 45);
                                break;
                        }
                    } else {
                        endDate.set(Calendar.MINUTE, 0);
                    }
                    // Marks a time of day, which also keeps the single-time patterns below from
                    // running.
                    newClip.setLevel(0);
                    matched = false;
                }
                // Level is still 1 only when no range applied; the three single-time patterns are
                // then tried in order and only the first that finds something is used.
                if (newClip.getLevel() == 1) {
                    inputDate = COMMON_HOUR_REGEX.matcher(copyText);
                    if (inputDate.find()) {
                        String period = inputDate.group(1);
                        int startHour=Integer.parseInt(inputDate.group(2));
                        int endHour;
                        int startMinute=Integer.parseInt(inputDate.group(3));
                        int endMinute;
                        if(startHour > 12) {
                            startDate.set(Calendar.HOUR_OF_DAY, startHour);
                        } else {
                            if ("下午".equals(period) || "晚上".equals(period) || "今晚".equals(period)) {
                                startHour = startHour + 12;
                                startDate.set(Calendar.HOUR_OF_DAY, startHour);
                            } else {
                                startDate.set(Calendar.HOUR_OF_DAY, startHour);
                            }
                        }
                        startDate.set(Calendar.MINUTE, startMinute);
                        if(inputDate.group(4) != null) {
                            String endPeriod = inputDate.group(5);
                            endHour = Integer.parseInt(inputDate.group(6));
                            endMinute=Integer.parseInt(inputDate.group(7));
                            if(endHour > 12) {
                                endDate.set(Calendar.HOUR_OF_DAY, endHour);
                            } else {
                                // An end hour up to 12 gets 12 added when its own period is 下午 or
                                // 晚上, when the start period is 今晚, or when it has no period and
                                // the start period is 下午 or 晚上; "下午2:30到4:00" becomes 14:30 to
                                // 16:00.
                                if ("下午".equals(endPeriod) || "晚上".equals(endPeriod)|| "今晚".equals(period) || (endPeriod == null && ("下午".equals(period) || "晚上".equals(period)))) {
                                    endHour = endHour + 12;
                                    endDate.set(Calendar.HOUR_OF_DAY, endHour);
                                } else {
                                    endDate.set(Calendar.HOUR_OF_DAY, endHour);
                                }
                            }
                            endDate.set(Calendar.MINUTE, endMinute);
                        } else {
                            // Without an end part, the end is a copy of the start plus two hours,
                            // date included, so "晚上8:00" runs from 20:00 to 22:00.
                            endDate.setTimeInMillis(startDate.getTimeInMillis());
                            endDate.add(Calendar.HOUR_OF_DAY, 2);
                        }
                        newClip.setLevel(0);
                        matched = false;
                    } else {
                        inputDate = CHINESE_HOUR_REGEX2.matcher(copyText);
                        if (inputDate.find()) {
                            String period = inputDate.group(1);
                            int startHour=Integer.parseInt(inputDate.group(2));
                            int endHour;
                            String startMinute=inputDate.group(3);
                            String endMinute;
                            if(startHour > 12) {
                                startDate.set(Calendar.HOUR_OF_DAY, startHour);
                            } else {
                                if ("下午".equals(period) || "晚上".equals(period) || "今晚".equals(period)) {
                                    startHour = startHour + 12;
                                    startDate.set(Calendar.HOUR_OF_DAY, startHour);
                                } else {
                                    startDate.set(Calendar.HOUR_OF_DAY, startHour);
                                }
                            }
                            if(startMinute != null) {
                                switch (startMinute) {
                                    case "一刻":
                                        startDate.set(Calendar.MINUTE, 15);
                                        break;
                                    case "半":
                                        startDate.set(Calendar.MINUTE, 30);
                                        break;
                                    case "三刻":
                                        startDate.set(Calendar.MINUTE, 45);
                                        break;
                                }
                            } else {
                                startDate.set(Calendar.MINUTE, 0);
                            }
                            if(inputDate.group(4) != null) {
                                String endPeriod = inputDate.group(5);
                                endHour = Integer.parseInt(inputDate.group(6));
                                endMinute=inputDate.group(7);
                                if(endHour > 12) {
                                    endDate.set(Calendar.HOUR_OF_DAY, endHour);
                                } else {
                                    if ("下午".equals(endPeriod) || "晚上".equals(endPeriod) || "今晚".equals(period) || (endPeriod == null && ("下午".equals(period) || "晚上".equals(period)))) {
                                        endHour = endHour + 12;
                                        endDate.set(Calendar.HOUR_OF_DAY, endHour);
                                    } else {
                                        endDate.set(Calendar.HOUR_OF_DAY, endHour);
                                    }
                                }
                                if(endMinute != null) {
                                    switch (endMinute) {
                                        case "一刻":
                                            endDate.set(Calendar.MINUTE, 15);
                                            break;
                                        case "半":
                                            endDate.set(Calendar.MINUTE, 30);
                                            break;
                                        case "三刻":
                                            endDate.set(Calendar.MINUTE, 45);
                                            break;
                                    }
                                } else {
                                    endDate.set(Calendar.MINUTE, 0);
                                }
                            } else {
                                endDate.setTimeInMillis(startDate.getTimeInMillis());
                                endDate.add(Calendar.HOUR_OF_DAY, 2);
                            }
                            newClip.setLevel(0);
                            matched = false;
                        } else {
                            inputDate = CHINESE_HOUR_REGEX3.matcher(copyText);
                            if (inputDate.find()) {
                                String period = inputDate.group(1);
                                String startHourStr=inputDate.group(2);
                                String endHourStr;
                                String startMinute=inputDate.group(3);
                                String endMinute;
                                // 下午, 晚上 and 今晚 move numeral hours up to 十二 by 12 hours; 十三 and
                                // above are taken as 24-hour values whatever the period, so
                                // "下午三点半" is 15:30.
                                boolean isAfternoon = "下午".equals(period) || "晚上".equals(period) || "今晚".equals(period);
                                switch (startHourStr) {
                                    case "一":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 13);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 1);
                                        }
                                        break;
                                    case "二":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 14);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 2);
                                        }
                                        break;
                                    case "三":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 15);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 3);
                                        }
                                        break;
                                    case "四":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 16);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 4);
                                        }
                                        break;
                                    case "五":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 17);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 5);
                                        }
                                        break;
                                    case "六":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 18);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 6);
                                        }
                                        break;
                                    case "七":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 19);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 7);
                                        }
                                        break;
                                    case "八":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 20);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 8);
                                        }
                                        break;
                                    case "九":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 21);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 9);
                                        }
                                        break;
                                    case "十":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 22);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 10);
                                        }
                                        break;
                                    case "十一":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 23);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 11);
                                        }
                                        break;
                                    case "十二":
                                        if(isAfternoon) {
                                            startDate.set(Calendar.HOUR_OF_DAY, 24);
                                        } else {
                                            startDate.set(Calendar.HOUR_OF_DAY, 12);
                                        }
                                        break;
                                    case "十三":
                                        startDate.set(Calendar.HOUR_OF_DAY, 13);
                                        break;
                                    case "十四":
                                        startDate.set(Calendar.HOUR_OF_DAY, 14);
                                        break;
                                    case "十五":
                                        startDate.set(Calendar.HOUR_OF_DAY, 15);
                                        break;
                                    case "十六":
                                        startDate.set(Calendar.HOUR_OF_DAY, 16);
                                        break;
                                    case "十七":
                                        startDate.set(Calendar.HOUR_OF_DAY, 17);
                                        break;
                                    case "十八":
                                        startDate.set(Calendar.HOUR_OF_DAY, 18);
                                        break;
                                    case "十九":
                                        startDate.set(Calendar.HOUR_OF_DAY, 19);
                                        break;
                                    case "二十":
                                        startDate.set(Calendar.HOUR_OF_DAY, 20);
                                        break;
                                    case "二十一":
                                        startDate.set(Calendar.HOUR_OF_DAY, 21);
                                        break;
                                    case "二十二":
                                        startDate.set(Calendar.HOUR_OF_DAY, 22);
                                        break;
                                    case "二十三":
                                        startDate.set(Calendar.HOUR_OF_DAY, 23);
                                        break;
                                    case "二十四":
                                        startDate.set(Calendar.HOUR_OF_DAY, 24);
                                        break;
                                }
                                if(startMinute != null) {
                                    switch (startMinute) {
                                        case "一刻":
                                            startDate.set(Calendar.MINUTE, 15);
                                            break;
                                        case "半":
                                            startDate.set(Calendar.MINUTE, 30);
                                            break;
                                        case "三刻":
                                            startDate.set(Calendar.MINUTE, 45);
                                            break;
                                    }
                                } else {
                                    startDate.set(Calendar.MINUTE, 0);
                                }
                                if(inputDate.group(4) != null) {
                                    String endPeriod = inputDate.group(5);
                                    endHourStr = inputDate.group(6);
                                    endMinute=inputDate.group(7);
                                    // The end counts as afternoon when its own period says so, or
                                    // when it has none and the start was afternoon; "下午三点到五点" ends
                                    // at 17:00.
                                    boolean isEndAfternoon = "下午".equals(endPeriod) || "晚上".equals(endPeriod) || "今晚".equals(endPeriod) || (endPeriod == null && isAfternoon);
                                    switch (endHourStr) {
                                        case "一":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 13);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 1);
                                            }
                                            break;
                                        case "二":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 14);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 2);
                                            }
                                            break;
                                        case "三":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 15);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 3);
                                            }
                                            break;
                                        case "四":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 16);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 4);
                                            }
                                            break;
                                        case "五":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 17);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 5);
                                            }
                                            break;
                                        case "六":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 18);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 6);
                                            }
                                            break;
                                        case "七":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 19);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 7);
                                            }
                                            break;
                                        case "八":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 20);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 8);
                                            }
                                            break;
                                        case "九":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 21);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 9);
                                            }
                                            break;
                                        case "十":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 22);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 10);
                                            }
                                            break;
                                        case "十一":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 23);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 11);
                                            }
                                            break;
                                        case "十二":
                                            if(isEndAfternoon) {
                                                endDate.set(Calendar.HOUR_OF_DAY, 24);
                                            } else {
                                                endDate.set(Calendar.HOUR_OF_DAY, 12);
                                            }
                                            break;
                                        case "十三":
                                            endDate.set(Calendar.HOUR_OF_DAY, 13);
                                            break;
                                        case "十四":
                                            endDate.set(Calendar.HOUR_OF_DAY, 14);
                                            break;
                                        case "十五":
                                            endDate.set(Calendar.HOUR_OF_DAY, 15);
                                            break;
                                        case "十六":
                                            endDate.set(Calendar.HOUR_OF_DAY, 16);
                                            break;
                                        case "十七":
                                            endDate.set(Calendar.HOUR_OF_DAY, 17);
                                            break;
                                        case "十八":
                                            endDate.set(Calendar.HOUR_OF_DAY, 18);
                                            break;
                                        case "十九":
                                            endDate.set(Calendar.HOUR_OF_DAY, 19);
                                            break;
                                        case "二十":
                                            endDate.set(Calendar.HOUR_OF_DAY, 20);
                                            break;
                                        case "二十一":
                                            endDate.set(Calendar.HOUR_OF_DAY, 21);
                                            break;
                                        case "二十二":
                                            endDate.set(Calendar.HOUR_OF_DAY, 22);
                                            break;
                                        case "二十三":
                                            endDate.set(Calendar.HOUR_OF_DAY, 23);
                                            break;
                                        case "二十四":
                                            endDate.set(Calendar.HOUR_OF_DAY, 24);
                                            break;
                                    }
                                    if(endMinute != null) {
                                        switch (endMinute) {
                                            case "一刻":
                                                endDate.set(Calendar.MINUTE, 15);
                                                break;
                                            case "半":
                                                endDate.set(Calendar.MINUTE, 30);
                                                break;
                                            case "三刻":
                                                endDate.set(Calendar.MINUTE, 45);
                                                break;
                                        }
                                    } else {
                                        endDate.set(Calendar.MINUTE, 0);
                                    }
                                } else {
                                    // No end part: same rule as the digit forms, start plus two
                                    // hours.
                                    endDate.setTimeInMillis(startDate.getTimeInMillis());
                                    endDate.add(Calendar.HOUR_OF_DAY, 2);
                                }
                                newClip.setLevel(0);
                                matched = false;
                            }
                        }
                    }
                }

                if(!matched) {
                    // Level 0 fills startTime and endTime; level 1, where only a date applied,
                    // fills startDate and endDate; sortColumn always takes the start.
                    if (newClip.getLevel() == 0) {
                        // ISO8601Utils.format with false writes UTC without milliseconds, ending
                        // in Z, so 14:00 local time at UTC+8 is written as 06:00:00Z.
                        newClip.setStartTime(ISO8601Utils.format(startDate.getTime(), false));
                        newClip.setEndTime(ISO8601Utils.format(endDate.getTime(), false));
                    } else if (newClip.getLevel() == 1) {
                        newClip.setStartDate(ISO8601Utils.format(startDate.getTime(), false));
                        newClip.setEndDate(ISO8601Utils.format(endDate.getTime(), false));
                    }
                    newClip.setSortColumn(ISO8601Utils.format(startDate.getTime(), false));
                    Intent intent = new Intent(appContext, NewClipCreateEditActivity.class);
                    intent.putExtra("clipBean", newClip);
                    intent.putExtra("refresh", true);
                    // Starting an activity from the application context rather than from an
                    // activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Saved only after the editor opens, so the same text is not offered again;
                    // text with no date or time is never saved and is parsed again on each return
                    // to the foreground.
                    PreferenceUtils.putString(appContext, "copy", copyText.toString());
                }
            }
        }
    }

    /**
     * Re-arms the check for the next onActivityStarted; called when the started-activity count
     * reaches 0.
     */
    private void resetClipboardCheck(Activity activity) {
        clipboardCheckEnabled = true;
    }

    /**
     * Sets up the X5 web core: a download starts at once if TbsDownloader reports one is needed,
     * downloads are allowed off Wi-Fi, progress is logged through a listener, and
     * initX5Environment reports back asynchronously.
     */
    private void initX5Environment() {
        boolean needDownload = TbsDownloader.needDownload(getApplicationContext(), TbsDownloader.DOWNLOAD_OVERSEA_TBS);

        Logger.d("X5:needDownload = " + needDownload);

        if (needDownload) {
            TbsDownloader.startDownload(getApplicationContext());
        }

        // Permits TBS downloads over mobile data.
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //下载结束
                Logger.d("X5:onDownloadFinish: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                //安装完成
                Logger.d("X5:onInstallFinish: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                Logger.d("X5:onDownloadProgress: " + i);
            }
        });
        // needDownload is captured by the callback, so this method starts at most one download:
        // either above, or here when the view reports no X5 core; both callbacks arrive after
        // onCreate has returned.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Logger.d("X5:onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.d("X5:onViewInitFinished is " + isX5Core);
                // start the download if the core failed to load and no download was started yet
                if (!isX5Core && !needDownload) {
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }
        });

    }

}
