/*
 * One task of a task list: id, type, weight and creation time, a score_type with score_a and
 * score_b, and its content. It also holds the button: whether it shows, its text, and
 * btn_jump_type with btn_jump_text. Every field is a string, weight and scores included, so
 * callers must parse them.
 */
package com.pelrodex.user.task.entity;

public class TaskListBean {
    private String id;
    private String type;
    private String weight;
    private String create_time;
    private String score_type;
    private String score_a;
    private String score_b;
    private String content;
    private String btn_display;
    private String btn_text;
    private String btn_jump_type;
    private String btn_jump_text;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }

    public String getCreate_time() {
        return create_time;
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

    public String getContent() {
        return content;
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
