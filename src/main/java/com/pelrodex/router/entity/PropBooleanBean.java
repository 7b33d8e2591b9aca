package com.pelrodex.router.entity;

/**
 * Server answer of the quiz-gate check: success and whether the user has passed.
 */
public class PropBooleanBean {
    private boolean is_success;
    private boolean is_prop;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public boolean isIs_prop() {
        return is_prop;
    }

    public void setIs_prop(boolean is_prop) {
        this.is_prop = is_prop;
    }
}
