/*
 * Supplies the four main tab fragments to a ViewPager. Through the AdvancedPagerSlidingTabStrip
 * provider interfaces it also supplies the tab titles, normal and selected icons, icon bounds, and
 * layout and tips values. Each per-position method maps positions 0 to 3 to the same four tabs in
 * the same order. Fragments are created lazily and kept in fields. The icon size is read once in
 * the constructor.
 */
package cn.com.obretec.xiaobilin;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianFragment;
import cn.com.obretec.xiaobilin.modules.wode.view.WodeFragment;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.XiaoyuanFragment;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.lhh.apst.library.Margins;

/**
 * Pager adapter for the four main tabs. It also supplies icons, titles and layout data to
 * AdvancedPagerSlidingTabStrip.
 */
public class MainFragmentAdapter extends FragmentStatePagerAdapter implements
        AdvancedPagerSlidingTabStrip.IconTabProvider, AdvancedPagerSlidingTabStrip.LayoutProvider, AdvancedPagerSlidingTabStrip.TipsProvider {
    /**
     * Used for the dimension lookup in the constructor and the title strings in getPageTitle.
     */
    private Context context;

    /**
     * Holds one cached fragment per tab. Each stays null until getItem first asks for its
     * position.
     */
    private XiaoyuanFragment xiaoyuanFragment = null;
    private FaxianFragment faxianFragment = null;
    private WodeFragment wodeFragment = null;
    private YueduFragment yueduFragment = null;
    /**
     * The pixel size of weibo_tab_size, used as both the width and the height of every tab icon.
     */
    private int tabIconSize = 0;
    /**
     * Only set and returned through setStatus and getStatus. No other method in this class reads
     * it.
     */
    private int status = 0;

    public MainFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // getDimensionPixelSize converts the dimension to whole pixels. It is done once here
        // rather than on each getPageIconBounds call.
        tabIconSize = this.context.getResources().getDimensionPixelSize(R.dimen.weibo_tab_size);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..3 return null.
        if (position >= 0 && position < 4) {
            if (position == 0) {
                // Because the fragment is created only on the first request, later getItem calls
                // for position 0 return the same XiaoyuanFragment object. Positions 1 to 3 follow
                // the same pattern.
                if (xiaoyuanFragment == null) {
                    xiaoyuanFragment = XiaoyuanFragment.instance();
                }
                return xiaoyuanFragment;
            } else if (position == 1) {
                if (faxianFragment == null) {
                    faxianFragment = FaxianFragment.instance();
                }
                return faxianFragment;
            } else if (position == 2) {
                if (wodeFragment == null) {
                    wodeFragment = WodeFragment.instance();
                }
                return wodeFragment;
            } else if (position == 3) {
                if (yueduFragment == null) {
                    yueduFragment = YueduFragment.instance();
                }
                return yueduFragment;
            }
        }
        return null;
    }

    @Override
    public Rect getPageIconBounds(int position) {
        // Every tab gets the same square at the origin. For example, a size of 24 gives Rect(0, 0,
        // 24, 24).
        return new Rect(0, 0, tabIconSize, tabIconSize);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0..3 have no title and return null.
        if (position >= 0 && position < 4) {
            if (position == 0) {
                return context.getString(R.string.main_xiaoyuan);
            } else if (position == 1) {
                return context.getString(R.string.main_faxian);
            } else if (position == 2) {
                return context.getString(R.string.main_wode);
            } else if (position == 3) {
                return context.getString(R.string.main_yuedu);
            }
        }
        return null;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    @Override
    public Integer getPageIcon(int position) {
        // Positions outside 0..3 return 0 instead of a drawable id.
        if (position >= 0 && position < 4) {
            if (position == 0) {
                return R.mipmap.xiaoyuan_01;
            } else if (position == 1) {
                return R.mipmap.faxian_01;
            } else if (position == 2) {
                return R.mipmap.wode_01;
            } else if (position == 3) {
                return R.mipmap.yuedu_01;
            }
        }
        return 0;
    }

    /**
     * Uses the same position mapping as getPageIcon but returns the _02 drawables for the selected
     * state. Out-of-range positions again return 0.
     */
    @Override
    public Integer getPageSelectIcon(int position) {
        if (position >= 0 && position < 4) {
            if (position == 0) {
                return R.mipmap.xiaoyuan_02;
            } else if (position == 1) {
                return R.mipmap.faxian_02;
            } else if (position == 2) {
                return R.mipmap.wode_02;
            } else if (position == 3) {
                return R.mipmap.yuedu_02;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        // Must match the 0..3 range checks in getItem, getPageTitle, getPageIcon and
        // getPageSelectIcon. Adding a tab means extending all of them.
        return 4;
    }

    @Override
    public int[] getPageRule(int position) {
        // An empty array is returned for every position, so neither pages nor tips get layout
        // rules.
        return new int[0];
    }

    @Override
    public int[] getTipsRule(int position) {
        return new int[0];
    }

    @Override
    public float getPageWeight(int position) {
        // Every tab returns weight 1, so all four share the strip width equally.
        return 1;
    }

    @Override
    public Margins getPageMargins(int position) {
        // Margins, the tips drawable and the tips margins are null for every position, so the tab
        // strip gets no custom values for them.
        return null;
    }

    @Override
    public Drawable getTipsDrawable(int position) {
        return null;
    }

    @Override
    public Margins getTipsMargins(int position) {
        return null;
    }
}
