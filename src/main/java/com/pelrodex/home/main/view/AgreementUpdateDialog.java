package com.pelrodex.home.main.view;

import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;

/**
 * The one-button dialog that tells of an updated privacy agreement (AppFlashActivity sets its
 * title, text and confirm action).
 */
public class AgreementUpdateDialog extends AnzoUiDialog7Fragment {
}
