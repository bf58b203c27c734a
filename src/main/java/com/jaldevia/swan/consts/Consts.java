/*
 * Holds app-wide constants and a few pieces of shared mutable state, all static, so any class
 * reads them without an instance. Most members are String keys and int codes. The final ones are
 * constant expressions and can serve as switch case labels; the non-final String keys can be
 * reassigned at runtime and cannot. Many different names carry the same value, so any code that
 * compares by value treats them as one key or code. The mutable fields (the Calendar, the clip
 * map, the shared text and number, the clip user and friend fields) are set once at class
 * initialization or left at their defaults, and every reader in the process sees the same value.
 */
package com.jaldevia.swan.consts;

import android.os.Environment;

import com.jaldevia.swan.entity.Clip;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * No constructor is declared, so the default public one exists, but nothing here needs an
 * instance: every member is static and is reached as Consts.name.
 */
public class Consts {
    /**
     * Calendar.getInstance() runs once, when Consts is first initialized, so this holds that
     * moment in the default time zone and locale, not the time of each read. The field is not
     * final and a Calendar is mutable, so a set() or add() through it by any caller moves the
     * value every other caller sees; code that needs the current time gets it only from its own
     * Calendar.getInstance().
     */
    public static Calendar calendarInstance = Calendar.getInstance();

    /**
     * Same text as ParamConsts.paramsKey and EXTRA_PARAMS below, so all three name the same slot
     * in any map or extras bundle they are used with.
     */
    public static final String paramsKey = "params";

    /**
     * Not final, so it is not a constant expression and cannot be a case label, and an assignment
     * to it anywhere changes what every later reader gets.
     */
    public static String emptyString = "";
    /**
     * Codes 2000 through 2006 form an unbroken run; code2003_2 further down holds 2003 again and
     * is equal to code2003 in any comparison.
     */
    public static final int code2000 = 2000;
    public static final int code2001 = 2001;
    public static final int code2002 = 2002;
    public static final int code2003 = 2003;
    public static final int code2004 = 2004;
    public static final int code2005 = 2005;
    public static final int code2006 = 2006;
    /**
     * Holds 10, the same as code10_2 in this class and code10 in ParamConsts, so a switch cannot
     * list two of these as separate cases.
     */
    public static final int code10 = 10;
    /**
     * Each value from 1025 to 1135 has exactly one constant in this run, and the value always
     * matches the digits in the name, whatever the declaration order.
     */
    public static final int code1025 = 1025;
    public static final int code1026 = 1026;
    public static final int code1027 = 1027;
    public static final int code1028 = 1028;
    /**
     * Declared between 1028 and 1029 rather than in numeric order; position in the class has no
     * effect on the value, so moving it changes nothing.
     */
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
     * Together with the later runs (1136 to 1156 and the group 1002, 1003, 1011, 1012, 1017),
     * these fill every value from 1002 through 1156 once each, with no two code1xxx names sharing
     * a value; 1001 and 1157 to 1211 are not used by any constant in this class.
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
     * Holds 2003, equal to code2003; the two cannot appear as case labels in one switch, since
     * Java rejects repeated case values at compile time.
     */
    public static final int code2003_2 = 2003;
    /**
     * Values 1 to 7; code1_2, code1_3 and code1_4 below also hold 1, and code2_2 to code2_4 hold
     * 2, so these names are interchangeable wherever only the value is compared.
     */
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    /**
     * Continues the 1xxx run from 1136 up to 1156 without a gap.
     */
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
    /**
     * These five fill the gaps left among the earlier 1004 to 1024 declarations, completing the
     * run that starts at 1002.
     */
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1012 = 1012;
    public static final int code1011 = 1011;
    public static final int code1017 = 1017;
    /**
     * From here on, the final String constants are constant expressions and can be case labels in
     * a switch on a String, which uses equals and is case-sensitive.
     */
    public static final String pageTagKey = "pageTag";

    /**
     * Has no initializer, so it is null until some code assigns a map; a get before that throws
     * NullPointerException. HashMap is not synchronized, so readers and writers on different
     * threads need their own locking, and the lists it holds are shared references, so a change to
     * a list returned by get is seen by every holder of that list.
     */
    public static HashMap<String, List<Clip>> clipsByKeyMap;

