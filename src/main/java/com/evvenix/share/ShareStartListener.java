/*
 * Receives labels ShareManager cannot map, letting callers handle them.
 */
package com.evvenix.share;

public interface ShareStartListener {
  void onShareStart(String platform);
}
