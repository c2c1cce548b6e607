/*
 * Hosts one game card that, when tapped, grows slightly and replaces a shared RecyclerView's
 * adapter with a fresh SecurityRecyclerAdapter built with argument 6. A read-more button swaps the
 * card area for a description panel, and a back button restores it. The list and the starting
 * adapter come from the two-argument constructor, so they belong to the parent screen; the card
 * handler writes each new adapter back into this fragment's field. SelectedCard lets the parent
 * undo the enlarged state from outside.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.os.Bundle;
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

public class GameFragment extends Fragment {

    private RelativeLayout rl_game,rl_game_expand;
    private LinearLayout ll_game;
    private CardView cardGame;
    private ImageView  feature_image_game_expand;
    private TextView gameExapand, gameExpandDesc;
    private Button readmoreGame;
    private ImageButton back_button_expand_game;
    private SecurityRecyclerAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Takes the parent's list and its current adapter. The card tap later calls setAdapter on this
     * RecyclerView, so it has to be set before the card is tapped.
     */
    public GameFragment(SecurityRecyclerAdapter adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    /**
     * Leaves adapter and recyclerView unset.
     */
    public GameFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        // initializeObject has to run before cardOnClick, because the listeners are attached to
        // the views it looks up.
        initializeObject(view);
        cardOnClick();
        return view;
    }
    public void initializeObject(View view) {
        rl_game = view.findViewById(R.id.rl_game);
        ll_game = view.findViewById(R.id.ll_game);
        rl_game_expand = view.findViewById(R.id.rl_game_expand);
        cardGame = view.findViewById(R.id.cardview_game);
        feature_image_game_expand = view.findViewById(R.id.feature_image_game_expand);
        gameExapand = view.findViewById(R.id.textview_feature_name_game_expand);
        gameExpandDesc = view.findViewById(R.id.textview_feature_desc_game_expand);
        back_button_expand_game = view.findViewById(R.id.back_button_expand_game);
        readmoreGame = view.findViewById(R.id.absolute_readmore_button_game);
    }

    public void cardOnClick() {
        cardGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact match with 1.0f means the card is at rest and unselected; at 1.07 or
                // mid-animation the test fails. Example: a first tap at 1.0 animates to 1.07 over
                // 135 ms and loads the list. A second tap at 1.07 only sets the unselected border,
                // and the scale stays at 1.07.
                if (rl_game.getScaleX() == 1.0f){
                    rl_game.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    adapter = new SecurityRecyclerAdapter(getActivity(),
                            6);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardGame.setBackgroundResource(R.drawable.card_view_border_selected);
                }
                else {
                    cardGame.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });

        readmoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameExapand.setText(R.string.Game);
                gameExpandDesc.setText(R.string.Game_desc);
                feature_image_game_expand.setImageResource(R.drawable.game_icon);
                // Hiding ll_game and showing rl_game_expand swaps the card area for the detail
                // panel. The back button reverses exactly these two visibility changes.
                ll_game.setVisibility(View.GONE);
                rl_game_expand.setVisibility(View.VISIBLE);
            }
        });



        back_button_expand_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_game_expand.setVisibility(View.GONE);
                ll_game.setVisibility(View.VISIBLE);
            }
        });
    }
    public void SelectedCard() {
        // The null check covers a call before onCreateView has looked up the views. Resetting the
        // scale to 1.0 lets the next tap on the card pass the 1.0f test again.
        if (rl_game != null){
            rl_game.animate().scaleX(1.0f).scaleY(1.0f).setDuration(135);
            cardGame.setBackgroundResource(R.drawable.card_view_border_unselected);
        }

    }
}
