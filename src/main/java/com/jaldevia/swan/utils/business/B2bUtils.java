/*
 * Maps the numeric codes used by the B2B screens to display labels and back, and tests status and
 * list-type codes. getTagName and getTagNameOrEmpty turn a stored code into a label. They pick a
 * string-array resource by the type argument, or for type 8 they use five customer-type names read
 * from SettingsStore. getTagValue and findTagValue do the reverse: they search the same name list
 * and return the int at the matching position of a parallel value array. Codes are one-based
 * positions into the name list except for types 5 and 13, which are zero-based, and the
 * opportunity helpers treat a missing bean or status as still open.
 */
package com.jaldevia.swan.utils.business;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.utils.SettingsStore;

/**
 * Every member is static and keeps no state; the only outside state read is SettingsStore, and
 * only for type 8.
 */
public class B2bUtils {

    /**
     * 验证给定的int数值是否不为3、-1、7、4中的任一个
     *
     * @param status 状态码
     * @return 是否不属于上述状态
     */
    public static boolean isActiveStatus(int status) {
        // True for every code except 3, -1, 7 and 4, so 1, 2, 5 and 6 give true, and so does any
        // unlisted code such as 0.
        return 3 != status && -1 != status && 7 != status && 4 != status;
    }

    /**
     * 验证给定的int数值是否为2
     *
     * @param status 状态码
     * @return 是否为2
     */
    public static boolean isStatusTwo(int status) {
        return 2 == status;
    }

    /**
     * 验证给定的int数值是否为1
     *
     * @param status 状态码
     * @return 是否为1
     */
    public static boolean isStatusOne(int status) {
        return 1 == status;
    }

    /**
     * 验证给定的int数值是否为4
     *
     * @param status 状态码
     * @return 是否为4
     */
    public static boolean isStatusFour(int status) {
        return 4 == status;
    }

    /**
     * 验证给定的int数值是否为6
     *
     * @param status 状态码
     * @return 是否为6
     */
    public static boolean isStatusSix(int status) {
        return 6 == status;
    }

    /**
     * 验证给定的int数值是否为5
     *
     * @param status 状态码
     * @return 是否为5
     */
    public static boolean isStatusFive(int status) {
        return 5 == status;
    }

    /**
     * 验证给定的int数值是否为3
     *
     * @param status 状态码
     * @return 是否为3
     */
    public static boolean isStatusThree(int status) {
        return 3 == status;
    }

    /**
     * 验证给定的int数值是否为7
     *
     * @param status 状态码
     * @return 是否为7
     */
    public static boolean isStatusSeven(int status) {
        return 7 == status;
    }

    /**
     * 获取标签的名称
     *
     * @param tag
     * @param type
     * @return
     */
    public static String getTagName(Context context, Integer tag, int type) {
        // The initial id is only a default: for type 8 it is never read, and in the other branch
        // every switch path overwrites it.
        int targetListRes = R.array.array_b2b_type_tag_name_page;
        String result = null;
        // A null tag or the code -1 returns null before any lookup, so neither the settings nor
        // the resources are read.
        if (tag != null && tag != -1) {
            // Five slots hold the customer-type names for type 8; in the other branch this array
            // is replaced by the resource array, so the index checks below then follow the
            // resource's own length.
            String[] values = new String[5];
            // 类型8为客户类型，名称取自设置
            if (8 == type) {
                // Slot order fixes the codes: by the one-based rule below, tag 1 reads slot 0 and
                // tag 5 reads slot 4. Keeping this order keeps the names in step with the values 1
                // to 5 that getTagValue returns for the same names.
                values[0] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget");
                values[1] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOrdinary");
                values[2] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeImportance");
                values[3] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeLose");
                values[4] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOld");
            } else {
                // Types 6 and 7 share one array, and type 12 has no case here, so it reaches the
                // default like any unlisted type.
                switch (type) {
                    case 0:
                        targetListRes = R.array.array_b2b_address_tag_name;
                        break;
                    case 1:
                        targetListRes = R.array.array_b2b_phone_tag_name;
                        break;
                    case 6:
                    case 7:
                        targetListRes = R.array.array_b2b_type_tag_name_page;
                        break;
                    case 2:
                        targetListRes = R.array.array_b2b_company_origin_name;
                        break;
                    case 3:
                        targetListRes = R.array.array_b2b_campus_progress_name;
                        break;
                    case 4:
                        targetListRes = R.array.array_b2b_campus_type_name;
                        break;
                    case 5:
                        targetListRes = R.array.array_b2b_unit_name;
                        break;
                    case 13:
                        targetListRes = R.array.array_b2b_gender_name;
                        break;
                    case 9:
                        targetListRes = R.array.array_b2b_opp_status_name;
                        break;
                    case 10:
                        targetListRes = R.array.array_b2b_opp_gather_progress_name;
                        break;
                    case 11:
                        targetListRes = R.array.array_b2b_opp_product_category_name;
                        break;
                    case 15:
                        targetListRes = R.array.array_requirement_scope_name;
                        break;
                    default:
                        targetListRes = 0;
                        break;
                }
                values = context.getResources().getStringArray(targetListRes);
            }
            // Types 5 and 13 index from zero, so tag 0 is their first name; all other types index
            // from one, so tag 0, or a negative code other than -1, yields null. Example: type 0
            // with tag 2 reads values[1], the second address name; a tag past the end of the array
            // throws ArrayIndexOutOfBoundsException.
            if (5 == type || 13 == type) {
                if (tag >= 0) {
                    result = values[tag];
                }
            } else {
                if (tag > 0) {
                    result = values[tag - 1];
                }
            }
        }
        // Null here means no label: a null tag, the code -1, or a code below the type's first
        // index.
        return result;
    }

