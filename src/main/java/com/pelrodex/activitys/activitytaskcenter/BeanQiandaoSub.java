package com.pelrodex.activitys.activitytaskcenter;

/**
 * Answer of the task centre api of the same name (see UserNetHelper).
 */
public class BeanQiandaoSub {
}
