/*
 * Drives the activities under Robolectric against a local HTTP server that is started once for the
 * class on port 8765. The helpers start activities through Robolectric's lifecycle and then poll
 * with waitFor, which sleeps and idles the main looper so results posted back from AsyncTasks get
 * to run. search goes from the launcher's favorites screen through the search dialog to a
 * ListActivity built from the intent the dialog fires. Within a test, a favorite added on the
 * detail screen shows up in a favorites screen started afterwards.
 */
package sydavel.moe.com.sydavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recipeapi.RecipeApi;
import sydavel.moe.com.sydavel1.R;

/** The app's features, run from its screens against the recipe API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static final String API = "http://localhost:8765/";

	@BeforeClass
	public static void startApi() throws Exception {
		try {
			// main returns once the server has started. A BindException, as when the port is
			// already held by a server started earlier in this JVM, is swallowed and that server
			// is used.
			RecipeApi.main(new String[] { "8765" });
		} catch (BindException alreadyRunning) {
		}
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds in all, idling the main looper each round
	 * so onPostExecute callbacks can run. The test fails if done is still false at the end.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity's onCreate
		// work has started when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static FaveActivity startFaves() throws Exception {
		// Finds the launcher activity through the manifest rather than naming it, then waits for
		// its adapter, which is set once its list has loaded.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sydavel.moe.com.sydavel1");
		FaveActivity faves = (FaveActivity) start(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher);
		waitFor(() -> faves.adapter != null);
		return faves;
	}

	static DetailActivity startDetail(String file, String name) throws Exception {
		Intent intent = new Intent().putExtra("url", API + file).putExtra("name", name)
				.putExtra("image", API + "curry.png").putExtra("cuisine", "Indian")
				.putExtra("cookmethod", "Simmer");
		DetailActivity detail = start(DetailActivity.class, intent);
		// The detail download counts as finished once the latest dialog stops showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	static Intent clickMenu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		// Returns the intent the click started, or null if it started none. Each call takes one
		// intent off Robolectric's queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	static ListView search(String word) throws Exception {
		FaveActivity faves = startFaves();
		clickMenu(faves, R.id.menu_item_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SEARCH RECIPES", shadowOf(dialog).getTitle());
		((TextView) dialog.findViewById(R.id.editText)).setText(word);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handling before the started intent is read. If no intent was
		// started, as for an empty word, search returns null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(faves).getNextStartedActivity();
		if (intent == null)
			return null;
		assertEquals("search", intent.getStringExtra("type"));
		ListActivity results = start(ListActivity.class, intent);
		waitFor(() -> results.adapter != null);
		return results.list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherStartsFavoritesWithEmptyView() throws Exception {
		FaveActivity faves = startFaves();
		assertEquals(0, faves.list.getCount());
		assertEquals(View.VISIBLE, faves.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void searchListsMatchesAndEmptyView() throws Exception {
		ListView list = search("chicken");
		// The server matches names regardless of case and walks its files in sorted order, so
		// "chicken" gives these two rows in this order.
		assertEquals(2, list.getCount());
		assertEquals("Chicken Curry", text(list.getAdapter().getView(0, null, list), R.id.name));
		assertEquals("Chicken Noodle Soup",
				text(list.getAdapter().getView(1, null, list), R.id.name));

		assertEquals(View.VISIBLE, search("sushi").getEmptyView().getVisibility());
		assertNull(search(""));
	}

	@Test
	public void tappingAResultOpensItsRecipe() throws Exception {
		ListView list = search("soup");
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(API + "soup.json", intent.getStringExtra("url"));
		assertEquals("Chicken Noodle Soup", intent.getStringExtra("name"));
		assertEquals(API + "soup.png", intent.getStringExtra("image"));
		assertEquals("American", intent.getStringExtra("cuisine"));
		assertEquals("Boil", intent.getStringExtra("cookmethod"));
	}

	@Test
	public void detailShowsTheRecipe() throws Exception {
		DetailActivity detail = startDetail("curry.json", "Chicken Curry");
		assertEquals("Chicken Curry", detail.viewRecipeNameText.getText().toString());
		assertEquals("Indian", detail.viewCuisineText.getText().toString());
		assertEquals("Simmer", detail.viewCookingMethod.getText().toString());
		assertEquals("4", detail.viewServes.getText().toString());
		assertEquals("4 bowls", detail.viewYeilds.getText().toString());
		assertEquals("Low", detail.viewCost.getText().toString());
		assertEquals("Brown the chicken, stir in the curry paste and simmer for 30 minutes.",
				detail.viewDirection.getText().toString());
		// Each ingredient is numbered and ends with a space and a newline, and the whole string
		// must match exactly.
		assertEquals("1. Chicken thighs 600 g \n2. Curry paste 3 tbsp \n",
				detail.viewIngridents.getText().toString());
		// Both pictures load asynchronously, so they are polled for rather than asserted at once.
		waitFor(() -> detail.viewRecipeImage.getDrawable() != null
				&& detail.viewRecipeImageBig.getDrawable() != null);
	}

	@Test
	public void unreadableBodyLeavesTheLayout() throws Exception {
		DetailActivity detail = startDetail("missing.json", "Missing");
		// When the body can't be read, the text views keep the empty text they had from the
		// layout.
		assertEquals("", detail.viewRecipeNameText.getText().toString());
		assertEquals("", detail.viewIngridents.getText().toString());
	}

	@Test
	public void shareSendsTheRecipeText() throws Exception {
		DetailActivity detail = startDetail("curry.json", "Chicken Curry");
		Intent chooser = clickMenu(detail, R.id.menu_item_share);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				"Name: Chicken Curry\nCuisine: Indian\n"));
	}

	static int favoriteIcon(DetailActivity detail) {
		// Builds a fresh menu and calls onCreateOptionsMenu directly, to read the icon the
		// activity would set at this moment.
		Menu menu = new PopupMenu(detail, detail.viewCost).getMenu();
		detail.onCreateOptionsMenu(menu);
		return shadowOf(menu.findItem(R.id.menu_item_fav).getIcon()).getCreatedFromResId();
	}

	@Test
	public void favoriteTogglesAndTheListFollows() throws Exception {
		DetailActivity detail = startDetail("curry.json", "Chicken Curry");
		assertEquals(R.drawable.ic_action_favorite_add_256, favoriteIcon(detail));
		clickMenu(detail, R.id.menu_item_fav);
		assertEquals("Chicken Curry will be added to favorites.",
				ShadowToast.getTextOfLatestToast());
		// One click flips the icon from add to remove, and the toast names the change.
		assertEquals(R.drawable.ic_action_favorite_remove_512, favoriteIcon(detail));

		FaveActivity faves = startFaves();
		assertEquals(1, faves.list.getCount());
		View row = faves.list.getAdapter().getView(0, null, faves.list);
		assertEquals("Chicken Curry", text(row, R.id.name));
		assertEquals("Indian", text(row, R.id.cuisine));
		assertEquals("Simmer", text(row, R.id.courses));
		waitFor(() -> ((ImageView) row.findViewById(R.id.thumb)).getDrawable() != null);
		row.performClick();
		assertEquals(API + "curry.json",
				shadowOf(faves).getNextStartedActivity().getStringExtra("url"));

		clickMenu(detail, R.id.menu_item_fav);
		assertEquals("Chicken Curry will be removed from favorites.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_favorite_add_256, favoriteIcon(detail));
		// The favorites item on the favorites screen starts a new FaveActivity, and its list is
		// read from the database again after the removal.
		Intent reload = clickMenu(faves, R.id.menu_item_fav);
		FaveActivity reloaded = start(FaveActivity.class, reload);
		waitFor(() -> reloaded.adapter != null);
		assertEquals(View.VISIBLE, reloaded.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void adViewLoadsARequest() throws Exception {
		DetailActivity detail = startDetail("curry.json", "Chicken Curry");
		// The AdView stub keeps the request passed to loadAd, so a non-null value means
		// DetailActivity called loadAd.
		assertTrue(((AdView) detail.findViewById(R.id.adView)).request != null);
	}
}
