/*
 * Base for account-panel fragments that can pop themselves off the back stack, report their
 * measured height to a hosting BaseAccountActivity, and register with a host that acts as a
 * FragmentBackListener. onCreate caches the host as the listener when it implements that
 * interface. onStart hands this fragment to the listener each time it starts, and onDestroy drops
 * the reference. popStack and viewPostHeightToActivity reach the activity only when it is a
 * BaseAccountActivity, so any other host gets just the back-stack pop or nothing.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;

public abstract class BaseAccountFragment extends BaseFragment {

    private FragmentBackListener backListener;

    public BaseAccountFragment() {
    }

    /**
     * The pop is queued by the FragmentManager rather than run at once, so showAccountName and
     * restoreContentHeight run before the previous screen is back; any exception is printed and
     * swallowed, so callers get no sign of failure.
     */
    public void popStack() {
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            Activity activity = getActivity();
            if (activity != null && activity instanceof BaseAccountActivity) {

                ((BaseAccountActivity) activity).showAccountName();
                ((BaseAccountActivity) activity).restoreContentHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is ignored, and the height is read in a posted runnable after layout.
     */
    public void viewPostHeightToActivity(final View view) {
        if (view == null) return;
        try {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the view has been measured first; a fragment detached by then,
                    // or hosted elsewhere, has no panel to grow.
                    int measuredHeight = view.getMeasuredHeight();
                    Activity activity = getActivity();
                    if (activity instanceof BaseAccountActivity) {
                        ((BaseAccountActivity) activity).expandContent(measuredHeight);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the code MessageHandler read from a new SMS; screens with a code field override it.
     */
    public void fillCode(String code) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The cast is guarded by instanceof, so a host that does not implement
            // FragmentBackListener leaves backListener null and onStart skips registration.
            if (getActivity() != null && getActivity() instanceof FragmentBackListener) {
                this.backListener = (FragmentBackListener) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start registers this fragment again, so the listener ends up holding the account
     * fragment that started most recently.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.backListener != null) {
            backListener.setFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field keeps a destroyed fragment from holding on to its activity.
        if (backListener != null) {
            backListener = null;
        }
    }


}
