package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

/**
 * A new-user (type 1) or daily (type 2) task of the task centre, with its reward and the button
 * that leads to it (btn_jump_type outer, inner or func; btn_jump_text the URI or page name).
 */
public class BeanNewUserTask {
    private String type;
    private String content;
    private String score_type;
    private String score_a;
    private String score_b;
    private String btn_display;
    private String btn_text;
    private String btn_jump_type;
    private String btn_jump_text;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getScore_type() {
        return score_type;
    }

    public String getScore_a() {
        return score_a;
    }

    public String getScore_b() {
        return score_b;
    }

    public String getBtn_display() {
        return btn_display;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getBtn_jump_type() {
        return btn_jump_type;
    }

    public String getBtn_jump_text() {
        return btn_jump_text;
    }
}
