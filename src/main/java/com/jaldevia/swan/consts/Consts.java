package com.jaldevia.swan.consts;

import android.os.Environment;

import com.jaldevia.swan.entity.Clip;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only shared constants and static state for the app; every member is static, so any value
 * set here is seen by every caller in the same process.
 */
public class Consts {
    /**
     * This is created once, when the class is first loaded, and then shared. It keeps that
     * load-time moment unless a caller changes it, and any change made through one reference is
     * seen by every other user.
     */
    public static Calendar calendarInstance = Calendar.getInstance();

    /**
     * The same literal is also defined as ParamConsts.paramsKey. Either one reads the same extra
     * or map entry, so both must keep the same spelling.
     */
    public static final String paramsKey = "params";

    /**
     * This is not final, so any caller can reassign it. Code that reads it gets whatever value was
     * last stored, not necessarily the initial literal.
     */
    public static String emptyString = "";
    /**
     * These request or result codes are compared by value only. Two names with the same number
     * cannot be told apart where they share one handler, so each number must stay unique among the
     * codes a single callback checks.
     */
    public static final int code2000 = 2000;
    public static final int code2001 = 2001;
    public static final int code2002 = 2002;
    public static final int code2003 = 2003;
    public static final int code2004 = 2004;
    public static final int code2005 = 2005;
    public static final int code2006 = 2006;
    public static final int code10 = 10;
    public static final int code1025 = 1025;
    public static final int code1026 = 1026;
    public static final int code1027 = 1027;
    public static final int code1028 = 1028;
    public static final int code1034 = 1034;
    public static final int code1029 = 1029;
    public static final int code1030 = 1030;
    public static final int code1031 = 1031;
    public static final int code1032 = 1032;
    public static final int code1033 = 1033;
    public static final int code1035 = 1035;
    public static final int code1036 = 1036;
    public static final int code1037 = 1037;
    public static final int code1038 = 1038;
    public static final int code1039 = 1039;
    public static final int code1040 = 1040;
    public static final int code1041 = 1041;
    public static final int code1042 = 1042;
    public static final int code1043 = 1043;
    public static final int code1044 = 1044;
    public static final int code1045 = 1045;
    public static final int code1046 = 1046;
    public static final int code1047 = 1047;
    public static final int code1048 = 1048;
    public static final int code1049 = 1049;
    public static final int code1050 = 1050;
    public static final int code1051 = 1051;
    public static final int code1052 = 1052;
    public static final int code1053 = 1053;
    public static final int code1054 = 1054;
    public static final int code1055 = 1055;
    public static final int code1056 = 1056;
    public static final int code1057 = 1057;
    public static final int code1058 = 1058;
    public static final int code1059 = 1059;
    public static final int code1060 = 1060;
    public static final int code1061 = 1061;
    public static final int code1062 = 1062;
    public static final int code1063 = 1063;
    public static final int code1064 = 1064;
    public static final int code1065 = 1065;
    public static final int code1066 = 1066;
    public static final int code1067 = 1067;
    public static final int code1068 = 1068;
    public static final int code1069 = 1069;
    public static final int code1070 = 1070;
    public static final int code1071 = 1071;
    public static final int code1072 = 1072;
    public static final int code1073 = 1073;
    public static final int code1074 = 1074;
    public static final int code1075 = 1075;
    public static final int code1076 = 1076;
    public static final int code1077 = 1077;
    public static final int code1078 = 1078;
    public static final int code1079 = 1079;
    public static final int code1080 = 1080;
    public static final int code1081 = 1081;
    public static final int code1082 = 1082;
    public static final int code1083 = 1083;
    public static final int code1084 = 1084;
    public static final int code1085 = 1085;
    public static final int code1086 = 1086;
    public static final int code1087 = 1087;
    public static final int code1088 = 1088;
    public static final int code1089 = 1089;
    public static final int code1090 = 1090;
    public static final int code1091 = 1091;
    public static final int code1092 = 1092;
    public static final int code1093 = 1093;
    public static final int code1094 = 1094;
    public static final int code1095 = 1095;
    public static final int code1096 = 1096;
    public static final int code1097 = 1097;
    public static final int code1098 = 1098;
    public static final int code1099 = 1099;
    public static final int code1100 = 1100;
    public static final int code1101 = 1101;
    public static final int code1102 = 1102;
    public static final int code1103 = 1103;
    public static final int code1104 = 1104;
    public static final int code1105 = 1105;
    public static final int code1106 = 1106;
    public static final int code1107 = 1107;
    public static final int code1108 = 1108;
    public static final int code1109 = 1109;
    public static final int code1110 = 1110;
    public static final int code1111 = 1111;
    public static final int code1112 = 1112;
    public static final int code1113 = 1113;
    public static final int code1114 = 1114;
    public static final int code1115 = 1115;
    public static final int code1116 = 1116;
    public static final int code1117 = 1117;
    public static final int code1118 = 1118;
    public static final int code1119 = 1119;
    public static final int code1120 = 1120;
    public static final int code1121 = 1121;
    public static final int code1122 = 1122;
    public static final int code1123 = 1123;
    public static final int code1124 = 1124;
    public static final int code1125 = 1125;
    public static final int code1126 = 1126;
    public static final int code1127 = 1127;
    public static final int code1128 = 1128;
    public static final int code1129 = 1129;
    public static final int code1130 = 1130;
    public static final int code1131 = 1131;
    public static final int code1132 = 1132;
    public static final int code1133 = 1133;
    public static final int code1134 = 1134;
    public static final int code1135 = 1135;
    /**
     * These codes are declared out of numeric order, so scan the whole list before picking a new
     * value, to avoid reusing a number already defined above.
     */
    public static final int code1005 = 1005;
    public static final int code1004 = 1004;
    public static final int code1006 = 1006;
    public static final int code1007 = 1007;
    public static final int code1008 = 1008;
    public static final int code1016 = 1016;

