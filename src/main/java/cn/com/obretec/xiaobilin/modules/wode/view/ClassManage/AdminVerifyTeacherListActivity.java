/*
 * Shows a two-tab pager for reviewing teachers: a tab strip is bound to a view pager whose adapter
 * supplies one pending-review fragment and one review-record fragment. onCreate sets the layout
 * and calls initView, which builds the title bar and wires the pager. The adapter creates each
 * fragment the first time it is asked for and keeps it in an activity field, so later requests for
 * the same position return that same instance. The pending fragment gets the launching intent's
 * "name" extra as its school name.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ClassManage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.views.APSTSViewPager;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

public class AdminVerifyTeacherListActivity extends BaseActivity
{
    /**
     * Null until page 0 is first requested; after that the adapter reuses this instance. The
     * record fragment below works the same way for page 1.
     */
    private Fragment_shengHe_TeacherWeiShengHe weiShengHeFragment = null;
    private Fragment_shengHe_TeacherShengHeRecodeList shengHeRecordFragment = null;

    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;

    private void initView() {
        initTitle();
        mAPSTS = (AdvancedPagerSlidingTabStrip) findViewById(R.id.lxr_tabs);
        mVP = (APSTSViewPager) findViewById(R.id.vp_main);
        // There are only two pages, so a limit of 2 keeps both fragments alive whichever tab is
        // showing.
        mVP.setOffscreenPageLimit(2);
        PagerAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        pagerAdapter.notifyDataSetChanged();
        // The tab strip takes its labels from the adapter's getPageTitle, so it is bound after the
        // pager has an adapter.
        mAPSTS.setViewPager(mVP);
        mVP.setCurrentItem(0);
        mVP.setNoFocus(true);

    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        ImageView leftimageView = (ImageView) findViewById(R.id.title_label_leftview);
        leftimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView centerView = (TextView) findViewById(R.id.title_label_centerview);
        centerView.setText(R.string.shlsrxsq);
        ImageView rightimageView = (ImageView) findViewById(R.id.title_label_rightview);
        rightimageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        rightimageView.setVisibility(View.INVISIBLE);
    }

    private void initData() {

    }

    private void initEvent() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_verify_student_list);

        initView();
        initEvent();
        initData();
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount reports 2, so the pager asks only for positions 0 and 1; anything outside
            // that range gets null.
            if (position < 0 || position > 1) {
                return null;
            }
            if (position == 0) {
                if (weiShengHeFragment == null) {
                    weiShengHeFragment = Fragment_shengHe_TeacherWeiShengHe.instance();
                    // The extra is read once, when the fragment is first created. A missing extra
                    // is passed on as null.
                    String name = getIntent().getStringExtra("name");
                    weiShengHeFragment.setSchoolName(name);

                }
                return weiShengHeFragment;
            } else if (position == 1) {
                if (shengHeRecordFragment == null) {
                    shengHeRecordFragment = Fragment_shengHe_TeacherShengHeRecodeList.instance();
                }
                return shengHeRecordFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same range as getItem: 0 gets the pending label, 1 gets the record label,
            // and any other position gets null.
            if (position < 0 || position > 1) {
                return null;
            }
            if (position == 0) {
                return getString(R.string.wsh);
            } else if (position == 1) {
                return getString(R.string.shjl);
            }
            return null;
        }
    }

}
