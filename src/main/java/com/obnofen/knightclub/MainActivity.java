/*
 * Builds four tabs in onCreate, each adding a title, header text and fragment to three parallel
 * lists, then hands the titles to a CommonTabLayout. Selecting a tab hides the fragment now shown
 * and either shows or first adds the chosen one in main_content. The header title then comes from
 * the same index.
 */
package com.obnofen.knightclub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.home.HomeFragment;
import com.obnofen.knightclub.info.InfoFragment;
import com.obnofen.knightclub.own.MineFragment;
import com.obnofen.knightclub.selfhelp.ZiZhuFragment;
import com.obnofen.knightclub.util.MainTabEntity;

import java.util.ArrayList;

/**
 * The main screen after login: the tab bar and the tab fragments (home, self-service, news, mine),
 * one shown at a time.
 */
public class MainActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * fragments, tabs and headers share indexes: position n in each list belongs to the same tab.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private final ArrayList<String> headers = new ArrayList<>();
    /**
     * This is -1 until the first onTabSelect, which means there is no shown fragment to hide yet.
     */
    private int current = -1;

    private void addTab(String title, String header, Fragment fragment) {
        // Both the selected and unselected icons are the launcher icon.
        tabs.add(new MainTabEntity(title, R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        headers.add(header);
        fragments.add(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab("首页", "首页", new HomeFragment());
        addTab("自助", "自助服务", new ZiZhuFragment());
        addTab("资讯", "资讯", new InfoFragment());
        addTab("我的", "我的", new MineFragment());
        setContentView(R.layout.activity_main);
        hide(R.id.header_back);
        CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.main_tab);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(this);
        if (!fragments.isEmpty()) {
            // Shows the home tab at start and sets current to 0, which onResumeFragments relies
            // on.
            onTabSelect(0);
        }
    }

    @Override
    public void onTabSelect(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments.get(current));
        }
        Fragment f = fragments.get(position);
        // A fragment is added on its first visit and only shown or hidden after that, so it keeps
        // its state across switches. For example, going from tab 0 to tab 2 the first time hides
        // HomeFragment, adds InfoFragment and sets the header to 资讯.
        if (f.isAdded()) {
            ft.show(f);
        } else {
            ft.add(R.id.main_content, f);
        }
        // commitNow applies the transaction at once, so isAdded already reads true for this
        // fragment when the next selection checks it.
        ft.commitNow();
        current = position;
        setHeaderTitle(headers.get(position));
    }

    /** The tab fragments set their own titles when they resume, shown or not: the shown tab's comes last. */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // current is never -1 here, because onCreate has already selected tab 0.
        setHeaderTitle(headers.get(current));
    }

    @Override
    public void onTabReselect(int position) {
    }
}
