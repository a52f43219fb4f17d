/*
 * Shows a picker dialog listing either alarm games or difficulty levels, chosen by the
 * DESIRED_LIST extra, and returns the chosen indexes to the caller as an activity result. For the
 * game list it loads parallel resource arrays of names, values, icons and SKUs, then asks in-app
 * billing for prices and purchases. setupAdapter runs only once product rows exist: they are built
 * locally when no store app is found or setup fails, or else by InventoryQueryListener after the
 * query. Row taps select free or purchased entries and expand unpurchased ones, and row buttons
 * open a preview activity or start a purchase.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.widget.PopupMenuCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.WakeUpAlarm.alarms.AsteroidAlarmActivity;
import com.lorvirio.WakeUpAlarm.arkanoid.ArkaDroid;
import com.lorvirio.WakeUpAlarm.asteroids.AsteroidLauncher;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.inappbilling.IabResult;
import com.lorvirio.WakeUpAlarm.inappbilling.Purchase;
import com.lorvirio.WakeUpAlarm.labyrinth.LabyrinthActivity;
import com.lorvirio.WakeUpAlarm.match3.Match3Activity;
import com.lorvirio.WakeUpAlarm.math.MathActivity;
import com.lorvirio.WakeUpAlarm.provider.Alarm;
import com.lorvirio.WakeUpAlarm.shake.ShakeActivity;
import com.lorvirio.WakeUpAlarm.word.WordActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemListActivity extends ListActivity {

    /**
     * Values of the DESIRED_LIST extra; which_list holds one of them and almost every method
     * branches on it.
     */
    public static final int GAME_LIST_ID = 0;
    public static final int DIFFICULTY_LIST_ID = 1;
    private static final String ARG_ITEMS = "ARG_ITEMS";
    /**
     * When the inventory holds this SKU, InventoryQueryListener marks every non-null product row
     * purchased.
     */
    public static String SKU_PREMIUM = "ad_free";
    private List<Item> itemList;
    private ArrayAdapter<Item> adapter;
    private TypedArray itemIcon;
    private TypedArray difficulty_imgs;
    /**
     * Row index of the chosen game, seeded from the SELECTED_ITEM_CODE extra and returned under
     * RESULT_ITEM_CODE.
     */
    private int selectedGame;
    /**
     * Row index of the chosen difficulty, seeded from the SELECTED_ITEM_DIFFICULTY_CODE extra and
     * returned under RESULT_DIFFICULTY_CODE for both lists.
     */
    private int selectedDifficulty;
    /**
     * GAME_LIST_ID or DIFFICULTY_LIST_ID, read from the DESIRED_LIST extra in createDialog.
     */
    private int which_list;
    /**
     * One entry per SKU in mSkuArray order, null where the SKU is "null"; filled by the no-store
     * path, the setup-failure path or InventoryQueryListener.
     */
    public List<ProductListActivity.ProductItem> productItemList;
    /**
     * Set when no store app is installed, billing setup fails or the inventory query fails.
     */
    public boolean noConnection = false;

    public String[] itemNames;
    /**
     * Parallel to itemNames; the number of rows built comes from this array's length.
     */
    public int[] itemValues;
    /**
     * One SKU per game row, in row order; an entry equal to "null" marks a row with no product.
     */
    public String[] mSkuArray;

    /**
     * Passed through computePublicKey before it is handed to IabHelper.
     */
    public static String PublicKey = ProductListActivity.PublicKey;
    /**
     * Intent extra keys: the RESULT_ keys go back to the caller, while DESIRED_LIST and the
     * SELECTED_ keys are read from the launching intent.
     */
    public static String RESULT_ITEM_CODE = "item_code";
    public static String RESULT_DIFFICULTY_CODE = "difficulty_code";
    public static String DESIRED_LIST = "desired_list";
    public static String SELECTED_ITEM_CODE = "selected_item";
    public static String SELECTED_ITEM_DIFFICULTY_CODE = "item_difficulty";

    // In App Billing
    IabHelper mHelper;
    /**
     * Built during field initialisation with this activity, so its writes land in this instance's
     * fields.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new InventoryQueryListener(this);

    /**
     * Handles the end of a purchase flow started by buyHandler; the result arrives through
     * onActivityResult.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Reloaded so that SKU index i below lines up with row i of the adapter.
            mSkuArray = getResources().getStringArray(R.array.select_game_sku);

            // onDestroy nulls mHelper, so a result arriving after destruction is ignored.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d("Error purchasing: " + result);

                // Only response code -1008 gets its own toast; any other failure is just logged.
                if (result.getResponse() == -1008) {
                    Log.d("This can occur when an error is encountered in the order process, such as an invalid credit card, or when you cancel a user's order before it is charged.");
                    Toast.makeText(ItemListActivity.this, getResources().getString(R.string.toast_problem_IAB_1008), Toast.LENGTH_LONG).show();
                }

                return;
            } else {
                System.out.println("purchased " + purchase.getSku());

                // Finds the purchased SKU's index, skipping "null" entries, marks that row
                // purchased in both the adapter's product list and its Item, then redraws. For
                // example, buying the SKU at index 2 updates product row 2 and Item 2, and the
                // loop stops at that first match.
                for (int i = 0; i < mSkuArray.length; i++) {
                    String skuElement = mSkuArray[i];

                    if (!skuElement.equals("null")) {
                        if (purchase.getSku().equals(skuElement)) {
                            Toast.makeText(ItemListActivity.this, getResources().getString(R.string.toast_success_game), Toast.LENGTH_LONG).show();
                            ((ItemListArrayAdapter) adapter).productItemList.get(i).purchased = true;
                            adapter.getItem(i).purchased = true;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDialog();
    }

    /**
     * Builds the whole dialog. The launching intent must carry extras, since getExtras() is used
     * directly; a missing int key reads as 0.
     */
    private void createDialog() {
        setContentView(R.layout.game_dialog);

        final int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());
        findViewById(R.id.game_dialog_linear_layout).setBackgroundColor(primaryBackground);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        which_list = extras.getInt(DESIRED_LIST);

        TextView title = (TextView) findViewById(R.id.headerTitle);

        // Both values are row indexes into the lists built below, and they go back unchanged if
        // the user only presses OK.
        selectedGame = getIntent().getExtras().getInt(SELECTED_ITEM_CODE);
        selectedDifficulty = getIntent().getExtras().getInt(SELECTED_ITEM_DIFFICULTY_CODE);

        switch (which_list) {
            case GAME_LIST_ID:

                // populateGameList must run first: it fills mSkuArray, which both fallback
                // branches and the inventory query iterate.
                populateGameList();
                title.setText(getResources().getString(R.string.select_game));

                // is there a connection with the android market?
                if (!isPackageInstalled("com.google.market") && !isPackageInstalled("com.android.vending")) {
                    // Neither store package is installed, so billing is skipped and every SKU that
                    // is not "null" gets a placeholder row marked not purchased.
                    noConnection = true;
                    Toast.makeText(ItemListActivity.this, getResources().getString(R.string.toast_problem_IAB_play_store), Toast.LENGTH_LONG).show();

                    productItemList = new ArrayList<ProductListActivity.ProductItem>();
                    for (String skuElement : mSkuArray)
                        if (skuElement.equals("null")) // extra content
                            productItemList.add(null);
                        else // not purchased
                            productItemList.add(new ProductListActivity.ProductItem("not_available", "not_available", "not_available", false));

                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);

                    // Without a store the adapter is built at once; the billing branch below
                    // builds it only from a callback.
                    setupAdapter();
                } else {
                    // in app billing setup
                    String base64EncodedPublicKey = ItemListActivity.computePublicKey(PublicKey);

                    // Create the helper, passing it our context and the public key to verify signatures with
                    mHelper = new IabHelper(this, base64EncodedPublicKey);

                    // Start setup. This is asynchronous and the specified listener will be called once setup completes.
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        // Runs after the asynchronous setup. On failure mHelper is nulled, so
                        // onActivityResult and the billing listeners see no helper, and the same
                        // placeholder rows as the no-store path are built.
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) { // there was a problem.
                                Toast.makeText(ItemListActivity.this, getResources().getString(R.string.toast_problem_IAB), Toast.LENGTH_LONG).show();
                                mHelper = null;
                                noConnection = true;

                                productItemList = new ArrayList<ProductListActivity.ProductItem>();
                                for (String skuElement : mSkuArray)
                                    if (skuElement.equals("null")) // extra content
                                        productItemList.add(null);
                                    else // not purchased
                                        productItemList.add(new ProductListActivity.ProductItem("not_available", "not_available", "not_available", false));

                                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                setupAdapter();
                                // Returning here keeps the inventory query from running on the
                                // nulled helper.
                                return;
                            }

                            // querying prices
                            mHelper.queryInventoryAsync(true, new ArrayList(Arrays.asList(mSkuArray)), mQueryFinishedListener);
                        }
                    });
                }
                break;

            case DIFFICULTY_LIST_ID:
                // This list needs no billing data; its adapter is built at the end of this method.
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                populateDifficultyList();
                title.setText(getResources().getString(R.string.select_difficulty));
                break;
        }

        findViewById(R.id.header_layout).setBackgroundColor(primaryBackground);
        findViewById(R.id.footer_layout).setBackgroundColor(primaryBackground);

        final Button doneBtn = (Button) findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);

        getListView().setDividerHeight(0);
        getListView().setDivider(null);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();

                // The game index is returned only for the game list, while the difficulty index is
                // returned for both lists.
                if (which_list == GAME_LIST_ID)
                    returnIntent.putExtra(RESULT_ITEM_CODE, selectedGame);

                returnIntent.putExtra(RESULT_DIFFICULTY_CODE, selectedDifficulty);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Cancel returns RESULT_CANCELED with no extras.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        final ImageButton difficultyDropDown = (ImageButton) findViewById(R.id.difficultyDropDown);
        difficulty_imgs = getResources().obtainTypedArray(R.array.difficulty_imgs);
        // The drop-down icon is the difficulty_imgs resource at the current difficulty index, or
        // -1 when none is found.
        difficultyDropDown.setImageResource(difficulty_imgs.getResourceId(selectedDifficulty, -1));

        if (which_list == GAME_LIST_ID) {
            final String[] difficulty_entries = getResources().getStringArray(R.array.difficulty_entries);

            difficultyDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ItemListActivity.this, difficultyDropDown);

                    v.setOnTouchListener(PopupMenuCompat.getDragToOpenListener(popup));

                    for (String entry : difficulty_entries)
                        popup.getMenu().add(entry);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Makes the index of the entry whose text equals the tapped title the
                            // new difficulty. For example, tapping the third entry sets
                            // selectedDifficulty to 2 and swaps the icon to match.
                            for (int i = 0; i < difficulty_entries.length; i++) {
                                String entry = difficulty_entries[i];

                                if (entry.equals(item.getTitle())) {
                                    selectedDifficulty = i;
                                    difficultyDropDown.setImageResource(difficulty_imgs.getResourceId(selectedDifficulty, -1));
                                }
                            }
                            return true;
                        }
                    });

                    popup.show();
                }
            });

            // The drop-down appears only for the game list, where a difficulty is chosen together
            // with the game.
            difficultyDropDown.setVisibility(View.VISIBLE);
        } else {
            difficultyDropDown.setVisibility(View.GONE);
            // The difficulty list needs no product rows, so its adapter is built immediately.
            setupAdapter();
        }
    }

    /**
     * Returns true when the package manager knows the package; for an unknown name getPackageInfo
     * throws NameNotFoundException, which leaves the result false.
     */
    public final boolean isPackageInstalled(String packagename) {
        boolean bInstalled = false;
        try {
            getApplication().getPackageManager().getPackageInfo(packagename, 0);
            bInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return bInstalled;
    }

    /**
     * Called once the rows are ready. The game list's adapter gets productItemList alongside
     * itemList and selectedGame; the difficulty list's adapter gets selectedDifficulty and null
     * instead.
     */
    final void setupAdapter() {
        if (which_list == GAME_LIST_ID)
            adapter = new ItemListArrayAdapter(this, itemList, selectedGame, productItemList);
        else
            adapter = new ItemListArrayAdapter(this, itemList, selectedDifficulty, null);

        setListAdapter(adapter);

        final ListView lv = getListView();

        lv.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays -1 when which_list matches neither id, so then no row ends up selected.
                int selectedPosition = -1;

                if (which_list == GAME_LIST_ID) {
                    // A game becomes selected only if its SKU is "null" or its Item is purchased;
                    // tapping an unpurchased game leaves selectedGame unchanged.
                    if (mSkuArray[position].equals("null")) // extra content
                        selectedGame = position;
                    else if (adapter.getItem(position).purchased)
                        selectedGame = position;

                    selectedPosition = selectedGame;
                } else if (which_list == DIFFICULTY_LIST_ID) {
                    selectedDifficulty = position;
                    selectedPosition = selectedDifficulty;
                }

                // Rows that are not for sale, or are purchased, are selected only at
                // selectedPosition. The other rows toggle expanded when tapped and collapse
                // otherwise. For example, tapping unpurchased row 3 while selectedGame is 1 keeps
                // row 1 selected and flips row 3's expanded flag.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (!adapter.getItem(i).forSale || adapter.getItem(i).purchased) {
                        if (i == selectedPosition)
                            adapter.getItem(i).selected = true;
                        else
                            adapter.getItem(i).selected = false;
                    }
                    else {
                        if (i == position) {
                            adapter.getItem(i).expanded = !adapter.getItem(i).expanded;
                        }
                        else
                            adapter.getItem(i).expanded = false;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one Item per entry of select_game_values, taking the name and icon at the same index,
     * so those arrays must be at least as long. The row at selectedGame starts selected.
     */
    private void populateGameList() {
        itemList = new ArrayList<Item>();
        itemNames = getResources().getStringArray(R.array.select_game_entries);
        itemValues = getResources().getIntArray(R.array.select_game_values);
        itemIcon = getResources().obtainTypedArray(R.array.select_game_imgs);
        // Loaded here because SKU i belongs to row i; onItemClick and buyHandler index it by row
        // position.
        mSkuArray = getResources().getStringArray(R.array.select_game_sku);

        for (int i = 0; i < itemValues.length; i++) {
            itemList.add(new Item(itemNames[i], itemValues[i], itemIcon.getResourceId(i, -1)));

            if (i == selectedGame)
                itemList.get(i).selected = true;
        }
    }

    /**
     * Same construction for difficulty levels, with the row at selectedDifficulty starting
     * selected.
     */
    private void populateDifficultyList() {
        itemList = new ArrayList<Item>();
        itemNames = getResources().getStringArray(R.array.difficulty_entries);
        itemValues = getResources().getIntArray(R.array.difficulty_values);
        itemIcon = getResources().obtainTypedArray(R.array.difficulty_imgs);
        mSkuArray = getResources().getStringArray(R.array.select_game_sku);

        for (int i = 0; i < itemValues.length; i++) {
            itemList.add(new Item(itemNames[i], itemValues[i], itemIcon.getResourceId(i, -1)));

            if (i == selectedDifficulty)
                itemList.get(i).selected = true;
        }
    }

    /**
     * Opens a task in preview mode from a button nested two levels inside a row. The title
     * TextView is the second child of the row's first child group; its text is matched against the
     * current list's entries to get the row index, or -1 if nothing matches.
     */
    public void extendedPreview(View v) {
        ViewGroup vwParentRow = (ViewGroup)v.getParent().getParent();
        TextView child = (TextView) ((ViewGroup)vwParentRow.getChildAt(0)).getChildAt(1);

        int selected_index = -1;

        String[] titles;

        if (which_list == GAME_LIST_ID)
            titles = getResources().getStringArray(R.array.select_game_entries);
        else
            titles = getResources().getStringArray(R.array.difficulty_entries);

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];

            if (title.equals(child.getText()))
                selected_index = i;
        }

        Intent i;

        // For the game list the matched row decides the game and the current difficulty is sent;
        // for the difficulty list the chosen game is previewed at the matched difficulty.
        if (which_list == GAME_LIST_ID) {
            int selectedGamePreview = Alarm.resolveGame(selected_index);

            switch (selectedGamePreview) {
                // default falls through to case 0, so any value from Alarm.resolveGame not listed
                // here opens AsteroidAlarmActivity.
                default:
                case 0:
                    i = new Intent(getApplicationContext(), AsteroidAlarmActivity.class);
                    break;
                case 1:
                    i = new Intent(getApplicationContext(), AsteroidLauncher.class);
                    break;
                case 2:
                    i = new Intent(getApplicationContext(), ArkaDroid.class);
                    break;
                case 3:
                    i = new Intent(getApplicationContext(), MathActivity.class);
                    break;
                case 4:
                    i = new Intent(getApplicationContext(), WordActivity.class);
                    break;
                case 5:
                    i = new Intent(getApplicationContext(), ShakeActivity.class);
                    break;
                case 6:
                    i = new Intent(getApplicationContext(), LabyrinthActivity.class);
                    break;
                case 7:
                    i = new Intent(getApplicationContext(), Match3Activity.class);
                    break;
            }

            i.putExtra("difficulty", selectedDifficulty);
        } else {
            int selectedGamePreview = Alarm.resolveGame(selectedGame);

            switch (selectedGamePreview) {
                default:
                case 0:
                    i = new Intent(getApplicationContext(), AsteroidAlarmActivity.class);
                    break;
                case 1:
                    i = new Intent(getApplicationContext(), AsteroidLauncher.class);
                    break;
                case 2:
                    i = new Intent(getApplicationContext(), ArkaDroid.class);
                    break;
                case 3:
                    i = new Intent(getApplicationContext(), MathActivity.class);
                    break;
                case 4:
                    i = new Intent(getApplicationContext(), WordActivity.class);
                    break;
                case 5:
                    i = new Intent(getApplicationContext(), ShakeActivity.class);
                    break;
                case 6:
                    i = new Intent(getApplicationContext(), LabyrinthActivity.class);
                    break;
                case 7:
                    i = new Intent(getApplicationContext(), Match3Activity.class);
                    break;
            }

            i.putExtra("difficulty", selected_index);
        }

        // Every preview carries the task_preview label and preview set to true.
        i.putExtra("label", getResources().getString(R.string.task_preview));
        i.putExtra("preview", true);
        startActivity(i);
    }

    /**
     * Same as extendedPreview, but for a button whose direct parent is the row, so the title is
     * that parent's second child.
     */
    public void myClickHandler(View v) {
        ViewGroup vwParentRow = (ViewGroup)v.getParent();
        TextView child = (TextView) vwParentRow.getChildAt(1);

        int selected_index = -1;
        String[] titles;

        if (which_list == GAME_LIST_ID)
            titles = getResources().getStringArray(R.array.select_game_entries);
        else
            titles = getResources().getStringArray(R.array.difficulty_entries);

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];

            if (title.equals(child.getText()))
                selected_index = i;
        }

        Intent i;

        if (which_list == GAME_LIST_ID) {
            int selectedGamePreview = Alarm.resolveGame(selected_index);

            switch (selectedGamePreview) {
                // Same mapping as in extendedPreview, including the fall-through from default to
                // case 0.
                default:
                case 0:
                    i = new Intent(getApplicationContext(), AsteroidAlarmActivity.class);
                    break;
                case 1:
                    i = new Intent(getApplicationContext(), AsteroidLauncher.class);
                    break;
                case 2:
                    i = new Intent(getApplicationContext(), ArkaDroid.class);
                    break;
                case 3:
                    i = new Intent(getApplicationContext(), MathActivity.class);
                    break;
                case 4:
                    i = new Intent(getApplicationContext(), WordActivity.class);
                    break;
                case 5:
                    i = new Intent(getApplicationContext(), ShakeActivity.class);
                    break;
                case 6:
                    i = new Intent(getApplicationContext(), LabyrinthActivity.class);
                    break;
                case 7:
                    i = new Intent(getApplicationContext(), Match3Activity.class);
                    break;
            }

            i.putExtra("difficulty", selectedDifficulty);
        } else {
            int selectedGamePreview = Alarm.resolveGame(selectedGame);

            switch (selectedGamePreview) {
                default:
                case 0:
                    i = new Intent(getApplicationContext(), AsteroidAlarmActivity.class);
                    break;
                case 1:
                    i = new Intent(getApplicationContext(), AsteroidLauncher.class);
                    break;
                case 2:
                    i = new Intent(getApplicationContext(), ArkaDroid.class);
                    break;
                case 3:
                    i = new Intent(getApplicationContext(), MathActivity.class);
                    break;
                case 4:
                    i = new Intent(getApplicationContext(), WordActivity.class);
                    break;
                case 5:
                    i = new Intent(getApplicationContext(), ShakeActivity.class);
                    break;
                case 6:
                    i = new Intent(getApplicationContext(), LabyrinthActivity.class);
                    break;
                case 7:
                    i = new Intent(getApplicationContext(), Match3Activity.class);
                    break;
            }

            i.putExtra("difficulty", selected_index);
        }

        i.putExtra("label", getResources().getString(R.string.task_preview));
        i.putExtra("preview", true);
        startActivity(i);
    }

    /**
     * Finds the row index from the title beside the button, then starts a purchase of the SKU at
     * that index, using the index as the request code too. It uses mHelper, which is null without
     * a store app or after failed setup.
     */
    public void buyHandler(View v) {
        ViewGroup vwParentRow = (ViewGroup)v.getParent();
        TextView child = (TextView) vwParentRow.getChildAt(1);

        int selected_index = -1;
        String[] titles;

        if (which_list == GAME_LIST_ID)
            titles = getResources().getStringArray(R.array.select_game_entries);
        else
            titles = getResources().getStringArray(R.array.difficulty_entries);

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];

            if (title.equals(child.getText()))
                selected_index = i;
        }

        String payload = "";

        // The outcome reaches mPurchaseFinishedListener once onActivityResult passes the result to
        // mHelper.
        mHelper.launchPurchaseFlow(this, mSkuArray[selected_index], selected_index, mPurchaseFinishedListener, payload);
    }

    public void onDestroy() {
        super.onDestroy();
        // Released once, here: the drop-down reads difficulty_imgs while the dialog is open, and
        // OK or cancel may be tapped again before the activity finishes.
        itemIcon.recycle();
        difficulty_imgs.recycle();

        // Disposing and nulling the helper makes every billing callback above return early if it
        // arrives after destruction.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /** Swaps first two; B will be A and A will be B, the rest as is. */
    public static String computePublicKey(String in) {
        // For "abcd" the result is "bacd"; an input shorter than two characters throws
        // ArrayIndexOutOfBoundsException.
        char[] c = in.toCharArray();
        char temp = c[0];
        c[0] = c[1];
        c[1] = temp;
        return new String(c);
    }

    /**
     * Lets the billing helper consume the purchase-flow result first, and only results it does not
     * handle go to the superclass. When mHelper is null, nothing is forwarded at all.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * One list row: a title, an int or a string value and an icon resource id, plus the selected,
     * forSale, expanded and purchased flags set by the list code. Only the data fields go into a
     * Bundle; the flags are not stored and start false when rebuilt.
     */
    public static class Item {
        private static final String KEY_TITLE       = "title";
        private static final String KEY_INT_VALUE   = "intValue";
        private static final String KEY_STRING_VALUE= "stringValue";
        private static final String KEY_ICON_VALUE  = "iconValue";

        private String title;
        private int intValue;
        private String stringValue;
        private int iconResourceId;

        public boolean selected;
        public boolean forSale;
        public boolean expanded;

        public boolean purchased;

        public Item(String title, int value, int iconResourceId) {
            // assert runs only when assertions are enabled, so without them an empty title is not
            // rejected.
            assert !TextUtils.isEmpty(title);
            this.title = title;
            this.intValue = value;
            this.iconResourceId = iconResourceId;

            selected = false;
            forSale = false;
            expanded = false;

            purchased = false;
        }

        /**
         * Like the int constructor but stores a string value; intValue stays 0.
         */
        public Item(String title, String value, int iconResourceId) {
            assert !TextUtils.isEmpty(title);
            this.title = title;
            this.stringValue = value;
            this.iconResourceId = iconResourceId;

            selected = false;
            forSale = false;
            expanded = false;

            purchased = false;
        }

        /**
         * Missing keys give a null title, 0 for intValue and the icon, and a null string value.
         */
        public Item(Bundle bundle) {
            title = bundle.getString(KEY_TITLE, null);
            intValue = bundle.getInt(KEY_INT_VALUE, 0);
            stringValue = bundle.getString(KEY_STRING_VALUE, null);
            iconResourceId = bundle.getInt(KEY_ICON_VALUE);

            selected = false;
            forSale = false;
            expanded = false;

            purchased = false;
        }

        public Bundle getValuesBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putInt(KEY_INT_VALUE, intValue);

            // Written only when set, so an item built with an int value lacks this key and reads
            // back with a null string value.
            if (stringValue != null)
                bundle.putString(KEY_STRING_VALUE, stringValue);

            bundle.putInt(KEY_ICON_VALUE, iconResourceId);

            return bundle;
        }

        public String getTitle()            {return title;}
        public int getIntValue()            {return intValue;}
        public String getStringValue()      {return stringValue;}
        public int getIconResourceId()      {return iconResourceId;}

        /**
         * Returns a bundle suitable for putting in an extras bundle to an intent.
         */
        public static Bundle bundleOfItems(List<Item> items) {
            // Wraps each item's values bundle in one list under ARG_ITEMS, in list order;
            // itemsFromBundle rebuilds the items in the same order.
            int itemCount = items.size();
            ArrayList<Bundle> itemBundles = new ArrayList<Bundle>();
            for (int i = 0; i < itemCount; i++) {
                itemBundles.add(items.get(i).getValuesBundle());
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(ARG_ITEMS, itemBundles);

            return bundle;
        }

        public static ArrayList<Item> itemsFromBundle(Bundle bundle) {
            // The bundle must carry ARG_ITEMS, because the list is iterated without a check.
            ArrayList<Bundle> itemBundles = bundle.getParcelableArrayList(ARG_ITEMS);
            ArrayList<Item> items = new ArrayList<Item>();

            for (Bundle b : itemBundles) {
                items.add(new Item(b));
            }

            return items;
        }
    }
}
