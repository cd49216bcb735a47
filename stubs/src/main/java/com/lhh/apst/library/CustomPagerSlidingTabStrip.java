// Stand-in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library), which no registry here serves: the provider
// of custom selected / unselected tab views (the strip itself is not used by the app).
package com.lhh.apst.library;

import android.view.View;

public class CustomPagerSlidingTabStrip {

    public interface CustomTabProvider {
        View getSelectTabView(int position, View convertView);

        View getDisSelectTabView(int position, View convertView);
    }
}
