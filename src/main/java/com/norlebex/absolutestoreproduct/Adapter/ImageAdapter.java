/*
 * Feeds three fixed banner drawables to an autoimageslider slider, one page each, in array order.
 */
package com.norlebex.absolutestoreproduct.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlebex.absolutestoreproduct.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class ImageAdapter extends SliderViewAdapter<ImageAdapter.SliderViewHolder> {

  int[] images =  new int[]{R.drawable.banner1,R.drawable.banner2,R.drawable.banner3};
  private Context context;
  public ImageAdapter(Context context) {
    this.context = context;
  }

  @Override
  public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
    // Inflating with a null parent gives the root view no parent layout params, so the layout's
    // root layout attributes are dropped.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_image_layout, null);
    return new SliderViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SliderViewHolder holder, int position) {
    // The position indexes images directly, which stays in range because getCount returns
    // images.length.
    holder.imageView.setImageResource(images[position]);
  }

  @Override
  public int getCount() {
    return images.length;
  }

  class SliderViewHolder extends SliderViewAdapter.ViewHolder {

    ImageView imageView;

    public SliderViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.imageview_sliding_image);
    }
  }
}
