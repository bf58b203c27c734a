/*
 * Serializable holder for one line entry attached to a company: an id, the two company ids it
 * belongs under, and a line name and number. It has no logic beyond plain getters and setters, and
 * FullOrgCompanyBean holds a list of these.
 */
package com.jaldevia.swan.json.company;

import java.io.Serializable;

public class LineNumberBean implements Serializable {

    private Integer id;//	整数	true	参数	主键
    private Integer orgCompanyId;//	整数	false	参数	服务器数据库中公司id
    private Integer userCompanyId;
    private String lineName;//	字符串	false	参数	专线名称
    /**
     * Held as a String, so leading zeros or separators in the number are kept exactly as given.
     */
    private String lineNumber;//	字符串	false	参数	专线号码

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrgCompanyId() {
        return orgCompanyId;
    }

    public void setOrgCompanyId(Integer orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    public Integer getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(Integer userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

}
