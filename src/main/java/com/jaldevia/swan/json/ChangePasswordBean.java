/*
 * Carries a password change request as two strings, the new and the old password, set and read
 * with no validation or comparison between them.
 */
package com.jaldevia.swan.json;

public class ChangePasswordBean {
    private String newPassword;
    private String oldPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
