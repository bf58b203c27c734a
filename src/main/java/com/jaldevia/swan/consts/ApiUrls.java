/*
 * Builds the app's server addresses once, when the class is first loaded. The current host and the
 * optional swan.baseUrl system property give baseUrl, and most endpoint fields are baseUrl plus a
 * fixed path. Many of those paths carry Formatter placeholders (%d, %s) for ids, dates and paging.
 * Field initializers run top to bottom, so a field can only build on fields above it, and each
 * result is a snapshot: reassigning baseUrl or currentHost later leaves the derived strings as
 * they were. Several hosts are picked at load time by comparing currentHost with primaryHost,
 * while the getter methods choose between a test and an online host on each call by checking
 * whether baseUrl ends in 8080.
 */
package com.jaldevia.swan.consts;

/**
 * Everything here is static and there is no instance state. Static initializers run once, in the
 * order the fields are written, on the first use of the class, so moving a field above one it
 * reads changes the value it gets.
 */
public class ApiUrls {
    // 切换服务器
    public static final int serverPort = 50000;
    /**
     * The initializers further down compare this with currentHost using equals(); when the two
     * match, the primary variants of the approve-record upload path and of the page hosts are
     * chosen, otherwise the hn- ones.
     */
    public static String primaryHost = "www.crm-server.example";
    /**
     * The shown code reads this only to copy it into secondaryHost, altServerHost and
     * dedicatedServerHost at the end; the hn- hosts below are chosen when currentHost differs from
     * primaryHost, not by comparing with this field.
     */
    public static String hnServerHost = "hn-server.crm-server.example";

    /**
     * Starts as primaryHost. Each read of it in this class sits in a field initializer, so it
     * matters only at class load: assigning another host afterwards does not rebuild baseUrl,
     * CURRENT_SERVER or the host choices below.
     */
    public static String currentHost = primaryHost;



    public static String baseUrl = System.getProperty("swan.baseUrl", "http://" + ApiUrls.currentHost + ":8686"); // 业务服务器的地址

    /**
     * A compile-time constant like serverPort, so readers in other classes get the literal copied
     * in when they are compiled.
     */
    public static final String appCode = "10001";

    /**
     * From here on each endpoint is baseUrl plus a path, joined at class load; if baseUrl is
     * reassigned later, this field and the other derived ones keep the old address.
     */
    public static String appVersionUrl = baseUrl + "/api/app-android-version"; // 版本检测
    public static String downloadFileUrl = baseUrl + "/api/downloadFile"; // 下载文件
    /**
     * The upload address is copied again into UPLOAD_FILE_URL and UPLOAD_PHOTO_URL at the end of
     * the class.
     */
    public static String uploadFileUrl = baseUrl + "/api/uploadFile"; // 上传文件

    public static String resetPasswordInitUrl = baseUrl + "/api/account/reset_password/init"; // 找回密码
    public static String resetPasswordFinishUrl = baseUrl + "/api/account/reset_password/finish"; // 完成重置密码

    public static String changeMobileUrl = baseUrl + "/api/account/change_mobile"; // 修改手机号

    // 日程
    public static String clipsUrl = baseUrl + "/api/clips"; // 获取日度安排
    /**
     * Holds the same string as clipsUrl and clipsCreateUrl. The three are separate fields, so
     * reassigning one leaves the others unchanged.
     */
    public static String clipsRootUrl = baseUrl + "/api/clips"; // 根据ID获取日结果安排
    /**
     * Takes a username through %s. userClipsByStringUrl further down holds the same template, and
     * userClipsUrl has the same path with %d for a numeric user id.
     */
    public static String userClipsByNameUrl = baseUrl + "/api/users/%s/clips"; // 根据username取用户人日结果安排
    /**
     * All four slots are %s, so when filled with String.format they accept ints or strings through
     * toString. The ForUser variants below use %d instead and reject strings.
     */
    public static String clipsByDayUrl = baseUrl + "/api/clips/byDay?year=%s&month=%s&day=%s&level=%s";
    public static String clipsByWeekUrl = baseUrl + "/api/clips/byWeek?year=%s&month=%s&day=%s&level=%s";
    public static String clipsByMonthUrl = baseUrl + "/api/clips/byMonth?year=%s&month=%s&level=%s";

    /**
     * When filled with String.format it needs five integral arguments in this order: user id,
     * year, month, day, level. A String passed to a %d slot throws
     * IllegalFormatConversionException.
     */
    public static String clipsByDayForUserUrl = baseUrl + "/api/clips/byDay/%d?year=%d&month=%d&day=%d&level=%d"; // 获取个人日月日程
    public static String clipsByWeekForUserUrl = baseUrl + "/api/clips/byWeek/%d?year=%d&month=%d&day=%d&level=%d"; // 获取个人周日程
    /**
     * The month view drops the day and takes four integers: user id, year, month, level.
     */
    public static String clipsByMonthForUserUrl = baseUrl + "/api/clips/byMonth/%d?year=%d&month=%d&level=%d"; // 获取个人月日程


    public static String clipsCreateUrl = baseUrl + "/api/clips";
    /**
     * It has no placeholder and ends in a slash, so whatever follows is joined on by concatenation
     * rather than by formatting.
     */
    public static String clipsByDayPrefixUrl = baseUrl + "/api/clips/byDay/"; // 获取日度安排
    /**
     * Numeric user id through %d; compare userClipsByNameUrl, which takes a username on the same
     * path.
     */
    public static String userClipsUrl = baseUrl + "/api/users/%d/clips"; // 根据用户id获取个人安排列表
    public static String mainOrganizationUrl = baseUrl + "/api/organization/mainOrganizationOfCurrentUser";


