package app.ucm.config;

/**
 * Links of the user agreement and the privacy policy.
 */
public class UrlConfig {
    private static final String BASE = "https://www.gameportal.example/agreement/";

    public static String getUserAgreementUrl() {
        return BASE + "user.html";
    }

    public static String getPrivacyPolicyUrl() {
        return BASE + "privacy.html";
    }
}
