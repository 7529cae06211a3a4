package com.caldelin.uvpplayer.cast;

import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.caldelin.uvpplayer.controls.PlayerController;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;

/**
 * Keeps a route count in CommonUtils and shows the cast button only while that count is positive.
 * The button and selector may be unset, so each use is null-checked.
 */
public class MediaRouterCallback extends MediaRouter.Callback {
	private static final String TAG = MediaRouterCallback.class.getSimpleName();
    
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouteButton mMediaRouteButton;
	
	private PlayerController playerController;
	
	public MediaRouterCallback() {	    
	}
	
	public void setPlayerController(PlayerController playerController) {
		this.playerController = playerController;
	}
	
	public void setMediaRouteButton(MediaRouteButton mMediaRouteButton) {
		this.mMediaRouteButton = mMediaRouteButton;
	}

	public void setMediaRouteSelector(MediaRouteSelector mMediaRouteSelector) {
		this.mMediaRouteSelector = mMediaRouteSelector;
	}

	/**
     * Called when a route is added.
     * @param router the media router that added the route
     * @param route the route info for the route that was added
     */
    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteAdded(router, route);
        CommonUtils.addRouteCount();
        CaldeLinLogs.d("MediaRouterCallback onRouteAdded" + ", mRouteCount=" + CommonUtils.getRouteCount());

        // The button is shown as soon as one route is counted.
        if(CommonUtils.getRouteCount() >= 1) {
        	if(mMediaRouteButton != null)
        		mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }
 
    /**
     * Called when a route is removed.
     * @param router the media router that removed the route
     * @param route the route info for the route that was removed
     */
    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteRemoved(router, route);
        CommonUtils.removeRouteCount();
        CaldeLinLogs.d("MediaRouterCallback onRouteRemoved" + ", mRouteCount=" + CommonUtils.getRouteCount());
        
        // With no routes left, the button is hidden and the ready-to-cast flag is cleared.
        if(CommonUtils.getRouteCount() <= 0) {
        	if(mMediaRouteButton != null)
        		mMediaRouteButton.setVisibility(View.GONE);
        	CommonUtils.setReadyToCast(false);
        } 
        
        // Clamped so the count never stays negative; the next added route brings it back to 1.
        if(CommonUtils.getRouteCount() < 0) {
        	CommonUtils.setRouteCount(0);
        }
    }    

    /**
     * Called when a property of the route is changed.
     * @param router the media router that changed the route
     * @param route the route info for the route that changed
     */
    @Override    
	public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
		super.onRouteChanged(router, route);

        CaldeLinLogs.d(TAG, "MediaRouterCallback onRouteChanged");
        if(route != null && mMediaRouteSelector != null) {
            if(route.matchesSelector(mMediaRouteSelector)) {
            	CaldeLinLogs.d(TAG,"  -- route name=" + route.getName() + ", match=" + route.matchesSelector(mMediaRouteSelector));
            	// A matching route seen while the count is zero or less is counted as one. This
            	// keeps the count in step with the visible button, so a later removal can hide it
            	// again.
            	if (CommonUtils.getRouteCount() <= 0) {
            		CommonUtils.addRouteCount();
            	}

            	if(mMediaRouteButton != null)
            		mMediaRouteButton.setVisibility(View.VISIBLE);

            }
        }
	}

    /**
     * Called when the supplied route becomes selected as the active route.
     * @param router the media router that selected the route
     * @param route the route that was selected
     */
    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteSelected(router, route);
        
        CaldeLinLogs.d("MediaRouterCallback onRouteSelected");
		if(playerController != null)
			CaldeLinLogs.d("MediaRouterCallback onRouteSelected"+ "  playerController.isActive() = "+playerController.isActive());

        // Cast controls start only while the player is active; the ready flag is set either way.
        if(playerController != null && playerController.isActive()) {
        	playerController.startCastController();
        }
		CommonUtils.setReadyToCast(true);
    }


    /**
     * Called when the supplied route is no longer the active route.
     * @param router the media router that unselected the route
     * @param route the route that was unselected
     */
    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        super.onRouteUnselected(router, route);

        CaldeLinLogs.d(TAG, "MediaRouterCallback onRouteUnselected");
        // Clears the ready flag only; the route count and button visibility are left unchanged.
        CommonUtils.setReadyToCast(false);
    }
}
