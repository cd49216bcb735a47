/*
 * Shows a two-tab pager for reviewing student join requests, with tab 0 holding the pending-list
 * fragment and tab 1 the review-records fragment. The adapter builds each fragment once and caches
 * it in the activity's fields. The records fragment receives the classId extra only when it is
 * first created. The tab strip is bound to the pager after the adapter is set, so it can read the
 * page count and titles.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

/**
 * 审核学生入班（入校）申请：“未审核”页的名单来自 sticky Event_VerifySchoolStudentList，
 * “审核记录”页按 extra classId（可无）过滤。
 */
public class AdminVerifyStudentListActivity extends BaseActivity {
    private Fragment_shengHe_WeiShengHe weiShengHeFragment = null;
    private Fragment_shengHe_ShengHeRecodeList shengHeRecordFragment = null;

    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_verify_student_list);
        initTitle();
        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.lxr_tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        // With only two pages, a limit of 2 keeps both pages attached while the user switches
        // tabs.
        mVP.setOffscreenPageLimit(2);
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // Must come after setAdapter, since the strip takes its tabs and titles from the pager's
        // adapter.
        mAPSTS.setViewPager(mVP);
        mVP.setCurrentItem(0);
        mVP.setNoFocus(true);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.shxsrbsq);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Cached in the activity field so later getItem calls for position 0 return the
                // same instance.
                if (weiShengHeFragment == null) {
                    weiShengHeFragment = Fragment_shengHe_WeiShengHe.instance();
                }
                return weiShengHeFragment;
            }
            if (shengHeRecordFragment == null) {
                shengHeRecordFragment = Fragment_shengHe_ShengHeRecodeList.instance();
                // getStringExtra returns null when no classId extra was given, and that null is
                // passed on unchanged.
                shengHeRecordFragment.setClassId(getIntent().getStringExtra("classId"));
            }
            return shengHeRecordFragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getItem and getPageTitle treat every position other than 0 as
            // the records page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.wsh : R.string.shjl);
        }
    }
}