    public static String clipsByLevelUrl = baseUrl + "/api/clips/%s/byLevel";
    public static String readClipUrl = baseUrl + "/api/clips/read-clip/%d";
    public static String bookClipMessageCountUrl = baseUrl + "/api/message-counts/get-book-clip"; // 获取新的日安排和邀请数
    public static String receiveChargeLengthUrl = baseUrl + "/api/clips/my-receive-charge-length";
    public static String sendChargeLengthUrl = baseUrl + "/api/clips/my-send-charge-length";
    /**
     * Takes four integers in order: status, type, page, size. For example, 0, 1, 0, 20 gives
     * ...?charge-status=0&charge-type=1&page=0&size=20. sendChargeListUrl below takes the same
     * four.
     */
    public static String receiveChargeListUrl = baseUrl + "/api/clips/my-receive-charge?charge-status=%d&charge-type=%d&page=%d&size=%d";
    public static String sendChargeListUrl = baseUrl + "/api/clips/my-send-charge?charge-status=%d&charge-type=%d&page=%d&size=%d";
    public static String chargeTypesUrl = baseUrl + "/api/charge-types";
    public static String handleChargeUrl = baseUrl + "/api/clips/handle-charge";
    public static String updateBusinessMessageUrl = baseUrl + "/api/message-counts/update-business";
    public static String chargeUrl = baseUrl + "/api/clips/charge";
    /**
     * isHide is an integer slot here, unlike searchClipInfoUrl, which writes isHide=0 into the
     * text.
     */
    public static String todayClipListUrl = baseUrl + "/api/clips/get-today-list?year=%d&month=%d&day=%d&isHide=%d";
    /**
     * time goes in through %s, so the caller picks its text form; isHide still needs an integer.
     * The second-level variant below adds an integer type between them.
     */
    public static String allListFirstUrl = baseUrl + "/api/clips/get-all-list-first?time=%s&isHide=%d";
    public static String allListSecondUrl = baseUrl + "/api/clips/get-all-list-second?time=%s&type=%d&isHide=%d";
    /**
     * In the by-user variants the user id comes first, in the path, followed by time (%s) and
     * isHide (%d).
     */
    public static String allListFirstByUserUrl = baseUrl + "/api/clips/get-all-list-first/by-user/%d?time=%s&isHide=%d";
    public static String allListSecondByUserUrl = baseUrl + "/api/clips/get-all-list-second/by-user/%d?time=%s&type=%d&isHide=%d";
    /**
     * The search text is put in as-is by %s, so a caller must URL-encode it first or an & or a
     * space in it would break the query. Paging takes two integers, and hidden items are fixed off
     * with isHide=0.
     */
    public static String searchClipInfoUrl = baseUrl + "/api/clips/search-info?info=%s&page=%d&size=%d&isHide=0";
    public static String clipCommentsUrl = baseUrl + "/api/clips/comments/%d"; // 获取安排的所有评论数据
    public static String confirmClipUrl = baseUrl + "/api/clips/%d/confirm"; // 确认安排
    public static String cancelClipUrl = baseUrl + "/api/clips/%d/cancel"; // 取消安排
    public static String minusUsersByClipUrl = baseUrl + "/api/message-count/minus-users/by-clip/%d";
    public static String clipPreparationUrl = baseUrl + "/api/clips/clip-preparation"; // 获取准备数据
    public static String saveClipV16Url = baseUrl + "/api/clips/v1-6/save"; // 保存安排
    /**
     * Three integers: page, size and the close flag; receivedByMeUrl below takes the same three.
     */
    public static String sendByMeUrl = baseUrl + "/api/clips/send-by-me?page=%d&size=%d&close=%d"; // 拿我Send过的所有安排
    public static String receivedByMeUrl = baseUrl + "/api/clips/received-by-me?page=%d&size=%d&close=%d";
    /**
     * Three integers: page, size, isHide.
     */
    public static String noTimeClipsUrl = baseUrl + "/api/clips/no-time?page=%d&size=%d&isHide=%d";
    public static String allTagsWithContactsV2Url = baseUrl + "/api/v2/userContacts/getAllTagsWithUserContacts";
    public static String userContactsListV2Url = baseUrl + "/api/v2/user_contacts2";
    public static String orgContactsByEoUrl = baseUrl + "/api/orgContacts/findByEO/%d";
    public static String closeClipUrl = baseUrl + "/api/clips/%d/close"; // 关闭安排
    public static String undoCloseClipUrl = baseUrl + "/api/clips/%d/undo-close"; // 撤销关闭安排
    public static String clipCommentsListUrl = baseUrl + "/api/clips/%d/comments";
    public static String remindCandidateUrl = baseUrl + "/api/clips/%d/remind-by-candidate-user-id";
    public static String commentsByIndividualEventUrl = baseUrl + "/api/comments/by-individualEvent/%d";
    public static String commentsByEventUrl = baseUrl + "/api/comments/by-event/%d";
    public static String clipUrl = baseUrl + "/api/clips/%d"; // 获取 clip
    public static String cancelClipAltUrl = baseUrl + "/api/clips/%d/cancel-clip"; // 取消 clip
    /**
     * Arguments go in as clip id (%d) then type (%s); cancelClipTypeUrl below takes the same pair.
     */
    public static String confirmClipTypeUrl = baseUrl + "/api/clips/%d/confirm?type=%s"; // 确认安排
    public static String cancelClipTypeUrl = baseUrl + "/api/clips/%d/cancel?type=%s"; // 取消安排
    public static String resetCandidateNumberUrl = baseUrl + "/api/clips/%d/reset-candidate-user-number"; // 清空候选人数
    public static String resetClipCommentNumberUrl = baseUrl + "/api/clips/%d/reset-clip-comment-number"; // 清空clip评论数量
    public static String resetCommentNumberUrl = baseUrl + "/api/clips/%d/reset-comment-number"; // 清空评论数量
    public static String clipByCandidateUrl = baseUrl + "/api/clips/%d/by-candidate-user-id"; // 拿我创建的日安排或者我的触达安排数据
    public static String employeeClipUrl = baseUrl + "/api/org_contacts/employee-clip";

    // 日结果
    public static String b2bFindUrl = baseUrl + "/api/org-company/b2b/findByEOAndType?userId=%d&type=%d"; // 获取日结果
    public static String b2bFindV200Url = baseUrl + "/api/org-company/b2b/findByEOAndType/V200?userId=%d&type=%d"; // 获取日结果
    public static String b2bTeamFindUrl = baseUrl + "/api/org-company/b2b-team/findByEOAndType?userId=%d&type=%d"; // 获取团队日结果
    public static String b2bTeamFindV200Url = baseUrl + "/api/org-company/b2b-team/findByEOAndType/V200?userId=%d&type=%d"; // 获取团队日结果
    /**
     * Here type is %s, while the team version two lines down uses %d, so a caller moving between
     * them must change the argument's type; start and end are %s in all four.
     */
    public static String b2bFindByDateUrl = baseUrl + "/api/org-company/b2b/findByEOAndTypeAndDate?userId=%d&type=%s&start=%s&end=%s"; // 按时间获取日结果
    public static String b2bFindByDateV200Url = baseUrl + "/api/org-company/b2b/findByEOAndTypeAndDate/V200?userId=%d&type=%s&start=%s&end=%s"; // 按时间获取日结果
    public static String b2bTeamFindByDateUrl = baseUrl + "/api/org-company/b2b-team/findByEOAndTypeAndDate?userId=%d&type=%d&start=%s&end=%s"; // 按时间获取团队日结果
    public static String b2bTeamFindByDateV200Url = baseUrl + "/api/org-company/b2b-team/findByEOAndTypeAndDate/V200?userId=%d&type=%d&start=%s&end=%s"; // 按时间获取团队日结果

    // 商机通
    public static String b2cFindAllUrl = baseUrl + "/api/org_contacts/b2c/findAllByEOAndType?userId=%d&type=%d"; // 获取商机通
    public static String b2cFindAllV200Url = baseUrl + "/api/org_contacts/b2c/findAllByEOAndType/V200?userId=%d&type=%d"; // 获取商机通
    /**
     * Same text as orgCompanysByOrgUrl and orgCompanysByEoListUrl further down; each is its own
     * field.
     */
    public static String orgCompanysByEoUrl = baseUrl + "/api/orgCompanys/findByEO/%d"; // 获取当前用户的客户列表
    public static String saveCompanyV2Url = baseUrl + "/api/org-company/save-company/v2"; // 获取添加客户等
    public static String companyIndustriesUrl = baseUrl + "/api/company-industries/%d/by-organization"; // 获取公司行业
    public static String productNewsByUserUrl = baseUrl + "/api/product-news/by-userId/%d";
    /**
     * The id goes in as a query parameter here, while productNewsByUserUrl above puts it in the
     * path.
     */
    public static String productNewsListUrl = baseUrl + "/api/product-news/list?id=%d";