    /**
     * Key text here is camel case; the screen keys further down mostly use snake case, so
     * employeeBeanKey ("employeeBean") and EMPLOYEE_BEAN ("employee") are different keys despite
     * the similar names.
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
    /**
     * "selectedBean" differs from SELECTED_BEAN below, which holds "org_contact", so a value put
     * under one is not found under the other.
     */
    public static final String selectedBeanKey = "selectedBean";
    public static final String selectedKey = "selected";
    public static final String friendKey = "friend";
    public static final String oppBeanIdKey = "oppBeanId";
    public static final String oppEditStatusKey = "OppEditStatus";
    /**
     * The names only repeat the digits of the value; the two keys differ from each other by their
     * last digit.
     */
    public static final String value10001Key = "10001";
    public static final String value10002Key = "10002";
    /**
     * Holds "clip_edit_status", while clipEditStatusKey holds "clipEditStatus"; they are separate
     * keys, and a value written under one is not read back under the other.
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
    /**
     * The *_update keys share one snake-case pattern; each value is distinct from every other key
     * in this group.
     */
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
     * From here, many keys are not final, so they cannot be switch case labels and any assignment
     * to them changes the key for every caller. verifyCode matches EXTRA_VERIFY_CODE and
     * KEY_VERIFY_CODE.
     */
    public static String mobileNumber = "mobile_number";
    public static String verifyCode = "verify_code";
    /**
     * "id" is also the value of EXTRA_ID, EXTRA_RELATED_ID, ID, KEY_ID and KEY_RELATED_ID; a
     * single map or bundle holds only one entry under "id", so a second put under any of these
     * names replaces the first.
     */
    public static String idKey = "id";
    public static String idListKey = "id_list";
    public static String clipIdKey = "clip_id";
    public static String oppIdKey = "opp_id";

    /**
     * Equal to code11_2 and code12_2 further down.
     */
    public static final int code11 = 11;
    public static final int code12 = 12;

    /**
     * Same text as EXTRA_APPROVAL_ID.
     */
    public static String approvalIdKey = "approval_id";

    /**
     * "contact_id" is also CONTACT_ID, EXTRA_CONTACT_ID and KEY_CONTACT_ID, while listContactIdKey
     * and fullContactIdKey are separate keys.
     */
    public static String contactIdKey = "contact_id";
    public static String userContactListKey = "user_contact_list";
    public static String listContactIdKey = "list_contact_id";
    public static String userContactKey = "user_contact";

    /**
     * The contact detail keys come in groups: a list key, an *_index key and a *_str key per
     * section (work history, education history, family); the address section has only the index
     * and str keys.
     */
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

    /**
     * Plain keys with no counterpart among the screen constants below.
     */
    public static String manageUserKey = "manage_user";
    public static String permissionKey = "permission";

    /**
     * Same text as IMPORTANCE and KEY_IMPORTANCE.
     */
    public static String importanceKey = "importance";
    /**
     * opportunityFilterKey matches KEY_OPPORTUNITY_FILTER, and opportunityKey matches
     * EXTRA_OPPORTUNITY.
     */
    public static String opportunityFilterKey = "opportunity_filter";
    public static String opportunityKey = "opportunity";
    /**
     * "user_opportunity" is also KEY_OPPORTUNITY, so that constant does not match opportunityKey
     * despite its name.
     */
    public static String userOpportunityKey = "user_opportunity";

    public static String orgOpportunityKey = "org_opportunity";
    public static String orgOpportunityListKey = "org_opportunity_list";
    /**
     * "user_company" is also EXTRA_COMPANY.
     */
    public static String userCompanyKey = "user_company";
    public static String orgCompanyKey = "org_company";
    public static String orgCompanyListKey = "org_company_list";
    public static String userCompanyListKey = "user_company_list";
    public static String orgCompanyListIdKey = "org_company_list_id";
    public static String userCompanyListIdKey = "user_company_list_id";

