/*
 * Delegates creation, binding, counts, view types and ids to the wrapped adapter and adds a scale
 * animation after each bind. Observers registered on this wrapper are also registered on the
 * wrapped adapter, so its notify calls reach the RecyclerView directly. lastPosition remembers the
 * furthest position animated, and with firstOnly only rows bound beyond it animate.
 */
package com.peldanix.common;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Wraps an adapter and scales each row in from half size as it is bound (only on its first showing
 * with setFirstOnly(true)). Everything else, including the wrapped adapter's change notifications
 * and stable ids, passes through.
 */
public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean firstOnly = true;
    /**
     * Starts at -1 so that position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    @SuppressWarnings("unchecked")
    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        // Example with firstOnly: binding 0 to 5 animates each row and sets lastPosition to 5,
        // scrolling back rebinds 3 at full size, and binding 6 animates again. With firstOnly
        // false, every bind animates.
        if (!firstOnly || position > lastPosition) {
            // Animators of their own: the list's item animator cancels a row's view.animate(), which would leave it at half size
            for (Property<View, Float> scale : Arrays.asList(View.SCALE_X, View.SCALE_Y)) {
                ObjectAnimator grow = ObjectAnimator.ofFloat(view, scale, .5f, 1);
                // Both axes share the same duration and interpolator, so the row grows evenly.
                grow.setDuration(duration).setInterpolator(interpolator);
                grow.start();
            }
            lastPosition = position;
        } else {
            // A row that is not animated gets full scale set, since a recycled view keeps whatever
            // scale it last had.
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids from the wrapped adapter, together with the stable-ids flag copied when an observer
        // registers, let the list match rows by id.
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Stable ids can only be set while nothing observes this adapter.
        if (!hasObservers()) setHasStableIds(adapter.hasStableIds());
        // Registered on both adapters: on this one for calls made through the wrapper, and on the
        // wrapped one so its own notifications reach the same observer.
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Mirrors registration, so the wrapped adapter keeps no observer once it is unregistered
        // here.
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
