package com.evvenix.philer.activity;

/** A component that loads a screen's data once attached. */
public class ActivityPresenter extends ActivityComponent {
}
