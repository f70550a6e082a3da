/*
 * Stand-in for AnyPermission (per.goweii.anypermission, not served by any registry here): asks for
 * the overlay permission the platform's way (the system's "draw over other apps" screen) and tells
 * the listener whether the user granted it.
 */
package per.goweii.anypermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for the overlay permission by adding a fragment that opens the system overlay settings
 * screen, then removes itself on return and reports success or failure by checking
 * Settings.canDrawOverlays; if the permission is already granted, success is reported at once.
 */
public class AnyPermission {
    private final FragmentActivity mActivity;

    private AnyPermission(FragmentActivity activity) {
        mActivity = activity;
    }

    public static AnyPermission with(Activity activity) {
        return new AnyPermission((FragmentActivity) activity);
    }

    public OverlayRequester overlay() {
        return new OverlayRequester(mActivity);
    }

    public static class OverlayRequester {
        private final FragmentActivity mActivity;

        OverlayRequester(FragmentActivity activity) {
            mActivity = activity;
        }

        public void start(RequestListener listener) {
            if (Settings.canDrawOverlays(mActivity)) {
                listener.onSuccess();
                return;
            }
            mActivity.getSupportFragmentManager().beginTransaction()
                    .add(new OverlayFragment(listener), OverlayFragment.TAG).commitNowAllowingStateLoss();
        }
    }

    /**
     * Opens the system screen and hears when the user comes back from it.
     */
    public static class OverlayFragment extends Fragment {
        static final String TAG = "any_permission_overlay";
        private static final int REQUEST_CODE = 0x0A11;
        private final RequestListener mListener;

        public OverlayFragment() {
            this(null);
        }

        OverlayFragment(RequestListener listener) {
            mListener = listener;
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener == null) {
                return;
            }
            if (Settings.canDrawOverlays(requireContext())) {
                mListener.onSuccess();
            } else {
                mListener.onFailed();
            }
        }
    }
}
