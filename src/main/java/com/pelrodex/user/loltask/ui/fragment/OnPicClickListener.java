/*
 * Callback that receives a picture list and the tapped picture's index.
 */
package com.pelrodex.user.loltask.ui.fragment;

import java.util.ArrayList;

public interface OnPicClickListener {
    void onPicClick(ArrayList<String> picList, int pos);
}
