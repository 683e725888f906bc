/*
 * Hosts DishListFragment in the fl_dish_content container under the tag "dish". The fragment is
 * added only on a fresh start, since after recreation the fragment manager restores the existing
 * one and adding again would stack a second copy.
 */
package com.obnofen.knightclub.order;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

/**
 * 添加点餐
 */
public class MyDishContentActivity extends BaseActivity {
    private final String tag = "dish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_list_content);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentTransaction();
            transaction.add(R.id.fl_dish_content, new DishListFragment(), tag).commit();
        }
    }
    /**
     * Each call begins a new transaction, which the caller must commit.
     */
    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }
}
