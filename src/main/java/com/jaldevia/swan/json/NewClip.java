/*
 * Holds one clip record as a mutable bean: its times, status code, location, owner, contacts,
 * charges, comments and candidate users, plus predicates and display labels computed from those
 * fields. The status predicates read the status string and feed isJoinIn and both label methods.
 * isMyClip compares ownerId with the signed-in user from SessionManager, or with a value kept
 * through SpUtil when no user is set, and getOrgName and getStatusString build on that result.
 * Start and end strings are parsed with Gson's ISO8601Utils for the cross-day check and for
 * compareTo. clone deep-copies only the repeat rule, and three list getters create empty lists on
 * first access.
 */
package com.jaldevia.swan.json;

import android.text.TextUtils;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.OrganizationProfile;
import com.jaldevia.swan.entity.UserProfile;
import com.jaldevia.swan.utils.SpUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Natural ordering looks only at startTime, so two different clips that start at the same instant
 * compare as 0; a sorted set or map keyed by this ordering would keep only one of them.
 */
public class NewClip implements Serializable, Cloneable,Comparable<NewClip> {
    private String html;
    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
    private String detailAddress;

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * These three fields only have accessors here and are left out of toString.
     */
    private Integer launchClipId;
    private Integer repeatIndex;
    private String clipRepeatEditType;

    public Integer getLaunchClipId() {
        return launchClipId;
    }

    public void setLaunchClipId(Integer launchClipId) {
        this.launchClipId = launchClipId;
    }

    public Integer getRepeatIndex() {
        return repeatIndex;
    }

