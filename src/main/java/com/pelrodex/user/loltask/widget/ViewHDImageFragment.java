/*
 * Shows one image at a given position: a thumbnail first, then the full image read from a local
 * cache file named after its URL. The file is looked up when the fragment becomes visible and
 * recorded in a static position-to-file cache shared by every instance. showImage swaps the file
 * in only when the file is ready and the view exists; on Lollipop and later with a transition
 * enabled, it also waits for the shared-element enter transition to end. Arguments set by
 * newInstance drive all of this, and a host activity that implements ImageCallback receives
 * onShown and onReload. getSharedElement and getTransitionName let the host match views by
 * position.
 */
package com.pelrodex.user.loltask.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.FileNameUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.network.NetworkSaverPrefs;
import com.pelrodex.user.loltask.widget.permission.PermissionCallback;
import com.pelrodex.user.loltask.widget.permission.PermissionHelper;
import com.pelrodex.user.loltask.widget.zoomimage.ScaleImageView;

import com.pelrodex.base.config.AppConfig;

public class ViewHDImageFragment extends Fragment {

    /**
     * Static, so it outlives each fragment; it is created on the first visible hint and emptied
     * only by clearCache.
     */
    private static SparseArray<java.io.File> fileCache;

    private String url;
    /**
     * Makes setImage take effect once per fragment instance; onCreateView does not reset it.
     */
    private boolean imageSet;
    private int position;
    private int startPosition;
    private ScaleImageView imageView;
    private ImageView thumbView;
    /**
     * The three flags gate showImage: fileReady is set in setUserVisibleHint, viewCreated in
     * onViewCreated, and shown once showImage has run.
     */
    private boolean fileReady = false;
    private boolean viewCreated = false;
    private boolean shown = false;
    private Handler handler = new Handler();
    private TextView reloadText;
    private String thumbUrl;
    private String preloadThumbUrl;
    private Transition.TransitionListener transitionListener;

