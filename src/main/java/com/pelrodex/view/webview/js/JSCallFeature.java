package com.pelrodex.view.webview.js;

/** What a page opened in the app may ask of it. */
public class JSCallFeature {
    public enum FeatureType {
        /** Pages of the app's own sites: title, share, images, votes, comments. */
        TYPE_NORMAL,
        /** Pages that also play: charge and start an H5 game. */
        TYPE_WEB_PLAY
    }
}
