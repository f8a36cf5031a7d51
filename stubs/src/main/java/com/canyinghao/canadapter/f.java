// Stand-in for the CanAdapter library's RecyclerView adapter (com.canyinghao.canadapter.f): one
// item layout, a list of values bound through a(d, int, T), clicks handed to the e listener.
package com.canyinghao.canadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class f<T> extends RecyclerView.Adapter<f.Holder> {

	private final RecyclerView recyclerView;
	private final int itemLayoutId;
	private final List<T> list = new ArrayList<>();
	private e onItemListener;

	public f(RecyclerView recyclerView, int itemLayoutId) {
		this.recyclerView = recyclerView;
		this.itemLayoutId = itemLayoutId;
	}

	/** Binds one value to its item. */
	protected abstract void a(d holder, int position, T value);

	/** Sets listeners on a new item's views. */
	protected abstract void a(d holder);

	/** Sets the item listener. */
	public void a(e listener) {
		onItemListener = listener;
	}

	/** Shows these values (replacing the ones shown). */
	public void c(List<T> values) {
		list.clear();
		if (values != null) {
			list.addAll(values);
		}
		notifyDataSetChanged();
	}

	/** Redraws the items. */
	public void f() {
		notifyDataSetChanged();
	}

	/** Removes all values. */
	public void g() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (onItemListener != null && position != RecyclerView.NO_POSITION) {
					onItemListener.a(recyclerView, v, position);
				}
			}
		});
		a(holder.helper);
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		a(holder.helper, position, list.get(position));
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final d helper;

		Holder(View itemView) {
			super(itemView);
			helper = new d(itemView);
		}
	}
}