    /**
     * "org_contact" is shared with EXTRA_ORG_CONTACT, KEY_ORG_CONTACT, ORG_CONTACT, SELECTED_BEAN
     * and SELECTED_CONTACT, all one slot in any map they are used with.
     */
    public static String orgContactKey = "org_contact";
    /**
     * Holds "org_contact_id", the same as orgContactIdKey, EXTRA_ORG_CONTACT_ID and
     * KEY_ORG_CONTACT_ID, and not "company_id", which is held by companyIdKey2.
     */
    public static String companyIdKey = "org_contact_id";
    public static String orgContactListKey = "org_contact_list";
    public static String orgContactListIdKey = "org_contact_list_id";
    public static String orgContactCategoryKey = "org_contact_category";
    /**
     * Computed once at class initialization: the File from getExternalStorageDirectory is turned
     * into its path string and joined with the suffix. For example, a root of /storage/emulated/0
     * gives /storage/emulated/0/Swan/images/. The trailing slash lets callers append a file name
     * directly, and a later change of the storage root is not picked up.
     */
    public static final String imagesDirPath = Environment.getExternalStorageDirectory() + "/Swan/images/";
    /**
     * Built the same way as imagesDirPath, ending in /Swan/files/ under the same root.
     */
    public static final String filesDirPath = Environment.getExternalStorageDirectory() + "/Swan/files/";
    /**
     * code10_2, code11_2 and code12_2 repeat code10, code11 and code12 above.
     */
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10_2 = 10;
    public static final int code11_2 = 11;
    public static final int code12_2 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    /**
     * Three small runs restart at 1 (1 to 3, 1 to 3, then 1, 2 and 4); equal values under
     * different names cannot be told apart in a comparison or a switch.
     */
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
     * code111_2 holds 111 like code111.
     */
    public static final int code111 = 111;
    public static final int code222 = 222;
    public static final int code111_2 = 111;

    /**
     * colleagueListKey matches EXTRA_COLLEAGUE_LIST.
     */
    public static String colleagueListKey = "colleague_list";
    /**
     * Holds "employee", shared with EMPLOYEE, EMPLOYEE_BEAN and EXTRA_EMPLOYEE, not "colleague".
     */
    public static String colleagueKey = "employee";
    /**
     * "company_id" is also COMPANY_ID, EXTRA_COMPANY_ID and KEY_COMPANY_ID, and companyNameKey
     * matches COMPANY_NAME and EXTRA_COMPANY_NAME.
     */
    public static String companyIdKey2 = "company_id";
    public static String companyNameKey = "company_name";
    /**
     * "companyType" differs from EXTRA_COMPANY_TYPE ("company_type"), so the two are separate
     * keys.
     */
    public static String companyTypeKey = "companyType";
    public static String taskIdKey = "task_id";
    public static String isEditKey = "is_edit";
    public static String isNewKey = "is_new";

    /**
     * chooseStrKey ("choose_str") and choiceStrKey at the end of the class ("choice_str") differ
     * by one word and are separate keys.
     */
    public static String chooseTypeKey = "choose_type";
    public static String chooseStrKey = "choose_str";
    public static String chooseIdKey = "choose_id";
    public static String isBookedKey = "is_booked";
    /**
     * Same text as EXTRA_FOLDER_NAME.
     */
    public static String secondPathKey = "second_path";
    public static String shouldSaveKey = "should_save";

    /**
     * "message" is also MESSAGE_BEAN, and messageTypeKey matches MESSAGE_TYPE.
     */
    public static String messageKey = "message";
    public static String messageTypeKey = "message_type";
    /**
     * eventKey ("event") and eventTypeKey match KEY_EVENT and KEY_EVENT_TYPE; ParamConsts.eventKey
     * is "EVENT", a different key because String comparison is case-sensitive.
     */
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
    /**
     * isLoginKey ("is_login") differs from KEY_LOGIN ("login") and KEY_LOGGED_IN ("logged_in").
     */
    public static String isLoginKey = "is_login";
    /**
     * tokenKey matches KEY_TOKEN, userIdKey matches EXTRA_USER_ID and KEY_USER_ID, and userTypeKey
     * matches KEY_USER_TYPE, so these pairs read and write the same stored value.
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
     * Upper-case status values rather than keys, with the same text as ParamConsts.draftKey,
     * confirmKey and closedKey; these three are not final, so only the ParamConsts ones can be
     * case labels.
     */
    public static String draftKey = "DRAFT";
    public static String confirmKey = "CONFIRM";
    public static String closedKey = "CLOSED";
    /**
     * "position" is also EXTRA_POSITION and POSITION.
     */
    public static String positionKey = "position";

