/*
 * Holds one preparation record tied to a clip by clipId, as six nullable Integer fields with plain
 * getters and setters, for Java serialization. Nothing here limits the values, and an unset field
 * reads back as null, so callers that unbox must check first.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ClipPreparationBean implements Serializable {

    private Integer clipId;
    private Integer dress;
    private Integer id;
    private Integer knowJoiner;
    private Integer notLate;
    private Integer problemList;

    public Integer getClipId() {
        return clipId;
    }

    public void setClipId(Integer clipId) {
        this.clipId = clipId;
    }

    public Integer getDress() {
        return dress;
    }

    public void setDress(Integer dress) {
        this.dress = dress;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getKnowJoiner() {
        return knowJoiner;
    }

    public void setKnowJoiner(Integer knowJoiner) {
        this.knowJoiner = knowJoiner;
    }

    public Integer getNotLate() {
        return notLate;
    }

    public void setNotLate(Integer notLate) {
        this.notLate = notLate;
    }

    public Integer getProblemList() {
        return problemList;
    }

    public void setProblemList(Integer problemList) {
        this.problemList = problemList;
    }
}
