/*
 * Shows one full-size image inside a host detail activity. It reads an image URL from its
 * arguments and loads it with Glide into a ProgressImageView. A per-URL progress listener updates
 * the progress display until the load succeeds, fails or the view is destroyed. On the first
 * pre-draw it resumes the host's postponed enter transition, and it forwards taps on the image to
 * whichever of the two detail activities hosts it. Create it through newInstance so the arguments
 * are in place before onCreateView reads them.
 */
package com.pelrodex.news.detail.view;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.news.R;
import com.pelrodex.view.glidetransform.GlideRequest;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.glidetransform.ImageLoadUtils;

public class ImageDetailFragment extends BaseFragment {
  private ProgressImageView imageView;

  private View rootView;
  private String imgUrl;


  /**
   * Packs the URL and both positions into the argument bundle, which the framework keeps with the
   * fragment.
   */
  public static ImageDetailFragment newInstance(String url, int position, int startIndexFromArrays){
    Bundle args = new Bundle();
    args.putString("imgUrl", url);
    args.putInt("mPosition", position);
    args.putInt("mStartingPosition", startIndexFromArrays);

    ImageDetailFragment fragment = new ImageDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }


  private void getBundleData(){
    Bundle args = getArguments();
    if(args != null){
      // Defaults to the empty string when the key is absent; with no arguments at all, imgUrl
      // remains null.
      imgUrl = args.getString("imgUrl", "");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflated with a null parent, so layout_ attributes on the layout file's root are not
    // resolved against the container.
    rootView = inflater.inflate(R.layout.news_fragment_image_detail, null);
    // Arguments must be read before initView, which registers the progress listener and starts the
    // load keyed by imgUrl.
    getBundleData();
    initView();
    return rootView;
  }

  private void initView(){
    imageView = rootView.findViewById(R.id.imageView);
    startPostponedTransition();
    imageView.setProgress(1);
    // Each progress value is posted through the current activity's runOnUiThread so the view is
    // only changed on the main thread.
    ImageLoadUtils.addProgressListener(imgUrl, progress -> BaseActivity.currentActivity.runOnUiThread(() -> imageView.setProgress(progress)));
    loadImage();
    // A second load of the same URL is issued 500 ms later through the image view's message queue.
    imageView.getImageView().postDelayed(() -> loadImage(),500);
    // The tap action depends on the host: the portrait activity handles back-or-toggle, the
    // landscape one toggles fullscreen, and any other host ignores the tap.
    imageView.getImageView().setOnClickListener(v -> {
      if(getActivity() != null){
        if(getActivity() instanceof ImageDetailActivity){
          ((ImageDetailActivity)getActivity()).handleBackOrToggle();
        }else if(getActivity() instanceof ImageDetailLandScapeActivity){
          ((ImageDetailLandScapeActivity)getActivity()).onFullScreenToggle();
        }
      }
    });
  }

  private void loadImage() {
    try {
      if(!isDetached()){
        RequestOptions options = new RequestOptions()
            ;
        GlideRequest<Drawable> requestBuilder = GlideApp.with(this)
            .load(imgUrl)
            .apply(options)
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.hideProgress();
                ImageLoadUtils.removeProgressListener(imgUrl);
                // Returning false lets Glide go on to set the drawable into the target as usual.
                return false;
              }
              @Override
              public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The progress listener is removed on failure too, so a failed URL leaves no
                // callback registered.
                ImageLoadUtils.removeProgressListener(imgUrl);
                return false;
              }
            });
        // ALL caches both the downloaded data and the decoded result on disk, which lets the
        // delayed second request hit the cache.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(imageView.getImageView());
      }

    } catch (Exception e) {
      // Any exception from building or starting the request is only printed, leaving the fragment
      // up without an image.
      e.printStackTrace();
    }

  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void startPostponedTransition() {
    // Runs before the first frame is drawn; returning true lets that frame proceed.
    rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        if(getActivity() != null){
          // Resumes the enter transition the host postponed, only while the fragment still has an
          // activity.
          getActivity().supportStartPostponedEnterTransition();
        }
        return true;
      }
    });
  }

  @Override
  public void onDestroyView() {
    // Unregisters the progress listener for this URL so no later callback reaches the destroyed
    // view.
    ImageLoadUtils.removeProgressListener(imgUrl);
    super.onDestroyView();
  }

  /**
   * Returns the ProgressImageView wrapper, not the inner ImageView.
   */
  public View getImageView(){
    return imageView;
  }
}
