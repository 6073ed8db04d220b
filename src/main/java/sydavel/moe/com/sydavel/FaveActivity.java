package sydavel.moe.com.sydavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sydavel.moe.com.sydavel1.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the recipes saved in tblFaves and offers a search dialog that opens ListActivity.
 */
public class FaveActivity extends ActionBarActivity {

	ListView list;
	ListViewAdapter adapter;
	EditText seachEditText;
	ListView listview;
	ProgressDialog mProgressDialog;

	myDbHelper db = new myDbHelper(this);
	public static final String TABLE_NAME_FAVE = "tblFaves";
	static String NAME = "name";
	static String CUISINE = "cuisine";
	static String COURSES = "courses";
	static String THUMB = "thumb";
	static String REURL = "url";
	static final String KEY_ISFAVE = "isfave";
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_CUS = "cus";
	static final String KEY_LANG = "lang";
	static final String KEY_CHANNEL = "channel";
	static final String KEY_URL = "url";
	static final String KEY_THUMB = "thumb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fave);
		 
		// Load the favorite list in the background
		new ShowDialogAsyncTask().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.my, menu);
		// This screen shows no single recipe, so the share item is hidden.
		menu.findItem(R.id.menu_item_share).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to a click on the "Search" menu option
		case R.id.menu_item_search:

			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.search_dialog, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			alertDialogBuilder.setView(promptsView);

			// The field is kept so the positive-button listener can read the typed text when
			// SEARCH is pressed.
			seachEditText = (EditText) promptsView.findViewById(R.id.editText);

			// set dialog message
			alertDialogBuilder
					.setTitle("SEARCH RECIPES")

					.setCancelable(false)
					.setPositiveButton("SEARCH",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Get the recipe name from the EditText
									// (seachEditText)

									String SearchWord = seachEditText.getText()
											.toString();
									// Empty input starts nothing and the dialog simply closes.
									if (SearchWord.length() > 0) {
										Intent myIntent = new Intent(
												FaveActivity.this,
												ListActivity.class);
										myIntent.putExtra("key",
												SearchWord.toString());
										// we are going to send some values with
										// the intent so he can now which button
										// the user clicked
										myIntent.putExtra("type", "search");
										startActivity(myIntent);

									}
								}
							})
					.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
								}
							});
			// create alert dialog
			AlertDialog alertD = alertDialogBuilder.create();

			// show it
			alertD.show();

			break;
		case R.id.menu_item_fav:
			// Starts a new instance of this screen, which reloads the list from the database.
			Intent myIntent = new Intent(FaveActivity.this, FaveActivity.class);
			startActivity(myIntent);
			break;

		}
		return true;
	}

	/**
	 * Reads every favorite into faveList off the UI thread, then binds the list in onPostExecute
	 * on the UI thread.
	 */
	private class ShowDialogAsyncTask extends AsyncTask<Void, Integer, Void> {

		ArrayList<HashMap<String, String>> faveList = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground()

			super.onPreExecute();
			mProgressDialog = new ProgressDialog(FaveActivity.this);
			// Set progressdialog title
			mProgressDialog.setTitle("EZ Recipes");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading favorite list...");
			mProgressDialog.setIndeterminate(false);

		}

		@Override
		protected Void doInBackground(Void... args) {
			// Read all favorites from the database into faveList

			db.open();

			// When the table is empty the query is skipped, the database is closed, faveList
			// stays empty, and onPostExecute shows the empty view.
			if (db.getFavesCount(TABLE_NAME_FAVE) > 0) {

				Cursor c = null;
				try {
					c = db.getAllTitles(TABLE_NAME_FAVE);

					// Get Column Name index from Table
					int itemID = c.getColumnIndex("_id");
					int itemName = c.getColumnIndex("Name");
					int itemUrl = c.getColumnIndex("Url");
					int itemCus = c.getColumnIndex("Cus");
					int itemImg = c.getColumnIndex("Img");
					int itemLang = c.getColumnIndex("Lang");

					// Move pointer to first record
					c.moveToFirst();
					// Check it point to null or not
					if (c != null) {
						// Loop and get all records
						do {
							// Get records at each cell as string
							String Id = c.getString(itemID);
							String Name = c.getString(itemName);
							String Url = c.getString(itemUrl);
							String Cus = c.getString(itemCus);
							String Img = c.getString(itemImg);
							String Lang = c.getString(itemLang);

							// Now add those records to array list
							HashMap<String, String> map = new HashMap<String, String>();

							map.put(KEY_ID, Id);
							map.put(NAME, Name);
							map.put(CUISINE, Cus);
							map.put(THUMB, Img);
							// The Lang column is exposed under the COURSES key and Cus under the
							// CUISINE key.
							map.put(COURSES, Lang);
							map.put(REURL, Url);
							// Every row here comes from tblFaves, so each one is marked as a
							// favorite.
							map.put(KEY_ISFAVE, "yes");
							faveList.add(map);
						} while (c.moveToNext());
					}

				} catch (Exception e) {
					// A toast needs the UI thread's looper.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FaveActivity.this, "Error: " + e,
									Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// The cursor and database are closed whether reading succeeds or throws.
					if (c != null)
						c.close();
					if (db != null)
						db.close();

				}
			} else {
				db.close();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Invoked on the UI thread after a call to
			// publishProgress(Params...)
			// This method won't be invoked in our example.
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Done with execution, update the UI to indicate that the list is
			// updated
			super.onPostExecute(result);

			list = (ListView) findViewById(R.id.listview);
			// Pass results to ListViewAdapter Class
			adapter = new ListViewAdapter(FaveActivity.this, faveList);
			// Binds the Adapter to the ListView
			list.destroyDrawingCache();
			list.invalidateViews();
			list.refreshDrawableState();

			list.setAdapter(adapter);
			// if there are no fave, display message
			if (faveList.size() == 0) {
				TextView empty = (TextView) findViewById(R.id.empty);
				list.setEmptyView(empty);
				empty.setVisibility(View.VISIBLE);
			}

		}
	}
}
