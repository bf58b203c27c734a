/*
 * Groups a list of charges under one clip id; the list may be null, and clipId is a primitive that
 * reads 0 until set, unlike each charge's boxed clipId.
 */
package com.jaldevia.swan.json;

import java.util.List;

public class ChargeListBean {
    private List<ChargeBean> chargeList;
    private int clipId;

    public List<ChargeBean> getChargeList() {
        return chargeList;
    }

    public void setChargeList(List<ChargeBean> chargeList) {
        this.chargeList = chargeList;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }
}
