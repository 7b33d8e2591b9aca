package com.valretix.checker.bean;

/** One line of the checker's log. */
public class LogBean {
    public int adType;
    public String key;
    public String value;
}
