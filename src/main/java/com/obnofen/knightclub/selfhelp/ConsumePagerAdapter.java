/*
 * Supplies one page per row of titles. Each row carries a ready-made Fragment under fragment and
 * the tab caption under ClubPlayerName. A null titles list gives zero pages.
 */
package com.obnofen.knightclub.selfhelp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.obnofen.util.MyData;

public class ConsumePagerAdapter extends FragmentPagerAdapter {

	private MyData titles;

	public ConsumePagerAdapter(FragmentManager fm, MyData titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) titles.get(position).get("fragment");
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles.get(position).getString("ClubPlayerName");
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Returning POSITION_NONE makes ViewPager treat every existing page as changed on
		// notifyDataSetChanged. Pages are then rebuilt after rows are removed or reordered.
		return PagerAdapter.POSITION_NONE;

	}
}
