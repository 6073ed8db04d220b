/*
 * Shows one recipe's detail screen. onCreate reads the recipe's name, url, image, cuisine and
 * cooking method from the launching intent, then starts LoadProfile. LoadProfile downloads JSON
 * from that url off the UI thread and fills the image and text views, building the share text as
 * it goes. The options menu checks the favorites table through myDbHelper, by recipe name, to pick
 * its icon. Tapping the favorite item toggles that row and rebuilds the menu.
 */
package sydavel.moe.com.sydavel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import sydavel.moe.com.sydavel1.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends ActionBarActivity {

	// Declare Variables

	myDbHelper db = new myDbHelper(this);
	/**
	 * Written by the background download and returned from it; it stays null if the request or the
	 * read throws.
	 */
	String json = null;

	/**
	 * Same table name that FaveActivity reads, so favorites toggled here appear in that list.
	 */
	public static final String TABLE_NAME_FAVE = "tblFaves";

	TextView viewRecipeNameText, viewCuisineText, viewCookingMethod,
			viewServes, viewYeilds, viewCost;
	TextView viewDirection, viewIngridents;
	Button weeklybtn, FaveBtn;
	ImageView viewRecipeImage, viewRecipeImageBig;
	/**
	 * Kept as a field so the finally block in doInBackground can close it after a failure.
	 */
	BufferedReader in = null;
	String detailUrl = null;
	String share_reciepie = null;

	private static String PROFILE_URL = "";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it spans exactly one load.
	 */
	private ProgressDialog pDialog;

	/**
	 * These hold the intent extras; name is the key for every favorites lookup, insert and delete.
	 */
	private String name = "", url = "", image = "", cusine = "",
			cookmethod = "";
	ImageLoader imageLoader = new ImageLoader(DetailActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		viewRecipeImage = (ImageView) findViewById(R.id.recipeImageView);
		viewRecipeImageBig = (ImageView) findViewById(R.id.recipeImageViewBig);
		viewRecipeNameText = (TextView) findViewById(R.id.textViewRecipeName);
		viewCuisineText = (TextView) findViewById(R.id.textViewCuisine);
		viewCookingMethod = (TextView) findViewById(R.id.textCookingMethod);
		viewServes = (TextView) findViewById(R.id.textServes);
		viewYeilds = (TextView) findViewById(R.id.textYields);
		viewCost = (TextView) findViewById(R.id.textCost);
		viewDirection = (TextView) findViewById(R.id.textViewDirection);
		viewIngridents = (TextView) findViewById(R.id.viewIngridents);

		Intent intent = getIntent();
		// detailUrl and url both hold the "url" extra. detailUrl is the address fetched below, and
		// url is the value stored with a favorite.
		detailUrl = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		image = intent.getStringExtra("image");
		cusine = intent.getStringExtra("cuisine");
		cookmethod = intent.getStringExtra("cookmethod");

		// Download and show the recipe detail
		new LoadProfile().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.my, menu);
		// Only share and favorite stay visible on this screen.
		menu.findItem(R.id.menu_item_search).setVisible(false);
		MenuItem item_fave = menu.findItem(R.id.menu_item_fav);
		// The database is opened and closed around each lookup, so no connection outlives this
		// call.
		db.open();
		Cursor sn = db.getTitle(name, TABLE_NAME_FAVE);
		// A row with this name means the recipe is already a favorite, so the icon offers removal;
		// zero rows shows the add icon.
		if (sn.getCount() > 0) {
			item_fave.setIcon(R.drawable.ic_action_favorite_remove_512);
		} else {
			item_fave.setIcon(R.drawable.ic_action_favorite_add_256);
		}
		sn.close();
		db.close();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to a click on the "Share via" menu option
		case R.id.menu_item_share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Would like to share this recipe with you:\n"
					+ share_reciepie;
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					"The recipe that I like to share");
			startActivity(Intent.createChooser(sharingIntent, "Share Via"));
			break;
		case R.id.menu_item_fav:
			db.open();

			Cursor sn = db.getTitle(name, TABLE_NAME_FAVE);
			if (sn.getCount() > 0) {
				// Deletes every row matching the name, not just one.
				db.deleteFaveByName(name,TABLE_NAME_FAVE);
				Toast.makeText(
						DetailActivity.this,
						name + " will be removed from favorites.",
						Toast.LENGTH_LONG).show();
			} else {
				db.deleteFaveByName(name, TABLE_NAME_FAVE);
				// The literals "type" and "NA" fill the last two columns, because this screen has
				// no values for them.
				db.insertTitle(TABLE_NAME_FAVE, name, url, cookmethod, image,
						cusine, "type", "NA");
				Toast.makeText(
						DetailActivity.this,
						name + " will be added to favorites.",
						Toast.LENGTH_SHORT).show();
			}
			sn.close();
			db.close();
			// Rebuilds the menu, so its icon shows the new state.
			supportInvalidateOptionsMenu();
		}
		// Returns true for every item, including ones not handled above.
		return true;
	}

	/**
	 * The String parameters are never read; the address comes from the outer detailUrl field.
	 */
	class LoadProfile extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(DetailActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Loading recipe's detail...");
			pDialog.setIndeterminate(false);
			// It can't be dismissed by the user, so it blocks the screen until onPostExecute runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// defaultHttpClient
				HttpClient httpClient = new DefaultHttpClient();
				// A null or bad detailUrl throws here; the catch below logs it and json stays
				// null.
				HttpGet httpGet = new HttpGet(detailUrl);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				in = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				// Each line is re-joined with the platform separator, so the text also ends with
				// one.
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				json = sb.toString();
			}

			catch (Exception e) {

				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
			// This value is handed to onPostExecute, whose parameter shadows the field.
			return json;
		}

		@Override
		protected void onPostExecute(String json) {

			// Set the JSON Objects into the TextView

			pDialog.dismiss();
			try {
				// A null or malformed body throws here. The outer catch logs it and tells the user,
				// and the views keep their layout defaults.
				JSONObject reader = new JSONObject(json);

				// A missing key or bad entry stops the filling at that point. Views set before it
				// keep their new text, later ones keep their defaults, and there is no toast.
				try {

					ImageView imgRecipe = (ImageView) findViewById(R.id.recipeImageView);
					imageLoader.DisplayImage(reader.getString("image"),
							imgRecipe);
					ImageView imgRecipeBig = (ImageView) findViewById(R.id.recipeImageViewBig);
					imageLoader.DisplayImage(reader.getString("image"),
							imgRecipeBig);
					viewRecipeNameText.setText(reader.getString("name"));
					viewCuisineText.setText(reader.getString("cuisine"));
					viewCookingMethod.setText(reader
							.getString("cooking_method"));
					viewServes.setText(reader.getString("serves"));
					viewYeilds.setText(reader.getString("yields"));
					viewCost.setText(reader.getString("cost"));
					// Removes every [" and "] in the string. For example, ["Boil water"] becomes
					// Boil water.
					viewDirection
							.setText(reader.getString("directions")
									.replace("[\"", "").replace("\"]", ""));

					// Build the numbered ingredient list

					JSONArray ingredients = reader.getJSONArray("ingredients");

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < ingredients.length(); i++) {
						JSONObject ingredient = ingredients.getJSONObject(i);

						// Upper-cases the first letter of the name. For example, at i = 0 with
						// name "salt", quantity "1" and unit "tsp", this appends "1. Salt 1 tsp
						// \n". An empty name throws at charAt and ends the inner try.
						sb.append((i + 1) + ". "
								+ Character.toString(
										ingredient.getString("name").charAt(0))
										.toUpperCase()
								+ ingredient.getString("name").substring(1) + " "
								+ ingredient.getString("quantity") + " "
								+ ingredient.getString("unit")+ " \n");

					}
					viewIngridents.setText(sb.toString());
					// Built only after every view is filled, so a parse failure leaves the share
					// text unchanged. It reuses sb, so the shared ingredients match the screen.
					share_reciepie = "Name: " + reader.getString("name")+"\n";
					share_reciepie = share_reciepie + "Cuisine: " + reader.getString("cuisine")+"\n";
					share_reciepie = share_reciepie + "Cooking method: " + reader.getString("cooking_method")+"\n";
					share_reciepie = share_reciepie + "Serves: " + reader.getString("serves")+"\n";
					share_reciepie = share_reciepie + "Yields: " + reader.getString("yields")+"\n";
					share_reciepie = share_reciepie + "Cost: " + reader.getString("cost")+"\n\n\n";
					share_reciepie = share_reciepie + "Ingredients\n " + sb.toString()+"\n\n";
					share_reciepie = share_reciepie + "Directions\n " + reader.getString("directions")
									.replace("[\"", "").replace("\"]", "")+"\n";

				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}

			catch (Exception e) {
				e.printStackTrace();
				// Runs on the UI thread, so the toast can be shown directly.
				Toast.makeText(DetailActivity.this,
						"Could not load the recipe's detail.", Toast.LENGTH_LONG)
						.show();
			}

		}

	}
}
