/*
 * Demo screen that sets the title bar to "Banner View" and builds a BannerView for this activity.
 * It fills the BannerView with three Banner beans of AppGlobals.bannerType, each holding a remote
 * image address. All the work happens in initialise; the other lifecycle hooks are empty.
 */
package com.synero.tools.demo;

import com.synero.tools.R;
import com.synero.tools.activity.IActivity;
import com.synero.tools.bean.Banner;
import com.synero.tools.util.AppGlobals;
import com.synero.tools.view.BannerView;
import com.synero.tools.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class DomeBannerView extends IActivity {

  @Override
  public int setContentViewId() {
    return R.layout.dome_banner;
  }

  @Override
  public void initialise() {    
    TitleBarHelper.init(this).setTitle("Banner View");
    BannerView banner = new BannerView(this);
    List<Banner> banners = new ArrayList<Banner>();
    // Each bean gets the same type from AppGlobals and differs only in its image address.
    Banner bean = new Banner(AppGlobals.bannerType);
    bean.setImageUrl("http://app.sample-finance.example/upload/banner/a7d7c9b7-c74f-45f2-9661-03e177068064.png");
    Banner bean1 = new Banner(AppGlobals.bannerType);
    bean1.setImageUrl("http://app.sample-finance.example/upload/banner/4d8d779e-20c6-43ff-a664-a3352a2317e7.png");
    Banner bean2 = new Banner(AppGlobals.bannerType);
    bean2.setImageUrl("http://app.sample-finance.example/upload/banner/f69150a1-28e8-4435-b940-3db39c8506df.png");
    banners.add(bean);
    banners.add(bean1);
    banners.add(bean2);
    // The count passed here, 3, equals the number of beans in the list.
    banner.setBanners(banners, 3);
  }

  @Override
  public void findViewsById() {}

  @Override
  public void setViewsValue() {}

  @Override
  public void setViewsOnListener() {}

  @Override
  public void onStartActivity() {}

}
