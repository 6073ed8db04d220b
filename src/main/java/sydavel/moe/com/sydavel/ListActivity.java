/*
 * onCreate builds the query URL from the starting intent, and DownloadJSON fetches a JSON array in
 * the background. It turns each element into a map keyed by FaveActivity's constants and, once
 * done, hands the filled list to a ListViewAdapter. The progress dialog opens in onPreExecute and
 * closes in onPostExecute, so it lasts as long as the request. The arraylist field is shared
 * between the background loop and the adapter, which is only built after the loop ends.
 */
package sydavel.moe.com.sydavel;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.Toast;

import sydavel.moe.com.sydavel1.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the recipe API's answer to the word that FaveActivity's search dialog sends ("key", of
 * type "search").
 */
public class ListActivity extends ActionBarActivity {

	ListView list;
	ListViewAdapter adapter;
	ProgressDialog mProgressDialog;
	/**
	 * doInBackground fills this before onPostExecute reads it, and the adapter then holds this
	 * same list, not a copy.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fave);

		// The API's address is a setting; the type names the query, the key is its word.
		new DownloadJSON().execute(getString(R.string.recipe_api)
				+ getIntent().getStringExtra("type") + "?key="
				+ Uri.encode(getIntent().getStringExtra("key")));
	}

	/**
	 * Reads the recipes off the UI thread, then binds the list on the UI thread.
	 */
	private class DownloadJSON extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(ListActivity.this);
			mProgressDialog.setTitle("EZ Recipes");
			mProgressDialog.setMessage("Searching recipes...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... args) {
			try {
				// One GET. A body that isn't a JSON array, or an element lacking any of the five
				// keys, throws into the catch. Maps already added for earlier elements stay in
				// arraylist, so a failure can still show a partial list.
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(new HttpGet(args[0]));
				JSONArray recipes = new JSONArray(
						EntityUtils.toString(httpResponse.getEntity()));
				for (int i = 0; i < recipes.length(); i++) {
					JSONObject recipe = recipes.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(FaveActivity.NAME, recipe.getString("name"));
					map.put(FaveActivity.REURL, recipe.getString("url"));
					map.put(FaveActivity.THUMB, recipe.getString("image"));
					map.put(FaveActivity.CUISINE, recipe.getString("cuisine"));
					map.put(FaveActivity.COURSES,
							recipe.getString("cooking_method"));
					arraylist.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed search is told, not shown as an empty answer.
				runOnUiThread(new Runnable() {
					// Toast must be shown from the UI thread, and this code runs on the background
					// thread.
					public void run() {
						Toast.makeText(ListActivity.this, "Could not search recipes.",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs whether or not the download failed, so the dialog always closes and the
			// list is bound, whether full, partial or empty.
			mProgressDialog.dismiss();
			list = (ListView) findViewById(R.id.listview);
			adapter = new ListViewAdapter(ListActivity.this, arraylist);
			list.setAdapter(adapter);
			// With no result the empty view shows.
			list.setEmptyView(findViewById(R.id.empty));
		}
	}
}
