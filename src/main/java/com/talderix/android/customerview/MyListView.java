/*
 * A ListView that, when given a layout resource, inflates it once as a header view and stretches
 * that header to the screen height minus the status bar and a 48dp bar, so the header fills the
 * visible area above any list rows. Only the two-argument constructor supplies the layout id;
 * every constructor then runs initView, which does nothing when the id is 0. The inflated header
 * is kept in contentView so getHeaderView can hand it back.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.talderix.android.utils.DensityUtil;

/**
 * 自定义的listview, 以布局作为头部视图.
 * <p/>
 * 构造方法里要统一调用initView()
 */

public class MyListView extends ListView {
    private int startX;
    private int startY;

    private int disX;
    private int disY;

    public Button btn_in;
    public Button btn_out;
    public ChildViewPager cvp;
    private int layoutId;
    private Context context;
    private View contentView;


    /**
     * Meant for creation from code; this is the only constructor that sets layoutId, so it is the
     * only path that builds a header.
     */
    public MyListView(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        initView();
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {
        // Built from a layout file, the list names no header layout and stays a plain list.
        if (layoutId == 0)
            return;
        // Inflated with no parent, so the header gets no layout params from the list; the ones set
        // at the end of initView are the ones it keeps.
        contentView = inflate(context, layoutId, null);
        addHeaderView(contentView);
        // A spec of 0 is UNSPECIFIED in both axes, which yields the header's natural height for
        // setMinimumHeight below.
        contentView.measure(0, 0);
        setVerticalScrollBarEnabled(false);

        int childHeight = contentView.getMeasuredHeight();
        int displayHeight = DensityUtil.getDisplayHeight(context);
        int stateBarHeight = DensityUtil.getStateBarHeight(context);
        int actionBar = DensityUtil.dip2px(context, 48);
        setMinimumHeight(childHeight);
        // 头部高度 = 屏幕高度 - 状态栏 - 标题栏
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // Example: a 1920 px display, a 75 px status bar and a 144 px bar give a 1701 px header,
        // replacing the natural height measured above.
        lp.height = displayHeight - stateBarHeight - actionBar;

        contentView.setLayoutParams(lp);
    }

    /**
     * Returns null for lists built from XML, because initView returned before inflating anything.
     */
    public View getHeaderView() {
        if (contentView != null) {
            return contentView;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
