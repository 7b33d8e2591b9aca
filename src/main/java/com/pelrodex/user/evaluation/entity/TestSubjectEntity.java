/*
 * Holds one quiz question: its title, whether several options may be chosen, and its options. Each
 * option carries its text, whether it is a correct answer, and the user's current pick.
 */
package com.pelrodex.user.evaluation.entity;

import java.util.List;

public class TestSubjectEntity {
    private String title;
    private boolean is_multi;
    private List<SubOption> option;

    public String getTitle() {
        return title;
    }

    public boolean getIs_multi() {
        return is_multi;
    }

    public List<SubOption> getOption() {
        return option;
    }

    public static class SubOption {
        private String content;
        private boolean is_answer;
        private boolean selected;

        public String getContent() {
            return content;
        }

        public boolean getIs_answer() {
            return is_answer;
        }

        public boolean getSelected() {
            return selected;
        }
        /**
         * This is the only setter in the class, so the pick is the one state a screen can change;
         * the title, the flags and the answers stay as received.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