    public static final int code1009 = 1009;
    public static final int code1010 = 1010;
    public static final int code1014 = 1014;
    public static final int code1013 = 1013;
    public static final int code1015 = 1015;
    public static final int code1018 = 1018;
    public static final int code1019 = 1019;
    public static final int code1020 = 1020;
    public static final int code1021 = 1021;
    public static final int code1022 = 1022;
    public static final int code1023 = 1023;
    public static final int code1024 = 1024;
    /**
     * This holds the same number as code2003. Any check against either name matches both.
     */
    public static final int code2003_2 = 2003;
    /**
     * These small codes use the same numbers as code1_2, code1_3 and the other suffixed copies
     * further down. The suffix separates names, not values.
     */
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code1136 = 1136;
    public static final int code1137 = 1137;
    public static final int code1138 = 1138;
    public static final int code1139 = 1139;
    public static final int code1140 = 1140;
    public static final int code1141 = 1141;
    public static final int code1142 = 1142;
    public static final int code1143 = 1143;
    public static final int code1144 = 1144;
    public static final int code1145 = 1145;
    public static final int code1146 = 1146;
    public static final int code1147 = 1147;
    public static final int code1148 = 1148;
    public static final int code1149 = 1149;
    public static final int code1150 = 1150;
    public static final int code1151 = 1151;
    public static final int code1152 = 1152;
    public static final int code1153 = 1153;
    public static final int code1154 = 1154;
    public static final int code1155 = 1155;
    public static final int code1156 = 1156;
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1012 = 1012;
    public static final int code1011 = 1011;
    public static final int code1017 = 1017;
    /**
     * Used as a key in intents or maps. Sender and receiver must use this same constant so the
     * lookup finds the entry.
     */
    public static final String pageTagKey = "pageTag";

    /**
     * This has no initializer, so it stays null until some caller assigns a map. Readers must
     * check for null before using it. As a plain HashMap shared by all callers, it gives no
     * protection against being changed from two threads at once.
     */
    public static HashMap<String, List<Clip>> clipsByKeyMap;