    public void setRepeatIndex(Integer repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public String getClipRepeatEditType() {
        return clipRepeatEditType;
    }

    public void setClipRepeatEditType(String clipRepeatEditType) {
        this.clipRepeatEditType = clipRepeatEditType;
    }

    public ClipRepeatRule getClipRepeatRule() {
        return clipRepeatRule;
    }

    public void setClipRepeatRule(ClipRepeatRule clipRepeatRule) {
        this.clipRepeatRule = clipRepeatRule;
    }

    /**
     * This is the only reference field that clone copies deeply; every other object field is
     * shared between a clip and its clone.
     */
    private ClipRepeatRule clipRepeatRule;

    /**
     * The sign-in fields are plain values with accessors; none of them appears in toString, and
     * the sign-in coordinates are kept separately in closeLatitude and closeLongitude.
     */
    private Boolean signFlag;
    private String signBusinessAddress;
    private String signPhotoUrl;
    private String signPhysicalAddress;
    private String signTime;

    public Boolean getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(Boolean signFlag) {
        this.signFlag = signFlag;
    }

    public String getSignBusinessAddress() {
        return signBusinessAddress;
    }

    public void setSignBusinessAddress(String signBusinessAddress) {
        this.signBusinessAddress = signBusinessAddress;
    }

    public String getSignPhotoUrl() {
        return signPhotoUrl;
    }

    public void setSignPhotoUrl(String signPhotoUrl) {
        this.signPhotoUrl = signPhotoUrl;
    }

    public String getSignPhysicalAddress() {
        return signPhysicalAddress;
    }

    public void setSignPhysicalAddress(String signPhysicalAddress) {
        this.signPhysicalAddress = signPhysicalAddress;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    /**
     * Both last-modified values are kept as raw strings and are never parsed in this class.
     */
    private String lastModifiedBy;
    private String lastModifiedDate;

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    private OppEventTypeBean oppEventType;
    private Integer oppState;
    private Long relatedCompanyId;
    private String relatedCompanyName;

    public OppEventTypeBean getOppEventType() {
        return oppEventType;
    }

    public void setOppEventType(OppEventTypeBean oppEventType) {
        this.oppEventType = oppEventType;
    }

    public Integer getOppState() {
        return oppState;
    }

    public void setOppState(Integer oppState) {
        this.oppState = oppState;
    }

    public Long getRelatedCompanyId() {
        return relatedCompanyId;
    }

    public void setRelatedCompanyId(Long relatedCompanyId) {
        this.relatedCompanyId = relatedCompanyId;
    }

    public String getRelatedCompanyName() {
        return relatedCompanyName;
    }

    public void setRelatedCompanyName(String relatedCompanyName) {
        this.relatedCompanyName = relatedCompanyName;
    }

    public boolean isFriendSee() {
        return isFriendSee;
    }

    public void setFriendSee(boolean friendSee) {
        isFriendSee = friendSee;
    }

    /**
     * Each status predicate puts the literal first in equals, so a null status yields false
     * instead of throwing, and matching is case-sensitive: "confirm" is not CONFIRM.
     */
    public boolean isConfirm() {
        return "CONFIRM".equals(status);
    }

    public boolean isDraft() {
        return "DRAFT".equals(status);
    }

    public boolean isOverDue() {
        return "OVERDUE".equals(status);
    }

    public boolean isReject() {
        return "REJECT".equals(status);
    }

    public boolean isCancel() {
        return "CANCEL".equals(status);
    }

    public boolean isClosed() {
        return "CLOSED".equals(status);
    }

    public boolean isBook() {
        return "BOOK".equals(status);
    }

    /**
     * 判断活动是否已参与 <br/>
     *
     * @return DRAFT为待接受,REJECT为已拒绝,CANCEL为已取消,BOOK为不参加时都是false
     */
    public boolean isJoinIn() {
        // Any status outside the four excluded codes counts as joined, including CONFIRM, CLOSED,
        // OVERDUE, an unrecognised code and a null status, because every excluded check is false
        // for those.
        if(!isDraft() && !isReject() && !isCancel() && !isBook()){
            return true;
        }else {
            return  false;
        }
    }

    /**
     * 是否是我发起的活动
     */
    public boolean isMyClip() {
        // Starts as true, so a clip with no ownerId is always treated as the current user's own
        // clip.
        boolean isMy = true;
        if (ownerId != null) {
            // With no signed-in user in the session, ownership falls back to the long stored
            // through SpUtil; a stored value of -1 also counts as a match, so in that case every
            // clip with an owner reads as mine.
            if (null == SessionManager.currentUser) {
                isMy = SpUtil.getInstance(SwanApplication.getInstance()).getStoredLong() == -1 || SpUtil.getInstance(SwanApplication.getInstance()).getStoredLong() == Long.valueOf(ownerId);
            } else {
                // ownerId is an Integer and getId() is compared as a Long, so the id is widened
                // through its decimal string before equals; comparing the Integer directly would
                // never be equal to a Long.
                isMy = SessionManager.currentUser.getId().equals(Long.parseLong(ownerId + ""));
            }
        }
        return isMy;
    }

    public boolean isMyInitClip() {
        // Only a null link id marks a self-initiated clip; a link id of 0 makes this false while
        // isLinkCandidateUserId is also false, so neither predicate holds in that case.
        return linkCandidateUserId == null;
    }

    public String getOrgName() {
        // Returns null when no branch applies: an own clip whose session user is missing or has an
        // empty organization name, or another person's clip that is not an EVENT.
        String orgName = null;
        // isMyClip is checked first, so an own clip never falls through to launcherName even when
        // it is also an organization event.
        if (isMyClip()) {
            if (null != SessionManager.currentUser
                    && !TextUtils.isEmpty(SessionManager.currentUser.getOrganizationName())) {
                orgName = SessionManager.currentUser.getOrganizationName();
            }
        } else if (isOrgEvent()) {
            // For someone else's organization event the launcher name stands in as the
            // organization label.
            orgName = launcherName;
        }
        return orgName;
    }

    /**
     * 是否是组织活动
     */
    public boolean isOrgEvent() {
        // Exact, case-sensitive match, unlike isLinkByPersonal below, which ignores case.
        return "EVENT".equals(linkedActivityType);
    }

    /**
     * 是否是个人关联的活动
     */
    public boolean isLinkByPersonal() {
        return "INDIVIDUALEVENT".equalsIgnoreCase(linkedActivityType);
    }

    public boolean isLinkCandidateUserId(){
        // Requires a strictly positive id; null and 0 both give false.
        return linkCandidateUserId !=null&&linkCandidateUserId>0;
    }

    public boolean isOnlyMySelfClip() {
        // Case-sensitive match on the origin code; a null origin gives false.
        return "NORMAL".equals(origin);
    }

    /**
     * 返回ClipDetail状态
     */
    public String getStatusString() {
        // Checks run in a fixed order and each code matches at most one branch; a null or
        // unrecognised status reaches the fallback label at the end.
        if ("CANCEL".equals(status))
            return "已取消";
        if ("DRAFT".equals(status))
            return "待接受";
        if ("CLOSED".equals(status))
            return "已完成";
        if ("REJECT".equals(status))
            return "已拒绝";
        if ("OVERDUE".equals(status))
            return "已过期";
        // CONFIRM is split by ownership, so the same status shows the launched label on the
        // owner's device and the accepted label on a participant's; with no ownerId isMyClip is
        // true and the launched label wins.
        if ("CONFIRM".equals(status) && isMyClip())
            return "已发起";
        if ("CONFIRM".equals(status) && !isMyClip())
            return "已接受";
        if ("BOOK".equals(status))
            return "不参加";
        return "未知状态";
    }

    /**
     * 显示用的状态
     */
    public String getStatusStringSimple(){
        // The branch depends on linkCandidateUserId being null, not on ownerId, so this label can
        // differ from getStatusString for the same clip.
        if (isMyInitClip()) {
            // For a self-initiated clip only OVERDUE, CANCEL and CLOSED get their own labels;
            // DRAFT, REJECT, CONFIRM, BOOK and null all show the success label.
            if (isOverDue()) {
                return "已过期";
            } else {
                if (isCancel()) {
                    return "已取消";
                } else {
                    if (isClosed()) {
                        return "已完成";
                    } else {
                        return "发起成功"; // 其他都是发起成功
                    }
                }
            }
        }else{
            // For a linked clip DRAFT shows the success label too, and OVERDUE, CANCEL, CONFIRM
            // and BOOK fall to the final else, so only REJECT and CLOSED get distinct labels here.
            if(isDraft()){
                return "发起成功";
            }else if(isReject()){
                return "已拒绝";
            }else if(isClosed()){
                return "已完成";
            }else{
                return "发起成功"; // 其他都是发起成功
            }
        }
    }

    private List<ClipCommentBean> clipCommentDTOList;
    private OrganizationProfile organizationProfile;
    private UserProfile userProfile;

    /**
     * 精确时返回 true
     */
    public boolean isAccuracyTime() {
        // level is an Integer compared with an int, so it is unboxed; a null level throws
        // NullPointerException here and in isNotAccuracyTime, which means level must be set before
        // either is called.
        return level == 0;
    }
    /**
     * 非精确时返回 true
     */
    public boolean isNotAccuracyTime() {
        // Only 1 counts as inexact; any value other than 0 or 1 makes both predicates false.
        return level == 1;
    }

    /**
     * Decides whether the clip ends after the local midnight that follows its start. Exact clips
     * use startTime and endTime; any other level uses startDate and endDate. Parse failures are
     * printed and leave the result false.
     */
    public boolean isCrossDayClip() {
        boolean crossDayClip = false;
        // Any level other than 0, including 1 and unknown values, takes the date branch below.
        if (isAccuracyTime()) {
            try {
                // Each parse gets a fresh ParsePosition at index 0, so the whole string is read
                // from its start.
                Date startDate = ISO8601Utils.parse(startTime, new ParsePosition(0));
                Date endDate = ISO8601Utils.parse(endTime, new ParsePosition(0));
                // Calendar.getInstance uses the device's default time zone, so the day boundary is
                // local midnight, not midnight in the zone written in the string.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                // Moving one day forward and then zeroing the time fields gives the midnight that
                // ends the start's day: a start at 22:00 on day D becomes 00:00 on day D+1.
                startCal.add(Calendar.DAY_OF_MONTH, 1);
                startCal.set(Calendar.HOUR_OF_DAY,0);
                startCal.set(Calendar.MINUTE,0);
                startCal.set(Calendar.SECOND,0);
                startCal.set(Calendar.MILLISECOND,0);
                // Strictly greater, so an exact clip from 22:00 on day D to 00:00 on day D+1 is
                // not cross-day, while one ending at 00:30 on day D+1 is.
                if (endDate.getTime() > startCal.getTimeInMillis())
                    crossDayClip = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Unlike the exact branch, missing dates are checked first, so a clip with either date
            // null is simply not cross-day.
            if (startDate != null && endDate != null) {
                try {
                    Date startD = ISO8601Utils.parse(startDate, new ParsePosition(0));
                    Date endD = ISO8601Utils.parse(endDate, new ParsePosition(0));
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startD);
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    startCal.set(Calendar.HOUR_OF_DAY,0);
                    startCal.set(Calendar.MINUTE,0);
                    startCal.set(Calendar.SECOND,0);
                    startCal.set(Calendar.MILLISECOND,0);
                    // Greater-or-equal here, so an inexact clip whose end date falls at 00:00 on
                    // the next day already counts as cross-day, whereas the exact branch needs the
                    // end to be later than that midnight.
                    if (endD.getTime() >= startCal.getTimeInMillis())
                        crossDayClip = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return crossDayClip;
    }

    public boolean isSercet() {
        // isSecret is unboxed, so a null value throws NullPointerException here and in isPublic; 0
        // means this returns true, 2 makes isPublic true, and any other value such as 1 satisfies
        // neither.
        return isSecret == 0;
    }

    public boolean isPublic() {
        return isSecret == 2;
    }

    public boolean isAccuracyAddress() {
        // Both coordinates must be present and non-zero; a latitude of exactly 0.0 marks the
        // address inexact even when the longitude is set.
        return (latitude != null && latitude.doubleValue() != 0.0) && (longitude != null && longitude.doubleValue() != 0.0);
    }

    /* 签到地址是否准确 */
    public boolean isAccuracyCloseAddress() {
        // The sign-in coordinates are primitives that default to 0, so a clip whose sign-in
        // location was never set counts as inaccurate; one zero coordinate is enough.
        return closeLatitude != 0 && closeLongitude != 0;
    }

    private long alarmNumber;

    public long getAlarmNumber() {
        return alarmNumber;
    }

    public void setAlarmNumber(long alarmNumber) {
        this.alarmNumber = alarmNumber;
    }

    public OrganizationProfile getOrganizationProfile() {
        return organizationProfile;
    }

    public void setOrganizationProfile(OrganizationProfile organizationProfile) {
        this.organizationProfile = organizationProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getClipCommentNumber() {
        return clipCommentNumber;
    }

    /**
     * The parameter is named commentNumber, but it is written to clipCommentNumber; the separate
     * commentNumber field has its own setter below.
     */
    public void setClipCommentNumber(int commentNumber) {
        this.clipCommentNumber = commentNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    private int clipCommentNumber;  // 评论数量
    private int commentNumber;   // 沟通数量
    private int candidateUserNumber; //候选人数量

    public int getCandidateUserNumber() {
        return candidateUserNumber;
    }

    public void setCandidateUserNumber(int candidateUserNumber) {
        this.candidateUserNumber = candidateUserNumber;
    }

    public List<CandidateUserDTO> getCandidateUserDTOList() {
        // Creates and stores an empty list on first access, so callers can add to the returned
        // list and the additions stay on this clip; this getter never returns null.
        if(candidateUserDTOList==null){
            candidateUserDTOList = new ArrayList<>();
        }
        return candidateUserDTOList;
    }

    /**
     * A null set here is replaced by a new empty list on the next getter call.
     */
    public void setCandidateUserDTOList(List<CandidateUserDTO> candidateUserDTOList) {
        this.candidateUserDTOList = candidateUserDTOList;
    }

    private List<CandidateUserDTO> candidateUserDTOList;

    public double getCloseLongitude() {
        return closeLongitude;
    }

    public void setCloseLongitude(double closeLongitude) {
        this.closeLongitude = closeLongitude;
    }

    public double getCloseLatitude() {
        return closeLatitude;
    }

    public void setCloseLatitude(double closeLatitude) {
        this.closeLatitude = closeLatitude;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public Long getLinkCandidateUserId() {
        return linkCandidateUserId;
    }

    public void setLinkCandidateUserId(Long linkCandidateUserId) {
        this.linkCandidateUserId = linkCandidateUserId;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public boolean isParticipate() {
        return participate;
    }

    public void setParticipate(boolean participate) {
        this.participate = participate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Long> getUserContactIdList() {
        // Unlike the organisation contact list, this getter returns the stored reference
        // unchanged, so it may be null.
        return userContactIdList;
    }

    public void setUserContactIdList(List<Long> userContactIdList) {
        this.userContactIdList = userContactIdList;
    }

    public List<Long> getOrgContactIdList() {
        // The same lazy creation as the candidate list: the returned list is always non-null and
        // owned by this clip.
        if(orgContactIdList==null){
            orgContactIdList = new ArrayList<>();
        }
        return orgContactIdList;
    }

    public void setOrgContactIdList(List<Long> orgContactIdList) {
        this.orgContactIdList = orgContactIdList;
    }

    public boolean isNeedPush() {
        return needPush;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }

    public ClipPreparationBean getClipPreparation() {
        return clipPreparation;
    }

    public void setClipPreparation(ClipPreparationBean clipPreparation) {
        this.clipPreparation = clipPreparation;
    }

    public ClipResultBean getClipResult() {
        return clipResult;
    }

    public void setClipResult(ClipResultBean clipResult) {
        this.clipResult = clipResult;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public List<ClipCommentBean> getClipCommentDTOList() {
        // Lazily created like the other lists; toString, however, reads the field directly and
        // prints null if no getter has run yet.
        if(clipCommentDTOList==null){
            clipCommentDTOList = new ArrayList<>();
        }
        return clipCommentDTOList;
    }

    public void setClipCommentDTOList(List<ClipCommentBean> clipCommentDTOList) {
        this.clipCommentDTOList = clipCommentDTOList;
    }

    private String address;
    private List<Long> userContactIdList;
    private List<Long> orgContactIdList;
    private boolean participate;
    private String door; // 区域
    private String closeTime;
    //签到时的经度
    private double closeLongitude;
    //签到时的纬度
    private double closeLatitude;
    /**
     * Null marks a self-initiated clip (isMyInitClip); a positive value marks a linked candidate
     * user (isLinkCandidateUserId).
     */
    private Long linkCandidateUserId;
    private String launcherName;
    private ClipPreparationBean clipPreparation;
    private ClipResultBean clipResult;
    private String typeStr;
    private boolean needPush;
    private String origin;

    private String createdDate;
    private String endDate;
    private Double latitude;
    private Double longitude;
    private Integer relatedContactId;
    private String relatedContactName;
    private Long relatedOppId;
    private String relatedOppName;
    private String sortColumn;
    private String startDate;
    private Integer relatedBusinessOppId;
    private String relatedBusinessOppName;
    private Double chargeAmount;
    private String chargeComment;
    private List<ChargeBean> chargeDTOList;
    private Integer chargeStatus;
    private String chargeTypeNames;
    private Integer responseId;
    private String responseName;
    private String responsePhoto;
    private String responseTime;
    private String submitName;
    private String submitPhoto;
    private String submitTime;
    private String bookerFirstName;
    private Boolean read;
    /**
     * Stored as an Integer but compared against Long ids in isMyClip, which converts it before
     * comparing.
     */
    private Integer ownerId;
    private String bookerName;
    private Integer bookerId;
    private String endTime;
    private Integer id;
    private boolean isDelayed;
    private boolean isDelete;
    private boolean isImportant;
    /**
     * Boxed visibility code read by isSercet (0) and isPublic (2); it must be non-null before
     * either is called.
     */
    private Integer isSecret;
    private boolean isUrgent;
    /**
     * Boxed time-precision code: 0 selects the startTime/endTime path in isCrossDayClip, and any
     * other value selects the startDate/endDate path.
     */
    private Integer level;
    private Long linkedActivityId;
    /**
     * Matched exactly against EVENT in isOrgEvent and case-insensitively against INDIVIDUALEVENT
     * in isLinkByPersonal.
     */
    private String linkedActivityType;
    private String name;
    private Integer organizationId;
    private String relatedContact;
    private String relatedOpp;
    private String remark;
    private String remind;
    /**
     * ISO 8601 text parsed by isCrossDayClip for exact clips and by compareTo for ordering.
     */
    private String startTime;
    /**
     * String code read by all the status predicates and both label methods; every comparison is
     * case-sensitive and tolerates null.
     */
    private String status;
    private Integer type;
    private String createdBy;

    private String closeUserName;
    private boolean isFriendSee;

    private String randomStartTime;
    private String randomEndTime;


    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getRelatedContactId() {
        return relatedContactId;
    }

    public void setRelatedContactId(Integer relatedContactId) {
        this.relatedContactId = relatedContactId;
    }

    public String getRelatedContactName() {
        return relatedContactName;
    }

    public void setRelatedContactName(String relatedContactName) {
        this.relatedContactName = relatedContactName;
    }

    public Long getRelatedOppId() {
        return relatedOppId;
    }

    public void setRelatedOppId(Long relatedOppId) {
        this.relatedOppId = relatedOppId;
    }

    public String getRelatedOppName() {
        return relatedOppName;
    }

    public void setRelatedOppName(String relatedOppName) {
        this.relatedOppName = relatedOppName;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getRelatedBusinessOppId() {
        return relatedBusinessOppId;
    }

    public void setRelatedBusinessOppId(Integer relatedBusinessOppId) {
        this.relatedBusinessOppId = relatedBusinessOppId;
    }

    public String getRelatedBusinessOppName() {
        return relatedBusinessOppName;
    }

    public void setRelatedBusinessOppName(String relatedBusinessOppName) {
        this.relatedBusinessOppName = relatedBusinessOppName;
    }

    public Double getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(Double chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargeComment() {
        return chargeComment;
    }

    public void setChargeComment(String chargeComment) {
        this.chargeComment = chargeComment;
    }

    public List<ChargeBean> getChargeDTOList() {
        return chargeDTOList;
    }

    public void setChargeDTOList(List<ChargeBean> chargeDTOList) {
        this.chargeDTOList = chargeDTOList;
    }

    public Integer getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(Integer chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getChargeTypeNames() {
        return chargeTypeNames;
    }

    public void setChargeTypeNames(String chargeTypeNames) {
        this.chargeTypeNames = chargeTypeNames;
    }

    public Integer getResponseId() {
        return responseId;
    }

    public void setResponseId(Integer responseId) {
        this.responseId = responseId;
    }

    public String getResponseName() {
        return responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public String getResponsePhoto() {
        return responsePhoto;
    }

    public void setResponsePhoto(String responsePhoto) {
        this.responsePhoto = responsePhoto;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public String getSubmitPhoto() {
        return submitPhoto;
    }

    public void setSubmitPhoto(String submitPhoto) {
        this.submitPhoto = submitPhoto;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getBookerFirstName() {
        return bookerFirstName;
    }

    public void setBookerFirstName(String bookerFirstName) {
        this.bookerFirstName = bookerFirstName;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public String getBookerName() {
        return bookerName;
    }

    public void setBookerName(String bookerName) {
        this.bookerName = bookerName;
    }

    public Integer getBookerId() {
        return bookerId;
    }

    public void setBookerId(Integer bookerId) {
        this.bookerId = bookerId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isDelayed() {
        return isDelayed;
    }

    public void setDelayed(boolean isDelayed) {
        this.isDelayed = isDelayed;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean isImportant) {
        this.isImportant = isImportant;
    }

    public Integer getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(Integer isSecret) {
        this.isSecret = isSecret;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getLinkedActivityId() {
        return linkedActivityId;
    }

    public void setLinkedActivityId(Long linkedActivityId) {
        this.linkedActivityId = linkedActivityId;
    }

    public String getLinkedActivityType() {
        return linkedActivityType;
    }

    public void setLinkedActivityType(String linkedActivityType) {
        this.linkedActivityType = linkedActivityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public String getRelatedContact() {
        return relatedContact;
    }

    public void setRelatedContact(String relatedContact) {
        this.relatedContact = relatedContact;
    }

    public String getRelatedOpp() {
        return relatedOpp;
    }

    public void setRelatedOpp(String relatedOpp) {
        this.relatedOpp = relatedOpp;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCloseUserName() {
        return closeUserName;
    }

    public void setCloseUserName(String closeUserName) {
        this.closeUserName = closeUserName;
    }

    @Override
    public int compareTo(NewClip another) {
        // The same instance is always equal to itself, which skips parsing entirely.
        if(this == another){
            return  0;
        }
        // Null start times sort before any non-null one, and two nulls are equal: comparing a clip
        // with no start against one that has a start returns -1.
        if(startTime==null && another.getStartTime() ==null){
            return 0;
        }else if(startTime==null ){
            return -1;
        }else if(another.getStartTime() ==null){
            return 1;
        }else{
            try {
                Date dateThis = ISO8601Utils.parse(startTime, new ParsePosition(0));
                Date dateAnother = ISO8601Utils.parse(another.getStartTime(), new ParsePosition(0));
                // Compares the parsed instants, not the strings, so the same instant written with
                // different zone offsets compares as equal.
                return dateThis.compareTo(dateAnother);
            } catch (ParseException e) {
                // An unparsable start time is logged and the pair is treated as equal, so such
                // clips keep whatever relative order the sort gives them.
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Override
    public NewClip clone() throws CloneNotSupportedException {
        // Object.clone copies every field by value, so lists, beans and profiles stay shared with
        // the original; changing a shared list through the clone changes it on the original too.
        NewClip clip = (NewClip)super.clone();
        if(clipRepeatRule !=null){
            // The repeat rule gets its own copy, so editing it on the clone leaves the original's
            // rule untouched; a null rule stays null.
            clip.clipRepeatRule = this.clipRepeatRule.clone();
        }
        return clip;
    }

    public String getRandomStartTime() {
        return randomStartTime;
    }

    public void setRandomStartTime(String randomStartTime) {
        this.randomStartTime = randomStartTime;
    }

    public String getRandomEndTime() {
        return randomEndTime;
    }

    public void setRandomEndTime(String randomEndTime) {
        this.randomEndTime = randomEndTime;
    }

    @Override
    public String toString() {
        // Prints most fields by direct field access, so lazily created lists show null if their
        // getters were never called; the html, address-detail, repeat, sign-in, last-modified,
        // opportunity-event, related-company and alarm fields are left out.
        return "NewClip{" +
                "bookerFirstName='" + bookerFirstName + '\'' +
                ", bookerId=" + bookerId +
                ", bookerName='" + bookerName + '\'' +
                ", chargeAmount=" + chargeAmount +
                ", chargeComment='" + chargeComment + '\'' +
                ", chargeDTOList=" + chargeDTOList +
                ", chargeStatus=" + chargeStatus +
                ", chargeTypeNames='" + chargeTypeNames + '\'' +
                ", clipCommentDTOList=" + clipCommentDTOList +
                ", clipPreparation=" + clipPreparation +
                ", clipResult=" + clipResult +
                ", createdBy='" + createdBy + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", endTime='" + endTime + '\'' +
                ", id=" + id +
                ", isDelayed=" + isDelayed +
                ", isDelete=" + isDelete +
                ", isImportant=" + isImportant +
                ", isSecret=" + isSecret +
                ", isUrgent=" + isUrgent +
                ", latitude=" + latitude +
                ", level=" + level +
                ", linkedActivityId=" + linkedActivityId +
                ", linkedActivityType='" + linkedActivityType + '\'' +
                ", longitude=" + longitude +
                ", name='" + name + '\'' +
                ", needPush=" + needPush +
                ", organizationId=" + organizationId +
                ", origin='" + origin + '\'' +
                ", ownerId=" + ownerId +
                ", read=" + read +
                ", relatedBusinessOppId=" + relatedBusinessOppId +
                ", relatedBusinessOppName='" + relatedBusinessOppName + '\'' +
                ", relatedContact='" + relatedContact + '\'' +
                ", relatedContactId=" + relatedContactId +
                ", relatedContactName='" + relatedContactName + '\'' +
                ", relatedOpp='" + relatedOpp + '\'' +
                ", relatedOppId=" + relatedOppId +
                ", relatedOppName='" + relatedOppName + '\'' +
                ", remark='" + remark + '\'' +
                ", remind='" + remind + '\'' +
                ", responseId=" + responseId +
                ", responseName='" + responseName + '\'' +
                ", responsePhoto='" + responsePhoto + '\'' +
                ", responseTime='" + responseTime + '\'' +
                ", sortColumn='" + sortColumn + '\'' +
                ", startDate='" + startDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", status='" + status + '\'' +
                ", submitName='" + submitName + '\'' +
                ", submitPhoto='" + submitPhoto + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", type=" + type +
                ", typeStr='" + typeStr + '\'' +
                ", address='" + address + '\'' +
                ", userContactIdList=" + userContactIdList +
                ", orgContactIdList=" + orgContactIdList +
                ", participate=" + participate +
                ", door='" + door + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", closeLongitude=" + closeLongitude +
                ", closeLatitude=" + closeLatitude +
                ", linkCandidateUserId=" + linkCandidateUserId +
                ", launcherName='" + launcherName + '\'' +
                ", candidateUserDTOList=" + candidateUserDTOList +
                ", clipCommentNumber=" + clipCommentNumber +
                ", commentNumber=" + commentNumber +
                ", candidateUserNumber=" + candidateUserNumber +
                ", organizationProfile=" + organizationProfile +
                ", userProfile=" + userProfile +
                ", isFriendSee=" + isFriendSee +
                ", closeUserName='" + closeUserName + '\'' +
                ", randomStartTime='" + randomStartTime + '\'' +
                ", randomEndTime='" + randomEndTime + '\'' +
                '}';
    }
}
