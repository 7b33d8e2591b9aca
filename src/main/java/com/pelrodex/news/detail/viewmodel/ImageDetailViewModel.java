/*
 * Saves a picture through DownloadManager and exposes the outcome as LiveData: the saved file path
 * on picLiveData and true or false on saveStatusLiveData. fullScreenStatusLiveData and
 * mPicsLiveData are not written in this class.
 */
package com.pelrodex.news.detail.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.common.download.DownloadInfo;
import com.pelrodex.common.download.DownloadManager;
import com.pelrodex.common.download.DownloadCallback;

import java.util.List;

public class ImageDetailViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> fullScreenStatusLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> saveStatusLiveData = new MutableLiveData<>();
    public MutableLiveData<String> picLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> mPicsLiveData = new MutableLiveData<>();

    /**
     * onStart is ignored, so observers learn only the final outcome. On failure picLiveData is
     * left unchanged, and the url and errorCode are not passed on.
     */
    public void savePic(String url) {
        DownloadManager.getInstance().download(url, new DownloadCallback() {
            @Override
            public void onStart(DownloadInfo info) {

            }

            @Override
            public void onComplete(DownloadInfo info) {
                // The path is set before saveStatusLiveData, so an observer reacting to the status
                // reads the newly saved file.
                picLiveData.setValue(info.getPath());
                saveStatusLiveData.setValue(true);
            }

            @Override
            public void error(String url, int errorCode) {
                saveStatusLiveData.setValue(false);
            }
        });
    }
}
