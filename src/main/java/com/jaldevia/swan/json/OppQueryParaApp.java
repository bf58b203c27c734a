/*
 * Collects the filters and paging for an opportunity list query. These cover search text, place
 * and industry, product and origin, team and user scope, status codes, and start/end pairs for
 * win, lose and promise dates. Callers set only the fields they need and read them back through
 * the getters; nothing here checks or combines fields. Primitive fields default to 0 or false,
 * while Integer and String fields default to null.
 */
package com.jaldevia.swan.json;

public class OppQueryParaApp {
    /**
     * Boxed, unlike status, so a caller can tell no origin filter (null) from id 0.
     */
    private Integer businessOriginId;
    private String industry;
    /**
     * Dates stay as Strings in start/end pairs; nothing here parses them or checks that start
     * comes before end.
     */
    private String loseEnd;
    private String loseStart;
    /**
     * Defaults to 0, like winTimeStatus and promiseStatus, so an unset time status cannot be told
     * apart from an explicit 0.
     */
    private int loseTimeStatus;
    /**
     * Page and size are plain ints starting at 0; nothing here rejects negative values or a size
     * of 0.
     */
    private int page;
    private Integer productId;
    private String promiseEnd;
    private String promiseStart;
    private int promiseStatus;
    private String province;
    private String search;
    /**
     * A primitive long, so an unset set id reads 0, not null.
     */
    private long setId;
    private int size;
    private int status;
    /**
     * Read through getTeam rather than isTeam; false until set.
     */
    private boolean team;
    private long userId;
    private String winEnd;
    private String winStart;
    private int winTimeStatus;

    public Integer getBusinessOriginId() {
        return businessOriginId;
    }

    public void setBusinessOriginId(Integer businessOriginId) {
        this.businessOriginId = businessOriginId;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLoseEnd() {
        return loseEnd;
    }

    public void setLoseEnd(String loseEnd) {
        this.loseEnd = loseEnd;
    }

    public String getLoseStart() {
        return loseStart;
    }

    public void setLoseStart(String loseStart) {
        this.loseStart = loseStart;
    }

    public int getLoseTimeStatus() {
        return loseTimeStatus;
    }

    public void setLoseTimeStatus(int loseTimeStatus) {
        this.loseTimeStatus = loseTimeStatus;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getPromiseEnd() {
        return promiseEnd;
    }

    public void setPromiseEnd(String promiseEnd) {
        this.promiseEnd = promiseEnd;
    }

    public String getPromiseStart() {
        return promiseStart;
    }

    public void setPromiseStart(String promiseStart) {
        this.promiseStart = promiseStart;
    }

    public int getPromiseStatus() {
        return promiseStatus;
    }

    public void setPromiseStatus(int promiseStatus) {
        this.promiseStatus = promiseStatus;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public long getSetId() {
        return setId;
    }

    public void setSetId(long setId) {
        this.setId = setId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getTeam() {
        return team;
    }

    public void setTeam(boolean team) {
        this.team = team;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getWinEnd() {
        return winEnd;
    }

    public void setWinEnd(String winEnd) {
        this.winEnd = winEnd;
    }

    public String getWinStart() {
        return winStart;
    }

    public void setWinStart(String winStart) {
        this.winStart = winStart;
    }

    public int getWinTimeStatus() {
        return winTimeStatus;
    }

    public void setWinTimeStatus(int winTimeStatus) {
        this.winTimeStatus = winTimeStatus;
    }
}