    public static String addRelationMessageKey = "AddRelationMessage";
    public static String organizationKey = "organization";

    public static String dateKey = "date";

    /**
     * Keys for values that persist between runs, judging by their use with isFirstOpenKey; each
     * text is distinct from the rest.
     */
    public static String lastContactIdKey = "lastContactId";
    public static String isFirstOpenKey = "is_first_open";

    /**
     * These match KEY_ORGANIZATION_ID, KEY_ORGANIZATION_LOGO, KEY_ORGANIZATION_NAME,
     * KEY_BUSINESS_SCOPE, KEY_BUSINESS_TYPE, KEY_BUSINESS_FUNCTION and KEY_BUSINESS_SET_ID one for
     * one.
     */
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
     * Ordinals run from 0 for ONE to 5 for SIX, so the name and ordinal() differ by one, and
     * values() returns the six in this order.
     */
    public static enum FilterNum {
        ONE, TWO, THREE, FOUR, FIVE, SIX;
    }

    /**
     * Seven constants with ordinals 0 (SALE_BID) to 6 (CLOSE_ACCOUNT); valueOf accepts only these
     * exact upper-case names and throws IllegalArgumentException for any other text.
     */
    public static enum BidDateType {
        SALE_BID, OPEN_BID, WIN_BID, EARLY_CLOSE, FINAL_CLOSE, DRAW_BID, CLOSE_ACCOUNT;
    }

    /**
     * Process-wide slots with no initializer: the two Strings start as null and the int as 0, and
     * whatever one caller stores stays for every later reader until overwritten.
     */
    public static String sharedText;
    public static String sharedExtraText;
    public static int sharedNumber;

    /**
     * code1212 and code1313 sit outside the 1002 to 1156 run and share no value with it.
     */
    public static final int code1212 = 1212;

    public static final int code1313 = 1313;

    public static String splashUrlKey="splash_url";

    public static String firstSlideKey="first_slide";

    /**
     * CUSTOMER, PARTNER and COMPETITOR have ordinals 0, 1 and 2, in the same order as
     * ContactType's CUSTOMER_CONTACT, PARTNER_CONTACT and COMPETITOR_CONTACT, so equal ordinals
     * pair the matching constants of the two enums.
     */
    public enum  CompanyType{
        CUSTOMER, PARTNER,COMPETITOR;
    }
    public static String isReceivedKey = "isReceived";
    public static String isConfirmedKey = "isConfirmed";
    public static String searchContentKey = "searchContent";
    public static String isChangedKey = "isChanged";
    public static String isReadKey = "isRead";
    /**
     * "readCount" differs from READ_COUNT ("read_count").
     */
    public static String readCountKey = "readCount";
    public static String orgEventKey = "orgEvent";
    public static String typeKey = "type";
    public static String countKey = "count";
    public static String labelKey = "label";
    /**
     * "customStatus" differs from CUSTOM_STATUS ("custom_status"), and statusKey matches STATUS.
     */
    public static String customStatusKey = "customStatus";
    public static String statusKey = "status";
    public static String clueProductKey = "clueProduct";
    /**
     * "data" is also BUSINESS_CARD_JSON, EXTRA_FILE_DATA, EXTRA_SCAN_RESULT, KEY_DATA,
     * KEY_SCAN_RESULT, KEY_VOTE_LIST, SCAN_RESULT and scanDataKey. One bundle holds a single
     * "data" entry, so two of these cannot carry separate values together.
     */
    public static String dataKey = "data";
    /**
     * "imageUri" matches BUSINESS_CARD_URI, EXTRA_IMAGE_URI, KEY_IMAGE_URI and SCAN_IMAGE_URI;
     * "path" matches BUSINESS_CARD_PATH, EXTRA_BASE_PATH, EXTRA_IMAGE_PATH, KEY_IMAGE_PATH and
     * SCAN_IMAGE_PATH.
     */
    public static String imageUriKey = "imageUri";
    public static String pathKey = "path";
    /**
     * "name" is also EXTRA_FILE_NAME, EXTRA_NAME, KEY_NAME and KEY_TITLE; originKey ("origin")
     * differs from ORIGIN_ID ("origin_id").
     */
    public static String nameKey = "name";
    public static String originKey = "origin";

