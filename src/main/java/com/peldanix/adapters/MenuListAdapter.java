/*
 * Feeds an array of menu items to a list view. Each row shows the item's title, selected items get
 * a highlight drawable, and a tap sends the item's index to HomeActivity.menuItemClick. Rows are
 * reused: a new row is inflated only when the list supplies none, and its holder is kept in the
 * view's tag.
 */
package com.peldanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.models.Menu_Model;

public class MenuListAdapter extends ArrayAdapter<Menu_Model> {

	Context context;
	LayoutInflater inflater = null;
	Menu_Model data[] = null;
	private int lastPosition =-1;
	HomeActivity homeActivity;
	
	public MenuListAdapter(Activity context, int layoutResourceId, Menu_Model[] data, HomeActivity homeActivity) {
		super(context, layoutResourceId, data);
        
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater = LayoutInflater.from(context);
		this.data = data;
        this.homeActivity = homeActivity;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder = null;
		final Menu_Model model = data[position];
		
		// A recycled row already holds its view holder in the tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.residemenu_item, null);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		
		mViewHolder.txt_title.setText(model.getMenuname());
		lastPosition = position;
        // Both branches set the background, so a reused row that showed a selected item is cleared
        // when it shows an unselected one.
        if(model.isSelected()){
			mViewHolder.itemLay.setBackground(context.getResources().getDrawable(R.drawable.list_selector_bg));

        }else {
			mViewHolder.itemLay.setBackground(null);

        }
        // The listener is replaced on every call, so it carries this call's position rather than
        // the one the recycled row held before.
        mViewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeActivity.menuItemClick(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views between getView calls. Only the title and the item layout are looked
	 * up.
	 */
	private class MyViewHolder
	{
		TextView txt_title,txt_count;
		ImageView img_icon;
		LinearLayout itemLay;

		public MyViewHolder(View item)
		{
			txt_title = item.findViewById(R.id.tv_title);
			itemLay = item.findViewById(R.id.menuItemLay);
		}
	}

}
