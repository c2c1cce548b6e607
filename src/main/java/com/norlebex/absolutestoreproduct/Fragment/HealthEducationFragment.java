/*
 * Presents health and education cards that act as a single-choice selector. Tapping one enlarges
 * it, returns the other to normal size, sets matching borders, and replaces the shared
 * RecyclerView's adapter with a new SecurityRecyclerAdapter given 4 for health or 5 for education.
 * Each read-more button fills one shared detail panel with its card's title, text and icon and
 * swaps it in for the card list; the back button swaps them back. The list and starting adapter
 * come from the parent through the two-argument constructor, and the adapter field then tracks
 * whichever adapter the cards last set. On resume, that adapter rechecks installed apps when a
 * saved position string is present.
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

import com.norlebex.absolutestoreproduct.Adapter.SecurityRecyclerAdapter;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class HealthEducationFragment extends Fragment {
    CardView cardHealth,cardEducation;
    private RelativeLayout rl_Health, rl_Education,rl_health_expand;
    private LinearLayout ll_health;
    private boolean flag = false;
    private boolean isFirst = true;
    private SecurityRecyclerAdapter adapter;
    private Button readmoreHealth,readmoreEducation;
    private RecyclerView recyclerView;
    private TextView healthExapand, healthExpandDesc;
    private ImageButton back_button_expand_health;
    private ImageView  feature_image_health_expand;

    public HealthEducationFragment() {
        // Required empty public constructor
    }

    /**
     * Receives the parent's list and adapter. The cards call setAdapter on this RecyclerView, so
     * the fragment needs to be built through this constructor before any card is tapped.
     */
    public HealthEducationFragment(SecurityRecyclerAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health_education, container, false);
        // The views are looked up first because both cardOnClick and onButtonClick attach
        // listeners to them.
        initializeObject(view);
        cardOnClick();
        onButtonClick();
        return view;
    }
    public void initializeObject(View view) {
        cardHealth = view.findViewById(R.id.cardview_health);
        cardEducation = view.findViewById(R.id.cardview_education);

        rl_Health = view.findViewById(R.id.rl_health);
        rl_Education = view.findViewById(R.id.rl_education);
        ll_health = view.findViewById(R.id.ll_health);
        rl_health_expand = view.findViewById(R.id.rl_health_expand);
        healthExapand =  view.findViewById(R.id.textview_feature_name_health_expand);
        healthExpandDesc =  view.findViewById(R.id.textview_feature_desc_health_expand);
        readmoreHealth =  view.findViewById(R.id.absolute_readmore_button_health);
        readmoreEducation =  view.findViewById(R.id.absolute_readmore_button_education);
        back_button_expand_health =  view.findViewById(R.id.back_button_expand_health);
        feature_image_health_expand = view.findViewById(R.id.feature_image_health_expand);
    }

    public void cardOnClick() {
        cardHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a card resting at exactly 1.0 is acted on. Tapping the card that is already
                // selected, or one that is still animating, changes nothing and keeps the current
                // adapter.
                if (rl_Health.getScaleX() == 1.0f){
                    rl_Health.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    // Shrinking the other card keeps at most one card enlarged. For example,
                    // health at 1.0 and education at 1.07 end as 1.07 and 1.0.
                    rl_Education.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
                    // A new adapter is created on every selection and stored in the field, so that
                    // onResume later checks the adapter that is on screen.
                    adapter = new SecurityRecyclerAdapter(getActivity(),
                            4);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardHealth.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardEducation.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });
        cardEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_Education.getScaleX() == 1.0f){
                    rl_Education.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    rl_Health.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
                    adapter = new SecurityRecyclerAdapter(getActivity(),
                            5);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardEducation.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardHealth.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });
    }

    public void onButtonClick() {
        readmoreHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read-more buttons share one detail panel, so each rewrites the title,
                // description and icon before showing it.
                healthExapand.setText(R.string.Health);
                healthExpandDesc.setText(R.string.Health_desc);
                feature_image_health_expand.setImageResource(R.drawable.fitness_icon);
                ll_health.setVisibility(View.GONE);
                rl_health_expand.setVisibility(View.VISIBLE);
            }
        });
        readmoreEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                healthExapand.setText(R.string.Education);
                healthExpandDesc.setText(R.string.Educatio_desc);
                feature_image_health_expand.setImageResource(R.drawable.education_icon);
                ll_health.setVisibility(View.GONE);
                rl_health_expand.setVisibility(View.VISIBLE);
            }
        });
        back_button_expand_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes only the visibility swap. The panel keeps its last texts until a
                // read-more button overwrites them.
                rl_health_expand.setVisibility(View.GONE);
                ll_health.setVisibility(View.VISIBLE);
            }
        });
    }
    public void SelectedCard() {
        // Testing rl_Health alone works because both layouts are looked up together in
        // initializeObject. Resetting both to 1.0 re-enables either card's tap test. The borders
        // are left as they were.
        if (rl_Health != null){
            rl_Education.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
            rl_Health.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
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
