package com.talderix.android.customerview;

/**
 * Contract for a password input. Its listener type is declared in GridPasswordView.
 */
abstract interface PasswordView {
    abstract void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    abstract void clearPassword();

    abstract void setPassword(String password);

    abstract String getPassWord();

    abstract void setPasswordVisibility(boolean visible);

    abstract void togglePasswordVisibility();
}
