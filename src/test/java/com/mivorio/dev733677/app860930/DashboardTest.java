package com.mivorio.dev733677.app860930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardListsScreensAndOpensOne() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView recycler = home.findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(2, recycler.getChildCount());
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Custompage735547.class.getName(), next.getComponent().getClassName());
    }
}
