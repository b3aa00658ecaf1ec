/*
 * RecyclerView adapter that inflates a data-binding layout per view type and leaves filling each
 * row to bindItem. Rows come from the items list, an unset list counts as empty, and an optional
 * listener gets clicks with the row's current position and item.
 */
package com.ant.acore.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T, VDB extends ViewDataBinding>
    extends RecyclerView.Adapter<BaseAdapter<T, VDB>.BaseViewHolder> {
  
  protected abstract int getItemLayoutId(int viewType);
  protected abstract void bindItem(VDB binding, int position, T item);
  
  public interface ItemClickListener<T> {
    void onItemClick(View v, int position, T item);
  }
  
  protected List<T> items;
  /**
   * Raw type, so the item passed to onItemClick is not checked against T.
   */
  protected ItemClickListener listener;
  
  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    // The click listener asks the holder for its position at click time, as a row that moves is not
    // rebound.
    if (listener != null) {
      holder.itemView.setOnClickListener(v -> {
        // NO_POSITION means the row was removed or the data is changing, so the click is dropped.
        int current = holder.getBindingAdapterPosition();
        if (current != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, current, getItem(current));
        }
      });
    }
    bindItem(holder.binding, position, getItem(position));
  }
  
  /**
   * getItemCount reports 0 for a null list, so RecyclerView does not call this while items is
   * unset.
   */
  public T getItem(int position) {
    return items.get(position);
  }
  
  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }
  
  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The binding is not attached to the parent because RecyclerView adds item views itself.
    VDB binding = DataBindingUtil.inflate(inflater, getItemLayoutId(viewType), parent, false);
    return new BaseViewHolder(binding);
  }
  
  public class BaseViewHolder extends RecyclerView.ViewHolder {
    
    public VDB binding;
    
    private BaseViewHolder(VDB binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
  
}
