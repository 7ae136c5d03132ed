package com.torretor.widgets.adapter;

import android.content.Context;

import com.torretor.R;

/**
 * The simple Array wheel adapter
 * 
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T items[];
    
    private Context mContext;

    /**
     * Constructor
     * 
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        mContext = context;

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

	@Override
	public void setTextColor(int textColor) {
		// The argument is ignored; text is always the black colour resource.
		super.setTextColor(mContext.getResources().getColor(R.color.black));
	}
}
