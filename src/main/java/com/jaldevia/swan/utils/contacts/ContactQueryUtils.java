/*
 * Moves contacts between the app's contact beans and the Android contacts provider. exportContacts
 * turns a list of beans into one batch of ContentProviderOperation inserts on a background thread
 * and reports start and end through a Handler. The three load methods each read one kind of
 * provider row (phone, email, organization), wrap every row in a fresh bean and pass it to
 * mergeContact, which folds rows with the same mobile id into a single entry of the caller's list.
 * isInMobileIdList sets the sign of that id, so contacts already present in a second list get a
 * negated id. The load methods change the lists passed in and do no threading of their own.
 */
package com.jaldevia.swan.utils.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactQueryUtils {

    /**
     * type : 电话号码
     */
    public static final int TYPE_MOBILE = 1;
    /**
     * type : 电子邮箱
     */
    public static final int TYPE_EMAIL = 2;
    /**
     * type : 公司
     */
    public static final int TYPE_COMPANY = 3;


    /**
     * 通过provider添加  批量加入手机通讯录
     *
     * @param context
     * @param list    要批量导出的列表
     * @param handler 批量添加 子线程中 消息发送handler
     */
    public static void exportContacts(final Context context, final List<FullUserContactBean> list, final Handler handler) {
        // All provider work runs on a new thread; the handler gets what 1 before any work and, in
        // the non-null branch, what 2 after the batch attempt, so the caller can show and hide
        // progress around it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                Logger.logDebug("exportContact start");
                if (list == null) {
                    Logger.logDebug("exportContact end list == null");
                } else {
                    try {
                        // One operations list collects the inserts for every contact, so the whole
                        // export reaches the provider in a single applyBatch call; an exception
                        // while building any entry jumps to the outer catch before applyBatch, so
                        // nothing from that call is written.
                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                        for (FullUserContactBean fullUserContactBean : list) {
                            FullContactBaseInfoBean baseInfoBean = fullUserContactBean.getBaseInfo();
                            //查询基本信息
                            String userName = baseInfoBean.getName();
                            String displayNumber = fullUserContactBean.getMainMobileNumber();
                            List<NameValueBean> mobileList = baseInfoBean.getMobileNumberList();
                            // A contact with a null or empty name adds no operations at all, so
                            // its numbers, company and emails are not exported either.
                            if (!TextUtils.isEmpty(userName)) {
                                //1，raw event
                                int rawOrder = operations.size();
                                // Null account type and name create a raw contact bound to no
                                // account; withYieldAllowed on each operation lets the provider
                                // yield between steps of this potentially long batch.
                                ContentProviderOperation op1 = ContentProviderOperation.newInsert(
                                        ContactsContract.RawContacts.CONTENT_URI)
                                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                        .withYieldAllowed(true)
                                        .build();
                                operations.add(op1);
                                //2，name event
                                ContentProviderOperation op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawOrder)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

                                        .withValue(
                                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, userName)
                                        .withYieldAllowed(true)
                                        .build();
                                operations.add(op2);
                                //3，company event   父母关系
                                ContentProviderOperation op3 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawOrder)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, fullUserContactBean.getUserCompanyName())
                                        .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, fullUserContactBean.getEmployeeInfo().getDepartment())
                                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, fullUserContactBean.getEmployeeInfo().getPosition())
                                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                                        .withYieldAllowed(true)
                                        .build();
                                operations.add(op3);
                                //4，phone event  记得判断电话是否有效
                                if (displayNumber != null && displayNumber.length() > 0) {
                                    ContentProviderOperation op4 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawOrder)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, displayNumber)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "手机")
                                            .withYieldAllowed(true)
                                            .build();
                                    operations.add(op4);
                                }

                                // The mobile, fixed and email lists are iterated without null
                                // checks, so each must be non-null; every entry becomes a separate
                                // data row on the same raw contact.
                                for (NameValueBean mobileBean : mobileList) {
                                    ContentProviderOperation op5 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawOrder)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileBean.getValue())
                                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, mobileBean.getName())
                                            .withYieldAllowed(true)
                                            .build();
                                    operations.add(op5);
                                }

                                List<NameValueBean> fixList = baseInfoBean.getFixedNumberList();
                                // Fixed numbers are written as work phones with no custom label.
                                for (NameValueBean fixBean : fixList) {
                                    ContentProviderOperation op6 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawOrder)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, fixBean.getValue())
                                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                                            .withYieldAllowed(true)
                                            .build();
                                    operations.add(op6);
                                }
                                //5，email event
                                List<NameValueBean> emailList = baseInfoBean.getEmailList();
                                for (NameValueBean emailBean : emailList) {
                                    ContentProviderOperation op7 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawOrder)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emailBean.getValue())
                                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                                            .withYieldAllowed(true).build();
                                    operations.add(op7);
                                }
                            }
                        }
                        // An empty batch skips the provider call; a failing applyBatch is only
                        // printed, and the handler still receives message 2 afterwards.
                        if (operations.size() != 0) {
                            try {
                                context.getContentResolver().applyBatch(
                                        ContactsContract.AUTHORITY, operations);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.logDebug("exportContact end");
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }


    /**
     * 查询手机通讯录中联系人信息
     * 没有联系人单位
     * 考虑之前已经导入过的数据
     *
     * @param oriAllPhoneList 手机通讯录全部信息
     * @param oriPhoneList    已经 导入过账号的List   为了设置mobile_id
     */
    public static void loadPhoneContacts(List<FullUserContactBean> oriAllPhoneList, List<FullUserContactBean> oriPhoneList, ContentResolver resolver) {
        // 查询联系人数据   都是unionId
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // Phone.CONTENT_URI yields one row per phone number, so a contact with three numbers
        // produces three rows that mergeContact folds into one entry; column indexes 0 to 2 follow
        // the projection order.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获得联系人的ID号
                int contactID = cursor.getInt(0);
                FullUserContactBean phoneContact = new FullUserContactBean();
                // 已导入过的联系人ID取负值
                if (isInMobileIdList(contactID, oriPhoneList)) {
                    phoneContact.setMobileId(-contactID);
                } else {
                    phoneContact.setMobileId(contactID);
                }
                String contactName = cursor.getString(1);
                phoneContact.getBaseInfo().setName(contactName);

                phoneContact.setContactName(contactName);
                phoneContact.setPinyin(PinyinUtils.getPinyin(contactName));


                String phoneNumber = cursor.getString(2);
                NameValueBean mobileNumber = new NameValueBean();
                mobileNumber.setValue(phoneNumber);
                // The one-element mobile list built here is what mergeContact reads with get(0).
                phoneContact.getBaseInfo().getMobileNumberList().add(mobileNumber);
                int type = TYPE_MOBILE;
                mergeContact(oriAllPhoneList, phoneContact, type);
            }
            cursor.close();
        }
    }


    /**
     * 查询手机通讯录中联系人邮箱
     * 没有联系人单位
     * 考虑之前已经导入过的数据
     *
     * @param oriAllPhoneList 手机通讯录全部信息
     * @param oriPhoneList    已经 导入过账号的List   为了设置mobile_id
     */
    public static void loadEmailContacts(List<FullUserContactBean> oriAllPhoneList, List<FullUserContactBean> oriPhoneList, ContentResolver resolver) {
        // 查询联系人数据   都是unionId
        String[] projection = {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA
        };

        // Email.CONTENT_URI yields one row per address, so several addresses of one contact merge
        // into one entry; DATA at index 2 holds the address.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获得联系人的ID号
                int contactID = cursor.getInt(0);
                FullUserContactBean phoneContact = new FullUserContactBean();
                // 已导入过的联系人ID取负值
                if (isInMobileIdList(contactID, oriPhoneList)) {
                    phoneContact.setMobileId(-contactID);
                } else {
                    phoneContact.setMobileId(contactID);
                }
                String contactName = cursor.getString(1);
                phoneContact.getBaseInfo().setName(contactName);

                phoneContact.setContactName(contactName);
                phoneContact.setPinyin(PinyinUtils.getPinyin(contactName));


                String emailMe = cursor.getString(2);
                NameValueBean mobileNumber = new NameValueBean();
                mobileNumber.setValue(emailMe);
                // The address goes into the email list, where mergeContact reads it with get(0)
                // under TYPE_EMAIL.
                phoneContact.getBaseInfo().getEmailList().add(mobileNumber);

                int type = TYPE_EMAIL;
                mergeContact(oriAllPhoneList, phoneContact, type);
            }
            cursor.close();
        }
    }




    /**
     * 查询手机通讯录中联系人单位
     * 考虑之前已经导入过的数据
     *
     * @param oriAllPhoneList 手机通讯录全部信息
     * @param oriPhoneList    已经 导入过账号的List   为了设置mobile_id
     */
    public static void loadCompanyContacts(List<FullUserContactBean> oriAllPhoneList, List<FullUserContactBean> oriPhoneList, ContentResolver resolver) {
        // 查询联系人数据   都是unionId
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.Organization.DISPLAY_NAME,
                ContactsContract.Data.DATA1,
                ContactsContract.CommonDataKinds.Organization.COMPANY
        };
        // Only organization rows of the Data table are selected; index 2, DATA1, is the same
        // column Organization.COMPANY names, and index 3 is never read.
        String orgWhere = ContactsContract.Data.MIMETYPE + " = ?";
        String[] orgWhereParams = new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, orgWhere, orgWhereParams, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获得联系人的ID号
                int contactID = cursor.getInt(0);
                FullUserContactBean phoneContact = new FullUserContactBean();
                // 已导入过的联系人ID取负值
                if (isInMobileIdList(contactID, oriPhoneList)) {
                    phoneContact.setMobileId(-contactID);
                } else {
                    phoneContact.setMobileId(contactID);
                }
                String contactName = cursor.getString(1);
                phoneContact.getBaseInfo().setName(contactName);

                phoneContact.setContactName(contactName);
                phoneContact.setPinyin(PinyinUtils.getPinyin(contactName));


                String companyName = cursor.getString(2);
                phoneContact.setUserCompanyName(companyName);

                // Merging with TYPE_COMPANY overwrites the matched entry's company name, so when a
                // contact has several organization rows the last one read wins.
                int type = TYPE_COMPANY;
                mergeContact(oriAllPhoneList, phoneContact, type);
            }
            cursor.close();
        }
    }


    /**
     * 判定联系人ID是否已经存在
     *
     * @param contactID 联系人ID
     * @param list      已存在的同步账号+通讯录联系人
     * @return true : 已存在 * false : 未存在
     */
    public static boolean isInMobileIdList(int contactID, List<FullUserContactBean> list) {
        // Linear scan that skips entries with a null mobile id and unboxes the rest for the
        // comparison; an empty list gives false and a null list throws.
        boolean found = false;
        for (FullUserContactBean contact : list) {
            if (contact.getMobileId() != null && (contact.getMobileId() == contactID)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 合并同一联系人ID的信息
     *
     * @param oriPhoneList 原始数据
     * @param addContact   添加信息联系人
     * @param type         类型
     */
    public static void mergeContact(List<FullUserContactBean> oriPhoneList, FullUserContactBean addContact, int type) {
        // Every entry whose mobile id equals addContact's receives the merge, not only the first;
        // addContact itself is appended only when none matches. Each entry's mobile id must be
        // non-null, since equals is called on it.
        boolean isSuccess = false;
        for (FullUserContactBean oriContact : oriPhoneList) {
            if (oriContact.getMobileId().equals(addContact.getMobileId())) {
                if (TYPE_MOBILE == type) {
                    List<NameValueBean> list = oriContact.getBaseInfo().getMobileNumberList();
                    // A null or empty stored list is replaced by a new one, which
                    // setMobileNumberList stores back at the end of this branch.
                    if (!CommonUtils.isNotEmpty(list)) {
                        list = new ArrayList<NameValueBean>();
                    }
                    List<NameValueBean> addList = addContact.getBaseInfo().getMobileNumberList();
                    boolean isAdd = false;
                    // Stored values must be non-null because equals is called on them. Example:
                    // stored ["123"] plus "123" stays ["123"], while plus "456" becomes ["123",
                    // "456"].
                    for (NameValueBean nameValueBean : list) {
                        if (nameValueBean.getValue().equals(addList.get(0).getValue())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        list.add(addList.get(0));
                    }
                    oriContact.getBaseInfo().setMobileNumberList(list);
                } else if (TYPE_EMAIL == type) {
                    // Same merge as the mobile branch, applied to the email list and stored back
                    // with setEmailList.
                    List<NameValueBean> list = oriContact.getBaseInfo().getEmailList();
                    if (!CommonUtils.isNotEmpty(list)) {
                        list = new ArrayList<NameValueBean>();
                    }
                    List<NameValueBean> addList = addContact.getBaseInfo().getEmailList();
                    boolean isAdd = false;
                    for (NameValueBean nameValueBean : list) {
                        if (nameValueBean.getValue().equals(addList.get(0).getValue())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        list.add(addList.get(0));
                    }
                    oriContact.getBaseInfo().setEmailList(list);
                } else if (TYPE_COMPANY == type) {
                    // The company name is replaced outright, with no comparison against the old
                    // value.
                    oriContact.setUserCompanyName(addContact.getUserCompanyName());
                }
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            oriPhoneList.add(addContact);
        }
    }

}
