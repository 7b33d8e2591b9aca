/*
 * After base application setup, hands start-up to the shared home initializer.
 */
package com.pelrodex.home;

import com.pelrodex.base.BaseApplication;

public class HomeApplication extends BaseApplication {
  @Override
  public void onCreate() {
    super.onCreate();
    HomeInitializer.getInstance().startIfAllowed();
  }
}