    /**
     * These literals are keys for bundles, intents or broadcasts. The value is what gets matched,
     * so renaming a field is harmless but changing a literal breaks any reader or stored data that
     * uses the old text.
     */
    public static final String friendBeanKey = "friendBean";
    public static final String employeeBeanKey = "employeeBean";
    public static final String clipTypeKey = "clipType";
    public static final String clipPreparationKey = "clipPreparation";
    public static final String clipResultKey = "clipResult";
    public static final String sendBroadCastKey = "sendBroadCast";
    public static final String titleKey = "title";
    public static final String contentKey = "content";
    public static final String binaryContentKey = "binaryContent";
    public static final String indexContentKey = "indexContent";
    public static final String newLeadListKey = "newLeadList";
    public static final String clipResultJoinerKey = "clipResultJoiner";
    public static final String isGroupClipKey = "isGroupClip";
    public static final String selectedBeanKey = "selectedBean";
    public static final String selectedKey = "selected";
    public static final String friendKey = "friend";
    public static final String oppBeanIdKey = "oppBeanId";
    /**
     * Unlike its neighbours, this literal starts with a capital letter. Lookups match case
     * exactly, so keep the spelling as it is.
     */
    public static final String oppEditStatusKey = "OppEditStatus";
    /**
     * These keys are numeric strings, not words. They are matched as text, not parsed as numbers.
     */
    public static final String value10001Key = "10001";
    public static final String value10002Key = "10002";
    /**
     * Two names hold different literals, clip_edit_status here and clipEditStatus below. They are
     * separate keys, so a value stored under one is not found under the other.
     */
    public static final String clipEditStatusKey2 = "clip_edit_status";
    public static final String taskDetailsIdKey = "taskDetailsId";
    public static final String companySelectKey = "companySelect";
    public static final String taskSelectKey = "taskSelect";
    public static final String clipEditStatusKey = "clipEditStatus";
    public static final String clipBeanKey = "clipBean";
    public static final String clipTimeKey = "clipTime";
    public static final String clipLevelKey = "clipLevel";
    public static final String whoKey = "who";
    public static final String clipUpdateKey = "clip_update";
    public static final String clipTagUpdateKey = "clip_tag_update";
    public static final String contactTagUpdateKey = "contact_tag_update";
    public static final String contactListUpdateKey = "contact_list_update";
    public static final String invitationTagUpdateKey = "invitation_tag_update";
    public static final String chargeTagUpdateKey = "charge_tag_update";
    public static final String messageTagUpdateKey = "message_tag_update";
    public static final String sideBarUpdateKey = "side_bar_update";
    public static final String typeUpdateKey = "type_update";
    public static final String businessListUpdateKey = "businessListUpdate";
    public static final String myMessageBeanKey = "myMessageBean";
    public static final String myCardChangeTypeKey = "myCardChangeType";
    public static final String myCardChangeBeanKey = "myCardChangeBean";
    public static final String accountChangeTypeKey = "account_change_type";
    public static final String showBookedClipTagKey = "show_booked_clip_tag";

    /**
     * From here on, most keys are not final, so code anywhere can reassign them. Once a key is
     * changed, readers and writers stay in step only if both run after the change.
     */
    public static String mobileNumber = "mobile_number";
    public static String verifyCode = "verify_code";
    public static String idKey = "id";
    public static String idListKey = "id_list";
    public static String clipIdKey = "clip_id";
    public static String oppIdKey = "opp_id";

    /**
     * code11 and code12 hold the same numbers as code11_2 and code12_2 below.
     */
    public static final int code11 = 11;
    public static final int code12 = 12;

    public static String approvalIdKey = "approval_id";

    public static String contactIdKey = "contact_id";
    public static String userContactListKey = "user_contact_list";
    public static String listContactIdKey = "list_contact_id";
    public static String userContactKey = "user_contact";

    public static String fullContactIdKey = "full_contact_id";
    public static String contactLocalIdKey = "contact_local_id";
    public static String contactWayIndexKey = "contact_way_index";
    public static String contactBaseInfoStrKey = "contact_base_info_str";
    public static String contactWorkHistoryKey = "contact_work_history";
    public static String contactWorkHistoryIndexKey = "contact_work_history_index";
    public static String contactWorkHistoryStrKey = "contact_work_history_str";
    public static String contactEducationHistoryKey = "contact_education_history";
    public static String contactEducationHistoryIndexKey = "contact_education_history_index";
    public static String contactEducationHistoryStrKey = "contact_education_history_str";
    public static String contactFilterKey = "contact_filter";
    public static String contactFamilyKey = "contact_family";
    public static String contactFamilyIndexKey = "contact_family_index";
    public static String contactFamilyStrKey = "contact_family_str";
    public static String contactAddressIndexKey = "contact_address_index";
    public static String contactAddressStrKey = "contact_address_str";

