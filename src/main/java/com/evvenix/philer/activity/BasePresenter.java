package com.evvenix.philer.activity;

/** A component that holds a screen's requests and actions. */
public class BasePresenter extends ActivityComponent {
}
