/*
 * Holds a second set of keys, status strings and int codes. Every member is a static final
 * constant expression, so each can be a switch case label and none changes at runtime. The
 * upper-case statuses repeat text also found in Consts, and String comparison is case-sensitive,
 * so "confirm" matches none of them. Many small int codes repeat the same value under different
 * suffixes and cannot be told apart by value.
 */
package com.jaldevia.swan.consts;

/**
 * No constructor is declared and no instance state exists; members are read as ParamConsts.name.
 */
public class ParamConsts {
    /**
     * Keys come in pairs, a list key and its *Selected counterpart, for the contact list and the
     * export list.
     */
    public static final String paramsContactListKey = "paramsContactList";
    public static final String paramsContactListSelectedKey = "paramsContactListSelected";
    public static final String paramsContactExportListKey = "paramsContactExportList";
    public static final String paramsContactExportListSelectedKey = "paramsContactExportListSelected";

    //是否可以编辑
    public static final String paramsIsAllowEditKey = "paramsIsAllowEdit";

    /**
     * Two separate keys for two ways of creating a clip; their texts differ, so neither reads the
     * other's value.
     */
    public static final String paramsClipSymbolPlusCreateKey = "paramsClipSymbolPlusCreate";

    public static final String paramsClipTextCreateKey = "paramsClipTextCreate";

    public static final String paramsContactAllListKey = "paramsContactAllList";

    /**
     * "clipMeNoDecesion" is matched exactly as spelled, so any other spelling is a different key.
     */
    public static final String clipMeInitKey="clipMeInit";
    public static final String clipMeNoDecesionKey="clipMeNoDecesion";
    public static final String clipmeParticipateInKey="clipmeParticipateIn";

    /**
     * Same text as Consts.draftKey, confirmKey and closedKey, which are not final; only these can
     * be case labels.
     */
    public static final String draftKey="DRAFT";
    public static final String confirmKey="CONFIRM";
    public static final String closedKey="CLOSED";
    public static final String bookKey="BOOK";
    public static final String overdueKey="OVERDUE";//过期
    public static final String cancelKey="CANCEL";
    public static final String rejectKey="REJECT";
    public static final String pendingKey="PENDING";

    /**
     * confirmKey2, rejectKey2 and closedKey2 equal confirmKey, rejectKey and closedKey, and
     * bookKey2 equals bookKey, so a switch cannot list both names of a pair.
     */
    public static final String confirmKey2="CONFIRM";
    public static final String rejectKey2="REJECT";
    public static final String closedKey2="CLOSED";

    public static final String normalKey = "NORMAL";
    public static final String bookKey2="BOOK";
    public static final String invitedKey="INVITED";

    /**
     * "EVENT" in upper case, unlike Consts.eventKey ("event"); the two share a simple name, so the
     * class qualifier decides which one a reference gets.
     */
    public static final String eventKey= "EVENT";
    public static final String paramsKey = "params";
    public static final String individualEventKey="INDIVIDUALEVENT";
    /**
     * Spells out individualEventKey, a slash and eventKey as its own literal, so changing either
     * of those leaves this value as it is.
     */
    public static final String individualEventEventKey="INDIVIDUALEVENT/EVENT";

    /**
     * code0 to code8 hold 0 to 8; the later suffixed runs repeat these values.
     */
    public static final int code0 = 0;
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;

    public static final int code0_2 = 0;
    public static final int code1_2 = 1;
    public static final int code2_2 = 2;
    public static final int code3_2 = 3;
    public static final int code4_2 = 4;
    public static final int code5_2 = 5;
    public static final int code6_2 = 6;
    public static final int code7_2 = 7;
    public static final int code8_2 = 8;
    /**
     * code9 to code15 continue the run begun by code0_2, giving 0 to 15 in all.
     */
    public static final int code9 = 9;
    public static final int code10 = 10;
    public static final int code11 = 11;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;

    public static final int code1_3 = 1;
    public static final int code0_3 = 0;
    public static final int code1_4 = 1;
    public static final int code0_4 = 0;

    public static final int code2_3 = 2;


    public static final int code0_5 = 0;
    public static final int code1_5 = 1;
    public static final int code2_4 = 2;
    public static final int code3_3 = 3;
    public static final int code4_3 = 4;
    /**
     * code4_3 and code4_4 both hold 4, and code15_2 and code15_3 both hold 15.
     */
    public static final int code4_4 = 4;
    public static final int code5_3 = 5;
    public static final int code6_3 = 6;
    public static final int code7_3 = 7;
    public static final int code8_3 = 8;
    public static final int code9_2 = 9;
    public static final int code10_2 = 10;
    public static final int code11_2 = 11;
    public static final int code12_2 = 12;
    public static final int code13_2 = 13;
    public static final int code14_2 = 14;
    public static final int code15_2 = 15;
    public static final int code15_3 = 15;