    /**
     * 获取标签名
     *
     * @param tag
     * @param type
     * @return
     */
    public static String getTagNameOrEmpty(Context context, Integer tag, int type) {
        // Runs the same lookup as getTagName but returns "" instead of null, and -1 gets no early
        // exit: it fails both tag >= 0 and tag > 0 below, so it also yields "".
        int targetListRes = R.array.array_b2b_type_tag_name_page;
        String result = "";
        // Only a null tag returns before the type is examined, so the settings and resources are
        // not touched in that case.
        if (tag == null) {
            return result;
        }
        String[] values = new String[5];
        // 类型8为客户类型，名称取自设置
        if (8 == type) {
            values[0] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget");
            values[1] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOrdinary");
            values[2] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeImportance");
            values[3] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeLose");
            values[4] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOld");
        } else {
            switch (type) {
                case 0:
                    targetListRes = R.array.array_b2b_address_tag_name;
                    break;
                case 1:
                    targetListRes = R.array.array_b2b_phone_tag_name;
                    break;
                case 6:
                case 7:
                    targetListRes = R.array.array_b2b_type_tag_name_page;
                    break;
                case 2:
                    targetListRes = R.array.array_b2b_company_origin_name;
                    break;
                case 3:
                    targetListRes = R.array.array_b2b_campus_progress_name;
                    break;
                case 4:
                    targetListRes = R.array.array_b2b_campus_type_name;
                    break;
                case 5:
                    targetListRes = R.array.array_b2b_unit_name;
                    break;
                case 13:
                    targetListRes = R.array.array_b2b_gender_name;
                    break;
                case 9:
                    targetListRes = R.array.array_b2b_opp_status_name;
                    break;
                case 10:
                    targetListRes = R.array.array_b2b_opp_gather_progress_name;
                    break;
                case 11:
                    targetListRes = R.array.array_b2b_opp_product_category_name;
                    break;
                case 15:
                    targetListRes = R.array.array_requirement_scope_name;
                    break;
                // An unlisted type falls to id 0 and the resource lookup throws.
                default:
                    targetListRes = 0;
                    break;
            }
            values = context.getResources().getStringArray(targetListRes);
        }
        // Both inner branches do the same zero-based lookup; the outer test already limits type to
        // 5 or 13, so one of them always runs.
        if (5 == type || 13 == type) {
            // Types 5 and 13 return "" for a negative tag.
            if (type == 5) {
                if (tag >= 0) {
                    result = values[tag];
                }
            } else if (type == 13) {
                if (tag >= 0) {
                    result = values[tag];
                }
            }
        } else {
            // One-based: tag 1 returns values[0]. For type 8, tag 5 returns the fifth
            // customer-type name and tag 6 throws ArrayIndexOutOfBoundsException.
            if (tag > 0) {
                result = values[tag - 1];
            }
        }
        return result;
    }


