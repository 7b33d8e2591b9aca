/*
 * Image container that stacks a zoomable PhotoView, which fills the layout, under a centered 40dp
 * circular progress ring. The ring starts hidden. setProgress updates the ring and shows it, and
 * the caller calls hideProgress when loading ends. Callers load the picture into the view returned
 * by getImageView.
 */
package com.pelrodex.news.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.news.R;
import com.pelrodex.view.widget.CircleProgressBar;

public class ProgressImageView extends RelativeLayout {

    private PhotoView photoView;

    private CircleProgressBar progressBar;

    public ProgressImageView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        photoView = new PhotoView(context);
        // Lets the user zoom up to six times the base scale.
        photoView.setMaximumScale(6);
        LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(params);
        addView(photoView);

        progressBar = new CircleProgressBar(context);
        progressBar.setTrackColor(context.getResources().getColor(R.color.white));
        // A half-transparent white arc is drawn over the track color.
        progressBar.setProgressColor(Color.parseColor("#80ffffff"));
        progressBar.setProgressStrokeWidth(DensityUtil2.dp2px(5f, context));
        // With a maximum of 100, setProgress expects a percentage, so 25 draws a quarter ring.
        progressBar.setMaxProgress(100);
        progressBar.setProgress(0);
        LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                DensityUtil2.dp2px(40f, context),
                DensityUtil2.dp2px(40f, context)
        );

        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hidden until the first setProgress call, so no ring appears before loading reports
        // progress.
        progressBar.setVisibility(GONE);
        progressBar.setLayoutParams(progressBarParams);
        addView(progressBar);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public PhotoView getImageView() {
        return photoView;
    }

    /**
     * Every update makes the ring visible again, so a progress call after hideProgress shows the
     * ring once more.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(VISIBLE);
    }
}