    public static final String friendPermissionKey = "friendPermission";

    public static final int code5_4 = 5;
    public static final int code6_4 = 6;
    public static final int code7_4 = 7;
    /**
     * The only negative code here.
     */
    public static final int codeMinus1 = -1;

    public static final int code1_6 = 1;
    public static final int code2_5 = 2;
    public static final int code3_4 = 3;
    public static final int code4_5 = 4;
    public static final int code5_5 = 5;

    public static final int code0_6 = 0;

    public static final int code1_7=1;
    public static final int code2_6=2;

    /**
     * Float literals 0.5 and 1.0.
     */
    public static final float floatHalf = 0.5f;
    public static final float floatOne = 1.0f;

    public static final String refreshB2bCompanyBeanKey = "refreshB2bCompanyBean";

    public static final int code0_7 = 0;
    public static final int code1_8 = 1;
    public static final int code1_9 = 1;
    public static final int code2_7 = 2;
    public static final int code3_5 = 3;
    public static final int code1_10 = 1;
    public static final int code2_8 = 2;
    public static final int code3_6 = 3;
    public static final int code1_11 = 1;

    /**
     * The value ends in a space, which belongs to the string, so it equals only text with that
     * same trailing space.
     */
    public static final String logAlarmRemindKey = "logAlarmRemind ";
    public static final String tagBroadcastAlarmKey = "tagBroadcastAlarm";

    public static final int code2_9 = 2;

    public static final int code3_7 = 3;
    public static final int code4_6 = 4;
    public static final int code5_6 = 5;
    public static final int code6_5 = 6;
    public static final int code7_5 = 7;
    public static final int code8_4 = 8;
    public static final int code9_3 = 9;
    public static final int code10_3 = 10;
    public static final int code11_3 = 11;
    public static final int code1_12 = 1;
    public static final int code2_10 = 2;
    public static final int code3_8 = 3;
    public static final int code4_7 = 4;
    public static final int code1_13 = 1;
    public static final int code2_11 = 2;
    /**
     * code999 and code100 (below) share no value with the other codes in this class.
     */
    public static final int code999 = 999;
    public static final int code4_8 = 4;
    public static final int code1_14 = 1;
    public static final int code2_12 = 2;
    public static final int code3_9 = 3;
    public static final int code100 = 100;
    public static final int code1_15 = 1;
    public static final int code2_13 = 2;
    public static final int code3_10 = 3;
    public static final int code4_9 = 4;


    /**
     * "employeePermission" parallels friendPermissionKey above.
     */
    public static final String employeePermissionKey = "employeePermission";

    public static final String friendNameKey = "friendName";

    public static final String contactInitKey = "contactInit";
    public static final String isMeParticipateInKey = "isMeParticipateIn";

    public static final String b2bUserTypeKey = "b2bUserType";

    /**
     * The b2b company keys share the prefix "b2bCompanyBean" and differ only in their suffix.
     */
    public static final String b2bCompanyBeanKey = "b2bCompanyBean";
    public static final String b2bCompanyBeanIdKey = "b2bCompanyBeanId";
    public static final String b2bCompanyBeanDelKey = "b2bCompanyBeanDel";
    public static final String b2bCompanyBeanChangeKey = "b2bCompanyBeanChange";
    public static final String b2bCompanyBeanDifferentTypeKey = "b2bCompanyBeanDifferentType";
    public static final String b2bCompanyBeanSearchListKey = "b2bCompanyBeanSearchList";

    public static final String b2bOrgContactBeanKey = "b2bOrgContactBean";
    public static final String b2bOrgContactBeanListKey = "b2bOrgContactBeanList";
    public static final String b2bOrgContactBeanSearchListKey = "b2bOrgContactBeanSearchList";

    public static final String b2bProductBeanKey = "b2bProductBean";

    public static final String b2bOppProductBeanKey = "b2bOppProductBean";
    public static final String b2bOppProductBeanDelKey = "b2bOppProductBeanDel";
    public static final String b2bOppProductBeanChangeKey = "b2bOppProductBeanChange";
    /**
     * The ToWon and ToWonTime keys are separate entries.
     */
    public static final String b2bOppProductBeanChangeToWonKey = "b2bOppProductBeanChangeToWon";
    public static final String b2bOppProductBeanChangeToWonTimeKey = "b2bOppProductBeanChangeToWonTime";

    public static final String b2bOppProductBeanSearchListKey = "b2bOppProductBeanSearchList";

    public static final String b2bContactBeanDelKey = "b2bContactBeanDel";
    public static final String b2bOppBeanKey = "b2bOppBean";

    /**
     * "b2bOppId" differs from b2bOppBeanKey and from Consts.oppIdKey ("opp_id").
     */
    public static final String b2bOppIdKey = "b2bOppId";

}
