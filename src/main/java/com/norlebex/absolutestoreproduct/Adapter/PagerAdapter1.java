/*
 * Supplies four category fragments to a fragment pager and routes a card-selection call to the
 * fragment for a given page index. getItem builds a fresh fragment for each page, hands it the
 * shared SecurityRecyclerAdapter and RecyclerView, and stores it in the matching field.
 * setSelectedCard therefore reaches whichever instance getItem last created for that page. Until
 * getItem runs for a page, its field still holds the no-argument instance made when the fields
 * were initialised.
 */
package com.norlebex.absolutestoreproduct.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Fragment.GameFragment;
import com.norlebex.absolutestoreproduct.Fragment.HealthEducationFragment;
import com.norlebex.absolutestoreproduct.Fragment.NewsEntertainmentFragment;
import com.norlebex.absolutestoreproduct.Fragment.SecurityToolsFragment;

public class PagerAdapter1  extends FragmentPagerAdapter {

   /**
    * Each field starts as a no-argument instance and is overwritten when getItem creates that
    * page.
    */
   SecurityToolsFragment securityToolsFragment=new SecurityToolsFragment();
   NewsEntertainmentFragment newsEntertainmentFragment=new NewsEntertainmentFragment();
   HealthEducationFragment healthEducationFragment=new HealthEducationFragment();
   GameFragment gameFragment=new GameFragment();

    /**
     * Must equal the number of switch cases in getItem. A larger count would make getItem return
     * null for the extra pages.
     */
    private int NUM_PAGES = 4;
    private RecyclerView recyclerView;
    private SecurityRecyclerAdapter adapter;


    public PagerAdapter1(FragmentManager fm, SecurityRecyclerAdapter adapter, RecyclerView recyclerView) {
        super(fm);
        this.adapter=adapter;
        this.recyclerView=recyclerView;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position)
        {
            case 0:
                 // The chained assignment returns the new fragment and also keeps it in the field
                 // that setSelectedCard reads.
                 fragment   =   securityToolsFragment= new SecurityToolsFragment(adapter,recyclerView);
                break;
            case 1:
                fragment  =  newsEntertainmentFragment= new NewsEntertainmentFragment(adapter,recyclerView);
                break;
            case 2:
                fragment   =  healthEducationFragment = new HealthEducationFragment(adapter,recyclerView);

                break;
            case 3:
                fragment  = gameFragment =  new GameFragment(adapter,recyclerView);
                break;

        }
        return fragment;
    }



    @Override
    public int getCount() {
        return NUM_PAGES;
    }


    /**
     * The position must be 0 to 3. Any other value matches no branch and does nothing.
     */
    public void setSelectedCard(int position){

        if(position==0){
            securityToolsFragment.SelectedCard();
        }
        if(position==1){
            newsEntertainmentFragment.SelectedCard();
        }

        if(position==2){
            healthEducationFragment.SelectedCard();
        }

        if(position==3){
            gameFragment.SelectedCard();
        }


    }



}
