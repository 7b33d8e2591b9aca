package com.pelrodex.home.main.activity.startquestion;

import java.io.Serializable;
import java.util.List;

/**
 * One question of the first-start questionnaire: its key, its text, whether it is the last one,
 * and its answer (single or multiple choice, with the options and the index each leads to).
 */
public class BeanFristInQuestion implements Serializable {
    private String key;
    private String question;
    private boolean finished;
    private AnswerBean answer;

    public String getKey() {
        return key;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isFinished() {
        return finished;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public static class AnswerBean implements Serializable {
        private String type;
        private List<OptionsBean> options;

        public String getType() {
            return type;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean implements Serializable {
            private String name;
            private String value;
            private int next;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public int getNext() {
                return next;
            }
        }
    }
}