    public static String saveSimpleOppUrl = baseUrl + "/api/opps/save-simple-opp";
    public static String sampleOppUrl = baseUrl + "/api/opps/get-sample-opp/%d";
    public static String orgCompanysByOrgUrl = baseUrl + "/api/orgCompanys/findByEO/%d"; // 获取组织下客户列表
    /**
     * orgId is numeric; name is placed unescaped by %s and needs URL-encoding by the caller.
     */
    public static String orgCompanyByNameUrl = baseUrl + "/api/orgCompanys/findByEOAndCompanyName?orgId=%d&name=%s"; // 按名称获取客户列表
    public static String orgContactsB2bByEoUrl = baseUrl + "/api/orgContacts/findByEO/b2b/%d"; // 获取商机通
    public static String orgContactsByNameUrl = baseUrl + "/api/orgContacts/findAllByOrganizationAndName?orgId=%d&name=%s"; // 按名称获取商机通
    public static String orgContactsUrl = baseUrl + "/api/org_contacts"; // 获取商机通
    public static String orgCompanyUrl = baseUrl + "/api/orgCompanys/%d";
    public static String contactFromUserContactsUrl = baseUrl + "/api/org_contacts/change_from_user_contact/by_list";
    public static String oppsTeamUrl = baseUrl + "/api/opps/findMyTeam/%d";
    public static String oppsClipResultSelectUrl = baseUrl + "/api/opps/for_clip_result_select/%d";

    public static String allWorkPlanClipUrl = baseUrl + "/api/clips/get-all-work-plan/%d";
    /**
     * Paging is written into the text as page 0 with size 5000, so only the id and the type are
     * supplied; the next three templates do the same.
     */
    public static String myPlanUrl = baseUrl + "/api/work-plans/%d/get-my-plan?type=%d&page=0&size=5000";
    public static String myReportUrl = baseUrl + "/api/work-plans/%d/get-my-report?type=%d&page=0&size=5000";
    public static String myTeamPlanUrl = baseUrl + "/api/work-plans/%d/get-my-team-plan?type=%d&page=0&size=5000";
    public static String myTeamReportUrl = baseUrl + "/api/work-plans/%d/get-my-team-report?type=%d&page=0&size=5000";
    /**
     * Unlike the four above, this and the next template put no page or size in the query.
     */
    public static String myTimePlanUrl = baseUrl + "/api/work-plans/%d/get-my-time-plan?type=%d";
    public static String myTimeReportUrl = baseUrl + "/api/work-plans/%d/get-my-time-report?type=%d";
    public static String workPlansUrl = baseUrl + "/api/work-plans";
    public static String workPlanReportUrl = baseUrl + "/api/work-plans/report";

    public static String orgCompanyEoNumberUrl = baseUrl + "/api/org-companys/get-eo-number/%d";
    /**
     * Two integers: the path id first, then companyId; the next template has the same shape.
     */
    public static String oppEoNumberUrl = baseUrl + "/api/opps/get-eo-number/%d?companyId=%d";
    public static String oppEoClipSelectUrl = baseUrl + "/api/opps/get-eo-clip-select/%d?companyId=%d";
    public static String oppEventTypeUrl = baseUrl + "/api/opp-event-type/client-get/%d?type=%d";
    public static String businessOriginCompanyOppUrl = baseUrl + "/api/business-origins/%d/for-create-company-opp?type=%d";
    public static String orgContactsForSelectUrl = baseUrl + "/api/orgContacts/find-by-eo/for-select/%d";
    public static String businessOriginContentsUrl = baseUrl + "/api/business-origin-contents/%d/by-business-origin";
    public static String tagSetsOrgUrl = baseUrl + "/api/tag-sets/%d/organization?type=%d";
    public static String updateTagUrl = baseUrl + "/api/orgContacts/updateTag";
    public static String filterEoContactUrl = baseUrl + "/api/org_contacts/v230/filter-eo-contact";
    public static String getCompanyV236Url = baseUrl + "/api/orgCompanys/v236/get-company";
    public static String authorizeBusinessUrl = baseUrl + "/api/employee-permissions/authorize-me-business/%d";


    public static String createInvestOppUrl = baseUrl + "/api/orgCompanys/v233/create-invest-opp";
    public static String createOrgContactUrl = baseUrl + "/api/org_contacts/v235/create";
    public static String userContactsV245Url = baseUrl + "/api/user_contacts/v245";
    public static String orgContactsB2bV236Url = baseUrl + "/api/orgContacts/findByEO/b2b/v236";
    public static String employeeContactV236Url = baseUrl + "/api/org_contacts/employee/v236";
    public static String userContactsV236Url = baseUrl + "/api/user_contacts/v236";
    public static String personalSelectUrl = baseUrl + "/api/orgCompanys/v200/for-personal-select/%d";
    public static String productCategoryTreeUrl = baseUrl + "/api/product-news/get-product-category-tree-app/%d";

    public static String employeeTreeSelectUrl = baseUrl + "/api/org_contacts/employee/tree-select";
    public static String personalSelectPageUrl = baseUrl + "/api/orgCompanys/v236/for-personal-select/page";
    /**
     * Three integers in order: organization id, type, globalId.
     */
    public static String oppPartnerTypesUrl = baseUrl + "/api/opp-partner-types/%d/by-organization?type=%d&globalId=%d";
    public static String orgContactsForSelectAltUrl = baseUrl + "/api/orgContacts/find-by-eo/for-select/%d";

    public static String organizationPredefinesUrl = baseUrl + "/api/organization-predefines/%d/by-organization";
    public static String personalSelectAltUrl = baseUrl + "/api/orgCompanys/v200/for-personal-select/%d";
    public static String experienceRecordsUrl = baseUrl + "/api/experience-records";
    public static String getOppV2Url = baseUrl + "/api/opps/v2-3-11/get-opp";
    /**
     * Three integers: company id in the path, then setId, then type.
     */
    public static String changeSetTypeUrl = baseUrl + "/api/orgCompanys/%d/changeSetType?setId=%d&type=%d";
    public static String giveUpOppUrl = baseUrl + "/api/opps/v2-3-11/%d/give-up";
    public static String getUploadFileForEntityUrl = baseUrl + "/api/organization/get-upload-file-for-entity";
    public static String uploadFileForEntityUrl = baseUrl + "/api/organization/upload-file-for-entity";
    public static String deleteUploadFileForEntityUrl = baseUrl + "/api/organization/delete-upload-file-for-entity";
    public static String uploadFileForEntityWithPathUrl = baseUrl + "/api/organization/upload-file-for-entity-with-path";
    public static String juheCompanyUrl = baseUrl + "/api/users/juhe/company";
    /**
     * Organization id in the path, then type; customFieldsUrl further down has the same shape.
     */
    public static String preFieldDefinesUrl = baseUrl + "/api/pre-field-defines/%d/by-organization?type=%d";
    public static String organizationUrl = baseUrl + "/api/organizations/%d";
    public static String orgContactsListPcUrl = baseUrl + "/api/orgCompanys/%d/orgContacts-list-pc";
    public static String productNewsBySetUrl = baseUrl + "/api/product-news/by-set/%d";
    /**
     * The name goes in unescaped through %s, so it must be encoded before formatting; the next
     * template works the same way.
     */
    public static String orgContactByOrgCompanyNameUrl = baseUrl + "/api/orgContact/by-org-company-name?organizationId=%d&name=%s";
    public static String userContactByUserCompanyNameUrl = baseUrl + "/api/userContacts/by-user-company-name?organizationId=%d&name=%s";

    public static String companyIndustriesContactUrl = baseUrl + "/api/company-industries/%d/by-organization/for-contact";
    public static String orgContactsRootUrl = baseUrl + "/api/org_contacts"; // 获取商机通
    public static String orgContactUrl = baseUrl + "/api/org_contacts/%d"; // 获取商机通
    public static String userContactsUrl = baseUrl + "/api/user_contacts"; // 获取商机通
    public static String userContactUrl = baseUrl + "/api/user_contacts/%d"; // 获取商机通
    public static String contactFromUserContactUrl = baseUrl + "/api/org_contacts/change_from_user_contact/%d"; // 按相应ID获取联系人
    public static String customFieldsUrl = baseUrl + "/api/custom-fields/%d/by-organization-id-and-type?type=%d"; // 自定义字段
    public static String eventUrl = baseUrl + "/api/events/%d"; // 会议