    public static String manageUserKey = "manage_user";
    public static String permissionKey = "permission";

    public static String importanceKey = "importance";
    public static String opportunityFilterKey = "opportunity_filter";
    public static String opportunityKey = "opportunity";
    public static String userOpportunityKey = "user_opportunity";

    public static String orgOpportunityKey = "org_opportunity";
    public static String orgOpportunityListKey = "org_opportunity_list";
    public static String userCompanyKey = "user_company";
    public static String orgCompanyKey = "org_company";
    public static String orgCompanyListKey = "org_company_list";
    public static String userCompanyListKey = "user_company_list";
    public static String orgCompanyListIdKey = "org_company_list_id";
    public static String userCompanyListIdKey = "user_company_list_id";

    public static String orgContactKey = "org_contact";
    /**
     * The field is named companyIdKey, but the literal is org_contact_id. The literal is what gets
     * stored and matched. A different key, companyIdKey2, holds company_id.
     */
    public static String companyIdKey = "org_contact_id";
    public static String orgContactListKey = "org_contact_list";
    public static String orgContactListIdKey = "org_contact_list_id";
    public static String orgContactCategoryKey = "org_contact_category";
    /**
     * Both paths are built once, at class load, from the external storage root followed by a fixed
     * subfolder. They end with a slash, so a file name can be added directly to the end. They are
     * not recomputed if storage changes later.
     */
    public static final String imagesDirPath = Environment.getExternalStorageDirectory() + "/Swan/images/";
    public static final String filesDirPath = Environment.getExternalStorageDirectory() + "/Swan/files/";
    /**
     * These numbers repeat values defined above under other names, such as code10 and code10_2.
     * Equal values match each other in any switch or equality check.
     */
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10_2 = 10;
    public static final int code11_2 = 11;
    public static final int code12_2 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code1_2 = 1;
    public static final int code2_2 = 2;
    public static final int code3_2 = 3;
    public static final int code1_3 = 1;
    public static final int code2_3 = 2;
    public static final int code3_3 = 3;
    public static final int code1_4 = 1;
    public static final int code2_4 = 2;
    public static final int code4_2 = 4;

    /**
     * code111 and code111_2 share the same number.
     */
    public static final int code111 = 111;
    public static final int code222 = 222;
    public static final int code111_2 = 111;

    public static String colleagueListKey = "colleague_list";
    public static String colleagueKey = "colleague";
    public static String companyIdKey2 = "company_id";
    public static String companyNameKey = "company_name";
    public static String companyTypeKey = "companyType";
    public static String taskIdKey = "task_id";
    public static String isEditKey = "is_edit";
    public static String isNewKey = "is_new";

    public static String chooseTypeKey = "choose_type";
    public static String chooseStrKey = "choose_str";
    public static String chooseIdKey = "choose_id";
    public static String isBookedKey = "is_booked";
    public static String secondPathKey = "second_path";
    public static String shouldSaveKey = "should_save";

    public static String messageKey = "message";
    public static String messageTypeKey = "message_type";
    public static String eventKey = "event";
    public static String eventNameKey = "event_name";
    public static String eventTypeKey = "event_type";
    public static String courseEventKey = "course_event";
    public static String eventIdKey = "event_id";
    public static String eventStationeryKey = "event_stationery";
    public static String candidateUserKey = "candidate_user";
    public static String candidateUserIdKey = "candidate_user_id";
    public static String sendSmsKey = "send_sms";
    public static String timeKey = "time";
    public static String indexKey = "index";
    public static String chooseContactKey = "choose_contact";
    public static String chooseCompanyKey = "choose_company";
    public static String chooseOpportunityKey = "choose_opportunity";
    public static String chooseColleagueKey = "choose_colleague";
    public static String isLoginKey = "is_login";
    /**
     * Stored under this key together with the password and cookie keys nearby. Anything saved with
     * these keys is kept under these exact strings.
     */
    public static String tokenKey = "token";
    public static String usernameKey = "username";
    public static String firstNameKey = "first_name";
    public static String userPasswordKey = "user_password";
    public static String userIdKey = "user_id";
    public static String userTypeKey = "user_type";
    public static String cookieKey = "cookie";
    public static String remindTimeKey = "remindTime";
    public static String versionNameKey = "versionName";
    public static String checkUpdateKey = "checkUpdate";
    /**
     * The same status literals are also defined in ParamConsts. A status compares equal no matter
     * which class's constant was used.
     */
    public static String draftKey = "DRAFT";
    public static String confirmKey = "CONFIRM";
    public static String closedKey = "CLOSED";
    public static String positionKey = "position";

