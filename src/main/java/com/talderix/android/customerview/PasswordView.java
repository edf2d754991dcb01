/*
 * Package-private contract for a password input: change listener, clearing, setting, reading, and
 * showing or hiding the password.
 */
package com.talderix.android.customerview;

interface PasswordView {
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    void clearPassword();

    void setPassword(String password);

    String getPassWord();

    void setPasswordVisibility(boolean visible);

    void togglePasswordVisibility();
}