    public static String clipHtmlUrl = baseUrl + "/api/clips/get-html-by-clip/%d";
    public static String reportGetCommentUrl = baseUrl + "/api/comments/report-get/%d?type=%d";
    public static String reportSaveCommentUrl = baseUrl + "/api/comments/report-save";

    public static String saveMobileContactListUrl = baseUrl + "/api/userContacts/saveMobileContactList";
    public static String saveContactByAddressBookUrl = baseUrl + "/api/org_contacts/save-contact-by-app-address-book";

    public static String eOwnersUrl = baseUrl + "/api/e-owners";
    public static String uploadImageThumbnailUrl = baseUrl + "/api/upload-image-with-thumbnail";

    public static String clipCommentsForClipUrl = baseUrl + "/api/clips/%d/clip-comments";
    public static String saveClipCommentsUrl = baseUrl + "/api/clips/%d/save-comments";
    public static String commentsUrl = baseUrl + "/api/comments";
    public static String saveSignInfoUrl = baseUrl + "/api/clips/save-sign-info";
    /**
     * Clip id as %d, then type as %s, the same pair that cancelClipTypeAltUrl takes.
     */
    public static String deleteRepeatUrl = baseUrl + "/api/clips/%d/delete-repeat?type=%s";
    public static String cancelClipTypeAltUrl = baseUrl + "/api/clips/%d/cancel-clip?type=%s";

    // 分享 联系人列表
    public static String contactShareByIdUrl = baseUrl + "/api/contact-share-records/byUserIdAndSourceContactId?sourceContactId=%d";
    public static String allTagsUrl = baseUrl + "/api/userContacts/getAllTags";
    public static String filterContactShareUrl = baseUrl + "/api/contact-share-records/filter-contact/%d";
    public static String contactShareBySourceUrl = baseUrl + "/api/contact-share-records/%d/bySourceUserId";
    public static String getFriendUrl = baseUrl + "/api/userContacts/get-friend";

    public static String contactShareRecordsUrl = baseUrl + "/api/contact-share-records";

    public static String checkOppTemplateUrl = baseUrl + "/api/stage-event-templates/check-opp/%d"; // 判断是否可以转审批 投票

    // 信息列表、详情
    public static String messagesV150Url = baseUrl + "/api/messages/v150?page=%d&size=%d"; // 获取信息列表
    public static String messageUrl = baseUrl + "/api/messages/%d"; // 获取信息详情
    public static String clipByMessageUrl = baseUrl + "/api/clips/by-message/%d"; // 获取信息clip详情
    public static String getMessageV150Url = baseUrl + "/api/message-counts/get-message/v150"; // 获取信息数量
    public static String resetNoticeV150Url = baseUrl + "/api/message-count/reset-notice/v150"; // 清除消息数量
    /**
     * Takes its id through %s, unlike messageUrl above, which needs an integer.
     */
    public static String setMessageTrueUrl = baseUrl + "/api/message/setTrue/%s"; // 设定是真实信息
    public static String contactShareByMessageUrl = baseUrl + "/api/contact-share-records/by-messageId/%d"; // 拿单个分享信息
    public static String startPagePersonalContentsUrl = baseUrl + "/api/organization-personal-contents/start-page/%d/by-user"; // 拿起首页个人推广内容
    public static String oppTypesByOrgUrl = baseUrl + "/api/opp-types/%d/by-organizationId"; // 拿机会类型 列表
    public static String stageEventTemplatesByOrgUrl = baseUrl + "/api/stage-event-templates/%d/by-organization-id"; // 拿活动类型 列表
    /**
     * The workflow instance id here is a %s slot, as are the ids in the other activiti-service
     * paths below, so non-numeric ids fit.
     */
    public static String taskByInstanceUrl = baseUrl + "/api/activiti-service/task/by-instance/%s"; // 按流程实例号 获取当前任务
    public static String orgContactsByUserUrl = baseUrl + "/api/orgContacts/findByUser/%d"; // 按个人id拿全部联系人
    public static String startProcessByIdUrl = baseUrl + "/api/activiti-service/process-definition/start-by-id/%s"; // 按流程ID 启动流程
    public static String formByTaskUrl = baseUrl + "/api/activiti-service/form/by-task-id/%s"; // 按当前任务 获取表单
    public static String taskGoNextUrl = baseUrl + "/api/activiti-service/task/go-next/%s";
    public static String employeeContactUrl = baseUrl + "/api/org_contacts/employee/%d";
    public static String oppVotesUrl = baseUrl + "/api/opp-votes";
    public static String voteUrl = baseUrl + "/api/opp-votes/vote";
    /**
     * Two integers: oppId, then templateId.
     */
    public static String oppVotesByOppTemplateUrl = baseUrl + "/api/opp-votes/by-opp-id-and-template-id?oppId=%d&templateId=%d";
    public static String requiredFilesByOppUrl = baseUrl + "/api/required-file-lists/%d/by=oppId"; // 按当前任务 获取需要上传的文件
    public static String requiredFileListsUrl = baseUrl + "/api/required-file-lists"; // 按当前任务 获取需要上传的文件
    public static String historicByInstanceUrl = baseUrl + "/api/activiti-service/historic/get-by-instance/%s"; // 按当前流程实例号 获取审批流程历史
    public static String requiredFileListUrl = baseUrl + "/api/required-file-lists/%d"; // 按当前任务 删除相应的文件
    // 获取账号
    public static String accountUrl = baseUrl + "/api/account"; // 获取用户信息
    public static String accountForBusinessUrl = baseUrl + "/api/account/for-business"; // 获取业务员信息

    // 获取账号 for discover
    public static String accountForDiscoverUrl = baseUrl + "/api/account/for-discover"; // 获取用户信息

    // 工作审批接口
    public static String approveRecordsListUrl = baseUrl + "/api/general-approve-records/get-list"; // 获取审批列表
    public static String approveRecordUrl = baseUrl + "/api/general-approve-records/%d";
    /**
     * Category id as %d, then key as %s.
     */
    public static String definitionByCategoryUrl = baseUrl + "/api/activiti-service/definition/get-by-category/%d?key=%s";
    public static String modelPropertiesUrl = baseUrl + "/api/activiti-service/model/properties/%s";
    public static String requiredFileByApproveUrl = baseUrl + "/api/required-file-list/%d/by-generalApproveRecordId";
    public static String htmlExtensionsAppUrl = baseUrl + "/api/html-extensions/app"; // 获取审批html
    public static String approveRecordsUrl = baseUrl + "/api/general-approve-records";
    /**
     * The path is picked once, at class load. With currentHost still equal to primaryHost as set
     * above, the comparison is true and the template ends in /%d, needing a record id. If
     * currentHost differed at load, the path would have no placeholder and a caller formatting it
     * with an id would get the bare path back. Like baseUrl, it uses qualified names that the
     * compiler does not check for forward references.
     */
    public static String uploadForApproveRecordUrl = baseUrl + (ApiUrls.primaryHost.equals(ApiUrls.currentHost) ?
            "/api/uploadFile/for-general-approve-record/%d" :
            "/api/uploadFile/for-general-approve-record");
    public static String approvedListUrl = baseUrl + "/api/general-approve-records/get-all-approved";

