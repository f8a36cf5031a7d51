/*
 * Base for pages inside a view pager that inflates the page layout and runs subclass hooks in a
 * fixed order: onCreate, then onFindViewById with the inflated view, then onStartView. onStartView
 * is held back until the page is both created and visible to the user. If the visibility hint
 * arrives first, onCreateView starts the page right away; otherwise setUserVisibleHint starts it
 * later through onVisible. The isStart flag makes onStartView run once for each created view.
 */
package com.synero.tools.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ISimplePageFragment extends Fragment{

	public int position;
	public int layout;
	public Context mContext;
	
	protected boolean isVisible = false;

	private boolean isStart = true;
	public ISimplePageFragment(){
	}
	public ISimplePageFragment(int position , int layout , Context context){
		this.position = position;
		this.layout = layout;
		this.mContext = context;
		// Kept as arguments too, since the system rebuilds the page through the no-argument
		// constructor, which leaves them at 0.
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("layout", layout);
		setArguments(args);
	}

	public abstract void onFindViewById(View view);
	public abstract void onCreate();
	public abstract void onStartView();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isStart = false;
		// A layout of 0 means the page was rebuilt through the no-argument constructor. Position
		// and layout then come back from the arguments, and the context comes from the hosting
		// activity.
		if (layout == 0 && getArguments() != null) {
			position = getArguments().getInt("position");
			layout = getArguments().getInt("layout");
			mContext = getActivity();
		}
		View view = inflater.inflate(layout, null);

		System.out.println("Oncreate");
		onCreate();
		onFindViewById(view);
		if (isVisible) {
			isStart = true;
			onStartView();
		}
		return view;
	}
	
	  /** 
     * 显示时加载数据,需要延迟加载页面时,重写此方法即可 
     */  
    protected void onVisible() {  
    	// isStart begins as true, so a hint that arrives before any view exists only records
    	// isVisible. onCreateView clears the flag and later starts the page itself.
    	if (!isStart) {  
    		isStart = true;  
    		onStartView();  
    	}  
    }  
      
    /**  
     * 可见性变化时分别回调onVisible或onInvisible  
     */  
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        if (getUserVisibleHint()) {  
        	isVisible = true;  
        	onVisible();  
        } else {  
        	isVisible = false;  
        	onInvisible();  
        }  
    }  
    protected void onInvisible() {  
    	
    }
}
