/*
 * Base Sugar ORM record that adds a serializable syncState flag, starting at SYNC (0); callers set
 * it to one of the three integer constants.
 */
package com.jaldevia.swan.entity.base;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MRecord extends SugarRecord implements Serializable {
	public static final int SYNC = 0;
	public static final int UPDATE_NO_SYNC = 1;
	public static final int DELETE_NO_SYNC = 2;
	
	
	/**
	 * 作为同步的状态字段
	 */
	protected Integer syncState = SYNC;
	
	public Integer getSyncState() {
		return syncState;
	}
	public void setSyncState(Integer syncState) {
		this.syncState = syncState;
	}
}
