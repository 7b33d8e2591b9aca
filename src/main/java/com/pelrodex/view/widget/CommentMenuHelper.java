/*
 * Builds popup menus for comment text that offer a copy item plus either delete, when the
 * comment's owner is the signed-in user, or report. A single CommentPopupMenu is created lazily
 * and reused across calls, so every show method rewrites the item texts, visibility and click
 * listeners before showing it. The bind methods attach a touch listener that records the screen x
 * of the latest press into lastTouchX, and a long-click listener that opens the menu at that x, so
 * the press must be recorded before the long press fires. Delete goes back to the caller through
 * the listener given to setDeleteListener. Report either shows a toast or opens a report screen by
 * class name, after a network check and, on the report-screen route, a login check.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.ucm.config.Analytics;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.R;
import com.pelrodex.view.comment.CommentPopupMenu;

public class CommentMenuHelper {

    /**
     * Used for analytics, clipboard, toasts and the popup. The report-screen paths cast it to
     * FragmentActivity, so those paths need an activity of that type.
     */
    private Context context;
    private CommentPopupMenu popupMenu;
    /**
     * Raw screen x of the latest ACTION_DOWN on any view bound by this helper. All bound views
     * share it, so it holds the x of whichever view was pressed last.
     */
    int lastTouchX;//点击的位置

    /**
     * When null, tapping delete only dismisses the menu.
     */
    private OnDeleteListener deleteListener;

    /**
     * Receives the position that was captured when the menu was bound or shown. The helper removes
     * nothing itself, so the receiver must update its own data.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public CommentMenuHelper(Context context) {
        this.context = context;
    }

    /**
     * The popup is created once and kept. Settings from an earlier show stay until overwritten,
     * which is why each show method sets both item texts and both visibilities.
     */
    private void initMenu() {
        if (popupMenu == null) {
            popupMenu = new CommentPopupMenu(context);
        }
    }

    private void showMenu(View v, final String content, final String ownerId, final int position, int x) {
        initMenu();
        // A null ownerId, or one that differs from the current user id, gives the report label.
        // For example, ownerId "42" with current user "42" gives copy and delete.
        if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
            popupMenu.setItemTexts("复制", "删除");
        } else {
            popupMenu.setItemTexts("复制", "举报");
        }
        // Hides copy when content is null or empty, since TextUtils.isEmpty covers both cases.
        popupMenu.setFirstItemVisible(!TextUtils.isEmpty(content));
        popupMenu.setSecondItemVisible(true);
        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                Analytics.onEvent(context, "b_zx_recommend_more_copy");
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnSecondItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                // Ownership is checked again at click time against the current user, not taken
                // from the label chosen when the menu was shown.
                if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                } else {
                    Analytics.onEvent(context, "b_zx_recommend_more_report");
                    // Report here only shows a success toast, and only when the network is
                    // available. Offline there is no toast, but the menu still closes below.
                    boolean isConnect = NetworkUtil.isNetworkAvailable(context);
                    if (isConnect) {
                        ToastUtil.show(context, "举报成功");
                    }
                }
                popupMenu.dismiss();
            }
        });
        // x is the raw touch x passed in by bindLongClickMenu.
        popupMenu.show(context, v, x);
    }

    /**
     * 复制举报
     */
    private void showCopyAndReportMenuDetailed(View v, final String content,
                                               String reportContent, final String ownerId,
                                               final int position, int x, final String targetId,
                                               final String targetName) {
        // Same as showCopyAndReportMenu, except that reportContent, not content, goes into the
        // report bundle. This lets the copied text and the reported text differ.
        initMenu();
        popupMenu.setSecondItemVisible(true);
        if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
            popupMenu.setItemTexts("复制", "删除");
        } else {
            popupMenu.setItemTexts("复制", "举报");
        }
        popupMenu.setFirstItemVisible(!TextUtils.isEmpty(content));
        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                Analytics.onEvent(context, "b_zx_recommend_more_copy");
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnSecondItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                } else {
                    Analytics.onEvent(context, "b_zx_recommend_more_report");
                    boolean isConnect = NetworkUtil.isNetworkAvailable(context);
                    if (isConnect) {
                        // A user who is not logged in is sent to the login screen instead of the
                        // report screen.
                        if (!AccountManager.getInstance().isLogin()) {//用户未登陆
                            RouterUtil.toLogin((FragmentActivity) context);
                            return;
                        } else {
                            // Report arguments are the game alias, a fixed type value "1", the
                            // target name and id, and reportContent. The activity is opened by its
                            // class-name string, so renaming that class means updating this
                            // string.
                            Bundle bundle = new Bundle();
                            bundle.putString("param_report_game_alias", AppUtil.getGameAlias());
                            bundle.putString("param_report_tpe", "1");
                            bundle.putString("param_target_user_name", targetName);
                            bundle.putString("param_target_id", targetId);
                            bundle.putString("param_content", reportContent);
                            ActivityUtil.startActivity((FragmentActivity) context,
                                    "com.pelrodex.user.mine.activity.ReportDetailActivity", bundle);
                        }
                    }
                }
                popupMenu.dismiss();
            }
        });
        popupMenu.show(context, v, x);
    }

    public void showCopyMenu(View v, final String content) {
        initMenu();
        // The empty second text is paired with hiding the item. The copy item is always shown.
        popupMenu.setItemTexts("复制", "");
        popupMenu.setFirstItemVisible(true);
        popupMenu.setSecondItemVisible(false);
        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                Analytics.onEvent(context, context.getResources().getString(R.string.news_copy_comment));
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        // Uses v.getX(), the view's position inside its parent, not a raw touch coordinate like
        // the bound variants.
        popupMenu.show(context, v, (int) v.getX());
    }

    /**
     * Replaces any long-click and touch listeners already on v, since a View holds one of each.
     * content, ownerId and position are captured now, so a reused view must be bound again with
     * its new data.
     */
    public void bindLongClickMenu(final View v, final String content, final String ownerId, final int position) {
        v.setOnLongClickListener(view -> {
            showMenu(v, content, ownerId, position, lastTouchX);
            // Returning true marks the long press as handled.
            return true;
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // getRawX is screen-relative, matching what the long-click handler passes to
                    // show.
                    lastTouchX = (int) motionEvent.getRawX();
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs. That handling is what detects the long press; consuming ACTION_DOWN
                // here would stop the long-click listener from firing.
                return false;
            }
        });
    }


    /**
     * Public form where the caller supplies x. content is used both for copying and as the
     * reported text. ownerId and position matter only for delete.
     */
    public void showCopyAndReportMenu(View v, final String content, final String ownerId,
                                      final int position, int x, final String targetId,
                                      final String targetName) {
        initMenu();
        popupMenu.setSecondItemVisible(true);
        if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
            popupMenu.setItemTexts("复制", "删除");
        } else {
            popupMenu.setItemTexts("复制", "举报");
        }
        popupMenu.setFirstItemVisible(!TextUtils.isEmpty(content));
        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                Analytics.onEvent(context, "b_zx_recommend_more_copy");
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnSecondItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                if (ownerId != null && ownerId.equals(AccountManager.getInstance().getUserId())) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                } else {
                    Analytics.onEvent(context, "b_zx_recommend_more_report");
                    boolean isConnect = NetworkUtil.isNetworkAvailable(context);
                    if (isConnect) {
                        if (!AccountManager.getInstance().isLogin()) {//用户未登陆
                            RouterUtil.toLogin((FragmentActivity) context);
                            return;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("param_report_game_alias", AppUtil.getGameAlias());
                            bundle.putString("param_report_tpe", "1");
                            bundle.putString("param_target_user_name", targetName);
                            bundle.putString("param_target_id", targetId);
                            bundle.putString("param_content", content);
                            ActivityUtil.startActivity((FragmentActivity) context,
                                    "com.pelrodex.user.mine.activity.ReportDetailActivity", bundle);
                        }
                    }
                }
                popupMenu.dismiss();
            }
        });
        popupMenu.show(context, v, x);
    }

    /**
     * Same touch and long-press wiring as bindLongClickMenu, but it opens showCopyAndReportMenu,
     * so the report item leads to the report screen rather than a toast.
     */
    public void bindLongClickMenuWithReport(final View v, final String content, final String ownerId,
                                            final int position, final String targetId, final String targetName) {
        v.setOnLongClickListener(view -> {
            showCopyAndReportMenu(v, content, ownerId, position, lastTouchX, targetId, targetName);
            return true;
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = (int) motionEvent.getRawX();
                }
                return false;
            }
        });
    }

    /**
     * Always shows copy and report with no ownership check, so delete is never offered and the
     * delete listener is never called from this menu.
     */
    public void showReportMenu(View v, final String content, final String targetName, final String targetId) {
        initMenu();
        popupMenu.setItemTexts("复制", "举报");
        popupMenu.setFirstItemVisible(true);
        popupMenu.setSecondItemVisible(true);

        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                Analytics.onEvent(context, context.getResources().getString(R.string.news_copy_comment));
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnSecondItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                // The menu is dismissed only inside the network-available branch. Offline, tapping
                // report leaves the menu as it is.
                boolean isConnect = NetworkUtil.isNetworkAvailable(context);
                if (isConnect) {
                    popupMenu.dismiss();
                    if (!AccountManager.getInstance().isLogin()) {//用户未登陆
                        RouterUtil.toLogin((FragmentActivity) context);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("param_report_game_alias", AppUtil.getGameAlias());
                        bundle.putString("param_report_tpe", "1");
                        bundle.putString("param_target_user_name", targetName);
                        bundle.putString("param_target_id", targetId);
                        bundle.putString("param_content", content);
                        ActivityUtil.startActivity((FragmentActivity) context,
                                "com.pelrodex.user.mine.activity.ReportDetailActivity", bundle);
                    }
                }
            }
        });
        popupMenu.show(context, v, (int) v.getX());
    }

    /**
     * content feeds the copy item and reportContent feeds the report screen. ownerId picks delete
     * or report, and position reaches the delete listener.
     */
    public void bindLongClickReportMenu(final View v, final String content, final String reportContent, final String ownerId,
                                        final int position, final String targetId, final String targetName) {
        v.setOnLongClickListener(view -> {
            showCopyAndReportMenuDetailed(v, content, reportContent, ownerId, position, lastTouchX, targetId,
                    targetName);
            return true;
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = (int) motionEvent.getRawX();
                }
                return false;
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null makes delete only close the menu.
     */
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * 显示复制和举报按钮,举报只提示成功
     */

    public void showReportOnlyMenu(View v, final String content) {
        initMenu();
        popupMenu.setItemTexts("复制", "举报");
        popupMenu.setFirstItemVisible(true);
        popupMenu.setSecondItemVisible(true);

        popupMenu.setOnFirstItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                // The event name comes from the news_copy_comment string resource, unlike the
                // literal event name used by the ownership-based menus.
                Analytics.onEvent(context, context.getResources().getString(R.string.news_copy_comment));
                ScreenshotUtils.copyToClipboard(context, content);
                ToastUtil.show(context, "复制成功");
                popupMenu.dismiss();
            }
        });
        popupMenu.setOnSecondItemClickListener(new CommentPopupMenu.ItemClickListener() {
            @Override
            public void onClick() {
                boolean isConnect = NetworkUtil.isNetworkAvailable(context);
                if (isConnect) {
                    ToastUtil.show(context, "举报成功");
                    popupMenu.dismiss();
                }
            }
        });

        popupMenu.show(context, v, (int) v.getX());
    }


}
