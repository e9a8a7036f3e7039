/*
 * A floating menu view that adds no behaviour of its own: the constructor passes context, window
 * layout params and menu list straight to MyFloatView.
 */
package com.valrovan.official.ui;

import android.content.Context;
import android.view.WindowManager;

import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;

/**
 * 悬浮菜单视图（同 MyFloatView）
 */
public class FloatMenuView extends MyFloatView {

    public FloatMenuView(Context context, WindowManager.LayoutParams wmParams, List<FloatMenu> menuList) {
        super(context, wmParams, menuList);
    }
}
