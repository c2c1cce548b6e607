/*
 * Shows a Security card and a Tools card; the selected one is scaled up and given the selected
 * border, and its selection swaps the adapter of a RecyclerView owned by the caller. Each card's
 * read-more button hides the ll_security area and fills one shared expanded panel with that
 * feature's title, description and icon, and the back button restores the area. On resume, if a
 * position is stored in SharedPreference, the current adapter is asked to check installed apps
 * again.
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
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.norlebex.absolutestoreproduct.Adapter.SecurityRecyclerAdapter;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class SecurityToolsFragment extends Fragment {

    private RelativeLayout rl_security,rl_tools,rl_security_expand;
    private CardView cardSecuity,cardTools;
    private LinearLayout ll_security;
    private ImageButton back_button_expand_security;
    private ImageView feature_image_security_expand;
    private Button readmoreSecurity,readmoreTools;
    private boolean flag=false;
    private TextView securityExapand,securityExpandDesc;
    private SecurityRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    public SecurityToolsFragment(){}
    /**
     * The caller owns the list view, and the card clicks replace its adapter; with the no-argument
     * constructor both fields stay null.
     */
    public SecurityToolsFragment(SecurityRecyclerAdapter adapter,RecyclerView recyclerView){
        this.adapter=adapter;
        this.recyclerView=recyclerView;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_tools, container, false);
        initializeObject(rootView);
        cardOnClick();
        onButtonClick();
        // Starts with Security selected: it is scaled to 1.05 while Tools stays at 1, and the
        // borders match.
        rl_security.animate().scaleX(1.05f).scaleY(1.05f).setDuration(135);
        rl_tools.animate().scaleX(1f).scaleY(1f).setDuration(135);
        cardSecuity.setBackgroundResource(R.drawable.card_view_border_selected);
        cardTools.setBackgroundResource(R.drawable.card_view_border_unselected);
        ll_security.setVisibility(View.VISIBLE);
        return rootView;
    }

    public void initializeObject(View view){
        rl_security = view.findViewById(R.id.rl_security);
        rl_tools = view.findViewById(R.id.rl_tools);
        ll_security = view.findViewById(R.id.ll_security);
        rl_security_expand = view.findViewById(R.id.rl_security_expand);
        cardSecuity = view.findViewById(R.id.cardview_security);
        cardTools = view.findViewById(R.id.cardview_tools);
        feature_image_security_expand = view.findViewById(R.id.feature_image_security_expand);
        securityExapand = view.findViewById(R.id.textview_feature_name_security_expand);
        securityExpandDesc = view.findViewById(R.id.textview_feature_desc_security_expand);
        back_button_expand_security = view.findViewById(R.id.back_button_expand_security);
        readmoreSecurity = view.findViewById(R.id.absolute_readmore_button_security);
        readmoreTools = view.findViewById(R.id.absolute_readmore_button_tools);
    }

    public void cardOnClick(){
        cardSecuity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale is the selection marker: only a card at exactly 1 can be selected. For
                // example, after Tools is tapped it animates to 1.07 and Security back to 1, so a
                // later Security tap passes this check while another Tools tap does nothing. A tap
                // made while a 135 ms animation is still running sees a value between 1 and 1.07
                // and is ignored.
                if (rl_security.getScaleX()==1f) {
                    rl_security.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    rl_tools.animate().scaleX(1f).scaleY(1f).setDuration(135);
                     // Argument 0 builds the security list and 1 the tools list; the field is
                     // replaced so onResume calls checkAppInstalled on the adapter now shown.
                     adapter = new SecurityRecyclerAdapter(getActivity(), 0);
                     recyclerView.setAdapter(adapter);
                     adapter.notifyDataSetChanged();
                    cardSecuity.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardTools.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }

        });
        cardTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_tools.getScaleX()==1f){
                    rl_tools.animate().scaleX(1.07f).scaleY(1.07f).setDuration(135);
                    rl_security.animate().scaleX(1f).scaleY(1f).setDuration(135);
                    adapter = new SecurityRecyclerAdapter(getActivity(), 1);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    cardTools.setBackgroundResource(R.drawable.card_view_border_selected);
                    cardSecuity.setBackgroundResource(R.drawable.card_view_border_unselected);
                }
            }
        });
    }
    public void onButtonClick(){
        readmoreSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is rooted at the security card and animates the visibility
                // changes made below.
                TransitionManager.beginDelayedTransition(cardSecuity, new AutoTransition());//use caardview as root of transition
                securityExapand.setText(R.string.Security);
                securityExpandDesc.setText(R.string.Security_desc);
                feature_image_security_expand.setImageResource(R.drawable.security_icon);
                // Both read-more buttons use the same expanded panel and only change its text and
                // icon.
                ll_security.setVisibility(View.GONE);
                rl_security_expand.setVisibility(View.VISIBLE);
            }
        });
        readmoreTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityExapand.setText(R.string.Tools);
                securityExpandDesc.setText(R.string.Tools_desc);
                feature_image_security_expand.setImageResource(R.drawable.tools_icon);
                ll_security.setVisibility(View.GONE);
                rl_security_expand.setVisibility(View.VISIBLE);
            }
        });
        back_button_expand_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the read-more swap; the selected card and adapter stay as they were.
                rl_security_expand.setVisibility(View.GONE);
                ll_security.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets both cards back to scale 1 so the next tap on either passes the selection check; the
     * null check skips it before onCreateView has bound the views.
     */
    public void SelectedCard(){
        if (ll_security!=null) {
            rl_security.animate().scaleX(1f).scaleY(1f).setDuration(135);
            rl_tools.animate().scaleX(1f).scaleY(1f).setDuration(135);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // An empty stored position skips the re-check; the adapter check covers a fragment made
        // with the no-argument constructor.
        String position= SharedPreference.getStringValue(CommonUtils.position,"",getActivity());
        // The position is logged at error level on every resume, even when it is empty.
        Log.e("position", position);
        if (!position.isEmpty()) {
            if (adapter!=null)
                adapter.checkAppInstalled();

        }
    }
}
