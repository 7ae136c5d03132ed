/*
 * CheckBox that overrides getCompoundPaddingLeft so its text starts at the left padding plus the
 * button drawable's intrinsic width. The RTL flag and the drawable are read through reflection.
 */
package com.torretor.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class NoMarginCheckBox extends CheckBox{

	public NoMarginCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * 重写Checkbox获取内边距的方法
     */
    public int getCompoundPaddingLeft() {
        int padding = getPaddingLeft();
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            // isLayoutRtl is called reflectively, and its result's toString is parsed back into a
            // boolean. In right-to-left layouts the drawable width is not added.
            boolean isRtl = Boolean.parseBoolean(viewClass.getDeclaredMethod("isLayoutRtl").invoke(this).toString());
            if (!isRtl) {
                Class<?> compoundButtonClass = Class.forName("android.widget.CompoundButton");
                // Reads CompoundButton's private mButtonDrawable field. A null value means there
                // is no button, so only the left padding counts.
                Field buttonDrawableField = compoundButtonClass.getDeclaredField("mButtonDrawable");
                buttonDrawableField.setAccessible(true);
                Drawable buttonDrawable = (Drawable)buttonDrawableField.get(this);
                if (buttonDrawable != null) {
                    padding += buttonDrawable.getIntrinsicWidth();
                }
            }
        } catch (ClassNotFoundException e) {
        	Log.i("TAG", "ClassNotFoundException:"+e.getMessage());
        } catch (NoSuchMethodException e) {
        	Log.i("TAG", "NoSuchMethodException:"+e.getMessage());
        } catch (IllegalAccessException e) {
        	Log.i("TAG", "IllegalAccessException:"+e.getMessage());
        } catch (IllegalArgumentException e) {
        	Log.i("TAG", "IllegalArgumentException:"+e.getMessage());
        } catch (InvocationTargetException e) {
        	Log.i("TAG", "InvocationTargetException:"+e.getMessage());
        } catch (NoSuchFieldException e) {
        	Log.i("TAG", "NoSuchFieldException:"+e.getMessage());
        }
        Log.v("TAG", "paddLeft:" + padding);
        // Example: left-to-right, left padding 10 and a drawable 48 wide gives 58.
        return padding;
    }
}
