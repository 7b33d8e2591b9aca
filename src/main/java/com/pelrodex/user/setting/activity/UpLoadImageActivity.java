/*
 * Base activity for screens that pick an image. It opens the picker grid with
 * ImagePickerHelper.REQUEST_CODE_PICK, and a subclass can match that code in its activity result.
 * The public fields imagePath, imageUrl and disposables are for subclasses.
 */
package com.pelrodex.user.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.ui.ImageGridActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 选择图片的父类
 */

public class UpLoadImageActivity extends BaseActivity{

    public String imagePath;
    public CompositeDisposable disposables = new CompositeDisposable();
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle savedPersistableState) {
        super.onCreate(savedInstanceState, savedPersistableState);

        this.disposables = new CompositeDisposable();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whichever CompositeDisposable the field holds at this point.
        this.disposables.dispose();
    }

    //跳转到图片选择
    public void openImagePicker(){
        Intent intentImage = new Intent(this,ImageGridActivity.class);
        // The result comes back to onActivityResult with ImagePickerHelper.REQUEST_CODE_PICK.
        startActivityForResult(intentImage,ImagePickerHelper.REQUEST_CODE_PICK);
    }
}
