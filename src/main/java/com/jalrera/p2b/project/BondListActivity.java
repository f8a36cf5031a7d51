/*
 * Hosts a creditor list fragment in its layout, under a blue title bar with a fixed title.
 */
package com.jalrera.p2b.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrera.p2b.R;
import com.jalrera.p2b.my.bond.CreditorListFragment;
import com.jalrera.p2b.tools.TitleBarFactory;

public class BondListActivity extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bond_list);

		TitleBarFactory.createBlueTitleBar(this, "债权转让");

		// Only on first creation: after recreation the fragment manager restores the fragment
		// itself, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.bond, new CreditorListFragment());
			fragmentTransaction.commit();
		}
	}
}
