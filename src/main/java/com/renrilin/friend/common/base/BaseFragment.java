/*
 * Tracks whether a fragment is really on screen and reports each change through
 * onVisibleToUserChanged. A fragment counts as visible when its own user-visible hint and the hint
 * of every ancestor fragment are true. onResume, onPause and setUserVisibleHint each recompute
 * this state. Each change is pushed down to child BaseFragments, so nested pages inside hidden
 * pager tabs are updated too.
 */
package com.renrilin.friend.common.base;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Last value given to setUserVisible, from this fragment's own hint or from a parent's
     * dispatch; while it is false, onResume and onPause report nothing.
     */
    private boolean mIsVisibleToUser = true;
    /**
     * State last reported to onVisibleToUserChanged, so a repeated call with the same value fires
     * no callback.
     */
    private boolean mIsVisibleFragment;

    public BaseFragment() {
    }

    /**
     * Fires the callback and the child dispatch only on a real change: reporting false twice calls
     * onVisibleToUserChanged once. invokeInResumeOrPause is true when the change comes from
     * onResume or onPause.
     */
    private void handlerVisibility(boolean visible, boolean invokeInResumeOrPause) {
        if (this.mIsVisibleFragment != visible) {
            this.mIsVisibleFragment = visible;
            this.onVisibleToUserChanged(visible, invokeInResumeOrPause);
            this.dispatchChildVisible(visible);
        }
    }

    /**
     * The view made by onCreateView; throws while there is none (before onCreateView returns, or after
     * onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view now");
        }
        return view;
    }

    public boolean isVisibleFragment() {
        return this.mIsVisibleFragment;
    }

    /**
     * 分发可见状态
     *
     * @param visible 是否可以见
     */
    private void dispatchChildVisible(boolean visible) {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        // A null list means there are no children to notify.
        if(fragments==null){
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment childFragment = (BaseFragment) fragment;
                // A child counts as shown only if this fragment is shown and the child's own hint
                // is set; a parent becoming visible while a child's hint is false leaves that
                // child hidden.
                boolean childVisible = visible && childFragment.getUserVisibleHint();
                childFragment.setUserVisible(childVisible);
            }
        }

    }

    public void onResume() {
        super.onResume();
        if (this.mIsVisibleToUser) {
            this.handlerVisibility(this.isUserVisibleHint(), true);
        }

    }

    public void onPause() {
        super.onPause();
        if (this.mIsVisibleToUser) {
            this.handlerVisibility(false, true);
        }

    }

    /**
     * 判断fragment是否可见
     *
     * @return 是否可见
     */
    private boolean isUserVisibleHint() {
        boolean visible = this.getUserVisibleHint();
        // Walks up every ancestor; with hints true, true, false from this fragment upward, the
        // result is false.
        for (Fragment f = this.getParentFragment(); f != null; f = f.getParentFragment()) {
            visible &= f.getUserVisibleHint();
        }

        return visible;
    }

    /**
     * 设置用户是否可以见
     *
     * @param isVisibleToUser 是否可以见
     */
    private void setUserVisible(boolean isVisibleToUser) {
        this.mIsVisibleToUser = isVisibleToUser;
        // Before resume the flag is only stored, and onResume reports the visibility later.
        if (this.isResumed()) {
            this.handlerVisibility(this.isUserVisibleHint(), false);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.setUserVisible(isVisibleToUser);
    }

    /**
     * Override to react to changes; it is called only when the state flips, after the field is
     * updated and before the children are notified.
     */
    protected void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

}