    public static String addRelationMessageKey = "AddRelationMessage";
    public static String organizationKey = "organization";

    public static String dateKey = "date";

    public static String lastContactIdKey = "lastContactId";
    public static String isFirstOpenKey = "is_first_open";

    public static String organizationIdKey = "organization_id";
    public static String organizationLogoKey = "organization_logo";
    public static String organizationNameKey = "organization_name";
    public static String businessScopeKey = "business_scope";
    public static String businessTypeKey = "business_type";
    public static String businessFunctionKey = "business_function";
    public static String businessSetIdKey = "business_set_id";
    public static String tagListIdKey = "tag_list_id";
    public static String tagKey = "tag";

    /**
     * Code that relies on ordinal() or values() order depends on the order of the constants in
     * these enums. Adding or reordering constants shifts those positions.
     */
    public static enum FilterNum {
        ONE, TWO, THREE, FOUR, FIVE, SIX;
    }

    public static enum BidDateType {
        SALE_BID, OPEN_BID, WIN_BID, EARLY_CLOSE, FINAL_CLOSE, DRAW_BID, CLOSE_ACCOUNT;
    }

    /**
     * These shared fields are set and read by different callers with no synchronization.
     * sharedNumber starts at 0 and the strings start as null until something assigns them.
     */
    public static String sharedText;
    public static String sharedExtraText;
    public static int sharedNumber;

    public static final int code1212 = 1212;

    public static final int code1313 = 1313;

    /**
     * These keys have no spaces around the equals sign, which makes no difference to their values.
     */
    public static String splashUrlKey="splash_url";

    public static String firstSlideKey="first_slide";

    /**
     * CUSTOMER, PARTNER and COMPETITOR here line up by name with the constants in ContactType.
     * Mapping between the two by ordinal only works while both keep the same order.
     */
    public enum  CompanyType{
        CUSTOMER, PARTNER,COMPETITOR;
    }
    public static String isReceivedKey = "isReceived";
    public static String isConfirmedKey = "isConfirmed";
    public static String searchContentKey = "searchContent";
    public static String isChangedKey = "isChanged";
    public static String isReadKey = "isRead";
    public static String readCountKey = "readCount";
    public static String orgEventKey = "orgEvent";
    public static String typeKey = "type";
    public static String countKey = "count";
    public static String labelKey = "label";
    public static String customStatusKey = "customStatus";
    public static String statusKey = "status";
    public static String clueProductKey = "clueProduct";
    public static String dataKey = "data";
    public static String imageUriKey = "imageUri";
    public static String pathKey = "path";
    public static String nameKey = "name";
    public static String originKey = "origin";

    public static String partnerKey = "partner";
    public static String partnerTypeKey = "partnerType";

    public static String urlKey = "url";
    public static String experienceKey = "experience";
    public static String ownerKey = "owner";
    public static String isSelectKey = "isSelect";
    public static String repeatTypeKey = "repeatType";
    public static String repeatCountKey = "repeatCount";
    public static String repeatIndexKey = "repeatIndex";
    public static String editTypeKey = "editType";
    public static String startDateKey = "startDate";
    public static String showDialogKey="showDialog";

    public static String editClipPromptInvitedKey = "edit_clip_prompt_invited";
    public static String editClipPromptReceivedKey = "edit_clip_prompt_received";

    public static String isCreatorKey="isCreator";
    public enum ContactType{
        CUSTOMER_CONTACT, PARTNER_CONTACT,COMPETITOR_CONTACT;
    }

    /**
     * Three values: the create, update, or unedited state of an opportunity's info editing.
     */
    public enum OppInfoEditStatus{
        CREATE,UPDATE,UNEDIT;
    }

}
