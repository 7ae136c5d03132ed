/*
 * An empty Activity subclass with no members, so it behaves like a bare Activity.
 */
package com.torretor.activitys.personcenter;

import android.app.Activity;

public class UpdateVer extends Activity {

}
