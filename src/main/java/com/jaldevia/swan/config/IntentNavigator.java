/*
 * Gathers the app's screen changes and service starts into static helpers. Each helper builds an
 * explicit Intent for one target class, attaches the extras that screen reads, and starts it.
 * Helpers that call startActivityForResult take an Activity or an Activity subclass, because
 * Context lacks that method. The result then returns to that same activity's onActivityResult
 * under the request code chosen here. Helpers that take a plain Context start the target and get
 * nothing back. Extra keys come either from Consts or from string literals, and each must match
 * the key and getter its target uses. No state is kept between calls.
 */
package com.jaldevia.swan.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jaldevia.swan.activity.BacklogActivity;
import com.jaldevia.swan.activity.BacklogListActivity;
import com.jaldevia.swan.activity.BacklogViewActivity;
import com.jaldevia.swan.activity.BookClipActivity;
import com.jaldevia.swan.activity.ChooseActivity;
import com.jaldevia.swan.activity.ClipNewActivity;
import com.jaldevia.swan.activity.ClipViewActivity;
import com.jaldevia.swan.activity.GiveMeBookClipActivity;
import com.jaldevia.swan.activity.LoginActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.PwdResetActivity;
import com.jaldevia.swan.activity.RegisterActivity;
import com.jaldevia.swan.activity.SplashActivity;
import com.jaldevia.swan.activity.business.MessageDetailActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCompanyDetailEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCompanyDetailViewActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerCreateEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorAddActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorSearchActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactAddActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactSearchActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCreateEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductSearchActivity;
import com.jaldevia.swan.activity.business.company.CompanyListActivity;
import com.jaldevia.swan.activity.business.contact.ContactAddressActivity;
import com.jaldevia.swan.activity.business.contact.ContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.ContactDetailViewActivity;
import com.jaldevia.swan.activity.business.contact.ContactEducationHistoryActivity;
import com.jaldevia.swan.activity.business.contact.ContactFamilyActivity;
import com.jaldevia.swan.activity.business.contact.ContactFilterActivity;
import com.jaldevia.swan.activity.business.contact.ContactListActivity;
import com.jaldevia.swan.activity.business.contact.ContactWayActivity;
import com.jaldevia.swan.activity.business.contact.ContactWorkHistoryActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceActivity;
import com.jaldevia.swan.activity.business.opportunity.OppListActivity;
import com.jaldevia.swan.activity.business.opportunity.OpportunityDetailActivity;
import com.jaldevia.swan.activity.contact.ContactExportSearchActivity;
import com.jaldevia.swan.activity.contact.ContactSearchActivity;
import com.jaldevia.swan.activity.my.AboutActivity;
import com.jaldevia.swan.activity.my.AccountActivity;
import com.jaldevia.swan.activity.my.AccountChangeActivity;
import com.jaldevia.swan.activity.my.BoundPhoneActivity;
import com.jaldevia.swan.activity.my.ChangePhoneActivity;
import com.jaldevia.swan.activity.my.HelpActivity;
import com.jaldevia.swan.activity.my.IdeaActivity;
import com.jaldevia.swan.activity.my.MyCardActivity;
import com.jaldevia.swan.activity.my.MyCardChangeActivity;
import com.jaldevia.swan.activity.my.MyMessageActivity;
import com.jaldevia.swan.activity.my.MyMessageDetails;
import com.jaldevia.swan.activity.my.SetPasswordActivity;
import com.jaldevia.swan.activity.my.SettingActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.json.MyCardBean;
import com.jaldevia.swan.json.MyMessageBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.contact.ContactFilterBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.service.ListenNetStateService;
import com.jaldevia.swan.service.NotificationService;
import com.jaldevia.swan.service.RemindService;
import com.jaldevia.swan.utils.AccountChangeEnum;
import com.jaldevia.swan.utils.MyCardChangeEnum;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class IntentNavigator {



    /**
     * 打开主页
     *
     * @param context
     */
    public static void openMain(Context context) {
        // setClass on an empty Intent names the target just as the Intent(Context, Class)
        // constructor used further down does; both give an explicit intent.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开登录
     *
     * @param context
     */
    public static void openLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开注册
     *
     * @param context
     */
    public static void openRegister(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开联系人列表
     *
     * @param context
     */
    public static void openContactList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开联系人列表筛选条件页
     *
     * @param context
     */
    public static void openContactFilter(ContactListActivity context, ContactFilterBean contactFilterBean) {
        // The filter bean travels under Consts.contactFilterKey. The chosen filter comes back to
        // the list activity's onActivityResult with request code 1, and the parameter type limits
        // callers to ContactListActivity.
        Intent intent = new Intent();
        intent.setClass(context, ContactFilterActivity.class);
        intent.putExtra(Consts.contactFilterKey, contactFilterBean);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开机会列表
     *
     * @param context
     */
    public static void openOppList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OppListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the clip screen in edit mode. The mode goes under the snake_case key
     * "clip_edit_status", while the ClipNewActivity helpers use "clipEditStatus"; each key must
     * match what its own target reads.
     */
    public static void openClipView(Context context, NewClip bean) {
        Intent intent = new Intent(context, ClipViewActivity.class);
        intent.putExtra("clip_edit_status", true);
        intent.putExtra("clipBean", bean);
        context.startActivity(intent);
    }

    /**
     * Same target and bean as openClipView; only the edit flag differs, being false here.
     */
    public static void openClipViewReadOnly(Context context, NewClip bean) {
        Intent intent = new Intent(context, ClipViewActivity.class);
        intent.putExtra("clip_edit_status", false);
        intent.putExtra("clipBean", bean);
        context.startActivity(intent);
    }


    /**
     * Passes only the clip bean. No edit flag is set, so the target sees whatever default it gives
     * a missing extra.
     */
    public static void openGiveMeBookClip(Context context, NewClip bean) {
        Intent intent = new Intent(context, GiveMeBookClipActivity.class);
        intent.putExtra("clipBean", bean);
        context.startActivity(intent);
    }

    /**
     * 打开预约界面
     *
     * @param context
     * @param calendar
     * @param who
     */
    public static void openBookClip(Context context, Calendar calendar, String who) {
        // Calendar is Serializable, so it goes through putExtra's Serializable overload. The
        // started screen works on its own deserialized copy, not on the caller's object.
        Intent intent = new Intent(context, BookClipActivity.class);
        intent.putExtra("clipTime", calendar);
        intent.putExtra("who", who);
        context.startActivity(intent);
    }

    /**
     * Edit variant: the flag is true and the existing clip is attached. openClipNew below sends
     * flag false and a start time instead, so the target gets the mode under "clipEditStatus" and
     * only one of "clipBean" or "clipTime".
     */
    public static void openClipNewEdit(Context context, NewClip bean) {
        Intent intent = new Intent(context, ClipNewActivity.class);
        intent.putExtra("clipEditStatus", true);
        intent.putExtra("clipBean", bean);
        context.startActivity(intent);
    }

    public static void openClipNew(Context context, Calendar calendar) {
        Intent intent = new Intent(context, ClipNewActivity.class);
        intent.putExtra("clipEditStatus", false);
        intent.putExtra("clipTime", calendar);
        context.startActivity(intent);
    }

    /**
     * 打开详情
     * @param isNew
     * @param isEdit
     */
    public static void openOpportunityDetail(Activity context, boolean isNew, boolean isEdit) {
        // Both flags are passed as given, with no id, so the detail screen gets no opportunity to
        // load. Request code 1 is shared with most other helpers here.
        Intent intent = new Intent();
        intent.setClass(context, OpportunityDetailActivity.class);
        intent.putExtra(Consts.isNewKey, isNew);
        intent.putExtra(Consts.isEditKey, isEdit);
        context.startActivityForResult(intent, 1);
    }
    /**
     * 打开详情
     * @param isEdit
     */
    public static void openOpportunityDetailWithId(Activity context, boolean isNew, boolean isEdit, long oppId) {
        // Same as openOpportunityDetail, plus the opportunity id under Consts.oppIdKey, stored as
        // a primitive long.
        Intent intent = new Intent();
        intent.setClass(context, OpportunityDetailActivity.class);
        intent.putExtra(Consts.isNewKey, isNew);
        intent.putExtra(Consts.isEditKey, isEdit);
        intent.putExtra(Consts.oppIdKey, oppId);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开联系人详情
     * @param context
     */
    public static void openContactDetail(Activity context) {
        // Opens the screen for a new contact, with isNew and isEdit both fixed to true.
        Intent intent = new Intent();
        intent.setClass(context, ContactDetailActivity.class);
        intent.putExtra(Consts.isNewKey, true);
        intent.putExtra(Consts.isEditKey, true);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开联系人详情
     * @param listUserContactBean
     */
    public static void openContactDetailForBean(Activity context, ListUserContactBean listUserContactBean) {
        // listUserContactBean must be non-null, because its id is read here. The whole bean goes
        // under Consts.userContactListKey and the id goes again on its own under
        // Consts.listContactIdKey. isNewKey is not set, so the target falls back to its default
        // for it.
        Intent intent = new Intent();
        intent.setClass(context, ContactDetailActivity.class);
        intent.putExtra(Consts.isEditKey, true);
        intent.putExtra(Consts.userContactListKey, listUserContactBean);
        intent.putExtra(Consts.listContactIdKey, listUserContactBean.getId());
        context.startActivityForResult(intent, 1);
    }
    /**
     * 打开联系人详情
     * @param listUserContactBean
     */
    public static void openContactDetailView(Activity context, ListUserContactBean listUserContactBean) {
        // Read-only counterpart of openContactDetailForBean: it targets ContactDetailViewActivity
        // and sends isEdit false with the same bean and id.
        Intent intent = new Intent();
        intent.setClass(context, ContactDetailViewActivity.class);
        intent.putExtra(Consts.isEditKey, false);
        intent.putExtra(Consts.userContactListKey, listUserContactBean);
        intent.putExtra(Consts.listContactIdKey, listUserContactBean.getId());
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开联系方式
     *
     * @param context
     */
    public static void openContactWay(ContactDetailActivity context, String contactBaseInfoStr, int index) {
        // The contact data travels as a string under Consts.contactBaseInfoStrKey, together with
        // the entry's index. Results come back to ContactDetailActivity under request code 1.
        Intent intent = new Intent();
        intent.setClass(context, ContactWayActivity.class);
        intent.putExtra(Consts.contactBaseInfoStrKey, contactBaseInfoStr);
        intent.putExtra(Consts.contactWayIndexKey, index);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开联系地址
     *
     * @param context
     */
    public static void openContactAddress(ContactDetailActivity context, String contactAddressBeanStr, int index) {
        // The address string goes under Consts.contactBaseInfoStrKey, the same key openContactWay
        // uses, while its index has its own key, Consts.contactAddressIndexKey.
        // ContactAddressActivity must read the string under that shared key.
        Intent intent = new Intent();
        intent.setClass(context, ContactAddressActivity.class);
        intent.putExtra(Consts.contactBaseInfoStrKey, contactAddressBeanStr);
        intent.putExtra(Consts.contactAddressIndexKey, index);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开工作经历
     *
     * @param context
     */
    public static void openContactWorkHistory(ContactDetailActivity context, String contactWorkHistoryBeanStr, int index) {
        // This helper and the two contact sub-editors below each send one string and its index
        // under a pair of keys for their section, and return under request code 1.
        Intent intent = new Intent();
        intent.setClass(context, ContactWorkHistoryActivity.class);
        intent.putExtra(Consts.contactWorkHistoryStrKey, contactWorkHistoryBeanStr);
        intent.putExtra(Consts.contactWorkHistoryIndexKey, index);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开教育背景
     *
     * @param context
     */
    public static void openContactEducationHistory(ContactDetailActivity context, String contactEducationHistoryBean, int index) {
        Intent intent = new Intent();
        intent.setClass(context, ContactEducationHistoryActivity.class);
        intent.putExtra(Consts.contactEducationHistoryStrKey, contactEducationHistoryBean);
        intent.putExtra(Consts.contactEducationHistoryIndexKey, index);
        context.startActivityForResult(intent, 1);
    }

    /**
     * 打开亲属
     *
     * @param context
     */
    public static void openContactFamily(ContactDetailActivity context, String contactFamilyBean, int index) {
        // Family entries follow the same string-plus-index pattern, using the Consts.contactFamily
        // keys.
        Intent intent = new Intent();
        intent.setClass(context, ContactFamilyActivity.class);
        intent.putExtra(Consts.contactFamilyStrKey, contactFamilyBean);
        intent.putExtra(Consts.contactFamilyIndexKey, index);
        context.startActivityForResult(intent, 1);
    }
    public static void openContactListForResult(Activity context, int dataIndex) {
        // Opens the contact list in picking mode through Consts.chooseContactKey. dataIndex
        // travels alongside under Consts.indexKey, and the pick returns under request code 1.
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra(Consts.chooseContactKey, true);
        intent.putExtra(Consts.indexKey, dataIndex);
        context.startActivityForResult(intent, 1);
    }

    public static void openChoose(ContactDetailActivity context, int chooseType) {
        // chooseType is passed under Consts.chooseTypeKey, and the choice returns to
        // ContactDetailActivity under request code 1.
        Intent intent = new Intent();
        intent.setClass(context, ChooseActivity.class);
        intent.putExtra(Consts.chooseTypeKey, chooseType);
        context.startActivityForResult(intent, 1);
    }

    public static void openMyMessages(Context context) {
        // The Intent(Context, Class) constructor names the target directly; no extras are
        // attached.
        context.startActivity(new Intent(context, MyMessageActivity.class));
    }

    public static void openMyMessageDetail(Activity context, MyMessageBean myMessageBean) {
        // MyMessageDetails is started for a result, so the caller's onActivityResult sees code 1
        // when it finishes.
        Intent intent = new Intent(context, MyMessageDetails.class);
        intent.putExtra("myMessageBean", myMessageBean);
        context.startActivityForResult(intent, 1);
    }

    public static void openMyCard(Context context) {
        context.startActivity(new Intent(context, MyCardActivity.class));
    }

    /**
     * 打开详情
     *
     * @param context
     */
    public static void openMessageDetail(Context context, MessageBean messageBean) {
        // The message bean goes under Consts.messageKey. The screen is opened with startActivity,
        // so no result comes back.
        Intent intent = new Intent();
        intent.setClass(context, MessageDetailActivity.class);
        intent.putExtra(Consts.messageKey, messageBean);
        context.startActivity(intent);
    }




    /**
     * 打开忘记密码
     *
     * @param context
     */
    public static void openPwdReset(Context context) {
        Intent intent = new Intent();
        // Password reset gets no extras and returns nothing.
        intent.setClass(context, PwdResetActivity.class);
        context.startActivity(intent);
    }
    public static void openCompanyList(Activity context, int dataIndex) {
        // Mirror of openContactListForResult for companies: Consts.chooseCompanyKey turns on
        // picking, dataIndex travels under Consts.indexKey, and the request code is 1.
        Intent intent = new Intent();
        intent.setClass(context, CompanyListActivity.class);
        intent.putExtra(Consts.chooseCompanyKey, true);
        intent.putExtra(Consts.indexKey, dataIndex);
        context.startActivityForResult(intent, 1);
    }

    public static void openMyCardChange(Activity context, MyCardChangeEnum myCardChangeEnum, MyCardBean myCardBean, int activityCode) {
        // The caller supplies the request code instead of it being fixed here, so the calling
        // activity matches the result against the same activityCode it passed.
        Intent intent = new Intent(context, MyCardChangeActivity.class);
        intent.putExtra("myCardChangeType", myCardChangeEnum);
        intent.putExtra("myCardChangeBean", myCardBean);
        context.startActivityForResult(intent, activityCode);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void openAccount(Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
    }

    public static void openAccountChange(Context context, AccountChangeEnum accountChangeEnum) {
        // Java enums are Serializable, so the enum goes through putExtra's Serializable overload
        // under "account_change_type"; the card-change enum above is sent the same way.
        Intent intent = new Intent(context, AccountChangeActivity.class);
        intent.putExtra("account_change_type", accountChangeEnum);
        context.startActivity(intent);
    }

    public static void openBoundPhone(Context context) {
        context.startActivity(new Intent(context, BoundPhoneActivity.class));
    }

    public static void openChangePhone(Context context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }

    public static void openSetPassword(Context context) {
        context.startActivity(new Intent(context, SetPasswordActivity.class));
    }

    public static void openIdea(Context context) {
        context.startActivity(new Intent(context, IdeaActivity.class));
    }

    public static void openAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void openHelp(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    public static void openBacklogList(Context context) {
        context.startActivity(new Intent(context, BacklogListActivity.class));
    }

    public static void openBacklog(Context context) {
        // Sets the edit flag to true but attaches no clip, so "clipBean" is absent for
        // BacklogActivity. openBacklogWithClip below sends the same flag with a clip.
        Intent intent = new Intent(context, BacklogActivity.class);
        intent.putExtra("clipEditStatus", true);
        context.startActivity(intent);
    }

    public static void openBacklogWithClip(Context context, NewClip clipBean) {
        Intent intent = new Intent(context, BacklogActivity.class);
        intent.putExtra("clipEditStatus", true);
        intent.putExtra("clipBean", clipBean);
        context.startActivity(intent);
    }

    public static void openBacklogView(Context context, NewClip bean) {
        // Uses the snake_case key "clip_edit_status", as openClipView does, rather than the
        // "clipEditStatus" key the backlog editor gets.
        Intent intent = new Intent(context, BacklogViewActivity.class);
        intent.putExtra("clip_edit_status", true);
        intent.putExtra("clipBean", bean);
        context.startActivity(intent);
    }



    public static void openB2bCustomerList(Context context, int userType) {
        // userType travels as an int under "b2bUserType", the key the B2B create and opportunity
        // helpers below also use.
        Intent intent = new Intent(context, B2bCustomerListActivity.class);
        intent.putExtra("b2bUserType", userType);
        context.startActivity(intent);
    }

    public static void openB2bCustomerEdit(Activity context, int userType, B2bCompanyBean b2bCompanyBean) {
        // Returns under request code 2, which no other helper here uses.
        Intent intent = new Intent(context, B2bCustomerCreateEditActivity.class);
        intent.putExtra("b2bUserType", userType);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        context.startActivityForResult(intent, 2);
    }

    public static void openB2bCompanyDetailView(Activity context, B2bCompanyBean b2bCompanyBean,int params,boolean haveEO) {
        // Request code 3 is also used by openB2bCompanyDetailEdit and openB2bOpportunityCreate, so
        // a caller that starts more than one of them gets the same code for each result. Here
        // "params" carries an int.
        Intent intent = new Intent(context, B2bCompanyDetailViewActivity.class);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        intent.putExtra("params", params);
        intent.putExtra("haveEO", haveEO);
        context.startActivityForResult(intent, 3);
    }

    public static void openOrgContactDetail(Activity context, FullOrgContactBean data,boolean haveEO) {
        Intent intent = new Intent(context, OrgContactDetailActivity.class);
        // data must be non-null; only its id is read and sent, under Consts.contactIdKey. haveEO
        // goes under "params" as a boolean, unlike the int that openB2bCompanyDetailView puts
        // under that key, so each target needs the matching getter. Request code 10 is used only
        // here.
        intent.putExtra(Consts.contactIdKey, data.getId());
        intent.putExtra("params", haveEO);
        context.startActivityForResult(intent, 10);
    }

    public static void openB2bCompanyDetailEdit(Activity context, B2bCompanyBean b2bCompanyBean) {
        // Shares request code 3 with the detail-view and opportunity-create helpers.
        Intent intent = new Intent(context, B2bCompanyDetailEditActivity.class);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        context.startActivityForResult(intent, 3);
    }

    /**
     * 打开机会协作人列表
     * @param context
     * @param haveEO
     * @param id
     */
    public static void openB2bCollaboratorList(Activity context, boolean haveEO, Long id) {
        // The boxed Long id binds to putExtra's Serializable overload, because Long is
        // Serializable and no overload takes a Long directly. A null id is therefore stored as
        // null instead of failing on unboxing.
        Intent intent = new Intent(context, B2bOpportunityCollaboratorListActivity.class);
        intent.putExtra("params", haveEO);
        intent.putExtra("b2bCompanyBeanId", id);
        context.startActivityForResult(intent, 11);
    }

    /**
     * 打开机会协作人详情
     * @param context
     * @param b2bCompanyBean
     */
    public static void openB2bCollaborator(Activity context, B2bCompanyBean b2bCompanyBean) {
        // Request code 13 is used only here.
        Intent intent = new Intent(context, B2bOpportunityCollaboratorActivity.class);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        context.startActivityForResult(intent, 13);
    }

    /**
     * 打开机会协作人添加页
     * @param context
     */
    public static void openB2bCollaboratorAdd(Activity context) {
        Intent intent = new Intent(context, B2bOpportunityCollaboratorAddActivity.class);
        // The collaborator add screen gets no extras and answers under request code 12.
        context.startActivityForResult(intent, 12);
    }
    public static void openB2bCollaboratorSearch(Activity context) {
        // Both collaborator-search helpers share request code 14. This one sends no id, so
        // "b2bCompanyBeanId" is absent for the target.
        Intent intent = new Intent(context, B2bOpportunityCollaboratorSearchActivity.class);
        context.startActivityForResult(intent, 14);
    }

    public static void openB2bCollaboratorSearchWithId(Activity context,Integer id) {
        // Here the id is an Integer under "b2bCompanyBeanId", while openB2bCollaboratorList sends
        // a Long under the same key. The receiver's getter has to match whichever helper started
        // it.
        Intent intent = new Intent(context, B2bOpportunityCollaboratorSearchActivity.class);
        intent.putExtra("b2bCompanyBeanId", id);
        context.startActivityForResult(intent, 14);
    }
    public static void openB2bContactAdd(Activity context) {
        // The opportunity contact screens use request codes 8 for add, 7 for list and 9 for
        // search, one code each.
        Intent intent = new Intent(context, B2bOpportunityContactAddActivity.class);
        context.startActivityForResult(intent, 8);
    }


    public static void openB2bContactList(Activity context) {
        Intent intent = new Intent(context, B2bOpportunityContactListActivity.class);
        context.startActivityForResult(intent, 7);
    }
    public static void openB2bContactSearch(Activity context,List<OppContactListBean> b2bOppContactBeanSearchList) {
        // The List interface is not Serializable, so the cast picks putExtra's Serializable
        // overload. The cast throws ClassCastException if the list's runtime class does not
        // implement Serializable (ArrayList does).
        Intent intent = new Intent(context, B2bOpportunityContactSearchActivity.class);
        intent.putExtra("b2bOrgContactBeanSearchList", (Serializable) b2bOppContactBeanSearchList);
        context.startActivityForResult(intent, 9);
    }
    public static void openB2bOpportunityCreate(Activity context, B2bCompanyBean b2bCompanyBean, OppBean oppBean, int userType) {
        // The cast selects putExtra's Parcelable overload, so the target must read "b2bOppBean"
        // with getParcelableExtra, and a non-Parcelable OppBean throws ClassCastException here.
        // Create and edit send the same extras and differ only in request code, 3 here and 4 for
        // edit.
        Intent intent = new Intent(context, B2bOpportunityCreateEditActivity.class);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        intent.putExtra("b2bOppBean", (Parcelable) oppBean);
        intent.putExtra("b2bUserType", userType);
        context.startActivityForResult(intent, 3);
    }

    public static void openB2bOpportunityEdit(Activity context, B2bCompanyBean b2bCompanyBean, OppBean oppBean, int userType) {
        // Request code 4 is also used by openB2bProductList.
        Intent intent = new Intent(context, B2bOpportunityCreateEditActivity.class);
        intent.putExtra("b2bCompanyBean", b2bCompanyBean);
        intent.putExtra("b2bOppBean", (Parcelable) oppBean);
        intent.putExtra("b2bUserType", userType);
        context.startActivityForResult(intent, 4);
    }

    public static void openB2bProductEdit(Activity context, ProductNewBean oppProductBean) {
        // Both product-edit helpers start B2bOpportunityProductEditActivity under request code 5,
        // but with different extras. This one sends only "b2bProductBean"; the next sends the
        // opportunity, its product and the won-state values.
        Intent intent = new Intent(context, B2bOpportunityProductEditActivity.class);
        intent.putExtra("b2bProductBean", (Parcelable) oppProductBean);
        context.startActivityForResult(intent, 5);
    }
    public static void openB2bOppProductEdit(Activity context, OppBean oppBean, OppProductNewBean oppProductBean,boolean changeToWon,String changeToWonTime,boolean haveEO) {
        // Both beans are cast to Parcelable, so they must be read with getParcelableExtra.
        Intent intent = new Intent(context, B2bOpportunityProductEditActivity.class);
        intent.putExtra("b2bOppBean", (Parcelable) oppBean);
        intent.putExtra("b2bOppProductBean", (Parcelable) oppProductBean);
        intent.putExtra("b2bOppProductBeanChangeToWon", changeToWon);
        intent.putExtra("b2bOppProductBeanChangeToWonTime", changeToWonTime);
        intent.putExtra("haveEO", haveEO);
        context.startActivityForResult(intent, 5);
    }

    public static void openB2bProductList(Activity context) {
        Intent intent = new Intent(context, B2bOpportunityProductListActivity.class);
        // Takes no extras and shares request code 4 with openB2bOpportunityEdit, so a caller using
        // both cannot tell their results apart by code alone.
        context.startActivityForResult(intent, 4);
    }

    public static void openB2bProductSearch(Activity context, List<ProductNewBean> oppProductNewBeanSearchList) {
        Intent intent = new Intent(context, B2bOpportunityProductSearchActivity.class);
        // Follows the same Serializable-cast rule as openB2bContactSearch, under request code 6.
        intent.putExtra("b2bOppProductBeanSearchList", (Serializable) oppProductNewBeanSearchList);
        context.startActivityForResult(intent, 6);
    }
    /**
     * 拓客
     */
    public static void openB2bOpportunityExtend(Activity context, Long id){
        // The boxed Long id is stored through the Serializable overload, as in
        // openB2bCollaboratorList; the request code is 1076.
        Intent intent = new Intent(context, B2bOpportunityExtendActivity.class);
        intent.putExtra("b2bOppId", id);
        context.startActivityForResult(intent, 1076);
    }

    /**
     * 联系人搜索
     */
    public static void openContactSearch(Activity content, List<ContactTagBean.UserContactsBean> contactList, List<ContactTagBean.UserContactsBean> selectList){
        // Both lists go through the Serializable cast: one holds all contacts and the other those
        // already selected. The pick returns under request code 1052.
        Intent intent = new Intent(content, ContactSearchActivity.class);
        intent.putExtra("paramsContactList", (Serializable) contactList);
        intent.putExtra("paramsContactListSelected", (Serializable) selectList);
        content.startActivityForResult(intent, 1052);
    }

    public static void openContactExportSearch(Activity content, List<FullUserContactBean> contactBeanList, List<FullUserContactBean> selectBeanList){
        Intent intent = new Intent(content, ContactExportSearchActivity.class);
        // Both lists are accepted but not attached: the search screen reads the same lists from
        // ContactExportActivity's static fields and returns its pick under 1075.
        content.startActivityForResult(intent, 1075);
    }

    public static void openBusinessMark(Activity content) {
        // Takes an Activity but only calls startActivity, so no result is delivered; the two
        // helpers below do the same.
        Intent intent = new Intent(content, BusinessMarkActivity.class);
        content.startActivity(intent);
    }
    public static void openBusinessMarkContract(Activity content) {
        Intent intent = new Intent(content, BusinessMarkContractActivity.class);
        content.startActivity(intent);
    }
    public static void openBusinessMarkResource(Activity content) {
        Intent intent = new Intent(content, BusinessMarkResourceActivity.class);
        content.startActivity(intent);
    }


    public static void startNetStateService(Context context) {
        // Calling startService on a service that is already running delivers another
        // onStartCommand to the existing instance instead of creating a second one.
        Intent intent = new Intent(context, ListenNetStateService.class);
        context.startService(intent);
    }
    public static void startNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        // NotificationService and RemindService are started the same way, with no extras.
        context.startService(intent);
    }
    public static void startRemindService(Context context) {
        Intent intent = new Intent(context, RemindService.class);
        context.startService(intent);
    }

    /**
     * Starts the splash screen in a fresh task. CLEAR_TASK first removes the activities of any
     * existing task for it, so pressing back cannot return to them.
     */
    public static void openSplash(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, which a
        // non-Activity context also needs to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }
}
