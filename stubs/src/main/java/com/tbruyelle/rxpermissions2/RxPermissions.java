// Stand-in for RxPermissions: asks the Activity for runtime permissions (through a headless
// fragment that receives the answer) and emits one Permission per name through rxjava2.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.ReplaySubject;

/**
 * Requests on subscription; held permissions, or any below API 23, emit granted at once. Unlike
 * the library, policy revocation goes unchecked, and an empty name list completes empty instead of
 * throwing IllegalArgumentException.
 */
public class RxPermissions {

	private static final String TAG = "RxPermissions";
	private final Activity activity;

	public RxPermissions(Activity activity) {
		this.activity = activity;
	}

	/** Emits one Permission per name, in order, once the user has answered. */
	public Observable<Permission> requestEach(final String... permissions) {
		return Observable.defer(new Callable<ObservableSource<Permission>>() {
			@Override
			public ObservableSource<Permission> call() {
				return request(permissions);
			}
		});
	}

	private Observable<Permission> request(String... permissions) {
		List<Observable<Permission>> answers = new ArrayList<>();
		List<String> asked = new ArrayList<>();
		RequestFragment fragment = null;
		for (String name : permissions) {
			if (Build.VERSION.SDK_INT < 23
					|| activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
				answers.add(Observable.just(new Permission(name, true, false)));
				continue;
			}
			if (fragment == null) {
				fragment = fragment();
			}
			ReplaySubject<Permission> subject = ReplaySubject.create();
			fragment.subjects.put(name, subject);
			asked.add(name);
			answers.add(subject);
		}
		if (!asked.isEmpty()) {
			fragment.requestPermissions(asked.toArray(new String[0]), 42);
		}
		return Observable.concat(answers);
	}

	private RequestFragment fragment() {
		FragmentManager fm = activity.getFragmentManager();
		RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RequestFragment();
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		return fragment;
	}

	/** Receives the answer to the permission request. */
	public static class RequestFragment extends Fragment {
		final Map<String, ReplaySubject<Permission>> subjects = new HashMap<>();

		/**
		 * The request code is ignored here, while the library drops answers whose code is not 42.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			for (int i = 0; i < permissions.length; i++) {
				ReplaySubject<Permission> subject = subjects.remove(permissions[i]);
				if (subject != null) {
					boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
					subject.onNext(new Permission(permissions[i], granted,
							shouldShowRequestPermissionRationale(permissions[i])));
					subject.onComplete();
				}
			}
		}
	}
}
