/*
 * Builds the home screen: an auto-cycling image slider at the top, a horizontal list backed by a
 * SecurityRecyclerAdapter created with argument 0, and a ViewPager of child pages. The list and
 * its adapter are handed to PagerAdapter1, so pages built by it can change what the list shows,
 * and page scrolling is reported back to that pager adapter. The list's adapter has to exist
 * before the pager adapter is built, which fixes the order of steps in onCreateView.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norlebex.absolutestoreproduct.Adapter.ImageAdapter;
import com.norlebex.absolutestoreproduct.Adapter.PagerAdapter1;
import com.norlebex.absolutestoreproduct.Adapter.SecurityRecyclerAdapter;
import com.norlebex.absolutestoreproduct.R;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

public class HomeFragment extends Fragment {
    private SliderView sliderView;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private SecurityRecyclerAdapter adapter;
    private PagerAdapter1 pagerAdapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_home, container, false);
        sliderView = view.findViewById(R.id.imageSlider_home_fragment);
        viewPager = view.findViewById(R.id.fragment_home_viewpager);
        // This local ImageAdapter shadows the adapter field, which is why the list code below
        // writes this.adapter explicitly.
        ImageAdapter adapter = new ImageAdapter(getActivity());
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // The slider steps every 4 seconds and reverses direction at the ends instead of wrapping;
        // cycling begins only once startAutoCycle is called.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4); // set scroll delay in seconds
        sliderView.startAutoCycle();

        recyclerView = view.findViewById(R.id.security_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created before getViewPager, so that PagerAdapter1 receives this adapter and the already
        // configured recyclerView rather than null.
        this.adapter = new SecurityRecyclerAdapter(getActivity(), 0);
        getViewPager();
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    public void getViewPager() {
        // Pager setup is skipped if the layout has no such view, and pagerAdapter then stays null.
        if (viewPager != null) {
            pagerAdapter = new PagerAdapter1(getChildFragmentManager(), adapter, recyclerView);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called repeatedly while a swipe is in progress. Position is the index of the
                    // leftmost visible page, so during a swipe from page 0 to page 1 it reports 0
                    // until page 1 fully arrives.
                    pagerAdapter.setSelectedCard(position);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

}
