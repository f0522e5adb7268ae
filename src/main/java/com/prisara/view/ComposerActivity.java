/*
 * Main composer screen: a zoomable RelativeLayout canvas that holds ItemView widgets. Its options
 * menu adds items, switches the background, toggles two lock flags, saves, clears, and imports or
 * exports over Dropbox. onCreate creates the shared singletons before initialize() reads the
 * screen size, sets up the canvas and gesture detectors, loads saved items and restores a stored
 * Dropbox token. The items list and the canvas children are kept parallel, because every load or
 * add puts each ItemView in both. Import and export that need a login set a pending flag and start
 * OAuth; handleDropboxLogin resumes them from onResume.
 */
package com.prisara.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norvabex.stucchi.aaglight.R;
import com.cloud.CloudStorage;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.prisara.util.DialogHelper;
import com.prisara.common.GroupRegistry;
import com.prisara.storage.ItemStore;
import com.prisara.factory.ItemFactory;
import com.prisara.factory.WidgetFactory;
import com.prisara.icons.IconIds;
import com.prisara.itemview.ItemView;
import com.prisara.model.BaseItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public
class ComposerActivity extends Activity implements View.OnDragListener {
    /**
     * Canvas that holds every ItemView; helper listeners in this package add to it directly.
     */
    RelativeLayout mainView;
    /**
     * Raw list of ItemView objects that mirrors mainView's children and is passed to
     * ItemStore.save.
     */
    List items;
    public
    View getCanvas() {
        return this.mainView;
    }
    public
    List getItems() {
        return this.items;
    }
    private final String appVersion = "Composer/1.0";
    private final float defaultScale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    int itemCount;
    private ActionBar actionBar;
    /**
     * Static so that the menu stored in onCreateOptionsMenu can be reached from
     * onOptionsItemSelected. It is null until the menu is first created.
     */
    private static Menu optionsMenu;
    /**
     * Fixed 64-slot array handed to GroupRegistry.setItemNames in onCreate.
     */
    private String[] itemNames = new String[64];
    /**
     * Set by startDropboxLogin, so the next onResume, which follows the return from the OAuth
     * screen, reads the token.
     */
    private boolean awaitingDropboxLogin;
    /**
     * importPending and exportPending remember which cloud action was waiting on a login, so
     * handleDropboxLogin can resume it.
     */
    private boolean importPending;
    private boolean exportPending;
    /**
     * Converts dp using the horizontal physical dpi over the 160 dpi baseline, then rounds. For
     * example, xdpi 320 turns 90 dp into 180 px, and xdpi 240 gives 135 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Stores the new scale in ComposerState, then drops any panning by zeroing the translation
     * before applying the scale to both axes.
     */
    void applyZoom(float factor) {
        ComposerState.INSTANCE.setScale(factor);
        mainView.setTranslationX(0.0f);
        mainView.setTranslationY(0.0f);
        mainView.setScaleX(ComposerState.INSTANCE.getScale());
        mainView.setScaleY(ComposerState.INSTANCE.getScale());
    }
    public static
    void showMessage(Context context, String title, String text) {
        showMessageWithAction(context, title, text, null);
    }
    public static
    void showMessageWithAction(Context context, String title, String text, Runnable action) {
        // The title is wrapped in an HTML font tag and rendered with Html.fromHtml so that it
        // shows in color.
        String htmlTitle = "<font color='" + "#8AC674" + "'>" + title + "</font>";
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(Html.fromHtml(htmlTitle));
        dialog.setMessage(text);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.composer_dialog_button_confirm), new RunThenDismissListener(action));
        if (action != null)
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.composer_dialog_button_cancel), new DismissListener());
        dialog.show();
        DialogHelper.styleDialog(dialog);
    }
    /**
     * Runs from onResume after the OAuth flow; a null token means the login did not complete.
     */
    private
    void handleDropboxLogin() {
        String accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
        // The token is handed to CloudStorage before the null check, so a failed login also passes
        // null here.
        CloudStorage.instance.setLocale(accessToken);
        if (accessToken != null) {
            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
            // The token is saved so that restoreDropboxToken can reconnect on the next launch
            // without a new login.
            settings.edit().putString("dropbox-access-token", accessToken).apply();
            CloudStorage.instance.connect();
            // Import is checked first. If both flags are set, only the import resumes and
            // exportPending stays true.
            if (importPending) {
                importPending = false;
                importData();
            }
            else if (exportPending) {
                exportPending = false;
                exportData();
            }
            else {
                showMessage(this, getString(R.string.composer_dialog_dropbox_login_title), getString(R.string.composer_dialog_dropbox_login_text));
            }
        }
        else {
            showMessage(this, getString(R.string.composer_dialog_dropbox_login_error_title), getString(R.string.composer_dialog_dropbox_login_error_text));
        }
    }
    private
    void initialize() {
        // setupCanvas reads the scale that initScreenState sets, so the two must run in this
        // order. The token is restored last, after the items are on screen.
        initScreenState();
        setupCanvas();
        setupGestureDetectors();
        loadItems();
        restoreDropboxToken();
    }
    private
    void restoreDropboxToken() {
        // Clears the login flag, then reconnects with a saved token if there is one. Without a
        // token the cloud stays disconnected until the user logs in.
        awaitingDropboxLogin = false;
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        String accessToken = settings.getString("dropbox-access-token", null);
        if (accessToken != null) {
            CloudStorage.instance.setLocale(accessToken);
            CloudStorage.instance.connect();
        }
    }
    private
    Point getDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
    private
    void initScreenState() {
        // Resets the scale to 1.0 and records the display size. The width goes into selectedIndex
        // and the height into selectedCount, and half of each becomes screenWidth and
        // screenHeight; for example, 1080x1920 gives 540 and 960. Both lock flags start true.
        ComposerState.INSTANCE.setScale(defaultScale);
        ComposerState.INSTANCE.setSelectedIndex(getDisplaySize().x);
        ComposerState.INSTANCE.setSelectedCount(getDisplaySize().y);
        ComposerState.INSTANCE.setScreenWidth(ComposerState.INSTANCE.getSelectedIndex() / 2);
        ComposerState.INSTANCE.setScreenHeight(ComposerState.INSTANCE.getSelectedCount() / 2);
        ComposerState.INSTANCE.setLocked(true);
        ComposerState.INSTANCE.setEnabled(true);
    }
    private
    void setupCanvas() {
        // Starts on toggleIcons[0], which matches the menu offering the no-grid entry first.
        mainView.setBackgroundResource(IconIds.toggleIcons[0]);
        mainView.setOnDragListener(this);
        mainView.setScaleX(ComposerState.INSTANCE.getScale());
        mainView.setScaleY(ComposerState.INSTANCE.getScale());
    }
    private
    void setupGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(getApplicationContext(), new CanvasGestureListener(this));
    }
    final
    void loadItems() {
        // Rebuilds the canvas from ItemStore. On a read failure the store is wiped, an error is
        // shown, and an empty list is used so the screen still opens.
        mainView.removeAllViews();
        try {
            items = ItemStore.instance.load();
        }
        catch (IOException ex) {
            ItemStore.instance.clear();
            showMessage(this, getString(R.string.composer_dialog_error_read_data_title), getString(R.string.composer_dialog_error_read_data_text));
            items = new ArrayList();
        }
        for (Object o : items) {
            // Each stored element must be an ItemView, or the cast throws.
            ItemView item = (ItemView) o;
            mainView.addView(item);
        }
    }
    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.composer_activity);
        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0E0E0")));
        String headerText = getResources().getString(R.string.title_app_name);
        actionBar.setTitle(headerText);
        actionBar.setDisplayHomeAsUpEnabled(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mainView must be looked up before initialize(), which uses it throughout.
        mainView = (RelativeLayout) findViewById(R.id.composer_activity_main_view);
        DialogHelper.applyTheme(this, findViewById(android.R.id.content));
        // The singletons are created here, before initialize(), because every later step reads
        // them. Each new activity instance replaces them.
        ItemStore.instance = new ItemStore(this);
        GroupRegistry.instance = new GroupRegistry();
        ComposerState.INSTANCE = new ComposerState();
        ItemFactory.instance = new ItemFactory();
        WidgetFactory.instance = new WidgetFactory(this);
        CloudStorage.instance = new CloudStorage(this, appVersion);
        GroupRegistry.instance.setItemNames(itemNames);
        initialize();
    }
    @Override
    public
    boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_composer_menu, menu);
        // Kept in the static field; onOptionsItemSelected dereferences it, so no menu action can
        // run before this method has run.
        optionsMenu = menu;
        // Lock entries come in pairs: the "on" entry is visible while the matching "off" entry is
        // hidden, and onOptionsItemSelected swaps them.
        optionsMenu.findItem(R.id.composer_menu_lock_screen).setChecked(ComposerState.INSTANCE.isLocked());
        optionsMenu.findItem(R.id.composer_menu_lock_screen).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_save_data).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_clear_data).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_dropbox_login).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_lock_item_properties).setChecked(ComposerState.INSTANCE.isEnabled());
        optionsMenu.findItem(R.id.composer_menu_lock_item_properties).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_change_background_grid).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_change_background_no_grid).setVisible(true);
        optionsMenu.findItem(R.id.composer_menu_lock_off_screen).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_lock_on_screen).setVisible(true);
        optionsMenu.findItem(R.id.composer_menu_lock_off_item_properties).setVisible(false);
        optionsMenu.findItem(R.id.composer_menu_lock_on_item_properties).setVisible(true);
        String fontPath = "Hurme Design - HurmeGeometricSans2 Regular.otf";
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        // Every title and submenu title gets a span that draws it in the asset font. Top-level
        // titles are also padded with trailing spaces.
        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString newTitle = new SpannableString(subMenuItem.getTitle());
                    newTitle.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", typeface), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    subMenuItem.setTitle(newTitle);
                }
            }
            SpannableString newTitle = new SpannableString(item.getTitle() + "                 ");
            newTitle.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", typeface), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(newTitle);
        }
        return true;
    }
    @Override
    public
    boolean onDrag(View view, DragEvent event) {
        // Drags are handled only while the enabled flag is false, which the
        // lock-on-item-properties entry sets. Otherwise events are ignored, but the method still
        // returns true.
        if (!ComposerState.INSTANCE.isEnabled()) {
            float dragEndLocationX;
            float dragEndLocationY;
            int action = event.getAction();
            // The drag's local state is expected to be the ItemView being dragged.
            ItemView dragView = (ItemView) event.getLocalState();
            BaseItem item = dragView.getItemModel();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Hides the original view while its drag shadow moves. DROP and ENDED both
                    // make it visible again, so a drop outside the canvas does not leave it
                    // hidden.
                    dragView.setVisibility(View.INVISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    dragView.setVisibility(View.VISIBLE);
                    dragEndLocationX = event.getX();
                    dragEndLocationY = event.getY();
                    // Centers the item on the drop point. For example, dropping a 100x60 view at
                    // (300, 400) stores (250, 370). Width and height are halved with integer
                    // division.
                    item.setPositionX(dragEndLocationX - dragView.getWidth() / 2);
                    item.setPositionY(dragEndLocationY - dragView.getHeight() / 2);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    dragView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            // The two background entries swap visibility, so only the entry for the other
            // background is offered.
            case R.id.composer_menu_change_background_grid:
                mainView.setBackgroundResource(IconIds.toggleIcons[0]);
                optionsMenu.findItem(R.id.composer_menu_change_background_no_grid).setVisible(true);
                optionsMenu.findItem(R.id.composer_menu_change_background_grid).setVisible(false);
                break;
            case R.id.composer_menu_change_background_no_grid:
                mainView.setBackgroundResource(IconIds.toggleIcons[1]);
                optionsMenu.findItem(R.id.composer_menu_change_background_no_grid).setVisible(false);
                optionsMenu.findItem(R.id.composer_menu_change_background_grid).setVisible(true);
                break;
            case R.id.composer_menu_add_item:
                showAddItemDialog();
                break;
            case R.id.composer_menu_reset_zoom:
                applyZoom(defaultScale);
                break;
            // The checkable lock entry is hidden in onCreateOptionsMenu and does nothing here.
            case R.id.composer_menu_lock_screen:
                break;
            case R.id.composer_menu_lock_on_screen:
                // Choosing "lock on screen" sets the locked flag to false and swaps which entry of
                // the pair is visible.
                ComposerState.INSTANCE.setLocked(false);
                optionsMenu.findItem(R.id.composer_menu_lock_off_screen).setVisible(true);
                optionsMenu.findItem(R.id.composer_menu_lock_on_screen).setVisible(false);
                break;
            case R.id.composer_menu_lock_off_screen:
                ComposerState.INSTANCE.setLocked(true);
                optionsMenu.findItem(R.id.composer_menu_lock_off_screen).setVisible(false);
                optionsMenu.findItem(R.id.composer_menu_lock_on_screen).setVisible(true);
                break;
            case R.id.composer_menu_lock_item_properties:
                // Flips the enabled flag and mirrors it in the checkbox; onCreateOptionsMenu hides
                // this entry.
                ComposerState.INSTANCE.setEnabled(!ComposerState.INSTANCE.isEnabled());
                item.setChecked(ComposerState.INSTANCE.isEnabled());
                break;
            case R.id.composer_menu_lock_on_item_properties:
                ComposerState.INSTANCE.setEnabled(false);
                optionsMenu.findItem(R.id.composer_menu_lock_off_item_properties).setVisible(true);
                optionsMenu.findItem(R.id.composer_menu_lock_on_item_properties).setVisible(false);
                break;
            case R.id.composer_menu_lock_off_item_properties:
                ComposerState.INSTANCE.setEnabled(true);
                optionsMenu.findItem(R.id.composer_menu_lock_off_item_properties).setVisible(false);
                optionsMenu.findItem(R.id.composer_menu_lock_on_item_properties).setVisible(true);
                break;
            case R.id.composer_menu_save_data:
                saveData();
                break;
            case R.id.composer_menu_clear_data:
                confirmClearData();
                break;
            case R.id.composer_menu_dropbox_login:
                startDropboxLogin();
                break;
            case R.id.composer_menu_import_data:
                importData();
                break;
            case R.id.composer_menu_export_data:
                exportData();
                break;
            default:
                // Ids not handled here go to Activity, so the framework defaults still apply.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
    final
    void startDropboxLogin() {
        // The flag is set before leaving for OAuth so that onResume knows to collect the token.
        awaitingDropboxLogin = true;
        com.dropbox.core.android.Auth.startOAuth2Authentication(this.getApplicationContext(), getString(R.string.DROPBOX_APP_KEY));
    }
    private
    void exportData() {
        if (!CloudStorage.instance.isConnected()) {
            // Without a connection the export is deferred: the flag is set and the dialog's
            // confirm button runs DropboxLoginRunnable.
            exportPending = true;
            showMessageWithAction(this, getString(R.string.composer_dialog_dropbox_not_logged_title), getString(R.string.composer_dialog_dropbox_not_logged_text), new DropboxLoginRunnable(this));
        }
        else {
            final ExportErrorRunnable onError = new ExportErrorRunnable(this);
            final ExportSuccessRunnable onSuccess = new ExportSuccessRunnable(this);
            try {
                // The local save runs first. If it throws, the file-name dialog is never shown and
                // an export error is reported.
                ItemStore.instance.save(items);
                final EditText input = new EditText(mainView.getContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(mainView.getContext());
                builder.setTitle(getString(R.string.composer_dialog_export_data_file_name_title));
                builder.setView(input);
                // ExportFileNameListener receives the name field and both callbacks.
                ExportFileNameListener exportFileNameListener = new ExportFileNameListener(this, input, onSuccess, onError);
                builder.setPositiveButton(getString(R.string.composer_dialog_button_confirm), exportFileNameListener);
                builder.setNegativeButton(getString(R.string.composer_dialog_button_cancel), new CancelListener(this));
                AlertDialog dialog = builder.create();
                // After create(), the plain title set on the builder is replaced by a colored HTML
                // version.
                dialog.setTitle(Html.fromHtml("<font color='" + "#8AC674" + "'>" + getString(R.string.composer_dialog_export_data_file_name_title) + "</font>"));
                dialog.show();
                DialogHelper.styleDialog(dialog);
            }
            catch (IOException ex) {
                showMessage(this, getString(R.string.composer_dialog_export_data_error_title), getString(R.string.composer_dialog_export_data_error_text));
            }
        }
    }
    private
    void importData() {
        if (!CloudStorage.instance.isConnected()) {
            // The same deferral as export, but the confirm action is RefreshRunnable.
            importPending = true;
            showMessageWithAction(this, getString(R.string.composer_dialog_dropbox_not_logged_title), getString(R.string.composer_dialog_dropbox_not_logged_text), new RefreshRunnable(this));
        }
        else {
            final ImportErrorRunnable onError = new ImportErrorRunnable(this);
            final ImportSuccessRunnable onSuccess = new ImportSuccessRunnable(this);
            final ImportFileListTask onFileListLoaded = new ImportFileListTask(this, onSuccess, onError);
            // Lists the "/composer" folder asynchronously. ImportFileListTask carries onSuccess
            // and onError, and onError is also given to the listing call itself.
            CloudStorage.instance.listFolderAsync("/composer", onFileListLoaded, onError);
        }
    }
    private
    void showAddItemDialog() {
        // While the enabled flag is true, adding is refused with an attention message. The flag
        // starts true in initScreenState.
        if (ComposerState.INSTANCE.isEnabled()) {
            String title = getString(R.string.composer_dialog_attention_lock_set_title);
            String text = getString(R.string.composer_dialog_attention_lock_set_text);
            showMessage(this, title, text);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.composer_dialog_add_item_title));
            // A four-column icon grid whose column width and spacing are set in dp through dpToPx,
            // filled by ImageAdapter.
            GridView modeSelect = new GridView(this);
            modeSelect.setLayoutParams(new ViewGroup.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
            modeSelect.setColumnWidth(dpToPx(90));
            modeSelect.setNumColumns(4);
            modeSelect.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            modeSelect.setVerticalSpacing(dpToPx(10));
            modeSelect.setHorizontalSpacing(dpToPx(10));
            modeSelect.setGravity(Gravity.CENTER);
            ImageAdapter fileAdapter = new ImageAdapter(this, this);
            modeSelect.setAdapter(fileAdapter);
            builder.setView(modeSelect);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The click listener gets the dialog so that a pick can close it.
            modeSelect.setOnItemClickListener(new ItemPickerListener(this, dialog));
        }
    }
    private
    void saveData() {
        try {
            ItemStore.instance.save(items);
        }
        catch (IOException ex) {
            showMessage(this, getString(R.string.composer_dialog_error_write_data_title), getString(R.string.composer_dialog_error_write_data_text));
        }
    }
    private
    void confirmClearData() {
        String title = getString(R.string.composer_dialog_confirm_delete_data_title);
        String text = getString(R.string.composer_dialog_confirm_delete_data_text);
        // Clearing happens only through the confirm button, which runs ClearDataRunnable.
        showMessageWithAction(mainView.getContext(), title, text, new ClearDataRunnable(this));
    }
    @Override
    protected
    void onResume() {
        super.onResume();
        if (awaitingDropboxLogin) {
            handleDropboxLogin();
            // The flag is cleared after handling, so a later resume does not read the token again.
            awaitingDropboxLogin = false;
        }
    }
    @Override
    public
    void onStop() {
        super.onStop();
        // Saves on every stop, so the canvas is stored whenever the screen is left. A write error
        // shows a message.
        saveData();
    }
    @Override
    public
    boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every touch event, and returning true keeps the rest of the gesture
        // coming to this method.
        scaleDetector.onTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        return true;
    }
}