    // 投资相关
    public static String investContractsV400Url = baseUrl + "/api/opp-contracts/invest/v400";
    public static String lowerContactsForSelectUrl = baseUrl + "/api/orgContacts/get-all-lower-for-select/%d";
    public static String oppContractUrl = baseUrl + "/api/opp-contracts/%d";
    public static String investPaysV400Url = baseUrl + "/api/invest-pays/v400";
    public static String investPayUrl = baseUrl + "/api/invest-pays/%d";

    // 报修
    public static String repairManageListUrl = baseUrl + "/api/propertyRepairs/get-manage-list";
    public static String repairMyListUrl = baseUrl + "/api/propertyRepairs/get-my-list";
    public static String repairJoinCampusUrl = baseUrl + "/api/propertyRepairs/get-join-campus-list/%d";
    public static String repairsUrl = baseUrl + "/api/propertyRepairs";
    public static String uploadForRepairUrl = baseUrl + "/api/uploadFile/for-property-repair";
    public static String departmentsMyListUrl = baseUrl + "/api/departments/my-list";
    public static String employeeContactsUrl = baseUrl + "/api/org_contacts/employee";
    public static String repairUrl = baseUrl + "/api/propertyRepairs/%d";
    public static String repairHandleUrl = baseUrl + "/api/propertyRepairs/handle";

    // 历史任务
    public static String historyInstanceUrl = baseUrl + "/api/activiti-service/task/get-history-instance/%d?type=%d";

    // 催办
    public static String remindApproveUrl = baseUrl + "/api/general-approve-records/remind/%d";

    // 撤回
    public static String withdrawApproveUrl = baseUrl + "/api/general-approve_records/withdraw/%d";

    // 登陆相关
    public static String sendVerifyCodeUrl = baseUrl + "/api/send_verify_code"; // 发送验证码
    /**
     * Mobile number and code both go in through %s and are placed in the query as given, so values
     * with reserved characters need encoding first.
     */
    public static String checkVerifyCodeUrl = baseUrl + "/api/check_verify_code?mobile=%s&code=%s"; // 检测验证码
    public static String forgetPasswordUrl = baseUrl + "/api/account/forget_password"; // 重置密码
    public static String registerUrl = baseUrl + "/api/register"; // 注册用户
    public static String authenticationUrl = baseUrl + "/api/authentication"; // 登录验证
    public static String smsLoginUrl = baseUrl + "/api/sms/login"; // 使用手机验证登录
    public static String logoutUrl = baseUrl + "/api/logout"; // 登出
    public static String changePasswordUrl = baseUrl + "/api/account/change_password"; // 更改密码

    public static String countDraftClipUrl = baseUrl + "/api/clips/count-draft/%d"; // 拿草稿数量
    public static String clipMessagesUrl = baseUrl + "/api/clip-messages"; // 拿安排沟通纪录
    public static String userClipsByStringUrl = baseUrl + "/api/users/%s/clips"; // 根据username取用户人日结果安排

    // 联系人列表
    public static String userContacts3Url = baseUrl + "/api/user_contacts3"; // 获取联系人列表
    public static String userContacts2Url = baseUrl + "/api/user_contacts2"; // 获取商机通
    /**
     * Paging is fixed in the text at page 0, size 3000, so the URL needs no formatting;
     * filterUserContactsUrl further down does the same.
     */
    public static String userContactMobileUrl = baseUrl + "/api/user_contact_mobile?page=0&size=3000"; // 获取手机号码
    public static String linkUpUrl = baseUrl + "/api/user_contacts/%d/link_up"; // When user A link up contact A of user B btw
    public static String linkUpConfirmUrl = baseUrl + "/api/user_contacts/%d/link_up_confirm"; // When user A link up contact A of user B btw
    public static String breakLinkUrl = baseUrl + "/api/user_contacts/%d/break_link";
    public static String findUserUrl = baseUrl + "/api/user_contacts/%d/findUser";
    public static String filterUserContactsUrl = baseUrl + "/api/v2/userContacts/filter?page=0&size=3000";
    /**
     * Same text as orgContactsByEoUrl, kept as a separate field.
     */
    public static String orgContactsByEoCopyUrl = baseUrl + "/api/orgContacts/findByEO/%d"; // 获取商机通

    // bbs 列表
    public static String categoriesUrl = baseUrl + "/api/categories"; // 论坛主题
    public static String addFriendCountUrl = baseUrl + "/api/message-counts/get-add-friend"; // 添加好友数量

    public static String allTagsWithContactsUrl = baseUrl + "/api/userContacts/getAllTagsWithUserContacts"; // 获取全部联系人（包含标签）
    public static String setTagsUrl = baseUrl + "/api/userContacts/setTagsForUserContacts"; // 给联系人设定标签
    public static String deleteTagUrl = baseUrl + "/api/userContacts/deleteTagForUserContacts"; // 删除标签
    public static String orgContactsClipResultUrl = baseUrl + "/api/orgContacts/for-clip-result-select";
    public static String orgContactsOfCompanyUrl = baseUrl + "/api/orgCompanys/%d/orgContacts";

    public static String notificationsUrl = baseUrl + "/api/notifications";
    public static String notificationUrl = baseUrl + "/api/notifications/%d";
    public static String notificationReplyUrl = baseUrl + "/api/notifications/%d/reply";
    public static String messagesUrl = baseUrl + "/api/messages";
    public static String relationMessagesUrl = baseUrl + "/api/add-relation-messages";
    public static String relationMessageReplyUrl = baseUrl + "/api/add-relation-message/%d/reply";
    public static String relationMessageUrl = baseUrl + "/api/add-relation-messages/%d";
    public static String resetAddFriendUrl = baseUrl + "/api/message-counts/reset-add-friend";
    public static String quitOrganizationUrl = baseUrl + "/api/message/quitOrganization/%d";
    /**
     * Three integers: organization id, page, size.
     */
    public static String organizationMessagesUrl = baseUrl + "/api/messages/v2/%d/organization?page=%d&size=%d";
    public static String getMessageCountsUrl = baseUrl + "/api/message-counts/get-message";
    public static String minusUsersByOrgUrl = baseUrl + "/api/message-count/minus-users/by-organization";
    public static String resetNoticeV150AltUrl = baseUrl + "/api/message-count/reset-notice/v150";

    public static String individualTasksUrl = baseUrl + "/api/individualTasks";
    public static String myOrgsUrl = baseUrl + "/api/myorgs";
    public static String myOrganizationsUrl = baseUrl + "/api/my/organizations";
    public static String userCompanysUrl = baseUrl + "/api/userCompanys";
    public static String userCompanyUrl = baseUrl + "/api/userCompanys/%d";
    public static String userCompanysAllUrl = baseUrl + "/api/userCompanys/all";
    /**
     * Company id, then organization id; perferOrg is set to true in the text, while
     * userOpportunityLinkUpUrl sets it to false.
     */
    public static String userCompanyLinkUpUrl = baseUrl + "/api/userCompanys/%d/linkUp?organizationId=%d&perferOrg=true";
    public static String userCompanyBreakDownUrl = baseUrl + "/api/userCompanys/%d/breakDownByUser";
    public static String orgCompanysByEoListUrl = baseUrl + "/api/orgCompanys/findByEO/%d";
    public static String orgCompaniesUrl = baseUrl + "/api/orgCompanys";
    public static String userCompanysListUrl = baseUrl + "/api/userCompanys/list";
    public static String orgCompanyByIdUrl = baseUrl + "/api/orgCompanys/%d";
    public static String userOpportunitysUrl = baseUrl + "/api/userOpportunitys";
    public static String userOpportunitysAllUrl = baseUrl + "/api/userOpportunitys/all";
    public static String userOpportunityUrl = baseUrl + "/api/userOpportunitys/%d";
    public static String userOpportunityLinkUpUrl = baseUrl + "/api/userOpportunitys/%d/linkUp?organizationId=%d&perferOrg=false";
    public static String userOpportunityBreakDownUrl = baseUrl + "/api/userOpportunitys/%d/breakDownByUser";


