/*
 * Hosts two tabs over a ViewPager: a hospital search page and a nearby-hospital page. initialise
 * adds the tabs, gives the pager an adapter sized by the tab count, and links the tabs and the
 * pager both ways. Swiping moves the tab indicator, and tapping a tab moves the pager.
 */
package com.torvidex.lic.network_hospital;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvidex.lic.R;

public class HospitalListFragment extends Fragment{
	private View hospitalView;
	private TabLayout tlHospitalMenu;
	private ViewPager vpHospitalList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hospitalView = inflater.inflate(R.layout.fragment_hospital_list, container, false);
		initialise();
		return hospitalView;
	}

	private void initialise() {
		tlHospitalMenu = (TabLayout)hospitalView.findViewById(R.id.tlHospitalMenu);
		vpHospitalList = (ViewPager)hospitalView.findViewById(R.id.vpHospitalList);

		tlHospitalMenu.addTab(tlHospitalMenu.newTab().setText("Hospital Search"));
		tlHospitalMenu.addTab(tlHospitalMenu.newTab().setText("Near By Hospital List"));

		// With only two pages, a limit of one keeps the other page alive while either page is
		// showing.
		vpHospitalList.setOffscreenPageLimit(1);
		// The child fragment manager ties the page fragments to this fragment instead of to the
		// hosting activity.
		vpHospitalList.setAdapter(new PagerAdapter(getChildFragmentManager(),tlHospitalMenu.getTabCount()));
		vpHospitalList.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlHospitalMenu));
		tlHospitalMenu.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				vpHospitalList.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}

	public class PagerAdapter extends FragmentStatePagerAdapter
	{

		int mNumOfTabs;

		public PagerAdapter(FragmentManager fm, int NumOfTabs)
		{
			super(fm);
			this.mNumOfTabs = NumOfTabs;
		}

		@Override
		public Fragment getItem(int position)
		{

			// getCount equals the two tabs added above, so only positions 0 and 1 are requested.
			// Each request builds a new page instance, and the null return is reached only for a
			// position beyond these cases.
			switch (position)
			{
				case 0:
					HospitalSearchFragment hospitalSearchFragment = new HospitalSearchFragment();
					return hospitalSearchFragment;
				case 1:
					NearBySearchFragment nearBySearchFragment = new NearBySearchFragment();
					return nearBySearchFragment;
			}
			return null;
		}

		@Override
		public int getCount()
		{
			return mNumOfTabs;
		}
	}
}
