package com.caldelin.uvpplayer.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.View.AccessibilityDelegate;

import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Util class to provide convenience methods for updating
 * control views in batch
 */
public class PlayerControlsHolder {
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list change
     * which views every method here touches.
     */
    private List<View> viewList;

    /**
     * Creates a holder of the provided list
     *
     * @param viewList the views to manage, must not be null
     */
    public PlayerControlsHolder(List<View> viewList) {
        // A null list is rejected here so that the iterating methods below never need their own
        // null check.
        Assertions.checkArgument(viewList != null, "controls list must not be null");
        this.viewList = viewList;
    }

    /**
     * Changes the visibility of the managed views to the provided value.
     *
     * @param visibility the new visibility
     */
    public void setControlsVisibility(int visibility) {
        Iterator<View> it = viewList.iterator();
        while (it.hasNext()) {
            View view = it.next();
            view.setVisibility(visibility);
        }
    }

    List<Animator> getSlideDownAnimatorItems(long duration) {
        List<Animator> items = new ArrayList();
        Iterator<View> it = viewList.iterator();
        while (it.hasNext()) {
            View v = it.next();
            // Starts the view one full height above its laid-out spot and brings it back to rest.
            // Before layout the height is 0, so there is no visible motion.
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", new float[]{(float) (-v.getHeight()), 0.0f});
            animator.setDuration(duration);
            items.add(animator);
        }
        return items;
    }

    List<Animator> getSlideUpAnimatorItems(long duration) {
        List<Animator> items = new ArrayList();
        Iterator<View> it = this.viewList.iterator();
        while (it.hasNext()) {
            View v = it.next();
            // Ends the view above its parent's top edge by adding its top offset to its height.
            // For example, height 48 and top 20 end at -68.
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", new float[]{0.0f, (float) ((-v.getHeight()) - v.getTop())});
            animator.setDuration(duration);
            items.add(animator);
        }
        return items;
    }

    /**
     * Sets the specified view with the provided resource id as selected
     *
     * @param id the resource id
     */
    public void setSelected(int id) {
        Iterator<View> it = viewList.iterator();
        while (it.hasNext()) {
            View s = it.next();
            // Every view is written, so all views with a matching id become selected and all the
            // others are cleared.
            s.setSelected(s.getId() == id);
        }
    }

    /**
     * Check if the view with the provided resource id is selected
     *
     * @param id the resource id
     * @return whether the view is selected, false if no view has the id
     */
    public boolean isSelected(int id) {
        Iterator<View> it = viewList.iterator();
        while (it.hasNext()) {
            View s = it.next();
            // Only the first view with a matching id is checked; any later view with the same id
            // is ignored.
            if (s.getId() == id) {
                return s.isSelected();
            }
        }
        return false;
    }

    /**
     * Sets the accessibility delegate for each of the controls.
     *
     * @param delegate the delegate
     */
    public void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        Iterator<View> it = viewList.iterator();
        while (it.hasNext()) {
            it.next().setAccessibilityDelegate(delegate);
        }
    }

    /**
     * Returns the list of items in the holder.
     *
     * @return the managed views
     */
    public List<View> getViewList() {
        return this.viewList;
    }
}
