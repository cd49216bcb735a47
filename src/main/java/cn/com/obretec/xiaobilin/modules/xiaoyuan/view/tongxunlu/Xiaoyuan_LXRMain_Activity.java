/*
 * Hosts two pages in a ViewPager, Fragment_txl_contact and Fragment_txl_chat, with two text tabs
 * above them. Tapping a tab moves the pager, and each page change recolours the tabs through
 * selectTab, so the highlighted tab follows the visible page. The boolean extra contect chooses
 * the starting page.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;

/**
 * 联系人：两页，校本通讯录（Fragment_txl_contact）和讨论组（Fragment_txl_chat）。
 * extra contect 为 true 时先显示通讯录，false 时先显示讨论组。
 */
public class Xiaoyuan_LXRMain_Activity extends BaseActivity {

    private TextView contactTab;
    private TextView chatTab;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_lxrmain);
        initTitle();
        contactTab = (TextView) findViewById(R.id.lxr_tab_contact_tv);
        chatTab = (TextView) findViewById(R.id.lxr_tab_chat_tv);
        viewPager = (ViewPager) findViewById(R.id.lxr_vp);
        // Both fragments are created once. Index 0 is contacts and 1 is chat, matching the tab
        // indices used in selectTab and the click listeners.
        final Fragment[] pages = {Fragment_txl_contact.instance(), Fragment_txl_chat.instance()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        contactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // The default is true, so a missing extra opens contacts; contect=false gives page 1, the
        // chat page.
        int first = getIntent().getBooleanExtra("contect", true) ? 0 : 1;
        viewPager.setCurrentItem(first);
        // Called directly so the tab colours are right even if no page-change callback fires for
        // the starting position.
        selectTab(first);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.contect);
        findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
    }

    /**
     * Only positions 0 and 1 are expected. Any other value would leave both tabs in the normal
     * colour.
     */
    private void selectTab(int position) {
        int selected = getResources().getColor(R.color.maincolor);
        int normal = getResources().getColor(R.color.textnormal9);
        contactTab.setTextColor(position == 0 ? selected : normal);
        chatTab.setTextColor(position == 1 ? selected : normal);
    }
}