    public static String oppsOrgSelectUrl = baseUrl + "/api/opps/for-organization-select";
    public static String oppsPersonalSelectUrl = baseUrl + "/api/opps/for-personal-select";
    public static String investmentOppsSelectUrl = baseUrl + "/api/investment-opps/for-select";

    public static String actionsUrl = baseUrl + "/api/actions"; //Action
    public static String usersUrl = baseUrl + "/api/users"; // 用户
    public static String userUrl = baseUrl + "/api/users/%s"; // 用户 DETAIL
    public static String friendPermissionsUrl = baseUrl + "/api/friendPermissions"; // 各种权限
    /**
     * A single integer id goes in the path; the other friend-permission detail templates below
     * take one integer the same way.
     */
    public static String friendPermissionsOfMeUrl = baseUrl + "/api/friendPermissionsOfMe/%d"; // 字段权限 拿单个人
    public static String friendPermissionUrl = baseUrl + "/api/friendPermissions/%d"; // 字段权限 DETAIL
    public static String friendPermissionsWhoAuthorizeMeUrl = baseUrl + "/api/friendPermissionsWhoAuthorizeMe"; // 被授权过的权限 list
    public static String friendPermissionWhoAuthorizeUrl = baseUrl + "/api/friendPermissionsWhoAuthorizeMe/%d"; // 被授权过的权限 list
    public static String authorizeClipUrl = baseUrl + "/api/userContacts/authorizeClip";
    public static String viewPermissionWhoGiveUrl = baseUrl + "/api/friendPermissionWhoGiveMeViewPermission"; // 被授权过的权限 list

    /**
     * One integer id in the path, before /friend.
     */
    public static String employeePermissionFriendUrl = baseUrl + "/api/employee-permissions/%d/friend"; // 拿单个人员工权限状态
    public static String employeePermissionsUrl = baseUrl + "/api/employee-permissions"; // 各种权限
    public static String employeePermissionWhoGiveUrl = baseUrl + "/api/employee-permissions/whoGiveMeViewPermission";
    public static String activeEmployeeContactsUrl = baseUrl + "/api/org_contacts/employee/active";

    // 活动相关
    public static String individualEventsUrl = baseUrl + "/api/individualEvents"; // 个人会议
    public static String individualEventUrl = baseUrl + "/api/individualEvents/%d"; // 个人会议详情
    public static String individualEventCandidatesUrl = baseUrl + "/api/individualEvents/%d/candidateUsers"; // 参会人员
    public static String eventsUrl = baseUrl + "/api/events"; // 会议
    public static String eventCandidatesUrl = baseUrl + "/api/events/%d/candidateUsers"; // 会议候选人
    public static String eventSessionsUrl = baseUrl + "/api/events/%d/sessions"; // 会议详情
    public static String smallEventsUrl = baseUrl + "/api/smallEvents"; // 小会
    public static String smallEventUrl = baseUrl + "/api/smallEvents/%d"; // 小会 detail
    public static String smallEventCandidatesUrl = baseUrl + "/api/smallEvents/%d/candidateUsers"; // 小会参会人员
    public static String candidateUsersUrl = baseUrl + "/api/candidateUsers";
    public static String candidateUserUrl = baseUrl + "/api/candidateUsers/%d";
    public static String cancelInvitationUrl = baseUrl + "/api/invitations/%d/cancel";
    public static String confirmInvitationUrl = baseUrl + "/api/invitations/%d/confirm";
    public static String invitationsUrl = baseUrl + "/api/invitations";
    public static String readInvitationUrl = baseUrl + "/api/invitations/%d/read";
    public static String courseConfirmInvitationUrl = baseUrl + "/api/invitations/%d/CourseConfirm";
    public static String closedActivityUrl = baseUrl + "/api/activity/closed/referenceToCurrentUser/%d";
    public static String confirmActivityUrl = baseUrl + "/api/activity/confirm/referenceToCurrentUser/%d";
    public static String candidateUsersListUrl = baseUrl + "/api/candidateUsers/list";
    public static String invitationCountUrl = baseUrl + "/api/message-counts/get-invitation";
    public static String businessCountUrl = baseUrl + "/api/message-counts/get-business";
    public static String individualEventByMessageUrl = baseUrl + "/api/individualEvents/by-message/%d";
    public static String minusUsersByIndividualEventUrl = baseUrl + "/api/message-count/minus-users/by-individualEvent/%d";
    public static String eventByMessageUrl = baseUrl + "/api/events/by-message/%d";
    public static String sessionsUrl = baseUrl + "/api/sessions";
    public static String sessionUrl = baseUrl + "/api/sessions/%d";
    public static String sessionCandidatesUrl = baseUrl + "/api/sessions/%d/candidateUsers";
    public static String commentUrl = baseUrl + "/api/comments/%d";
    /**
     * The activity type (%s) comes before the numeric id (%d) in this template.
     */
    public static String commentsActivityUrl = baseUrl + "/api/comments2?_activityType=%s&_id=%d"; // Get comments by activityType
    public static String feedBacksUrl = baseUrl + "/api/feed-backs"; // 添加意见
    public static String myUserProfileUrl = baseUrl + "/api/user-profiles/my"; // 获取当前用户的payment account
    public static String userProfilesUrl = baseUrl + "/api/user-profiles"; // 添加payment account
    public static String userProfileUrl = baseUrl + "/api/user-profiles/%d"; // update payment account
    public static String joinedOrganizationsUrl = baseUrl + "/api/organizations/currentUserJoined"; // get current user joined organizations

    /**
     * name is placed unescaped; encode it before formatting.
     */
    public static String searchOrganizationNameUrl = baseUrl + "/api/organization/searchname?name=%s"; // 创建组织时搜索组织
    public static String joinedOrganizationsAltUrl = baseUrl + "/api/organizations/currentUserJoined"; // get current user joined organizations
    /**
     * All three campus-resource-type templates take one organization id and differ only in the
     * last path segment.
     */
    public static String campusResourceTypesUserUrl = baseUrl + "/api/campus-resource-types/sort-by-organization/%d/by-user"; // get current campus resource types
    public static String campusResourceTypesMemberUrl = baseUrl + "/api/campus-resource-types/sort-by-organization/%d/by-user-member"; // get current campus resource types
    public static String campusResourceTypesResourceUrl = baseUrl + "/api/campus-resource-types/sort-by-organization/%d/by-user-resource"; // get current campus resource types

