/*
 * getView inflates a listview_item row for each position and fills in the name, cuisine and cook
 * method. It asks an ImageLoader to fetch the thumbnail and sets a click listener that copies the
 * row's five fields into DetailActivity's extras. Positions double as item ids. The list given to
 * the constructor is held, not copied, so its size at each getCount is what the ListView sees.
 */
package sydavel.moe.com.sydavel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sydavel.moe.com.sydavel1.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of a recipe list, keyed as FaveActivity keys them. A tap on a row opens the recipe in
 * DetailActivity.
 */
public class ListViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> data;
	ImageLoader imageLoader;

	public ListViewAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is final so the click listener keeps this row's map.
		final HashMap<String, String> recipe = data.get(position);
		// convertView is not used, so each call inflates a new row and starts a new image
		// download, even when the ListView offers a recycled row.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.listview_item, parent, false);
		((TextView) itemView.findViewById(R.id.name)).setText(recipe
				.get(FaveActivity.NAME));
		((TextView) itemView.findViewById(R.id.cuisine)).setText(recipe
				.get(FaveActivity.CUISINE));
		((TextView) itemView.findViewById(R.id.courses)).setText(recipe
				.get(FaveActivity.COURSES));
		imageLoader.DisplayImage(recipe.get(FaveActivity.THUMB),
				(ImageView) itemView.findViewById(R.id.thumb));

		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DetailActivity.class);
				// These extra keys must match what DetailActivity reads, and AppTest checks all
				// five on this intent.
				intent.putExtra("url", recipe.get(FaveActivity.REURL));
				intent.putExtra("name", recipe.get(FaveActivity.NAME));
				intent.putExtra("image", recipe.get(FaveActivity.THUMB));
				intent.putExtra("cuisine", recipe.get(FaveActivity.CUISINE));
				intent.putExtra("cookmethod", recipe.get(FaveActivity.COURSES));
				context.startActivity(intent);
			}
		});
		return itemView;
	}
}
