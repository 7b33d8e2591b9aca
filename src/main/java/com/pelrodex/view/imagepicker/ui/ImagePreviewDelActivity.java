/*
 * Full-screen image preview that lets the user delete images and hands the remaining list back to
 * the caller. The paging view, page counter, top bar, item list, current index and adapter all
 * come from ImagePreviewBaseActivity; this class adds a delete button, a confirmation dialog and a
 * result. Every change of page updates the shared index, which the dialog then uses to pick the
 * item to remove. Both exits, the back button and the system back key, go through onBackPressed,
 * so the caller always receives the list as it stands after deletions.
 */
package com.pelrodex.view.imagepicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.util.StatusBarHelper2;

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView btnDel = (ImageView) findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        btnDel.setVisibility(View.VISIBLE);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);

        // The counter is 1-based: index 0 of 5 items shows 1 and 5.
        indexText.setText(getString(R.string.ip_preview_image_count, index + 1, items.size()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                index = position;
                indexText.setText(getString(R.string.ip_preview_image_count, index + 1, items.size()));
            }
        });
        // Only the right padding from the helper is applied to the top bar; the status bar height
        // is ignored and the one-argument callback clears all padding.
        StatusBarHelper2.OnPaddingChangeListener paddingChangeListener = new StatusBarHelper2.OnPaddingChangeListener() {
            @Override
            public void onPaddingChanged(int statusBarHeight, int rightPadding) {
                topBar.setPadding(0, 0, rightPadding, 0);
            }
            @Override
            public void onPaddingChanged(int statusBarHeight) {
                topBar.setPadding(0, 0, 0, 0);
            }
        };
        StatusBarHelper2 statusBarHelper = StatusBarHelper2.setup(this, 2);
        statusBarHelper.setOnPaddingChangeListener(paddingChangeListener);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("要删除这张照片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Removes the item on the current page; if any remain, the adapter is given the
                // same list and the counter refreshed, otherwise the screen closes through
                // onBackPressed so the caller receives the empty list.
                items.remove(index);
                if (items.size() > 0) {
                    adapter.setData(items);
                    adapter.notifyDataSetChanged();
                    indexText.setText(getString(R.string.ip_preview_image_count, index + 1, items.size()));
                } else {
                    onBackPressed();
                }
            }
        });
        builder.show();
    }

    /**
     * Puts the current list under "extra_image_items" with result code 1005 before finishing, so
     * deletions reach the caller on every way out.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", items);
        setResult(1005, intent);
        finish();
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_del) {
            showDeleteDialog();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * Hides the top bar with a slide-out animation and makes the system bar tint transparent, or
     * shows it again with the primary dark tint.
     */
    @Override public void toggleBars() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            topBar.setVisibility(View.GONE);
            systemBarTint.setTintColor(0x00000000);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            topBar.setVisibility(View.VISIBLE);
            // takes a resolved color, not a color resource id
            systemBarTint.setTintColor(ContextCompat.getColor(this, R.color.ip_color_primary_dark));
        }
    }
}
