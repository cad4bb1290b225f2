/*
 * Hosts the bottom-navigation shell: a ViewPager2 with swiping turned off holds five fragment
 * pages, and a tap on one of four tab layouts or each resume picks the page to show. The chosen
 * position is stored through MyUtils.setNavigation, and for the three device pages also through
 * setDeviceNavigation. initFragment reads these values back, together with the saved devices from
 * DBUtils and the SDK's current device, to restore the right page. selectPosition is the path the
 * shown code uses to change the page, store the position and recolour the tabs. It ignores calls
 * that come within 600 ms of the last accepted one.
 */
package com.selviro.havit.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.BluetoothUtil;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.adapter.PagerAdapter;
import com.selviro.havit.ui.fragment.ContentFragment;
import com.selviro.havit.ui.fragment.DeviceFragment;
import com.selviro.havit.ui.fragment.DeviceListFragment;
import com.selviro.havit.ui.fragment.DevicePairFragment;
import com.selviro.havit.ui.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

public final class HomeActivity extends AppActivity {

    /**
     * Icon and title pairs for the four tabs; selectPosition marks them selected and recolours
     * them.
     */
    ImageView iv_home_icon;
    ImageView iv_content_icon;
    ImageView iv_product_icon;
    ImageView iv_me_icon;

    TextView tv_home_title;
    TextView tv_content_title;
    TextView tv_product_title;
    TextView tv_me_title;


    private ViewPager2 viewPager;
    /**
     * Uses navigation numbering, in which 4 stands for the shop link rather than a pager page.
     */
    private int cPosition;


