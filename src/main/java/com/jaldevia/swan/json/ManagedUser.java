/*
 * Carries a managed user's login, name, mobile, email, password and BusinessSet as a Serializable
 * bean. Each setter stores its value as given, with no checks, trimming or copying here.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ManagedUser implements Serializable {
    /**
     * Held by reference, so later changes to the BusinessSet passed in show through this user too;
     * null until set.
     */
    private BusinessSet businessSet;
    private String email;
    private String lastName;
    private String login;
    private String mobile;
    private String password;

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