    /**
     * Enables memory and disk caching for the thumbnail loads.
     */
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    static {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    /**
     * thumbWidth and thumbHeight size the thumbnail only when both are positive; transitionEnabled
     * makes the image wait for the enter transition to end.
     */
    public static ViewHDImageFragment newInstance(String url,
                                                  String thumbUrl,
                                                  String thumbUrlForPreload,
                                                  int position,
                                                  int startPosition,
                                                  int thumbWidth,
                                                  int thumbHeight,
                                                  boolean transitionEnabled) {
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("key_thumb", thumbUrl);
        args.putString("key_thumb_for_preload", thumbUrlForPreload);
        args.putInt("key_pos", position);
        args.putInt("key_start_pos", startPosition);
        args.putInt("width", thumbWidth);
        args.putInt("height", thumbHeight);
        args.putBoolean("key_transition_enabled", transitionEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    public interface ImageCallback {
        void onShown();

        void onReload(int position, int startPos);
    }

    @Nullable
    private ImageCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements ImageCallback gets callbacks; otherwise callback stays
        // null and both calls are skipped.
        if (activity instanceof ImageCallback) {
            callback = (ImageCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here so a recreated view must pass through onViewCreated before showImage runs
        // again.
        viewCreated = false;
        shown = false;

        Bundle args = getArguments();
        url = args.getString("key_url");
        position = args.getInt("key_pos", 0);
        startPosition = args.getInt("key_start_pos", 0);
        int thumbWidth = args.getInt("width");
        int thumbHeight = args.getInt("height");

        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = (ScaleImageView) view.findViewById(R.id.imageView);
        imageView.setHandleEventBeforeReady(true);
        thumbView = (ImageView) view.findViewById(R.id.hd_image_thumb);
        thumbView.setVisibility(View.VISIBLE);
        if ((thumbWidth > 0) && (thumbHeight > 0)) {
            ViewGroup.LayoutParams params = thumbView.getLayoutParams();
            params.width = thumbWidth;
            params.height = thumbHeight;
            thumbView.setLayoutParams(params);
        }
        reloadText = (TextView) view.findViewById(R.id.hd_tv_tap2reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                java.io.File file = getCacheFile(url);
                reloadImage(file);
            }
        });

        thumbUrl = getArguments().getString("key_thumb");
        preloadThumbUrl = getArguments().getString("key_thumb_for_preload");
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The shared element is thumbView when a thumbnail URL exists and imageView otherwise,
        // named with the same string getSharedElement uses.
        if (VersionUtil.isLollipopOrLater()) {
            final View shareElement = (TextUtils.isEmpty(thumbUrl) ? imageView : thumbView);
            shareElement.setTransitionName(getTransitionName(getActivity(), position));
            Transition transition = getActivity().getWindow().getSharedElementEnterTransition();
            if (getArguments().getBoolean("key_transition_enabled")) {
                transitionListener = new Transition.TransitionListener() {

                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // The end of the transition is one trigger; showImage still returns early
                        // if the file is not ready yet.
                        showImage();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }
                };
                transition.addListener(transitionListener);
            } else {
                // viewCreated is still false here, so this call returns at once; the call in
                // onViewCreated is the one that can show the image.
                showImage();
            }
        } else {
            showImage();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap while the activity is detached or already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ActivityCompat.finishAfterTransition(getActivity());
                }
            }
        });


        if (!TextUtils.isEmpty(thumbUrl)) {
            boolean bNeedTransition = getArguments().getBoolean("key_transition_enabled");
            // With network saver on and no transition, only the placeholder is shown and thumbUrl
            // is never loaded.
            if (NetworkSaverPrefs.isNetworkSaverOn(true) && !bNeedTransition) {
                thumbView.setImageResource(R.drawable.img_placeholder_large);
                scheduleTransition();
            } else {
                // Without a transition the placeholder shows until the thumbnail loads; with one,
                // the view is left for the loader to fill.
                if (!bNeedTransition)
                    thumbView.setImageResource(R.drawable.img_placeholder_large);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbUrl, thumbView, displayOptions, imageListener);
            }
        } else {
            // With no thumbnail, the transition can be released right away and the thumb view is
            // hidden.
            scheduleTransition();
            thumbView.setVisibility(View.INVISIBLE);
        }

        // Pages other than the start page show a cached file at once; the start page waits for
        // showImage, so its image appears after the transition.
        if (position != startPosition) {
            java.io.File file = getCacheFile(url);
            if ((file != null) && file.exists() && file.canRead()) {
                setImage(file);
            }
        }

        return view;
    }

    private void setImage(@NonNull java.io.File file) {
        if (!imageSet) {
            imageSet = true;
            if (file != null) {
                imageView.setImageUri(file.getAbsolutePath());
            }
            // The file is recorded only if setUserVisibleHint has already created the cache.
            if (fileCache != null) {
                fileCache.put(position, file);
            }
        }
    }

    public static String getTransitionName(Context context, int position) {
        // Formats the transition_view_hd string with position, so each page gets its own name and
        // views can be matched by position.
        return context.getString(R.string.transition_view_hd, position);
    }

    private static boolean isViewVisible(@NonNull View parent, @NonNull View child) {
        // The rect is only scratch space: getLocalVisibleRect overwrites it, and the result is
        // true when any part of child is visible.
        Rect mRect = new Rect();
        parent.getHitRect(mRect);
        return child.getLocalVisibleRect(mRect);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops a later transition end from calling showImage on a destroyed
        // view.
        if (transitionListener != null && getActivity() != null && VersionUtil.isLollipopOrLater()) {
            getActivity().getWindow().getSharedElementEnterTransition().removeListener(transitionListener);
            transitionListener = null;
        }
    }

    private void scheduleTransition() {
        if (VersionUtil.isLollipopOrLater()) {
            // Only the start page releases the postponed enter transition, after its thumbnail's
            // first pre-draw; the listener removes itself, so it fires once.
            if (position == startPosition) {
                thumbView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                thumbView.getViewTreeObserver().removeOnPreDrawListener(this);
                                ActivityCompat.startPostponedEnterTransition(getActivity());
                                return true;
                            }
                        });
            }
        }
    }

    // Shows the cached HD image once, after both the file and the view are ready.
    private void showImage() {
        // fileReady is set only after setUserVisibleHint has created fileCache, so the lookup
        // below always has a cache to read.
        if (!fileReady || !viewCreated || shown) {
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onShown();
        }
        // Hiding the thumbnail is posted to the handler, so it runs on a later pass of the message
        // loop rather than inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                thumbView.setVisibility(View.INVISIBLE);
            }
        });
        // The file is read back from the cache by position; setImage ignores it if this fragment
        // has already set an image.
        java.io.File file = fileCache.get(position);
        setImage(file);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        showImage();
    }

    private void requestDownloadPermission(final java.io.File file) {
        PermissionHelper.promptPermissionAgain(BaseActivity.currentActivity, new PermissionCallback() {
            @Override
            public void onPass() {
            }

            @Override
            public void onFail() {
            }
        }, "下载文件需请求存储权限");
    }

    private void reloadImage(java.io.File file) {
        if (callback != null) {
            // Tells the host which page asked to reload, and its start position, before the
            // permission prompt.
            callback.onReload(position, startPosition);
        }
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        requestDownloadPermission(file);
    }

    @Nullable
    public View getSharedElement() {
        if (isViewVisible(getActivity().getWindow().getDecorView(), imageView)) {
            if (VersionUtil.isLollipopOrLater()) {
                // Moving the name from thumbView to imageView makes the exit transition use the
                // full image; null is returned when imageView is off screen.
                thumbView.setTransitionName(null);
                imageView.setTransitionName(getTransitionName(getActivity(), position));
            }
            return imageView;
        } else {
            return null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // Fields are refilled from the arguments because this method can run before onCreateView
        // has read them.
        url = getArguments().getString("key_url");
        position = getArguments().getInt("key_pos", 0);
        startPosition = getArguments().getInt("key_start_pos", 0);
        thumbUrl = getArguments().getString("key_thumb", null);
        preloadThumbUrl = getArguments().getString("key_thumb_for_preload", null);

        if (fileCache == null) {
            fileCache = new SparseArray<>();
        }
        fileReady = false;

        ErrorToast.log("ViewHDImageFragment", "preload1 thumbUrlForPreload=" + preloadThumbUrl);
        // Starts a Glide load of the preload thumbnail with no target view.
        Glide.with(BaseApplication.appContext).load(preloadThumbUrl).submit();

        java.io.File file = getCacheFile(url);
        // A readable cached file marks the page ready and tries to show it; otherwise the storage
        // permission prompt is shown.
        if ((file != null) && file.exists() && file.canRead()) {
            fileCache.put(position, file);
            fileReady = true;
            showImage();
        } else {
            requestDownloadPermission(file);
        }
    }

    /**
     * Returns null until some fragment has become visible, and for any position not yet recorded.
     */
    public static java.io.File getCachedFile(int position) {
        if (fileCache == null) {
            return null;
        }
        return fileCache.get(position);
    }

    public static java.io.File getCacheFile(String url) {
        // The same URL always maps to the same file under AppConfig.imagePath, which is how
        // setUserVisibleHint, onCreateView and the reload button find it.
        String fileName = FileNameUtil.encodeFileName(url);


        return new java.io.File(AppConfig.imagePath, fileName);
    }

    /**
     * Drops the recorded positions of every fragment, since the cache is static.
     */
    public static void clearCache() {
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
    };
}
