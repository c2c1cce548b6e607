/*
 * Presents news and entertainment cards that act as a single-choice selector. Tapping one enlarges
 * it, returns the other to normal size, sets matching borders, and replaces the shared
 * RecyclerView's adapter with a new SecurityRecyclerAdapter given 2 for news or 3 for
 * entertainment. Each read-more button fills one shared detail panel with its card's title, text
 * and icon and swaps it in for the card list; the back button swaps them back. The list and
 * starting adapter come from the parent through the two-argument constructor, and the adapter
 * field then follows whichever adapter the cards last set. On resume, that adapter rechecks
 * installed apps when a saved position string is present.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Scene;

import com.norlebex.absolutestoreproduct.Adapter.SecurityRecyclerAdapter;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class NewsEntertainmentFragment extends Fragment {
    private CardView cardNews,cardEntertainment;
    private RelativeLayout rl_News, rl_Entertainment,rl_news_expand;
    private LinearLayout ll_news;
    private Scene scene1;
    private Scene scene2;
    private ViewGroup sceneRoot;
    private boolean flag = false;
    private boolean isFirst = true;
    private SecurityRecyclerAdapter adapter;
    private Button readmoreNews,readmoreEntertainment;
    private RecyclerView recyclerView;
    private TextView newsExapand, newsExpandDesc;
    private ImageButton back_button_expand_news;
    private ImageView  feature_image_news_expand;

    public NewsEntertainmentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_entertainment, container, false);
        // initializeObject comes before both listener setups, since they use the views it finds.
        // ll_news is then made visible so the card list is shown when the view is created.
        initializeObject(view);
        cardOnClick();
        onButtonClick();
        ll_news.setVisibility(View.VISIBLE);

        return view;
    }
    /**
     * Receives the parent's list and adapter. The card taps call setAdapter on this RecyclerView,
     * so it has to be supplied here before any card is tapped.
     */
    public NewsEntertainmentFragment(SecurityRecyclerAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    public void initializeObject(View view) {
        cardNews = view.findViewById(R.id.cardview_news);
        cardEntertainment = view.findViewById(R.id.cardview_entertainment);

        rl_news_expand = view.findViewById(R.id.rl_news_expand);
        readmoreNews =  view.findViewById(R.id.absolute_readmore_button_news);
        readmoreEntertainment =  view.findViewById(R.id.absolute_readmore_button_entertainment);
        back_button_expand_news =  view.findViewById(R.id.back_button_expand_news);
        ll_news = view.findViewById(R.id.ll_news);
        rl_News = view.findViewById(R.id.rl_news);
        rl_Entertainment = view.findViewById(R.id.rl_entertainment);
        newsExapand = view.findViewById(R.id.textview_feature_name_news_expand);
        newsExpandDesc = view.findViewById(R.id.textview_feature_desc_news_expand);
        feature_image_news_expand = view.findViewById(R.id.feature_image_news_expand);
    }

    public void cardOnClick() {

        cardNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a card resting at exactly 1.0 responds. Tapping the selected card again, or
                // one still mid-animation, leaves the list and borders untouched.
                if (rl_News.getScaleX() == 1.0f){
                    rl_News.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    // Shrinking the other card keeps at most one card enlarged. For example, news
                    // at 1.0 and entertainment at 1.07 end as 1.07 and 1.0 after 135 ms.
                    rl_Entertainment.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
                    // A new adapter is built on each selection and kept in the field, so onResume
                    // rechecks the adapter that is currently on screen.
                    adapter = new SecurityRecyclerAdapter(getActivity(),
                            2);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardNews.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardEntertainment.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });
        cardEntertainment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_Entertainment.getScaleX() == 1.0f){
                    rl_Entertainment.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    rl_News.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
                    adapter = new SecurityRecyclerAdapter(getActivity(),
                            3);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardEntertainment.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardNews.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });
    }

    public void onButtonClick() {
        readmoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read-more buttons reuse one detail panel, so each overwrites the title,
                // description and icon before hiding the card list and showing the panel.
                newsExapand.setText(R.string.News);
                newsExpandDesc.setText(R.string.demo_string);
                feature_image_news_expand.setImageResource(R.drawable.news_icon);
                ll_news.setVisibility(View.GONE);
                rl_news_expand.setVisibility(View.VISIBLE);
            }
        });
        readmoreEntertainment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsExapand.setText(R.string.Entertainment);
                newsExpandDesc.setText(R.string.Entertainment_desc);
                feature_image_news_expand.setImageResource(R.drawable.entertainment_icon);
                ll_news.setVisibility(View.GONE);
                rl_news_expand.setVisibility(View.VISIBLE);
            }
        });
        back_button_expand_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses only the visibility swap. The panel keeps its last content until a
                // read-more button replaces it.
                rl_news_expand.setVisibility(View.GONE);
                ll_news.setVisibility(View.VISIBLE);
            }
        });
    }
    public void SelectedCard() {
        // Checking rl_News alone works because both layouts are looked up together in
        // initializeObject. Resetting both to 1.0 lets either card pass its tap test again. The
        // borders are not changed.
        if (rl_News != null){
            rl_News.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
            rl_Entertainment.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads CommonUtils.position with an empty default, so an empty value skips the check. The
        // adapter null test covers a fragment that has neither been given an adapter nor had a
        // card tapped.
        String position =SharedPreference.getStringValue(CommonUtils.position,"",getActivity());
        Log.e("position",position);
        if (!position.isEmpty()){
            if (adapter != null){
                adapter.checkAppInstalled();
            }
        }

    }
}
