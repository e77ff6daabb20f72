package com.evrotia.goscreenlock.theme.duck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.evrotia.goscreenlock.LockerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Test
	public void loads() throws Exception {
		LockerStandIn locker = new LockerStandIn(RuntimeEnvironment.getApplication());
		assertEquals("com.evrotia.goscreenlock.theme.duck", locker.findTheme());
		Bundle b = new Bundle();
		b.putInt("batterylevel", 55);
		View root = locker.load(b);
		assertNotNull(root);
		System.out.println(root);
	}
}
