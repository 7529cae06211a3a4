/*
 * Horizontal layout that inflates an indicator view and a Button and fills them from the pcv_text
 * and pcv_drawableLeft XML attributes. It keeps the indicator visible while the control is pressed
 * or selected. A touch listener compares the finger against the view's bounds in parent
 * coordinates, held in rect, and shows or hides the indicator as the finger moves in or out. On
 * release or cancel the indicator follows the selected state, which dispatchSetSelected also
 * applies.
 */
package com.caldelin.uvpplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caldelin.uvpplayer.R;

/**
 * Player controls button displayed inside player view.<br/>
 * Shows its indicator view while pressed or selected.
 */
public class PlayerControlsButton extends LinearLayout {

	Drawable buttonDrawable;
	Drawable leftDrawable;
	String text;

	private View view;
	/**
	 * Bounds of this view in its parent's coordinates, refreshed on each measure and again at each
	 * touch down.
	 */
	final Rect rect;

	public PlayerControlsButton(Context context) {
		this(context, null);
	}

	public PlayerControlsButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.PlayerControlsButton,0, 0);
		try {
			text = ta.getString(R.styleable.PlayerControlsButton_pcv_text);
			leftDrawable = ta.getDrawable(R.styleable.PlayerControlsButton_pcv_drawableLeft);
		} finally {
			ta.recycle();
		}
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			// The inflated layout must put the indicator first and a Button second, because both
			// are fetched by index just below.
			inflater.inflate(R.layout.layout_player_controller, this, true);
		}
		// If the inflater was null nothing was added, getChildAt(0) returns null and the next line
		// throws.
		view = this.getChildAt(0);
		view.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
		view.setBackground(leftDrawable);
		final Button button = (Button) this.getChildAt(1);
		button.setText(text);

		rect = new Rect();
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					setPressed(true);
					view.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// getX and getY are relative to this view, so adding left and top moves the
					// point into the parent coordinates that rect uses. Example: with left 100 and
					// width 80, rect spans x 100 to 179; a finger at x 90 maps to 190, which is
					// outside, so the press is dropped.
					if (!rect.contains(v.getLeft() + (int) event.getX(),
							v.getTop() + (int) event.getY())) {
						setPressed(false);
						view.setVisibility(View.GONE);
					} else {
						setPressed(true);
						view.setVisibility(View.VISIBLE);
					}
					break;
				case MotionEvent.ACTION_UP:
					// When the finger lifts, the indicator falls back to the selected state.
					view.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
					break;
				}

				// Leaves the event unconsumed, so the view's own onTouchEvent still runs after
				// this listener.
				return false;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getHitRect reports bounds from the last layout, so before the first layout rect holds
		// zeros; the touch-down handler sets rect again anyway.
		getHitRect(rect);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Create a {@link StateListDrawable} drawable object.
	 * 
	 * @return StateListDrawable object.
	 */
	public StateListDrawable makeSelector() {
		StateListDrawable res = new StateListDrawable();
		Drawable ab = null;
		ab = getResources().getDrawable(R.drawable.btn_player_controls_pressed);
		res.addState(new int[] { android.R.attr.state_pressed }, ab);
		Drawable cb = null;
		cb= getResources().getDrawable(R.drawable.btn_player_controls_pressed);
		res.addState(new int[]{android.R.attr.state_selected}, cb);

		Drawable actualButtonDrawable = null;
		actualButtonDrawable = getResources().getDrawable(R.drawable.btn_player_controls_normal);
		res.addState(new int[] {}, actualButtonDrawable);

		return res;
	}
	
    @Override
    public void dispatchSetSelected(boolean selected) {
        view.setVisibility(selected ? VISIBLE: GONE);
        super.dispatchSetSelected(selected);
    }
}