    public static String investCompanyV220Url = baseUrl + "/api/orgCompanys/v220/%d/get-invest-company";
    public static String openInvestCompanyV220Url = baseUrl + "/api/orgCompanys/v220/%d/get-open-invest-company";
    public static String businessOriginFollowUrl = baseUrl + "/api/business-origin/%d/by-businessSet/for-invest-follow";
    public static String businessOriginRenewUrl = baseUrl + "/api/business-origin/%d/by-businessSet/for-invest-renew";
    public static String businessOriginInvestUrl = baseUrl + "/api/business-origin/%d/by-businessSet/for-invest";
    public static String businessOriginBusinessUrl = baseUrl + "/api/business-origin/%d/by-businessSet/for-business";
    /**
     * Contract id, then type, both integers; confirm and reject below take only the id.
     */
    public static String campusContractApproveUrl = baseUrl + "/api/campus-contracts/%d/by-user-approve?type=%d";
    public static String campusContractConfirmUrl = baseUrl + "/api/campus-contracts/%d/confirm";
    public static String campusContractRejectUrl = baseUrl + "/api/campus-contracts/%d/reject";
    // 审批申请
    public static String conferenceBookApproveUrl = baseUrl + "/api/conference-books/%d/by-user-approve?type=%d";
    /**
     * Five slots in order: book id, type and approveId as %d, then approveName and opinion as %s.
     * The free-text opinion is put into the query unescaped, so it needs URL-encoding before
     * formatting; an opinion of "ok & done" would otherwise split into an extra parameter.
     */
    public static String conferenceBookConfirmUrl = baseUrl +
        "/api/conference-books/%d/confirm?type=%d&approveId=%d&approveName=%s&opinion=%s";

    // 企业云路径

    public static String sharePagePathUrl = "/api/organization-personal-contents/share-page/%d/by-user";

    public static String globalOperationPathUrl = "/api/users/global_operation/%d";
    public static String holidayDefinesYearPathUrl = "/api/holiday-defines/get-by-year/%d";

    /**
     * A test host and an online host for one service, neither tied to currentHost; getMemberUrl
     * picks between them on each call.
     */
    public static String memberHostUrl = "http://member.crm-server.example";
    public static String memberOnlineHostUrl = "http://memberonline.crm-server.example";


    // 报表服务器的地址
    public static String reportHostUrl = "http://report.crm-server.example";
    public static String reportOnlineHostUrl = "http://reportonline.crm-server.example";
    /**
     * Chosen at class load from currentHost. If currentHost differed from primaryHost, this field
     * and conferenceOnlineHostUrl both resolve to the same hn- address, so getConferenceUrl
     * returns the same value whichever way its 8080 test goes.
     */
    public static String conferenceHostUrl = primaryHost.equals(currentHost) ?
            "http://conference.crm-server.example" :
            "http://hn-conference.crm-server.example";
    public static String conferenceOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://conferenceonline.crm-server.example" :
            "http://hn-conference.crm-server.example";
    /**
     * Uses the same 8080 test as the getters, but evaluates it only once, at load, so it does not
     * follow a later change to baseUrl. The %d follows a bare ?, so the formatted value makes up
     * the whole query; for example, 42 gives ...?42.
     */
    public static String contractUrlTemplate = baseUrl.endsWith("8080") ? "http://contract.crm-server.example?%d" : "http://contractonline.crm-server.example?%d";
    /**
     * Served from the business server itself: a contract id of 42 gives baseUrl plus
     * /contract/contract-42.pdf.
     */
    public static String contractPdfUrl = baseUrl + "/contract/contract-%d.pdf";

    public static String earningPredictHostUrl = "http://earning-predict.crm-server.example";
    public static String earningPredictOnlineHostUrl = "http://earning-predict-online.crm-server.example";

    public static String teamEarningPredictHostUrl = "http://team-earning-predict.crm-server.example";
    public static String teamEarningPredictOnlineHostUrl = "http://team-earning-predict-online.crm-server.example";

    /**
     * Both fields of this pair keep the type=%d slot, so getOrgOppUrl returns a template that
     * still needs formatting.
     */
    public static String orgOppUrl = "http://orgopp.crm-server.example?type=%d";
    public static String orgOppOnlineUrl = "http://orgopponline.crm-server.example?type=%d";

    /**
     * Makes the same load-time host choice as the conference pair; on the hn- side the test and
     * online fields hold the same string.
     */
    public static String investPersonHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-person.crm-server.example" :
            "http://hn-invest-person.crm-server.example";
    public static String investPersonOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-person-online.crm-server.example" :
            "http://hn-invest-person.crm-server.example";

    /**
     * Same pattern: two candidates decided by currentHost at load, collapsing to one hn- address
     * off the primary host.
     */
    public static String investEventHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-event.crm-server.example" :
            "http://hn-invest-event.crm-server.example";

    public static String investEventOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-event-online.crm-server.example" :
            "http://hn-invest-event.crm-server.example";

    /**
     * No currentHost check for this pair, so the same two hosts apply whichever server the app
     * points at; the clip-record pair below is the same.
     */
    public static String investPaymentHostUrl = "http://invest-payment.crm-server.example";
    public static String investPaymentOnlineHostUrl = "http://invest-payment-online.crm-server.example";

    public static String customEventHostUrl = primaryHost.equals(currentHost) ?
            "http://custom-event.crm-server.example" :
            "http://hn-custom-event.crm-server.example";
    public static String customEventOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://custom-event-online.crm-server.example" :
            "http://hn-custom-event.crm-server.example";

    /**
     * Another currentHost-dependent pair; getTeamUrl chooses between the two strings fixed here.
     */
    public static String teamHostUrl = primaryHost.equals(currentHost) ?
            "http://team.crm-server.example" :
            "http://hn-team.crm-server.example";
    public static String teamOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://teamonline.crm-server.example" :
            "http://hn-team.crm-server.example";
    public static String clipRecordHostUrl = "http://clip-record.crm-server.example";
    public static String clipRecordOnlineHostUrl = "http://clip-record-online.crm-server.example";
    public static String workPlanHostUrl = primaryHost.equals(currentHost) ?
            "http://work-plan.crm-server.example" :
            "http://hn-work-plan.crm-server.example";
    public static String workPlanOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://work-plan-online.crm-server.example" :
            "http://hn-work-plan.crm-server.example";

    /**
     * The primary-host names carry an invest- prefix that the hn- name lacks; getApproveFormUrl
     * sees only the resulting strings.
     */
    public static String approveFormHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-approve-form.crm-server.example" :
            "http://hn-approve-form.crm-server.example";
    public static String approveFormOnlineHostUrl = primaryHost.equals(currentHost) ?
            "http://invest-approve-form-online.crm-server.example" :
            "http://hn-approve-form.crm-server.example";


    /**
     * Reads baseUrl on each call, so unlike the fields above it follows a later reassignment of
     * baseUrl. A baseUrl ending in :8080 returns memberHostUrl, and the default ending in :8686
     * returns memberOnlineHostUrl. A trailing slash, as in :8080/, fails endsWith and so also
     * selects the online host.
     */
    public static String getMemberUrl() {
        return baseUrl.endsWith("8080") ? memberHostUrl : memberOnlineHostUrl;
    }

    /**
     * Same 8080 test as getMemberUrl, choosing between two fixed report hosts.
     */
    public static String getReportUrl() {
        return baseUrl.endsWith("8080") ? reportHostUrl : reportOnlineHostUrl;
    }

    /**
     * The 8080 test runs now, but both candidates were already fixed at class load from
     * currentHost.
     */
    public static String getConferenceUrl() {
        return baseUrl.endsWith("8080") ? conferenceHostUrl : conferenceOnlineHostUrl;
    }

    /**
     * Picks between two fixed hosts with the 8080 test; getPerformancePredictionUrl below
     * delegates here.
     */
    public static String getEarningPredictUrl() {
        return baseUrl.endsWith("8080") ? earningPredictHostUrl : earningPredictOnlineHostUrl;
    }

    public static String getTeamEarningPredictUrl() {
        return baseUrl.endsWith("8080") ? teamEarningPredictHostUrl : teamEarningPredictOnlineHostUrl;
    }

