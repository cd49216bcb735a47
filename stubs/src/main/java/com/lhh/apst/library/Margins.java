// Stand-in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library), which no registry here serves: the margins
// a provider may give for a tab or its tip (the app gives none).
package com.lhh.apst.library;

public class Margins {
}
