/*
 * Hosts a ViewPager of fragments under a header whose top_menu image closes the activity. Pages
 * come from a FragmentPagerAdapter that maps position 0 to MyRegularFragmentNew and position 1 to
 * MyTreasureFragment. Because the adapter reports a count of 1, only the page at position 0 is
 * requested. The activity registers itself as the page-change listener, and its callbacks take no
 * action.
 */
package com.jalrera.p2b.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.jalrera.p2b.R;
import com.jalrera.p2b.view.MyRegularFragmentNew;
import com.jalrera.p2b.view.MyTreasureFragment;

public class MyRegularActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{

    private ViewPager viewPager;
    
    private ImageView topMenu;
    
    private MyRegularFragmentNew regularFragment;
    private MyRegularFragmentNew secondRegularFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_regular);
        topMenu = (ImageView) findViewById(R.id.top_menu);
        // The top menu image works as a back button by finishing the activity.
        topMenu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.regular_pager_parent);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new RegularPagerAdapter(getSupportFragmentManager()));
    }
    
    /**
     * Makes fragments on demand through getItem; a position outside 0 and 1 gets null.
     */
    private class RegularPagerAdapter extends FragmentPagerAdapter{

        public RegularPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new MyRegularFragmentNew();
            } else if (position == 1){
                return new MyTreasureFragment();
            } else {
                return null;
            }
            
        }

        @Override
        public int getCount() {
            // Sets how many pages the pager shows, so getItem is asked only for position 0 here.
            return 1;
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
