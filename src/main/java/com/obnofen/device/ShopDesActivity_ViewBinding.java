/*
 * Butter Knife binder for ShopDesActivity. It assigns title, viewPager and titleTabs from the
 * source view, and unbind() clears them. If any view is missing or has another type,
 * findRequiredViewAsType throws while binding.
 */
package com.obnofen.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.obnofen.knightclub.R;
import com.obnofen.view.NoScrollViewPager;

public class ShopDesActivity_ViewBinding implements Unbinder {
  private ShopDesActivity target;

  @UiThread
  public ShopDesActivity_ViewBinding(ShopDesActivity target) {
    // Takes the window's decor view as the root, so it must be called after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopDesActivity_ViewBinding(ShopDesActivity target, View source) {
    this.target = target;

    // This title id is taken from com.gxz's R class.
    target.title = Utils.findRequiredViewAsType(source, com.gxz.R.id.title, "field 'title'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.titleTabs = Utils.findRequiredViewAsType(source, R.id.title_tabs, "field 'titleTabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopDesActivity target = this.target;
    // Unbinding twice throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.viewPager = null;
    target.titleTabs = null;
  }
}
