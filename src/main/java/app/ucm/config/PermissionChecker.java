package app.ucm.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.pelrodex.base.callback.PermissionCallback;

/**
 * Runtime permissions: whether they are granted, and asking for the storage permission that
 * saving and sharing images need (none from Android 10 on, where the app writes to its own and
 * shared media folders without it).
 */
public class PermissionChecker {
    private static final String REQUEST_TAG = "permission_request";

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the callback at once when nothing is missing; otherwise asks the user and tells the
     * callback the answer.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[0] : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermissions(activity, permissions)) {
            callback.onPermissionResult(true);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callback.onPermissionResult(false);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, REQUEST_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 1);
    }

    /**
     * A fragment without a view that receives the answer of the request.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onPermissionResult(granted);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
