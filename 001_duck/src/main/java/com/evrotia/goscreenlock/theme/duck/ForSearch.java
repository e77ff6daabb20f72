/*
 * Empty Activity with no behaviour of its own beyond Activity defaults.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.app.Activity;

public class ForSearch extends Activity{
}
