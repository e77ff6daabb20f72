/*
 * Declares an empty Activity subclass that adds no behavior of its own.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Activity;

public class ForSearch extends Activity {
}
