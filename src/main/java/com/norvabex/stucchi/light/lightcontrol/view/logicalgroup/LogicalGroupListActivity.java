package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;

import java.util.List;

/**
 * Attività che mostra la lista dei gruppi logici
 * e permette di crearne di nuovi cliccando sul layout.
 */
public class LogicalGroupListActivity extends Activity {

    /**
     * Static, and replaced by a new store on each onCreate.
     */
    static PreferencesStore deviceController;
    private ImageView titleIcon;
    private TextView titleText;
    private ViewGroup addGroupLayout;
    private ListView groupListView;
    private TextView okButton;
    /**
     * The list from getLogicalGroups() at onCreate. The adapter keeps this same reference.
     */
    private List groups;
    private ArrayAdapter groupAdapter;
    String networkMac;

    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    /**
     * Inizializza tutte le view della pagina e avvia il setup dell'UI.
     */
    private void initViewsGroup() {
        findViews();
        setupTitle();
        setupAddGroupLayout();
        setupGroupList();
        setupOkButton();
        setupStatusBarPadding();
    }

    /**
     * Crea e inizializza i default nel controller.
     */
    private void initDeviceController() {
        deviceController = new PreferencesStore(this);
        deviceController.initDefaults();
    }

    /**
     * Recupera i riferimenti alle view.
     * Tutte le view dell'UI vengono raccolte qui tramite i loro ID.
     */
    private void findViews() {
        titleIcon = (ImageView) findViewById(R.id.light_control_activity_logical_group_list_image_view_title);
        titleText = (TextView) findViewById(R.id.light_control_activity_logical_group_list_text_view_title);
        addGroupLayout = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_list_layout_add_group);
        groupListView = (ListView) findViewById(R.id.light_control_activity_logical_group_list_list_view);
        okButton = (TextView) findViewById(R.id.light_control_activity_logical_group_list_text_view_ok);
    }

    /**
     * Configura l'icona del titolo con dimensionamento e caratteri.
     */
    private void setupTitle() {
        LayoutUtils.setImageResourceScaled(titleIcon, R.drawable.logical_group_list_icon_title, 0.35, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        titleText.setTextSize(18.0f);
        titleText.setTextColor(-1);
    }

    /**
     * Configura lo stile del pulsante di aggiunta gruppo.
     * Recupera le sub-viste dal layout e ne applica le dimensioni e il colore.
     */
    private void setupAddGroupLayout() {
        // Relies on the layout's child order: image, text, image. Reordering the children breaks
        // these casts.
        ImageView addGroupIcon = (ImageView) addGroupLayout.getChildAt(0);
        TextView addGroupText = (TextView) addGroupLayout.getChildAt(1);
        ImageView addGroupBadge = (ImageView) addGroupLayout.getChildAt(2);

        LayoutUtils.setImageResourceScaled(addGroupIcon, R.drawable.icon_add_group, 0.3, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        addGroupText.setTextSize(18.0f);
        addGroupText.setTextColor(-1);
        LayoutUtils.setImageResourceScaled(addGroupBadge, R.drawable.icon_add_group, 0.25, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        // 4 is INVISIBLE, so the badge is hidden but still takes its space.
        addGroupBadge.setVisibility(4);
        // The whole row receives the click, not only the icon.
        addGroupLayout.setOnClickListener(new AddGroupClickListener(this));
    }

    /**
     * Collega l'adapter per la lista dei gruppi esistenti.
     */
    private void setupGroupList() {
        groupAdapter = new LogicalGroupListAdapter(this, this, groups);
        groupListView.setAdapter(groupAdapter);
    }

    /**
     * Configura il pulsante Ok.
     */
    private void setupOkButton() {
        okButton.setTextSize(18.0f);
        okButton.setTextColor(-1);
        okButton.setOnClickListener(new ListBackClickListener(this));
    }

    private void setupStatusBarPadding() {
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Metodo di creazione dell'attività.
     * Imposta l'orientamento, recupera il MAC, carica i gruppi
     * e lancia il setup dell'interfaccia.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 1 locks portrait, and 128 on the next call keeps the screen on.
        setRequestedOrientation(1);
        setContentView(R.layout.light_control_activity_logical_group_list);
        getWindow().addFlags(128);

        networkMac = getIntent().getExtras().getString("NetWorkMac", "");
        initDeviceController();
        // Must be set before initViewsGroup, which passes it to the adapter.
        groups = ModuleControlActivityCtrl.getGroups();
        applyTheme();
        initViewsGroup();
    }

    /**
     * Nel ritorno sulla pagina, aggiorna l'adapter se disponibile.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the same list object, so changes made to that list elsewhere show on
        // return. A replacement list would not be seen.
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }
}
