/*
 * Supplies a three-page view pager with its fragments and its tab strip with tab views. The pager
 * asks getItem for a page and getCount for the page total. The tab strip asks getSelectTabView or
 * getDisSelectTabView for a tab, and both take their text from getPageTitle, so titles and
 * fragments line up by position. Each fragment is created on its first request and kept in a
 * field, so later requests for the same position return that instance.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Fenbutu;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Liebiao;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.chengji.Fragment_Xiaoyuan_Chengji_Zhexiantu;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;
import com.lhh.apst.library.ViewHolder;

public class Xiaoyuan_Chengji_Adapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.CustomTabProvider {

    private Context context;
    protected LayoutInflater mInflater;

    /**
     * Lazily filled caches for positions 0, 1 and 2; each stays null until getItem first asks for
     * its position.
     */
    private Fragment_Xiaoyuan_Chengji_Liebiao liebiaoFragment = null;
    private Fragment_Xiaoyuan_Chengji_Zhexiantu zhexiantuFragment = null;
    private Fragment_Xiaoyuan_Chengji_Fenbutu fenbuFragment = null;

    public Xiaoyuan_Chengji_Adapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getDisSelectTabView(final int position, View convertView) {

        // A recycled view is reused as is and only a missing one is inflated from the
        // unselected-tab layout; the title is rewritten in both cases.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chengji_custom_disselect_tab, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.tvTab);
        title.setText(getPageTitle(position));

        return convertView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 give null. For example, position 1 resolves to the Linechart
        // string resource, while position 3 fails the getCount check before any resource is read.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        else if (position == 0) {
            return context.getString(R.string.Lists);
        }
        else if (position == 1) {
            return context.getString(R.string.Linechart);
        }
        else if (position == 2) {
            return context.getString(R.string.Distributiondiagram);
        }
        else {
            return null;
        }
    }


    @Override
    public View getSelectTabView(final int position, View convertView) {

        // Same steps as getDisSelectTabView but with the selected-tab layout, so only the styling
        // differs between the two states.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chengji_custom_select_tab, null);
        }

        TextView title = ViewHolder.get(convertView, R.id.tvTab);
        title.setText(getPageTitle(position));

        return convertView;
    }

    @Override
    public Fragment getItem(int position) {

        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            if (position == 0) {
                if (liebiaoFragment == null) {
                    liebiaoFragment = Fragment_Xiaoyuan_Chengji_Liebiao.instance();
                }
                return liebiaoFragment;
            } else if (position == 1) {
                if (zhexiantuFragment == null) {
                    zhexiantuFragment = Fragment_Xiaoyuan_Chengji_Zhexiantu.instance();
                }
                return zhexiantuFragment;
            } else if (position == 2) {
                if (fenbuFragment == null) {
                    fenbuFragment = Fragment_Xiaoyuan_Chengji_Fenbutu.instance();
                }
                return fenbuFragment;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