    /**
     * 获取标签的值
     *
     * @param tag
     * @param type
     * @return
     */
    public static Integer getTagValue(Context context, String tag, int type) {
        // Reverses getTagName: it finds the position of the given label in the type's name array
        // and returns the int at the same position of the value array. The name at index i pairs
        // with the value at index i.
        int targetValueRes = R.array.array_b2b_type_tag_value_page;
        int targetListRes = R.array.array_b2b_type_tag_name_page;
        Integer result = null;
        String[] names;
        int[] values;
        // 类型8为客户类型，名称取自设置
        if (8 == type) {
            names = new String[5];
            names[0] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget");
            names[1] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOrdinary");
            names[2] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeImportance");
            names[3] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeLose");
            names[4] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOld");
            values = new int[5];
            values[0] = 1;
            values[1] = 2;
            values[2] = 3;
            values[3] = 4;
            values[4] = 5;
        } else {
            // Unlike the name lookups, this switch has a case 12 with its own name and value
            // arrays. An unlisted type sets both ids to 0, and getStringArray then throws
            // Resources.NotFoundException.
            switch (type) {
                case 0:
                    targetListRes = R.array.array_b2b_address_tag_name;
                    targetValueRes = R.array.array_b2b_address_tag_value;
                    break;
                case 1:
                    targetListRes = R.array.array_b2b_phone_tag_name;
                    targetValueRes = R.array.array_b2b_phone_tag_value;
                    break;
                case 6:
                case 7:
                    targetListRes = R.array.array_b2b_type_tag_name_page;
                    targetValueRes = R.array.array_b2b_type_tag_value_page;
                    break;
                case 2:
                    targetListRes = R.array.array_b2b_company_origin_name;
                    targetValueRes = R.array.array_b2b_company_origin_value;
                    break;
                case 3:
                    targetListRes = R.array.array_b2b_campus_progress_name;
                    targetValueRes = R.array.array_b2b_campus_progress_value;
                    break;
                case 4:
                    targetListRes = R.array.array_b2b_campus_type_name;
                    targetValueRes = R.array.array_b2b_campus_type_value;
                    break;
                case 5:
                    targetListRes = R.array.array_b2b_unit_name;
                    targetValueRes = R.array.array_b2b_unit_value;
                    break;
                case 13:
                    targetListRes = R.array.array_b2b_gender_name;
                    targetValueRes = R.array.array_b2b_gender_value;
                    break;
                case 9:
                    targetListRes = R.array.array_b2b_opp_status_name;
                    targetValueRes = R.array.array_b2b_opp_status_value;
                    break;
                case 10:
                    targetListRes = R.array.array_b2b_opp_gather_progress_name;
                    targetValueRes = R.array.array_b2b_opp_gather_progress_value;
                    break;
                case 11:
                    targetListRes = R.array.array_b2b_opp_product_category_name;
                    targetValueRes = R.array.array_b2b_opp_product_categoryd_value;
                    break;
                case 12:
                    targetListRes = R.array.array_b2b_quarter_name;
                    targetValueRes = R.array.array_b2b_quarter_value;
                    break;
                case 15:
                    targetListRes = R.array.array_requirement_scope_name;
                    targetValueRes = R.array.array_requirement_scope_value;
                    break;
                default:
                    targetValueRes = 0;
                    targetListRes = 0;
                    break;
            }
            names = context.getResources().getStringArray(targetListRes);
            // The value id must name an integer-array resource whose entries line up by position
            // with the name array.
            values = context.getResources().getIntArray(targetValueRes);
        }
        // Linear search: if a label appears twice the first match wins, and a null or unmatched
        // tag leaves the result null. Example: if the third name equals tag, values[2] is
        // returned.
        for (int i = 0, length = names.length; i < length; i++) {
            String name = names[i];
            if (name.equals(tag)) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    /**
     * 是否是打开中商机
     */
    public static boolean isOpenOpp(OppBean oppDATABean) {
        // A null bean or a null status counts as open. Otherwise the bean is open only when none
        // of the six closing checks is true, and the bean's own methods decide each of them.
        return oppDATABean == null || oppDATABean.getStatus() == null
                || (!oppDATABean.isClose()
                && !oppDATABean.isEnd()
                && !oppDATABean.isLoseNo()
                && !oppDATABean.isLoseCancel()
                && !oppDATABean.isLoseLose()
                && !oppDATABean.isLoseFail()
        );
    }

    /**
     * 是否是没有赢单的打开式商机
     *
     * @param oppDATABean
     * @return
     */
    public static boolean isOpenOppNotWon(OppBean oppDATABean) {
        // Applies the same test as isOpenOpp with a seventh condition, so a bean that reports
        // isWon is excluded here.
        return oppDATABean == null || oppDATABean.getStatus() == null
                || (!oppDATABean.isClose()
                && !oppDATABean.isEnd()
                && !oppDATABean.isLoseNo()
                && !oppDATABean.isLoseCancel()
                && !oppDATABean.isLoseLose()
                && !oppDATABean.isLoseFail()
                && !oppDATABean.isWon()
        );
    }

    /**
     * Runs the same search as getTagValue over the same arrays, but its switch has no case 15, so
     * type 15 reaches the default here while getTagValue resolves it.
     */
    public static Integer findTagValue(Context context, String tag, int type) {
        int targetValueRes = R.array.array_b2b_type_tag_value_page;
        int targetListRes = R.array.array_b2b_type_tag_name_page;
        Integer result = null;
        String[] names;
        int[] values;
        // 类型8为客户类型，名称取自设置
        if (8 == type) {
            names = new String[5];
            names[0] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget");
            names[1] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOrdinary");
            names[2] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeImportance");
            names[3] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeLose");
            names[4] = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOld");
            values = new int[5];
            values[0] = 1;
            values[1] = 2;
            values[2] = 3;
            values[3] = 4;
            values[4] = 5;
        } else {
            switch (type) {
                case 0:
                    targetListRes = R.array.array_b2b_address_tag_name;
                    targetValueRes = R.array.array_b2b_address_tag_value;
                    break;
                case 1:
                    targetListRes = R.array.array_b2b_phone_tag_name;
                    targetValueRes = R.array.array_b2b_phone_tag_value;
                    break;
                case 6:
                case 7:
                    targetListRes = R.array.array_b2b_type_tag_name_page;
                    targetValueRes = R.array.array_b2b_type_tag_value_page;
                    break;
                case 2:
                    targetListRes = R.array.array_b2b_company_origin_name;
                    targetValueRes = R.array.array_b2b_company_origin_value;
                    break;
                case 3:
                    targetListRes = R.array.array_b2b_campus_progress_name;
                    targetValueRes = R.array.array_b2b_campus_progress_value;
                    break;
                case 4:
                    targetListRes = R.array.array_b2b_campus_type_name;
                    targetValueRes = R.array.array_b2b_campus_type_value;
                    break;
                case 5:
                    targetListRes = R.array.array_b2b_unit_name;
                    targetValueRes = R.array.array_b2b_unit_value;
                    break;
                case 13:
                    targetListRes = R.array.array_b2b_gender_name;
                    targetValueRes = R.array.array_b2b_gender_value;
                    break;
                case 9:
                    targetListRes = R.array.array_b2b_opp_status_name;
                    targetValueRes = R.array.array_b2b_opp_status_value;
                    break;
                case 10:
                    targetListRes = R.array.array_b2b_opp_gather_progress_name;
                    targetValueRes = R.array.array_b2b_opp_gather_progress_value;
                    break;
                case 11:
                    targetListRes = R.array.array_b2b_opp_product_category_name;
                    targetValueRes = R.array.array_b2b_opp_product_categoryd_value;
                    break;
                case 12:
                    targetListRes = R.array.array_b2b_quarter_name;
                    targetValueRes = R.array.array_b2b_quarter_value;
                    break;
                default:
                    targetValueRes = 0;
                    targetListRes = 0;
                    break;
            }
            names = context.getResources().getStringArray(targetListRes);
            values = context.getResources().getIntArray(targetValueRes);
        }
        // Returns null when no name matches, as getTagValue does.
        for (int i = 0, length = names.length; i < length; i++) {
            String name = names[i];
            if (name.equals(tag)) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    // Customer list types: 0 all, 1 target, 2 endeavour, 3 lost, 4 in service, 5 ordinary, 7 old.
    // Lost, in-service and old lists are the ones isActiveStatus rules out for adding.
    public static boolean isAllType(int type) {
        return 0 == type;
    }

    public static boolean isTargetType(int type) {
        return 1 == type;
    }

    public static boolean isEndeavourType(int type) {
        return 2 == type;
    }

    public static boolean isLoseType(int type) {
        return 3 == type;
    }

    public static boolean isInServiceType(int type) {
        return 4 == type;
    }

    /**
     * The list codes skip 6; no method here tests for it.
     */
    public static boolean isOrdinaryType(int type) {
        return 5 == type;
    }

    public static boolean isOldType(int type) {
        return 7 == type;
    }
}
