/*
 * Shows downloads in a two-column grid backed by a DownloadAdapter. On each resume, it asks that
 * adapter to recheck installed apps when a saved download position string is non-empty.
 * onCreateView inflates the layout and calls initialize, which wires the grid and the adapter.
 * onResume relies on that adapter having been created.
 */
package com.norlebex.absolutestoreproduct.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlebex.absolutestoreproduct.Adapter.DownloadAdapter;
import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

public class DownloadFragment extends Fragment {

    RecyclerView recyclerView;
    DownloadAdapter downloadAdapter;

    public DownloadFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        initialize(view);
        return view;
    }
    /**
     * Must run after inflation, since it looks up the RecyclerView inside the given view. A span
     * count of 2 puts two items on each row.
     */
    public void initialize(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_download_fragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        downloadAdapter = new DownloadAdapter(getActivity());
        recyclerView.setAdapter(downloadAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty default means a missing preference skips the check. The null test covers a
        // resume that happens with no adapter assigned.
        String position =SharedPreference.getStringValue(CommonUtils.position_download,"",getActivity());
        Log.e("position",position);
        if (!position.isEmpty()){
            if (downloadAdapter != null){
                downloadAdapter.checkAppInstalled();
            }
        }
    }
}
