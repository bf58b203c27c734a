// Stand-in for RxPermissions 0.9/0.10 (com.tbruyelle.rxpermissions2, not served): only what the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * request(...) emits true when every permission is granted. Permissions the platform has not
 * granted yet are asked for with the system dialog (through a headless fragment), and the answer
 * is emitted when the user has replied.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= isGranted(permission);
                }
                if (granted || Build.VERSION.SDK_INT < 23) {
                    return Observable.just(granted);
                }
                return ask(permissions);
            }
        });
    }

    private Observable<Boolean> ask(String[] permissions) {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = new PermissionsFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        return fragment.result;
    }

    /** Asks for its permissions once created and reports whether all were granted. */
    public static class PermissionsFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(getArguments().getStringArray("permissions"), 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
