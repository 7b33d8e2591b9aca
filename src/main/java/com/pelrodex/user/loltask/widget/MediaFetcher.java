/*
 * Scans the device's external image store through a ContentResolver and keeps the results in one
 * shared, lazily created instance. scanImages first fills a map from image id to thumbnail path.
 * It then walks every image row, groups the rows into ImageBucket objects keyed by bucket id, and
 * collects the items whose file exists on disk into a flat list. getAlbums and getImages return
 * these results, running a scan first when asked to refresh or when no scan has completed yet.
 * init must run before either, because every query uses the resolver it stores.
 */
package com.pelrodex.user.loltask.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class MediaFetcher {
    /**
     * Set at the end of every scanImages, even when a query threw, so later non-refresh calls
     * reuse whatever that scan collected.
     */
    boolean loaded = false;

    Context context;
    ContentResolver resolver;

    /**
     * Maps an image id, as the decimal string the image cursor returns for _ID, to its thumbnail
     * file path; it is filled before image rows are read so each item can look up its thumbnail.
     */
    HashMap<String, String> thumbnails = new HashMap<String, String>();
    List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    /**
     * Keyed by BUCKET_ID; each value gathers the images of one bucket.
     */
    HashMap<String, ImageBucket> albumMap = new HashMap<String, ImageBucket>();

    /**
     * Holds only items whose file exists; getImages returns this list object itself, so a later
     * scan clears and refills the list callers hold.
     */
    List<ImageItem> allImages = new ArrayList<ImageItem>();

    private static MediaFetcher instance;

    private MediaFetcher() {
    }

    /**
     * Creates the single instance on the first call; every caller then shares the same
     * collections.
     */
    public static MediaFetcher getInstance() {
        if (instance == null) {
            instance = new MediaFetcher();
        }
        return instance;
    }

    /**
     * Only the first context is kept, and later calls do nothing.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            this.resolver = context.getContentResolver();
        }
    }

    /**
     * The condition reduces to refresh || !loaded. A new list is built on each call, but its
     * buckets are the shared objects in albumMap, and its order follows the HashMap's iteration
     * rather than scan order.
     */
    public List<ImageBucket> getAlbums(boolean refresh) {
        if (refresh || (!refresh && !loaded))
            this.scanImages();

        ImageBucket bucket;

        List<ImageBucket> albums = new ArrayList<ImageBucket>();

        for (Entry<String, ImageBucket> entry : albumMap.entrySet()) {
            bucket = entry.getValue();
            albums.add(bucket);
        }
        return albums;
    }


    /**
     * Keys are built as imageId + "" so they match the string ids read in scanImages; if two
     * thumbnail rows share an image id, the later row's path replaces the earlier one.
     */
    private void readThumbnails(Cursor thumbCursor) {
        int thumBoxIdIndex = 0;
        int imageBoxIdIndex = 0;
        int imageDataIndex = 0;
        int imageId;
        String path;
        if (thumbCursor.moveToFirst()) {
            thumBoxIdIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            imageBoxIdIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            imageDataIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                thumbCursor.getInt(thumBoxIdIndex);
                imageId = thumbCursor.getInt(imageBoxIdIndex);
                path = thumbCursor.getString(imageDataIndex);
                thumbnails.put(imageId + "", path);
            } while (thumbCursor.moveToNext());
        }
    }

    private void loadThumbnails() {
        String[] thumbColumns = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor thumbCursor = null;
        try {
            // With no selection, every external thumbnail row is read; an exception is printed,
            // the cursor is still closed, and the map keeps whatever was read.
            thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
            readThumbnails(thumbCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }
    }

    public List<ImageItem> getImages(boolean refresh) {
        if (refresh || (!refresh && !loaded)) {
            scanImages();
        }
        return allImages;
    }

    void scanImages() {
        long t1 = System.currentTimeMillis();
        // All four collections are cleared first so a rescan never mixes old and new rows.
        rows.clear();
        allImages.clear();
        thumbnails.clear();
        albumMap.clear();

        loadThumbnails();

        Cursor imageCursor = null;

        String[] columns = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String[] selectionArgs = null;
        String selection = null;
        // Sorting by descending _ID puts the highest ids first, both in allImages and in each
        // bucket's list.
        String orderBy = MediaStore.Images.Media._ID + " DESC";
        try {
            imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection,
                    selectionArgs, orderBy);

            if (imageCursor != null && imageCursor.moveToFirst()) {
                int photoIDIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int photoPathIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int photoNameIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int photoTitleIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                int photoSizeIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int bucketDisplayNameIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int picasaIdIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

                int _size = imageCursor.getCount();

                do {
                    String _id = imageCursor.getString(photoIDIndex);
                    String name = imageCursor.getString(photoNameIndex);
                    String path = imageCursor.getString(photoPathIndex);
                    String title = imageCursor.getString(photoTitleIndex);
                    String size = imageCursor.getString(photoSizeIndex);
                    String bucketName = imageCursor.getString(bucketDisplayNameIndex);
                    String bucketId = imageCursor.getString(bucketIdIndex);
                    String picasaId = imageCursor.getString(picasaIdIndex);

                    // The first row seen for a bucket id creates its bucket and takes that row's
                    // BUCKET_DISPLAY_NAME as the album name.
                    ImageBucket album = albumMap.get(bucketId);
                    if (album == null) {
                        album = new ImageBucket();
                        albumMap.put(bucketId, album);
                        album.images = new ArrayList<>();
                        album.name = bucketName;
                    }

                    // count rises for every row, while images gains only rows whose file exists; a
                    // bucket with three rows, one pointing at a deleted file, ends with count 3
                    // and two images.
                    album.count++;
                    ImageItem item = new ImageItem();

                    item.imageId = _id;
                    item.imagePath = path;
                    // Null when the thumbnail query returned no row for this id.
                    item.thumbnailPath = thumbnails.get(_id);

                    // A row with a null DATA value is treated like one whose file is missing.
                    File f = item.imagePath == null ? null : new File(item.imagePath);
                    if (f != null && f.exists()) {
                        album.images.add(item);
                        allImages.add(item);
                    }
                } while (imageCursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure part-way through leaves the rows already added in place.
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }

        Entry<String, ImageBucket> temp;
        ImageBucket album;
        for (Iterator<Entry<String, ImageBucket>> itr = albumMap.entrySet().iterator(); itr.hasNext(); ) {
            temp = itr.next();
            album = temp.getValue();
            for (int i = 0; i < album.images.size(); i++) {
                ImageItem item = album.images.get(i);
            }
        }

        loaded = true;
        long t2 = System.currentTimeMillis();



    }
}
