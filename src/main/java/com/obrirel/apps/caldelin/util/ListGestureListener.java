package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns vertical flings on a TrackableListView into stepped smooth scrolls and tracks the target
 * row in currentPos.
 */
public class ListGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	int MINSWIPEDANCE = 50;	
	int SWIPETHRESHOLDVELOCITY = 30;
	int MAXSWIPEVELOCITY = 100;
	int MAXSWIPEITEMS = 1;
	int DURATION = 500;
	
	int currentPos;
	
	Context context;
	GestureDetector gDetector;
	TrackableListView listview;
	
	public ListGestureListener(){}	
	
	public ListGestureListener(Context context, GestureDetector fling, TrackableListView listview, int currentPos){
	
		// With no detector given, one is built with this listener, so onTouch feeds events back
		// into onFling.
		if (fling == null)
			fling = new GestureDetector(context, this);

		this.context = context;
		this.gDetector = fling;
		this.listview = listview;
		this.currentPos = currentPos;
	}
	
	public ListGestureListener(Context context, TrackableListView listview, int currentPos){
		this (context, null, listview, currentPos);
		this.listview = listview;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		boolean swipeDetected = false;
		int steps = 0;
		int direction = 1; // 0 = swipe up (positive scroll), 1 = swipe down or none

		if( listview == null)
			return false;
		
		if (e1 == null || e2 == null)
			return false;
			
		if (e1.getY() - e2.getY() > MINSWIPEDANCE && Math.abs(velocityY) > SWIPETHRESHOLDVELOCITY){
			
			direction = 0;
			swipeDetected = true;

			// determine the steps as a function of swipe speed
			float velocityYAbs = Math.abs(velocityY);
	        // Speed is capped at MAXSWIPEVELOCITY, so the ratio lies in 0..1 and steps =
	        // (int)(ratio * 1 + 1): 1 below 100, 2 at 100 or faster.
	        float swipeRatio = Math.min(velocityYAbs, Math.abs(MAXSWIPEVELOCITY)) / MAXSWIPEVELOCITY;       
	        steps = (int) (swipeRatio * MAXSWIPEITEMS + 1);

			// Near the end of the list, currentPos clamps to the last row and nothing scrolls.
			if(currentPos >= listview.getCount()-steps-1){	
				currentPos = listview.getCount()-1;
				return false;
			} 
			
			currentPos += steps;

		} else if (e2.getY() - e1.getY() > MINSWIPEDANCE && Math.abs(velocityY) > SWIPETHRESHOLDVELOCITY){

			direction = 1;
			swipeDetected = true;
			
			// determine the steps as a function of swipe speed
			float velocityYAbs = Math.abs(velocityY);
	        float swipeRatio = Math.min(velocityYAbs, Math.abs(MAXSWIPEVELOCITY)) / MAXSWIPEVELOCITY;       
	        steps = (int) (swipeRatio * MAXSWIPEITEMS + 1);

			if(currentPos < steps){
				currentPos = 0;
				return false;
			}
			currentPos -= steps;
		}
		
		// 500 px per step over 1000 ms per step, negative for a downward swipe: 2 steps scroll
		// -1000 px in 2000 ms. When no swipe is detected, steps is 0 and both values are 0.
		int smoothScrollByPerPixel = 500;
		int dist  = smoothScrollByPerPixel * steps * (direction == 0 ? 1 : -1);
		int duration = 2 * DURATION * steps;

		// smooth the scroll in steps of (smoothScrollByPerPixel x number of steps)
		listview.smoothScrollBy(dist, duration);
		
		// Halfway through the scroll, motion stops and the list settles on currentPos+1. This runs
		// only when a swipe was detected.
		if (!swipeDetected)
			return false;
		int sleeptTimeMS = steps * DURATION;
		
		listview.postDelayed(new Runnable() {
		       @Override
		       public void run() {
		    		listview.smoothScrollBy(0,0);
		    		listview.smoothScrollToPosition(currentPos+1);
		       }
		}, sleeptTimeMS);
		
		return swipeDetected;
	}
	
	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Intercept after it's been ruled out that you are double tapping
        return super.onSingleTapConfirmed(e);
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gDetector.onTouchEvent(event);
	}
	
	public GestureDetector getDetector(){
		return this.gDetector;
	}
}
