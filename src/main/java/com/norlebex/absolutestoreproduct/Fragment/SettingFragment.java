/*
 * Lists the settings entries in a vertical RecyclerView whose rows and data come entirely from a
 * SettingAdapter built from the host activity.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Adapter.SettingAdapter;
import com.norlebex.absolutestoreproduct.R;

public class SettingFragment extends Fragment {


    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated here is fragment_help, which holds the recyclerview_settings list.
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview_settings);
        // A LinearLayoutManager made with only a context lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SettingAdapter adapter = new SettingAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
