/*
 * Lets the user pick up to maxCount images, from all images, from one album, or as a new camera
 * photo, and returns their paths. onCreate reads the limit, album position, selection mode and
 * preselected paths from the intent, then asks for storage permission. Only after permission
 * passes are images loaded from MediaFetcher and the grid adapter built over the same
 * selectedPaths list. The adapter is given the handler, whose messages update the count text or
 * start the camera. A RESULT_OK result carries selectedPaths under "image_path_array".
 */
package com.pelrodex.user.loltask.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.loltask.widget.permission.PermissionCallback;
import com.pelrodex.user.loltask.widget.permission.PermissionHelper;

import com.pelrodex.base.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {

    public static final String TAG = PhotoChooseActivity.class.getSimpleName();

    /**
     * Defaults to 3 and is replaced by the "max_pic" extra in onCreate.
     */
    private int maxCount = 3;
    /**
     * Read from the "from" extra. When set, finishing needs at least maxCount images, back keeps
     * its default behavior, and the grid gets false as its last adapter flag.
     */
    private boolean requireSelection;
    /**
     * The adapter receives this same list; entries equal to "$" are left out of every count here.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private GridView gridView;
    private ImageGridAdapter adapter;
    private TextView countText;
    private TextView finishButton;

    private ActionBar actionBar;
    private MediaFetcher mediaFetcher;
    private List<ImageItem> images;
    private List<ImageBucket> albums;
    /**
     * -1 means all images; any other value is an index into the list returned by
     * MediaFetcher.getAlbums.
     */
    private int albumPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 201 is the camera request started in requestCameraPermission and 102 is a crop
        // result; RESULT_ALBUM comes from AlbumActivity, which the home button opens.
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {
                handleCameraResult();
            } else if (requestCode == 102) {
                handleCropResult(data);
            }
        } else if (resultCode == AlbumActivity.RESULT_ALBUM) {
            // An album pick carries its index in "pos" and the grid is rebuilt for it; a return
            // with no data cancels the whole picker.
            if (data != null) {
                albumPosition = data.getIntExtra("pos", -1);
                loadImages();
                setupGrid();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        // An empty uri string is skipped, but the activity still finishes; with nothing selected,
        // that becomes RESULT_CANCELED.
        Uri uri = data.getParcelableExtra("crop_image_uri");
        if (uri != null && !"".equals(uri.toString())) {
            selectedPaths.add(uri.toString());
        }
        finishWithResult();
    }

    private void handleCameraResult() {
        File[] files = new File(AppConfig.imagePath).listFiles();
        // The name is the current file count in CAMERA_DIR, less the photo just written, plus
        // ".tmp". The path is only added, and the activity only finished, if that file exists;
        // otherwise the picker stays open.
        String temp = AppConfig.imagePath + (files != null ? files.length - 1 : 0) + ".tmp";
        Uri uri = null;
        File fff = new File(temp);
        if (fff.exists()) {
            try {
                uri = Uri.fromFile(fff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri != null) {
            selectedPaths.add(uri.getPath());
            finishWithResult();
        }
    }

    /**
     * Applies the same rule as the loops in setupGrid and the handler: ["a","$","b"] gives 2.
     */
    private int countImages() {
        int count = selectedPaths.size();
        for (String item : selectedPaths) {
            if (item.equals("$")) {
                count--;
            }
        }
        return count;
    }

    private void loadImages()
    {
        // getAlbums(false) rescans only if no scan has run yet; the all-images view always rescans
        // through getImages(true).
        albums = mediaFetcher.getAlbums(false);
        // The bucket's own images list is handed over directly, so the adapter works on that list.
        images = albumPosition==-1 ? mediaFetcher.getImages(true) : albums.get(albumPosition).images;
    }

    private void setupGrid()
    {
        if(images.size()==0)
        {
            ToastUtil.show(BaseActivity.currentActivity, "暂无媒体文件");
        }

        // The final adapter argument is true only for the all-images view outside requireSelection
        // mode.
        if(albumPosition==-1 && !requireSelection)
            adapter = new ImageGridAdapter(this, images, handler, selectedPaths, maxCount, true);
        else
            adapter = new ImageGridAdapter(this, images, handler, selectedPaths, maxCount, false);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // "$" entries are not counted as selected images
        int count = selectedPaths.size();
        for (String item : selectedPaths) {
            if (item.equals("$")) {
                count--;
            }
        }
        countText.setText(count + "/" + maxCount);

        // A "type" extra of "send" changes only the button label; the click behavior stays the
        // same.
        if (getIntent() != null && "send".equals(getIntent().getStringExtra("type"))) {
            finishButton.setText("发送");
        }
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "$" entries do not count toward the minimum. For example, with maxCount 3,
                // ["a","$","b"] does not pass.
                if(requireSelection && (maxCount>countImages())){
                    ToastUtil.show(PhotoChooseActivity.this, "至少需要选择"+maxCount+"张才能上传");
                }else{
                    finishWithResult();
                }
            }
        });
    }

    private void requestStoragePermission() {
        // Loading and grid setup wait for this callback, so the grid has no adapter until
        // permission passes; refusal closes the activity.
        PermissionHelper.promptPermissionAgain(this, new PermissionCallback() {
            @Override
            public void onPass() {
                loadImages();
                setupGrid();
            }

            @Override
            public void onFail() {
                finish();
            }
        }, "查看图库需请求存储权限");
    }

    private void finishWithResult() {
        // An empty selection always ends as RESULT_CANCELED, including after a crop result that
        // carried no uri.
        if (!selectedPaths.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path_array", selectedPaths);
            intent.putExtra("isFinish", true);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void requestCameraPermission() {
        PermissionHelper.promptPermission(this, new PermissionCallback() {
            @Override
            public void onPass() {
                try {
                    File imageFile = new File(AppConfig.imagePath);
                    // The new photo is named after the directory's current file count, for example
                    // 4.tmp when it holds four files; handleCameraResult rebuilds this name after
                    // capture.
                    imageFile = new File(imageFile.getAbsolutePath() + "/" + (imageFile.listFiles() != null ? imageFile.listFiles().length : 0) + ".tmp");
                    Uri imageUri = Uri.fromFile(imageFile);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 50);
                    // Request code 201 routes the result to handleCameraResult; if starting the
                    // capture throws, a toast is shown instead.
                    startActivityForResult(camera, 201);
                } catch (Exception e) {
                    ToastUtil.show(BaseActivity.currentActivity, "您的手机未安装照相功能");
                }
            }

            @Override
            public void onFail() {
            }
        }, "使用拍照功能需请求相机权限");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);

        mediaFetcher = MediaFetcher.getInstance();
        mediaFetcher.init(this.getApplicationContext());

        actionBar = getSupportActionBar();
        try {
            actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionBar.setTitle("相册");

        if(this.getIntent()!=null){
            // Preselected "urls" go into selectedPaths, so they count toward maxCount from the
            // start.
            this.maxCount = this.getIntent().getIntExtra("max_pic", 3);
            this.albumPosition = this.getIntent().getIntExtra("pos", -1);
            this.requireSelection = this.getIntent().getBooleanExtra("from", false);
            ArrayList<String> datas = this.getIntent().getStringArrayListExtra("urls");
            if(datas!=null)
                selectedPaths.addAll(datas);
        }


        gridView = (GridView) findViewById(R.id.gridview);
        finishButton = (TextView) findViewById(R.id.photo_finish);
        countText = (TextView) findViewById(R.id.photo_count);

        // The grid is set up only from the permission callback.
        requestStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside requireSelection, back returns RESULT_OK with the current paths even when the
        // list is empty, and without the "isFinish" extra that finishWithResult adds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(requireSelection){
                return super.onKeyDown(keyCode, event);
            }else{
                Intent intent = new Intent();
                intent.putStringArrayListExtra("image_path_array", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Uses request code 1001; the album choice comes back to onActivityResult as
            // RESULT_ALBUM.
            ActivityUtil.startActivityForResult(this, AlbumActivity.class, 1001);
            return true;
        } else if (id == R.id.menu_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passed to each ImageGridAdapter. Case 0 shows the limit toast, case 1 updates the count text
     * from arg1, and case 2 opens the camera unless the limit is reached.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show(getApplicationContext(), "最多只能选择" + maxCount + "张图片");
                    break;
                case 1:
                    int cnt = msg.arg1;
                    for (String item : selectedPaths) {
                        if (item.equals("$")) {
                            cnt--;
                        }
                    }
                    // "$" entries are subtracted from arg1 only when selectedPaths holds more than
                    // one entry; with ["$"] and arg1 equal to 1, the text reads 1/maxCount.
                    if (selectedPaths.size() > 1) {
                        countText.setText(cnt + "/" + maxCount);
                    } else {
                        countText.setText(msg.arg1 + "/" + maxCount);
                    }
                    break;

                case 2:
                    // The camera is refused once the images, not counting "$" entries, reach
                    // maxCount.
                    if (countImages() >= maxCount) {
                        ToastUtil.show(getApplicationContext(), "最多只能选择" + maxCount + "张图片");
                    } else {
                        requestCameraPermission();
                    }
                    break;
            }
        }
    };

}
