/*
 * A news detail screen that, when the router has a card service registered, replaces the web
 * content with that service's card view for the topic. It shares the card's tagged URL as a web
 * page. getWebView must run before getShareUrl for the card's URL to be used.
 */
package com.pelrodex.news.detail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrodex.news.R;
import com.pelrodex.router.component.ILSCSService;
import com.pelrodex.router.component.RouterRegister;

public class LSCSCardLibraryNewsActivity extends NewsDetailActivity {

  private View cardView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected boolean isWebContentAllowed() {
    return false;
  }

  @Override
  protected View getWebView() {
    Object cardService = RouterRegister.getInstance().getService(ILSCSService.class.getSimpleName());
    if (cardService == null) {
      return super.getWebView();
    } else {
      // Kept because getShareUrl reads the share URL from this view's tag.
      cardView = ((ILSCSService) cardService).getCardGroupInfoView(this, topicId);
      return cardView;
    }
  }

  @Override
  protected String getShareUrl() {
    // With no card view, or no tag on it, the parent's share URL is used.
    if (cardView == null) {
      return super.getShareUrl();
    } else {
      Object tag = cardView.getTag(R.id.tag_first);
      if (tag == null) {
        return super.getShareUrl();
      } else {
        return String.valueOf(tag);
      }
    }
  }

  @Override
  protected String getShareType() {
    return "share_webpage";
  }

  @Override
  public void addWebViewToRoot() {
    // Full width, with height wrapping the inserted view's content.
    webRoot.addView(getWebView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
  }
}
