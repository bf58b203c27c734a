package com.jaldevia.swan.data;

import com.jaldevia.swan.config.SessionManager;

/**
 * Switches of the Service tab, taken from the account answers the session keeps
 * (/api/account, /for-business, /for-discover). SessionManager calls refresh after each of them
 * is applied and after the saved values are restored.
 */
public class GlobalData {

    /** 1 for a business (company) account, which has the customer entries. */
    public static int companyFlag;
    /** 1 for an investment-promotion account. */
    public static int investFlag;
    /** Label of the customer entry (the organisation's name for companies). */
    public static String customerLabel = "企业";
    public static boolean payEnabled;
    public static boolean initiateApprovalEnabled;
    public static boolean myApprovalEnabled;
    public static boolean manageRepairEnabled;
    public static boolean myRepairEnabled;
    public static boolean resourceReservationEnabled;

    public static void refresh() {
        companyFlag = SessionManager.businessType == 1 ? 1 : 0;
        investFlag = SessionManager.invest ? 1 : 0;
        customerLabel = SessionManager.appCompanyName != null ? SessionManager.appCompanyName : "企业";
        payEnabled = SessionManager.contractApprove;
        initiateApprovalEnabled = SessionManager.createApprove;
        myApprovalEnabled = SessionManager.myApprove;
        manageRepairEnabled = SessionManager.manageRepair;
        myRepairEnabled = SessionManager.myRepair;
        resourceReservationEnabled = SessionManager.resource;
    }
}