    /**
     * partnerTypeKey ("partnerType") differs from PARTNER_TYPES and PARTNER_TYPE_LIST.
     */
    public static String partnerKey = "partner";
    public static String partnerTypeKey = "partnerType";

    /**
     * "url" matches EXTRA_FILE_URL, EXTRA_URL and KEY_URL.
     */
    public static String urlKey = "url";
    public static String experienceKey = "experience";
    /**
     * "owner" is shared with EXTRA_FROM_CONTACT, EXTRA_IS_EO_MEMBER, EXTRA_MENU_ENABLED,
     * EXTRA_RELATED_FLAG, KEY_IS_EO and KEY_IS_FOLLOWER. A bundle keeps one "owner" value, so
     * setting two of these names leaves only the last put, and readers under any of the names get
     * that value.
     */
    public static String ownerKey = "owner";
    /**
     * "isSelect" is also EXTRA_PICK_MODE and differs from IS_SELECT ("is_select") and
     * KEY_PICK_MODE ("pick_mode").
     */
    public static String isSelectKey = "isSelect";
    /**
     * repeatTypeKey, repeatCountKey and repeatIndexKey are camel case; editTypeKey ("editType")
     * differs from CLIP_REPEAT_EDIT_TYPE and EXTRA_REPEAT_EDIT_TYPE.
     */
    public static String repeatTypeKey = "repeatType";
    public static String repeatCountKey = "repeatCount";
    public static String repeatIndexKey = "repeatIndex";
    public static String editTypeKey = "editType";
    public static String startDateKey = "startDate";
    public static String showDialogKey="showDialog";

    /**
     * Two prompt keys that differ only in their last word.
     */
    public static String editClipPromptInvitedKey = "edit_clip_prompt_invited";
    public static String editClipPromptReceivedKey = "edit_clip_prompt_received";

    public static String isCreatorKey="isCreator";
    public enum ContactType{
        CUSTOMER_CONTACT, PARTNER_CONTACT,COMPETITOR_CONTACT;
    }

    /**
     * Ordinals 0 (CREATE), 1 (UPDATE) and 2 (UNEDIT), returned by values() in that order.
     */
    public enum OppInfoEditStatus{
        CREATE,UPDATE,UNEDIT;
    }


