package com.jaldevia.swan.entity;

import java.io.Serializable;

/**
 * 候选人的会员信息 (the "member" object of an invitation).
 */
public class Member implements Serializable {
}