    /**
     * Returns a template that still holds type=%d, so the caller must format the result.
     */
    public static String getOrgOppUrl() {
        return baseUrl.endsWith("8080") ? orgOppUrl : orgOppOnlineUrl;
    }

    /**
     * The test picks between two load-time, currentHost-dependent strings; two alias getters at
     * the end delegate here.
     */
    public static String getInvestPersonUrl() {
        return baseUrl.endsWith("8080") ? investPersonHostUrl : investPersonOnlineHostUrl;
    }

    /**
     * Same as getInvestPersonUrl but for the invest-event pair, which getBusinessRecordUrl and
     * getInvestBridgeUrl reuse.
     */
    public static String getInvestEventUrl() {
        return baseUrl.endsWith("8080") ? investEventHostUrl : investEventOnlineHostUrl;
    }

    /**
     * Neither candidate depends on currentHost, so only the 8080 test affects the result.
     */
    public static String getInvestPaymentUrl() {
        return baseUrl.endsWith("8080") ? investPaymentHostUrl : investPaymentOnlineHostUrl;
    }

    public static String getCustomEventUrl() {
        return baseUrl.endsWith("8080") ? customEventHostUrl : customEventOnlineHostUrl;
    }

    /**
     * Off the primary host both team fields are equal, so the 8080 test makes no difference there.
     */
    public static String getTeamUrl() {
        return baseUrl.endsWith("8080") ? teamHostUrl : teamOnlineHostUrl;
    }

    public static String getClipRecordUrl() {
        return baseUrl.endsWith("8080") ? clipRecordHostUrl : clipRecordOnlineHostUrl;
    }

    /**
     * Same shape as getTeamUrl, over the work-plan pair.
     */
    public static String getWorkPlanUrl() {
        return baseUrl.endsWith("8080") ? workPlanHostUrl : workPlanOnlineHostUrl;
    }

    /**
     * getApprovalFormUrl at the end is a second name for this method.
     */
    public static String getApproveFormUrl() {
        return baseUrl.endsWith("8080") ? approveFormHostUrl : approveFormOnlineHostUrl;
    }

    /**
     * Read from the swan.bcrUrl system property at load, else from the literal default; the final
     * size=%d takes an integer. It is not built on baseUrl, so it reaches an outside host.
     */
    public static String bcrCardOcrUrl = System.getProperty("swan.bcrUrl", "http://bcr2.intsig.net/BCRService/BCR_VCF2?user=YOUR_BCR_USER&pass=YOUR_BCR_PASSWORD&json=1&lang=15&size=%d");
    /**
     * Outside search service; the search word goes in unescaped through %s, so names with
     * non-ASCII or reserved characters need URL-encoding first.
     */
    public static String tianyanchaSearchUrl = "http://open.api.tianyancha.com/services/v4/open/searchV2?word=%s";
    /**
     * Same pattern, with keyword=%s inserted unescaped.
     */
    public static String juheEnterpriseSearchUrl = "http://japi.juhe.cn/enterprise/simpleList?key=YOUR_JUHE_API_KEY&keyword=%s";

    // names the screens use for the addresses above
    public static String SERVER_URL = baseUrl;
    /**
     * Built directly from currentHost and :8686, not from baseUrl, so when swan.baseUrl is set it
     * can differ from SERVER_URL; with the property unset the two strings are equal.
     */
    public static String CURRENT_SERVER = "http://" + currentHost + ":8686"; // the server the app is set to (by host, as the host checks above)
    /**
     * Uses primaryHost on 8686 regardless of currentHost or swan.baseUrl.
     */
    public static String RELEASE_SERVER = "http://" + primaryHost + ":8686";
    /**
     * Another copy of baseUrl, taken at load like SERVER_URL.
     */
    public static String PHOTO_BASE_URL = baseUrl;
    /**
     * These three names hold the value hnServerHost had at load.
     */
    public static String secondaryHost = hnServerHost;
    public static String altServerHost = hnServerHost;
    public static String dedicatedServerHost = hnServerHost;
    /**
     * The login, register and verify-code aliases copy the templates above, including the mobile
     * and code %s slots of CHECK_VERIFY_CODE.
     */
    public static String LOGIN = authenticationUrl;
    public static String REGISTER = registerUrl;
    public static String SEND_VERIFY_CODE = sendVerifyCodeUrl;
    public static String CHECK_VERIFY_CODE = checkVerifyCodeUrl;
    public static String APP_VERSION_URL = appVersionUrl;
    public static String DOWNLOAD_FILE_URL = downloadFileUrl;
    public static String UPLOAD_FILE_URL = uploadFileUrl;
    /**
     * Same upload address as UPLOAD_FILE_URL, so photos and files go to one endpoint.
     */
    public static String UPLOAD_PHOTO_URL = uploadFileUrl;
    /**
     * Both card names copy bcrCardOcrUrl, including its size=%d slot, and so also pick up
     * swan.bcrUrl if it was set.
     */
    public static String CARD_UPLOAD_URL = bcrCardOcrUrl;
    public static String UPLOAD_BUSINESS_CARD_URL = bcrCardOcrUrl;
    /**
     * Copies clipsUrl, the bare /api/clips path.
     */
    public static String SAVE_CLIP_URL = clipsUrl;
    /**
     * Copies clipUrl, so it still needs a clip id through %d.
     */
    public static String editClipUrl = clipUrl;
    public static String USER_CONTACTS_URL = userContactsUrl;
    public static String USER_CONTACT_URL = userContactUrl;
    public static String ADD_FRIEND_COUNT_URL = addFriendCountUrl;
    public static String ACTIVE_EMPLOYEE_CONTACTS_URL = activeEmployeeContactsUrl;
    public static String EMPLOYEE_PERMISSIONS_URL = employeePermissionsUrl;
    /**
     * Holds the same address as investPaysV400Url.
     */
    public static String approveQueryListUrl = investPaysV400Url;
    /**
     * Holds the same address as approveRecordsListUrl.
     */
    public static String approveRecordQueryUrl = approveRecordsListUrl;
    /**
     * Holds the same template as companyIndustriesUrl, with its organization id %d slot.
     */
    public static String fieldListUrl = companyIndustriesUrl;
    /**
     * Holds the same address as saveMobileContactListUrl.
     */
    public static String orgOppCompanyUrl = saveMobileContactListUrl;

    /**
     * Delegates to getApproveFormUrl, so it makes the same 8080 choice at call time.
     */
    public static String getApprovalFormUrl() {
        return getApproveFormUrl();
    }

    /**
     * Delegates to getMemberUrl.
     */
    public static String getMemberCardUrl() {
        return getMemberUrl();
    }

    /**
     * Delegates to getEarningPredictUrl.
     */
    public static String getPerformancePredictionUrl() {
        return getEarningPredictUrl();
    }

    /**
     * Delegates to getTeamEarningPredictUrl.
     */
    public static String getTeamPerformanceUrl() {
        return getTeamEarningPredictUrl();
    }

    /**
     * This method and getStaffInfoUrl both delegate to getInvestPersonUrl and so return the same
     * host.
     */
    public static String getPersonnelInfoUrl() {
        return getInvestPersonUrl();
    }

    public static String getStaffInfoUrl() {
        return getInvestPersonUrl();
    }

    /**
     * This method and getInvestBridgeUrl both return whatever getInvestEventUrl chooses.
     */
    public static String getBusinessRecordUrl() {
        return getInvestEventUrl();
    }

    public static String getInvestBridgeUrl() {
        return getInvestEventUrl();
    }
}
