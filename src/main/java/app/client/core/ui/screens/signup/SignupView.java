/*
 * The signup screen as its presenter drives it: navigation, errors, injection.
 */
package app.client.core.ui.screens.signup;

import co.valmera.app.di.ActivityComponent;

public interface SignupView {

    void navigateToHome();

    void navigateToOtp();

    void showError(String message);

    ActivityComponent getComponent();
}
