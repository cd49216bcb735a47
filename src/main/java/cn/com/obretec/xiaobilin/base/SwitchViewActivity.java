/*
 * Shows a swipeable series of text pages taken from the string array switchview_pages, and reveals
 * the start button only on the last page. Each page is a plain centered TextView that the adapter
 * builds on demand and removes when the pager discards it. Pressing the button stores "1" under
 * FIRSTLOAD. It then opens LoginActivity or MainActivity depending on the inherited mLogin_object,
 * and finishes this screen so Back does not return here.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

/**
 * 首次启动的引导页。翻到最后一页点“立即体验”后记下 FIRSTLOAD，有登录信息进主界面，否则进登录界面。
 */
public class SwitchViewActivity extends BaseActivity {

    private ViewPager viewPager;
    private Button startButton;
    /**
     * Page texts; their count drives getCount and the last-page test that controls the button.
     */
    private String[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_view);
        pages = getResources().getStringArray(R.array.switchview_pages);
        viewPager = (ViewPager) findViewById(R.id.switchview_vp);
        startButton = (Button) findViewById(R.id.switchview_start_btn);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The pages are the views themselves, so the key returned by instantiateItem is
                // compared with the view by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(thisActivity);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(pages[position]);
                // The view must be attached to the container here; returning it without adding it
                // would leave the page blank.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView in instantiateItem so pages scrolled far away do not pile up
                // in the container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 pages the button appears only at position 2, and hides again if
                // the user swipes back to 1.
                startButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // onPageSelected is not fired for the initial page, so without this a single-page array
        // would never show the button.
        startButton.setVisibility(pages.length == 1 ? View.VISIBLE : View.INVISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPreferences.getInstance(thisActivity).set("FIRSTLOAD", "1");
                // 与启动页相同：没有登录信息或用户 id 时去登录
                Intent intent;
                if (null == mLogin_object || mLogin_object.getUserId() == null) {
                    intent = new Intent(thisActivity, LoginActivity.class);
                } else {
                    intent = new Intent(thisActivity, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the guide from the back stack, so Back from the next screen
                // leaves the app instead of returning here.
                finish();
            }
        });
    }
}
