/*
 * A selectable company entry with id, name and a pinyin string. setPinyin also derives an
 * upper-case first letter, or "#", which compareTo uses alongside the pinyin to order entries.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OrgCompanySelectBean implements Serializable, Comparable<OrgCompanySelectBean> {

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		// Null becomes "#" in both fields, so after this setter pinyin is never null; it stays
		// null only if never set or assigned directly.
		if (pinyin == null) {
			this.pinyin = "#";
			firstChar = "#";
			return;
		}
		this.pinyin = pinyin;
		// Examples: "zhang" gives firstChar "Z", "1abc" gives "#", and "" keeps pinyin "" with
		// firstChar "#".
		if (pinyin != null && pinyin.length() > 0) {
			String firstLetter = pinyin.substring(0, 1);
			if (firstLetter.matches("[A-Za-z]")) {
				this.firstChar = firstLetter.toUpperCase().substring(0, 1);
			} else {
				this.firstChar = "#";
			}
		} else {
			firstChar = "#";
		}
	}

	public String getFirstChar() {
		return firstChar;
	}

	/**
	 * Sets firstChar directly, so it can disagree with pinyin; compareTo relies on firstChar for
	 * its "#" checks.
	 */
	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}

	private Long id;

	private String name;

	protected String pinyin;

	protected String firstChar;

	/**
	 * Null pinyin sorts first and "#" entries sort last. Two "#" entries compare as equal
	 * regardless of pinyin. Otherwise pinyin strings are compared ignoring case.
	 */
	@Override
	public int compareTo(OrgCompanySelectBean o) {
		if (this == o || (pinyin == null && (o == null || o.getPinyin() == null))) {
			return 0;
		} else if (pinyin == null) {
			return -1;
		} else if (o == null || o.getPinyin() == null) {
			return 1;
		} else {
			if ("#".equals(firstChar) && "#".equals(o.getFirstChar())) {
				return 0;
			} else if ("#".equals(firstChar)) {
				return 1;
			} else if ("#".equals(o.getFirstChar())) {
				return -1;
			} else {
				return pinyin.compareToIgnoreCase(o.getPinyin());
			}
		}
	}
}