    // keys and values named by the screens
    public static final String ACTIVITY_ID = "activity_id";
    /**
     * The block is sorted by name, not by value, and many entries repeat a string defined above
     * under another name; names that share a string always address the same slot.
     */
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String ADDRESS_INDEX = "address_index";
    public static final String AUTOGRAPH_PATH = "autograph_path";
    public static final String BEAN = "bean";
    /**
     * BUSINESS_CARD_JSON, BUSINESS_CARD_PATH and BUSINESS_CARD_URI hold the generic "data", "path"
     * and "imageUri" keys.
     */
    public static final String BUSINESS_CARD_JSON = "data";
    public static final String BUSINESS_CARD_PATH = "path";
    public static final String BUSINESS_CARD_URI = "imageUri";
    public static final String BUSINESS_ORIGIN_ID = "origin_id";
    public static final String CALENDAR = "calendar";
    public static final String CLIP_CHANGED = "clip_changed";
    public static final String CLIP_ID = "clip_id";
    public static final String CLIP_REPEAT_EDIT_TYPE = "clip_repeat_edit_type";
    public static final String CLIP_SORT_COLUMN = "clip_sort_column";
    public static final String CLIP_SORT_DATE = "clip_sort_date";
    public static final String CLIP_START_DATE = "clip_start_date";
    /**
     * All three clip status names are values, not keys: CONFIRMED and HIGHLIGHTED both hold
     * "CONFIRM", so equals cannot tell them apart, and PENDING holds "DRAFT".
     */
    public static final String CLIP_STATUS_CONFIRMED = "CONFIRM";
    public static final String CLIP_STATUS_HIGHLIGHTED = "CONFIRM";
    public static final String CLIP_STATUS_PENDING = "DRAFT";
    public static final String COMMUNICATION_TYPE = "communication_type";
    public static final String COMPANY_ID = "company_id";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_UNOWNED = "company_unowned";
    public static final String CONTACT_ID = "contact_id";
    public static final String CONTACT_INDEX = "contact_index";
    public static final String CONTACT_JSON = "contact_json";
    public static final String CONTENT = "content";
    public static final String CUSTOM_STATUS = "custom_status";
    public static final String EDITABLE = "editable";
    public static final String EMPLOYEE = "employee";
    /**
     * Holds "employee", not "employeeBean", so it matches EMPLOYEE and EXTRA_EMPLOYEE rather than
     * employeeBeanKey.
     */
    public static final String EMPLOYEE_BEAN = "employee";
    public static final String EMPLOYEE_LIST = "employee_list";
    public static final String EXTRA_APPROVAL_ID = "approval_id";
    public static final String EXTRA_BASE_PATH = "path";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_CHOICED_DATE = "choiced_date";
    public static final String EXTRA_COLLEAGUE_LIST = "colleague_list";
    /**
     * Holds "user_company", the same as userCompanyKey.
     */
    public static final String EXTRA_COMPANY = "user_company";
    public static final String EXTRA_COMPANY_ID = "company_id";
    public static final String EXTRA_COMPANY_NAME = "company_name";
    /**
     * "company_type" differs from companyTypeKey ("companyType").
     */
    public static final String EXTRA_COMPANY_TYPE = "company_type";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_CONTACT_ID = "contact_id";
    public static final String EXTRA_CUSTOMER_STATUS = "customer_status";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_EMPLOYEE = "employee";
    public static final String EXTRA_EMPLOYEE_LIST = "employee_list";
    public static final String EXTRA_FILE_DATA = "data"; // the related-file screens read and write their keys under the app's own names (dataKey ...)
    public static final String EXTRA_FILE_NAME = "name"; // the viewers read nameKey and urlKey
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_FILE_SOURCE_TYPE = "type";
    public static final String EXTRA_FILE_URL = "url";
    public static final String EXTRA_FOLDER_NAME = "second_path";
    /**
     * EXTRA_FROM_CONTACT and EXTRA_IS_EO_MEMBER both hold "owner", like ownerKey.
     */
    public static final String EXTRA_FROM_CONTACT = "owner";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IMAGE_PATH = "path";
    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_IS_EO_MEMBER = "owner";
    public static final String EXTRA_MAIN_FLAG = "main_flag";
    public static final String EXTRA_MENU_ENABLED = "owner"; // ownerKey, as the file screens' starters write it
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_NEED_REFRESH = "need_refresh";
    public static final String EXTRA_OPPORTUNITY = "opportunity";
    public static final String EXTRA_ORG_CONTACT = "org_contact";
    public static final String EXTRA_ORG_CONTACT_ID = "org_contact_id";
    public static final String EXTRA_PARAMS = "params";
    /**
     * Holds "isSelect", while KEY_PICK_MODE holds "pick_mode"; the two are separate keys.
     */
    public static final String EXTRA_PICK_MODE = "isSelect";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_RELATED_FLAG = "owner"; // the owner flag (ownerKey) that opens the file menu
    public static final String EXTRA_RELATED_ID = "id"; // the related-file screens read EXTRA_ID
    public static final String EXTRA_RELATED_TYPE = "type"; // and EXTRA_TYPE
    public static final String EXTRA_REPEAT_EDIT_TYPE = "repeat_edit_type";
    public static final String EXTRA_RETURN_RESULT = "return_result";
    public static final String EXTRA_SCAN_RESULT = "data";
    /**
     * "select_mode" is also KEY_SELECT_MODE, SELECT_MODE and selectModeKey.
     */
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SINGLE_CHOICE = "single_choice";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_USER_CONTACT = "user_contact";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_VERIFY_CODE = "verify_code";
    public static final String FROM_MESSAGE = "from_message";
    public static final String FUNCTION_COMPANY_ENTERPRISE = "function_company_enterprise";
    public static final String FUNCTION_COMPANY_EXTERNAL_CONTACT = "function_company_external_contact";
    public static final String FUNCTION_COMPANY_OPPORTUNITY = "function_company_opportunity";
    public static final String FUNCTION_IMPORTANCE = "function_importance";
    public static final String FUNCTION_PERSONAL_ENTERPRISE = "function_personal_enterprise";
    public static final String FUNCTION_PERSONAL_OPPORTUNITY = "function_personal_opportunity";
    public static final String FUNCTION_RELATED_CONTACT = "function_related_contact";
    public static final String ID = "id";
    public static final String IMPORTANCE = "importance";
    public static final String IS_NEW = "is_new";
    public static final String IS_OWNER = "is_owner";
    public static final String IS_SELECT = "is_select";
    public static final String IS_SELECT_MODE = "is_select_mode";
    /**
     * KEY_AUTO_LOGIN, KEY_REMEMBER_LOGIN and the KEY_SAVED_* keys are distinct from the camel case
     * keys above.
     */
    public static final String KEY_AUTO_LOGIN = "auto_login";
    public static final String KEY_BUSINESS_FUNCTION = "business_function";
    public static final String KEY_BUSINESS_SCOPE = "business_scope";
    public static final String KEY_BUSINESS_SET_ID = "business_set_id";
    public static final String KEY_BUSINESS_SHOW_CONTACT = "business_show_contact";
    public static final String KEY_BUSINESS_SHOW_OPPORTUNITY = "business_show_opportunity";
    public static final String KEY_BUSINESS_TYPE = "business_type";
    public static final String KEY_CLIP_DATE = "clip_date";
    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_CONTACT_FILTER = "contact_filter";
    public static final String KEY_CONTACT_ID = "contact_id";
    /**
     * Holds only the key text, not a token value.
     */
    public static final String KEY_CSRF_TOKEN = "csrf_token";
    public static final String KEY_DATA = "data";
    public static final String KEY_EDIT_MODE = "edit_mode";
    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_GUIDE_SHOWN = "guide_shown";
    public static final String KEY_ID = "id";
    public static final String KEY_IMAGE_PATH = "path";
    public static final String KEY_IMAGE_URI = "imageUri";
    public static final String KEY_IMPORTANCE = "importance";
    public static final String KEY_IS_EO = "owner"; // the related-file screens' owner flag (ownerKey)
    public static final String KEY_IS_FOLLOWER = "owner";
    public static final String KEY_LIST_TYPE = "type";
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_NAME = "name";
    /**
     * Holds "user_opportunity", the same as userOpportunityKey, not "opportunity".
     */
    public static final String KEY_OPPORTUNITY = "user_opportunity";
    public static final String KEY_OPPORTUNITY_FILTER = "opportunity_filter";
    public static final String KEY_OPP_EVENT_TYPE = "opp_event_type";
    public static final String KEY_OPP_ID = "opp_id";
    public static final String KEY_OPP_ITEM = "opp_item";
    public static final String KEY_ORGANIZATION_ID = "organization_id";
    public static final String KEY_ORGANIZATION_LOGO = "organization_logo";
    public static final String KEY_ORGANIZATION_NAME = "organization_name";
    public static final String KEY_ORG_COMPANY = "org_company";
    public static final String KEY_ORG_CONTACT = "org_contact";
    public static final String KEY_ORG_CONTACT_ID = "org_contact_id";
    public static final String KEY_ORG_OPPORTUNITY = "org_opportunity";
    public static final String KEY_PICK_MODE = "pick_mode";
    public static final String KEY_PROMPT_COUNT = "prompt_count";
    public static final String KEY_RELATED_ID = "id";
    public static final String KEY_REMEMBER_LOGIN = "remember_login";
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_SAVED_ACCOUNT_STATUS = "saved_account_status";
    public static final String KEY_SAVED_USER_NAME = "saved_user_name";
    public static final String KEY_SAVED_USER_TYPE = "saved_user_type";
    /**
     * KEY_SCAN_RESULT holds "data" like SCAN_RESULT and scanDataKey.
     */
    public static final String KEY_SCAN_RESULT = "data";
    public static final String KEY_SECRET_SHOW_CONTACT = "secret_show_contact";
    public static final String KEY_SECRET_SHOW_OPPORTUNITY = "secret_show_opportunity";
    public static final String KEY_SELECT_CONTACT = "select_contact";
    public static final String KEY_SELECT_MODE = "select_mode";
    public static final String KEY_SHOW_IMPORTANCE = "show_importance";
    public static final String KEY_SORT_DATE = "sort_date";
    public static final String KEY_STATUS_CODE = "status_code";
    /**
     * Holds "name", not "title"; TITLE below holds "title", so the two do not match.
     */
    public static final String KEY_TITLE = "name";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_USER_CONTACT = "user_contact";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_ID_LIST = "user_id_list";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_VERIFY_CODE = "verify_code";
    public static final String KEY_VISIT_COUNT = "visit_count";
    /**
     * Holds "data".
     */
    public static final String KEY_VOTE_LIST = "data";
    public static final String MARKED_READ = "marked_read";
    public static final String MESSAGE_BEAN = "message";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String OPP_CONFLICT = "opp_conflict";
    public static final String OPP_ID = "opp_id";
    public static final String ORG_COMPANY = "org_company";
    public static final String ORG_COMPANY_SELECT_BEAN = "org_company_select_bean";
    public static final String ORG_CONTACT = "org_contact";
    public static final String ORG_OPP = "org_opp";
    public static final String ORIGIN_CONTENT = "origin_content";
    public static final String ORIGIN_CONTENT_BEAN = "origin_content_bean";
    public static final String ORIGIN_ID = "origin_id";
    public static final String PARTNER_LIST = "partner_list";
    public static final String PARTNER_TYPES = "partner_types";
    public static final String PARTNER_TYPE_LIST = "partner_type_list";
    public static final String PERSONAL_OPP = "personal_opp";
    public static final String POSITION = "position";
    /**
     * "read_count" differs from readCountKey ("readCount").
     */
    public static final String READ_COUNT = "read_count";
    public static final String RELATED_ID = "related_id";
    public static final String RELATED_TYPE = "related_type";
    public static final String REPEAT_EDIT_MODE = "repeat_edit_mode";
    public static final String SCAN_IMAGE_PATH = "path";
    public static final String SCAN_IMAGE_URI = "imageUri";
    public static final String SCAN_RESULT = "data";
    /**
     * SELECTED_BEAN and SELECTED_CONTACT both hold "org_contact", so they match orgContactKey and
     * not selectedBeanKey ("selectedBean").
     */
    public static final String SELECTED_BEAN = "org_contact";
    public static final String SELECTED_CONTACT = "org_contact";
    /**
     * "selected_opp" differs from selectedOpportunityKey ("selected_opportunity").
     */
    public static final String SELECTED_OPP = "selected_opp";
    public static final String SELECTED_PARTNERS = "selected_partners";
    public static final String SELECT_MODE = "select_mode";
    public static final String STATUS = "status";
    /**
     * Holds the status value "CONFIRM", like CLIP_STATUS_CONFIRMED and highlightedClipStatus.
     */
    public static final String STATUS_CONFIRM = "CONFIRM";
    public static final String STATUS_OPTIONS = "status_options";
    public static final String TITLE = "title";
    public static final String USER_CONTACT = "user_contact";
    public static final String WEB_DATA = "web_data";
    public static final String WEB_URL = "web_url";
    /**
     * "choice_str" differs from chooseStrKey ("choose_str").
     */
    public static final String choiceStrKey = "choice_str";
    /**
     * Null until assigned; like the friend fields below it is one process-wide value shared by
     * every reader.
     */
    public static String clipUserId;
    /**
     * Compile-time 0, usable as a case label.
     */
    public static final int defaultGroupId = 0;
    /**
     * No initializers: the names start as null and friendId as 0, so a reader before any
     * assignment sees these defaults.
     */
    public static String friendAccountName;
    public static String friendContactName;
    public static int friendId;
    /**
     * Both hold "CONFIRM", so they equal CLIP_STATUS_CONFIRMED and STATUS_CONFIRM.
     */
    public static final String highlightedClipStatus = "CONFIRM";
    public static final String leadIdKey = "lead_id";
    public static final String markedClipStatus = "CONFIRM";
    /**
     * "org_contact_id" is also companyIdKey, EXTRA_ORG_CONTACT_ID and KEY_ORG_CONTACT_ID.
     */
    public static final String orgContactIdKey = "org_contact_id";
    public static final String originIdKey = "origin_id";
    public static final String relationMessageKey = "relation_message";
    /**
     * Holds "data", one of many names for that key.
     */
    public static final String scanDataKey = "data";
    public static final String selectModeKey = "select_mode";
    /**
     * "selected_opportunity" differs from SELECTED_OPP ("selected_opp").
     */
    public static final String selectedOpportunityKey = "selected_opportunity";
}
