/*
 * An ImageView that flips between the on and off images each time it is clicked. Each constructor
 * registers the view as its own click listener. onClick toggles the state and then forwards the
 * click to the listener stored by setOnClickListener2. After construction, callFromInner is false,
 * so any outside call to setOnClickListener logs an error.
 */
package com.torretor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torretor.R;
import com.torretor.utils.Logger;

public class SwitchButton extends ImageView implements View.OnClickListener {

	private View.OnClickListener mListener;
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        setClickable(true);
		setImageResource(R.drawable.img_switch_off);
		setOnClickListener(this);
		// The field initialiser leaves this true while the constructor registers itself; setting
		// it false makes later outside registrations log.
		callFromInner = false;
	}
	
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setImageResource(R.drawable.img_switch_off);
        setOnClickListener(this);
        callFromInner = false;
    }

    public SwitchButton(Context context) {
        super(context);

        setClickable(true);
        setImageResource(R.drawable.img_switch_off);
        setOnClickListener(this);
        callFromInner = false;
    }
    /**
     * Starts off, matching the img_switch_off image set in the constructors.
     */
    private boolean isOn = false;
    
    public void setOnAndOff(boolean isOn) {
    	this.isOn = isOn;
    	if (isOn) {
			setImageResource(R.drawable.img_switch_on);
		} else {
			setImageResource(R.drawable.img_switch_off);
		}
	}

	public boolean isOn() {
		return isOn;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so isOn() in the callback returns the new
		// state.
		setOnAndOff(!isOn);
		if (mListener != null) {
			mListener.onClick(v);
		}
	}
	
	private boolean callFromInner = true;
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    	// The given listener replaces this view as the click listener.
    	super.setOnClickListener(listener);
        if (!callFromInner) {
            Logger.e("error! please call setOnClickListener2!");
        }
    }
    
    public void setOnClickListener2(View.OnClickListener listener) {
    	mListener = listener;
    }
}