    /**
     * Reloaded from the database on each resume. onClick reads it without reloading, so it
     * reflects the last resume.
     */
    List<DeviceInfo> allDevice;
    DeviceInfo currentDevice;


    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }


    @Override
    protected void initView() {
        iv_home_icon = findViewById(R.id.iv_home_icon);
        iv_content_icon = findViewById(R.id.iv_content_icon);
        iv_product_icon = findViewById(R.id.iv_product_icon);
        iv_me_icon = findViewById(R.id.iv_me_icon);

        tv_home_title = findViewById(R.id.tv_home_title);
        tv_content_title = findViewById(R.id.tv_content_title);
        tv_product_title = findViewById(R.id.tv_product_title);
        tv_me_title = findViewById(R.id.tv_me_title);

        viewPager = findViewById(R.id.viewpage);
        // With swiping off, pages change only through setCurrentItem.
        viewPager.setUserInputEnabled(false);

        setOnClickListener(R.id.layout_home, R.id.layout_content, R.id.layout_store, R.id.layout_me);


    }

    @Override
    protected void initData() {
        loadFragment();
    }

    private void loadFragment() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DevicePairFragment());
        fragments.add(new DeviceListFragment());
        fragments.add(new DeviceFragment());
        fragments.add(new ContentFragment());
        fragments.add(new MeFragment());
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        // A limit of 6 is more than the five pages, so every page stays attached and keeps its
        // state across switches.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this activity restores the stored tab.
        initFragment();
    }

    /**
     * For positions 0 to 2, the pairing page is shown only when no device is saved and the stored
     * position is 0. The list is shown when there is no current device, it is disconnected, or the
     * stored position is not 2. Otherwise the device page is shown.
     * Position 4 opens the shop page instead of a tab.
     */
    private void initFragment() {
        allDevice = DBUtils.getAllDevice();
        cPosition = MyUtils.getNavigation();
        currentDevice = SDKUtils.getInstance().getDeviceInfo();

        if (cPosition == 0 || (cPosition == 1) || (cPosition == 2)) {
            // A stored 0 with at least one saved device skips pairing and lands on the list, which
            // then stores 1.
            if (allDevice.size() == 0 && MyUtils.getNavigation() == 0) {
                selectPosition(0, DevicePairFragment.newInstance());
                return;
            } else if (currentDevice == null || !currentDevice.isConnect() || MyUtils.getNavigation() != 2) {
                selectPosition(1, DeviceListFragment.newInstance());
                return;
            } else {
                selectPosition(2, DeviceFragment.newInstance());
                return;
            }
        } else if (cPosition == 3) {
            selectPosition(3, ContentFragment.newInstance());
            return;
        } else if (cPosition == 4) {
            // Nothing here overwrites a stored 4, so each resume with that value opens the browser
            // again.
            BrowserActivity.start(getActivity(), "https://www.shop.example/zh-hans-sg");
            return;
        } else if (cPosition == 5) {
            selectPosition(5, MeFragment.newInstance());
            return;
        }
    }

    /**
     * Time in ms of the last accepted selectPosition call. It starts at 0, so the first call
     * always passes the 600 ms check.
     */
    long fragmentDelayTime;

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        currentDevice = SDKUtils.getInstance().getDeviceInfo();
        int id = v.getId();
        if (id == R.id.layout_home) {
            // The home tab reads the device-only value, which the Content and Me tabs don't
            // overwrite, so it returns to the last device page used. The device page also counts
            // as connected when the classic Bluetooth link reports connected.
            if ((currentDevice != null && (currentDevice.isConnect() || BluetoothUtil.isBTConnected(currentDevice.getClassicsAddress()))) && MyUtils.getDeviceNavigation() == 2) {
                selectPosition(2, DeviceFragment.newInstance());
            } else if (allDevice.size() == 0 || MyUtils.getDeviceNavigation() != 1) {
                selectPosition(0, DevicePairFragment.newInstance());
            } else {
                selectPosition(1, DeviceListFragment.newInstance());
            }
        } else if (id == R.id.layout_content) {
            selectPosition(3, ContentFragment.newInstance());
        } else if (id == R.id.layout_store) {
            // Opens the browser without calling selectPosition, so the highlighted tab and the
            // stored position stay as they were.
            BrowserActivity.start(getActivity(), "https://www.shop.example/zh-hans-sg");
        } else if (id == R.id.layout_me) {
            selectPosition(5, MeFragment.newInstance());
        }
    }


    /**
     * The fragment argument is used only for its type, to choose which values to store. The page
     * shown is the pager's own instance at that index.
     */
    public void selectPosition(int position, Fragment fragment) {
        // 防止快速连续切换
        if ((TimeUtils.getNowMills() - fragmentDelayTime) < 600) {
            return;
        }
        fragmentDelayTime = TimeUtils.getNowMills();
        cPosition = position;
        // Positions 0 to 3 match the order in loadFragment. With five pages the last index is 4,
        // so position 5 relies on ViewPager2 clamping to the last item, the Me page.
        selectViewPage(position);
        if (fragment instanceof DevicePairFragment) {
            MyUtils.setNavigation(0);
            MyUtils.setDeviceNavigation(0);
        } else
            if (fragment instanceof DeviceListFragment) {
                MyUtils.setNavigation(1);
                MyUtils.setDeviceNavigation(1);
        } else if (fragment instanceof DeviceFragment) {
            MyUtils.setNavigation(2);
            MyUtils.setDeviceNavigation(2);
        } else if (fragment instanceof ContentFragment) {
            MyUtils.setNavigation(3);
        } else if (fragment instanceof MeFragment) {
            MyUtils.setNavigation(5);
        }
        // Positions 0, 1 and 2 all highlight the home tab.
        iv_home_icon.setSelected(position == 2 || position == 1||position==0);
        iv_content_icon.setSelected(position == 3);
        iv_product_icon.setSelected(position == 4);
        iv_me_icon.setSelected(position == 5);

        tv_home_title.setTextColor(getResources().getColor(position == 2 || position == 1||position==0 ? R.color.common_text_color_select : R.color.common_text_color));
        tv_content_title.setTextColor(getResources().getColor(position == 3 ? R.color.common_text_color_select : R.color.common_text_color));
        tv_product_title.setTextColor(getResources().getColor(position == 4 ? R.color.common_text_color_select : R.color.common_text_color));
        tv_me_title.setTextColor(getResources().getColor(position == 5 ? R.color.common_text_color_select : R.color.common_text_color));
    }

    public void selectViewPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onBackPressed() {
        // Back from the device page goes to the list. From any other page it opens the launcher
        // home through ActivityUtils instead of calling super.
        if (cPosition == 2&&MyUtils.getNavigation()==2){
            selectPosition(1, DeviceListFragment.newInstance());
        }else {
            ActivityUtils.startHomeActivity();
        }

    }

}
