package com.pelrodex.home.main.activity.startquestion;

import java.util.HashMap;

/**
 * The user's questionnaire answers as the server keeps them (user_tag): answer value by question
 * key.
 */
public class BeanQuestion extends HashMap<String, String> {
}
