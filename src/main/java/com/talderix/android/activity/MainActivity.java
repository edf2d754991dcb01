/*
 * Runs the main screen: a ViewPager of eight fragment pages with a left sliding menu, both built
 * from the userId and token passed in the intent. onCreate fills the sliding menu and then the
 * pages, and shows a one-time guide on the first visit. onNewIntent reuses a running instance to
 * jump to a page index. The activity adds itself to ActivityController on creation and removes
 * itself on destroy, and it reports resume and pause to MobclickAgent.
 */
package com.talderix.android.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.adapter.MyFragmentStatePagerAdapter;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.fragment.BankCardFragment;
import com.talderix.android.fragment.FinancialProductsFragment;
import com.talderix.android.fragment.MenuFragment;
import com.talderix.android.fragment.TelephoneRateFragment;
import com.talderix.android.fragment.TotalAssetsFragment;
import com.talderix.android.fragment.WalletsFragment;
import com.talderix.android.utils.ActivityController;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity {
    /**
     * Public so that other code can place a progress dialog here; onPause closes whatever dialog
     * is stored in it.
     */
    public MyProgressDialog pd;
    private Button btn_toggle;
    private ViewPager vp_out;
    private ArrayList<String> accountIds;
    private String userId;
    private String token;
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentStatePagerAdapter adapter;
    /**
     * Index of the page to open, taken from the "position" extra with a default of 0.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("test", "MainActivity:onCreate方法调用了");
        // 设置没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // 把该Activity加入的Activity列表中
        ActivityController.addActivity(this);
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        userId = intent.getStringExtra("userId");
        // The userId and token must be read before initSlidingMenu and initData, because both
        // build their fragments from these fields.
        position = intent.getIntExtra("position", 0);
        // 侧边栏界面
        setBehindContentView(R.layout.activity_slidingmenu);
        // 初始化侧边栏
        initSlidingMenu();
        // 初始化view
        initView();
        // 初始化首页数据
        initData();
        // 判断是否是第一次进入Main页面，如果是，则进入引导页
        boolean isFirstEnterMain = SPUtil.getBoolean(this, "isFirstEnterMain", true);
        // The flag is cleared before the guide starts, so the guide opens only on the very first
        // entry.
        if (isFirstEnterMain) {
            SPUtil.putBoolean(this, "isFirstEnterMain", false);
            startActivity(new Intent(this, MaskActivity_1.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("test", "MainActiviy:onNewIntent方法调用了");
        // Jumps to the requested page without scrolling; with no "position" extra this is page 0,
        // the total assets page.
        position = intent.getIntExtra("position", 0);
        vp_out.setCurrentItem(position, false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        btn_toggle = (Button) findViewById(R.id.btn_toggle);
        int displayHeight = DensityUtil.getDisplayHeight(this);
        DensityUtil.px2dip(this, displayHeight);
        vp_out = (ViewPager) findViewById(R.id.vp_out);
    }

    /**
     * 加载首页
     */
    private void initData() {
        long start = System.currentTimeMillis();
        fragments.clear();
        // Page order sets the meaning of "position": 0 assets, 1 wallet, 2 to 5 product lists for
        // the types "100", "300", "700" and "900", 6 bank card, 7 phone top-up.
        fragments.add(TotalAssetsFragment.newInstance(userId, accountIds));/* 总资产 */
        fragments.add(WalletsFragment.newInstance(userId, token));//悠米钱包
        fragments.add(FinancialProductsFragment.newInstance(userId, token, "100"));// 理财
        fragments.add(FinancialProductsFragment.newInstance(userId, token, "300"));// 货币
        fragments.add(FinancialProductsFragment.newInstance(userId, token, "700"));// 基金
        fragments.add(FinancialProductsFragment.newInstance(userId, token, "900"));// 保险
        fragments.add(BankCardFragment.newInstance(userId, token));/* 添加银行卡 */
        fragments.add(TelephoneRateFragment.newInstance(userId, token));/* 话费充值*/
        adapter = new MyFragmentStatePagerAdapter(getFragmentManager(), fragments);
        vp_out.setAdapter(adapter);
        // The adapter must be set before the current item, or the pager has no pages to select.
        vp_out.setCurrentItem(position);
        long end = System.currentTimeMillis();
        LogUtil.d("test", "initData方法耗时:" + (end - start));
    }

    /**
     * 初始化侧边栏
     */
    private void initSlidingMenu() {
        SlidingMenu slidingMenu = getSlidingMenu();
        int displayWidth = DensityUtil.getDisplayWidth(this);
        // Behind offset of 0.3375 times the screen width: on a screen 1080 px wide this is 364.5,
        // cut to 364 px.
        slidingMenu.setBehindOffset((int) (displayWidth * 0.3375));/* 屏幕宽度的0.3375 */
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Swipe opening is turned off above the content, so the menu opens only through
        // menuToggle.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        //创建侧边栏fragment
        MenuFragment menuFragment = MenuFragment.newInstance(userId, token);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_menu, menuFragment);
        transaction.commit();
    }

    /**
     * 切换侧边栏
     */
    public void menuToggle(View view) {
        toggle();
    }

    /**
     * 进入预览,左右连滑分页界面
     */
    public void preview(View view) {
        Intent intent = new Intent(MainActivity.this, AccountPreviewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("token", token);
        intent.putExtra("isFromInner", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.anim_stop);
    }

    /**
     * 获取main top button 高度
     */
    public int getButtonHeight() {
        // Measuring with UNSPECIFIED specs gives the button's natural height, even before the
        // first layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btn_toggle.measure(w, h);
        return btn_toggle.getMeasuredHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        LogUtil.d("test", "MainActivity:onPause方法调用了");
        // Closes any dialog that is still showing before the activity leaves the foreground.
        if (pd != null) {// 当对话框在显示时，销毁它
            pd.dismiss();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("test", "MainActivity:onDestroy方法调用了");
        super.onDestroy();
        // Balances the addActivity call in onCreate so ActivityController stops holding this
        // instance.
        ActivityController.removeActivity(this);
    }
}
