/*
 * Holds four multi-choice filter lists of strings and turns each into one starred string. The
 * constructor pre-sizes the lists with null slots, three for reality and odds, four for type and
 * five for fiscalQuarter, so a caller can set a choice by position. Each get...String method then
 * joins its current list.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpportunityFilterBean implements Serializable {

	private List<String> reality = null;
	private List<String> odds = null;
	private List<String> type = null;
	private List<String> fiscalQuarter = null;

	public OpportunityFilterBean() {
		this.reality = new ArrayList<String>();
		this.odds = new ArrayList<String>();
		this.type = new ArrayList<String>();
		this.fiscalQuarter = new ArrayList<String>();

		// add(index, null) at the current end just appends, so these calls fix each list's
		// starting size.
		reality.add(0, null);
		reality.add(1, null);
		reality.add(2, null);

		odds.add(0, null);
		odds.add(1, null);
		odds.add(2, null);

		type.add(0, null);
		type.add(1, null);
		type.add(2, null);
		type.add(3, null);

		fiscalQuarter.add(0, null);
		fiscalQuarter.add(1, null);
		fiscalQuarter.add(2, null);
		fiscalQuarter.add(3, null);
		fiscalQuarter.add(4, null);
	}

	public String getRealityString() {
		// Starts and ends with "*" and puts "*" between items; Java string concatenation writes a
		// null item as "null", so ["a", null, "b"] gives "*a*null*b*" and an empty list gives "*".
		String realitysTrings = "*";
		for (String realityString : reality) {
			realitysTrings += realityString + "*";
		}
		return realitysTrings;
	}

	public String getOddsString() {
		String oddsStrings = "*";
		for (String oddString : odds) {
			oddsStrings += oddString + "*";
		}
		return oddsStrings;
	}

	public String getTypeString() {
		String typeStrings = "*";
		for (String typeString : type) {
			typeStrings += typeString + "*";
		}
		return typeStrings;
	}

	public String getFiscalQuarterString() {
		String fiscalQuarterStringlist = "*";
		for (String fiscalQuarterString : fiscalQuarter) {
			fiscalQuarterStringlist += fiscalQuarterString + "*";
		}
		return fiscalQuarterStringlist;
	}

	public List<String> getReality() {
		return reality;
	}

	/**
	 * Replaces the list outright, so the constructor's slot counts no longer hold afterwards.
	 */
	public void setReality(List<String> reality) {
		this.reality = reality;
	}

	public List<String> getOdds() {
		return odds;
	}

	public void setOdds(List<String> odds) {
		this.odds = odds;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}

	public List<String> getFiscalQuarter() {
		return fiscalQuarter;
	}

	public void setFiscalQuarter(List<String> fiscalQuarter) {
		this.fiscalQuarter = fiscalQuarter;
	}

}
