package com.pelrodex.home.main.activity.fragments.fragmenttools;

import com.pelrodex.common.entity.GameTemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the discover tab: its entrance (display type, title) and the tools in it.
 */
public class BeanToolsAfterTrans {
    public GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean;
    public List<ToolEntry> beanToolsInners = new ArrayList<>();

    /**
     * One tool: the relation that puts it in its section and the module it opens.
     */
    public static class ToolEntry {
        public GameTemplateBean.ModuleEntranceRelationsBean relation;
        public GameTemplateBean.ModuleDetailBean detail;
    }
}
