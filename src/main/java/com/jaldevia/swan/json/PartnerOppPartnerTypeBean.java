/*
 * Ties a partner, by integer partnerId, to one PartnerTypeBean, with its own integer id; the
 * getter returns the same PartnerTypeBean instance that was set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class PartnerOppPartnerTypeBean implements Serializable {
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public PartnerTypeBean getOppPartnerType() {
		return oppPartnerType;
	}
	public void setOppPartnerType(PartnerTypeBean oppPartnerType) {
		this.oppPartnerType = oppPartnerType;
	}
	public Integer getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}
	private Integer id;
	
	private PartnerTypeBean oppPartnerType;
	
	private Integer partnerId;
	
}
