package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;

/**
 * Attività per la creazione e la modifica di un gruppo logico.
 * Permette di inserire un nome e selezionare le lampade che faranno parte
 * del gruppo.
 */
public class LogicalGroupEditActivity extends Activity {
    /**
     * Static, so one instance is shared by every activity instance and outlives it. onStop stops
     * it and the next onCreate starts it again.
     */
    static DimmingController lampService;

    /**
     * Replaced by a new store on every onCreate.
     */
    static PreferencesStore deviceController;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView nameLabel;
    EditText nameEdit;
    private ListView lampListView;
    private TextView okButton;
    LogicalGroupItem editingItem;
    private List lampList;
    ArrayAdapter lampAdapter;
    String networkMac;
    /**
     * -1 while creating a group. Otherwise it is a position in the getLogicalGroups() list.
     */
    private int itemIndex;

    /**
     * Invia due volte, a 100 ms di distanza, un comando di 2 byte verso la rete corrente.
     *
     * @param commandCode Il primo byte del comando di 2 byte.
     * @param lampId      Valore del secondo byte (ne viene usato il byte basso).
     */
    private void sendLampCommand(byte commandCode, int lampId) {
        // Only the low byte of lampId is sent: 300 becomes 44.
        byte[] command = new byte[]{commandCode, (byte) (lampId & 255)};
        try {
            // The 100 ms pause blocks the calling thread. If the first send throws, the second is
            // skipped, and any exception, including an interrupt, is dropped.
            NetworkControlActivity.bluetoothManager.writeBytesAsync(command, networkMac);
            Thread.sleep(100);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(command, networkMac);
        } catch (Exception ignored) {
        }
    }

    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    /**
     * Carica il gruppo da modificare. L'indice -1 passato nell'intent
     * indica la creazione di un nuovo gruppo.
     */
    private void loadEditItem() {
        // An index outside the getLogicalGroups() list throws here.
        itemIndex = getIntent().getIntExtra("itemModelIndex", -1);
        if (itemIndex == -1) {
            editingItem = null;
        } else {
            editingItem = (LogicalGroupItem) ModuleControlActivityCtrl.getGroups().get(itemIndex);
        }
    }

    /**
     * Crea e inizializza i default nel controller.
     */
    private void initDeviceController() {
        deviceController = new PreferencesStore(this);
        deviceController.initDefaults();
    }

    /**
     * Crea il servizio se non ancora istanziato, lo avvia e invia
     * il comando 0xF2.
     */
    private void initLampService() {
        // Created once per process, but start runs on every onCreate.
        if (lampService == null) {
            lampService = new DimmingController(this);
        }

        lampService.start();
        // Relies on networkMac having been read from the intent first.
        sendLampCommand((byte) -14, 0);
    }

    /**
     * Carica le lampade associate alla rete e le prepara nella lista,
     * solo se il numero salvato è almeno 64.
     */
    private void loadLamps() {
        lampList = new ArrayList();
        // The stored count is cut to a byte: 200 becomes -56, and then no lamps load. The byte
        // loop index can therefore never overflow.
        byte associated = (byte) deviceController.getInt2("LAMP_ASSOCIATED_" + networkMac);

        if (associated >= 64) {
            for (byte i = 0; i < associated; i++) {
                // Only slots whose stored value is above 0 become items, and the slot index is the
                // lamp id.
                if (deviceController.getInt2("LAMP_" + networkMac + "_" + i) > 0) {
                    lampList.add(new LampItem(this, i, "Lampada " + i, 0, false));
                }
            }
        }
    }

    /**
     * Inizializza tutte le view della pagina.
     */
    private void initViews() {
        // findViews must run first, because the setup steps use its fields.
        findViews();
        setupTitle();
        setupNameInput();
        setupLampList();
        setupSaveButton();
        applyStatusBarPadding();
    }

    /**
     * Recupera i riferimenti alle view XML tramite findViewById.
     */
    private void findViews() {
        titleIcon = (ImageView) findViewById(R.id.light_control_activity_logical_group_edit_image_view_title);
        titleText = (TextView) findViewById(R.id.light_control_activity_logical_group_edit_text_view_title);
        nameLabel = (TextView) findViewById(R.id.light_control_activity_logical_group_edit_text_view_name);
        nameEdit = (EditText) findViewById(R.id.light_control_activity_logical_group_edit_edit_text_name);
        lampListView = (ListView) findViewById(R.id.light_control_activity_logical_group_edit_list_view);
        okButton = (TextView) findViewById(R.id.light_control_activity_logical_group_edit_text_view_ok);
    }

    /**
     * Configura il titolo con icona e stile.
     */
    private void setupTitle() {
        LayoutUtils.setImageResourceScaled(titleIcon, R.drawable.logical_group_edit_icon_title, 0.35, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        titleText.setTextSize(18.0f);
        titleText.setTextColor(-1);

        // editingItem must already be loaded for the right title to be chosen.
        if (editingItem != null) {
            titleText.setText(getString(R.string.light_control_activity_logical_group_edit_text_view_title_edit));
        } else {
            titleText.setText(getString(R.string.light_control_activity_logical_group_edit_text_view_title_create_group));
        }
    }

    /**
     * Configura l'input per il nome del gruppo.
     * Se siamo in modifica, pre-compila il testo del campo.
     */
    private void setupNameInput() {
        nameLabel.setTextSize(18.0f);
        nameLabel.setTextColor(-1);
        nameEdit.setTextSize(18.0f);
        nameEdit.setTextColor(-1);
        nameEdit.setSingleLine();
        nameEdit.setOnKeyListener(new EnterKeyListener(this));

        if (editingItem != null) {
            nameEdit.setText(editingItem.getName());
        }
    }

    /**
     * Configura la lista delle lampade. In modalità modifica,
     * seleziona automaticamente le lampade già presenti nel gruppo.
     */
    private void setupLampList() {
        if (editingItem != null) {
            // Group members hold the lamp id as decimal text in their label, as
            // collectSelectedLamps writes it. A non-numeric label throws NumberFormatException,
            // and ids with no matching lamp are skipped.
            for (com.norvabex.stucchi.light.lightcontrol.view.item.LightModel light : (List<com.norvabex.stucchi.light.lightcontrol.view.item.LightModel>) editingItem.getItems()) {
                for (LampItem lamp : (List<LampItem>) lampList) {
                    if (Integer.parseInt(light.getLabel()) == lamp.getId()) {
                        lamp.setSelected(true);
                    }
                }
            }
        }

        // Flags are set before the adapter is built, so the first draw already shows them.
        lampAdapter = new LogicalGroupEditAdapter(this, this, lampList);
        lampListView.setAdapter(lampAdapter);
    }

    /**
     * Configura il pulsante di salvataggio.
     */
    private void setupSaveButton() {
        okButton.setTextSize(18.0f);
        okButton.setTextColor(-1);
        okButton.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Calcola il prossimo ID disponibile per un nuovo gruppo.
     * Cerca l'ID più alto tra quelli esistenti aggiungendo 1.
     */
    final int nextSceneId() {
        // Highest existing id plus one, or 0 when there are no groups: ids 0, 3, 1 give 4. Freed
        // ids below the maximum are not reused.
        int nextId = 0;

        for (LogicalGroupItem item : (List<LogicalGroupItem>) ModuleControlActivityCtrl.getGroups()) {
            if (item.getId() >= nextId) {
                nextId = item.getId() + 1;
            }
        }

        return nextId;
    }

    /**
     * Raccoglie tutte le lampade segnate come selezionate nella lista.
     *
     * @return Lista di modelli lampada selezionati.
     */
    final List collectSelectedLamps() {
        List selectedLamps = new ArrayList();
        for (LampItem lamp : (List<LampItem>) lampList) {
            if (lamp.isSelected()) {
                int lampId = lamp.id;
                // Only the label carries the lamp id, as decimal text. The other fields are null,
                // 0 or false.
                selectedLamps.add(new PlainLightModel(null, null, "" + lamp.id, null, 0, false));
            }
        }

        return selectedLamps;
    }

    private void applyStatusBarPadding() {
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Metodo di creazione dell'attività.
     * Imposta l'orientamento, ottiene il MAC della rete,
     * applica il tema e avvia tutti i componenti.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 1 locks portrait.
        setRequestedOrientation(1);
        setContentView(R.layout.light_control_activity_logical_group_edit);
        // 128 is FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(128);

        // Must be read before the lamp service starts and lamps load, since both use it.
        networkMac = getIntent().getExtras().getString("NetWorkMac", "");

        applyTheme();
        // Order matters: the store must exist before loadLamps reads it, and editingItem and
        // lampList must exist before initViews uses them.
        initDeviceController();
        initLampService();
        loadEditItem();
        loadLamps();
        initViews();
    }

    /**
     * In onStart, chiude l'attività se il gestore bluetooth della home page non esiste.
     */
    @Override
    protected void onStart() {
        // finish only schedules closing, so the logging and super.onStart still run, as Android
        // requires.
        if (HomePageActivity.bluetoothManager == null) {
            finish();
        } else if (lampService == null) {
            initLampService();
        }

        AppUtils.logMessage(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    /**
     * In onStop arresta il servizio lampade e pianifica un'operazione ritardata.
     * Se l'app non è più in esecuzione termina anche il processo.
     */
    @Override
    protected void onStop() {
        if (lampService != null) {
            lampService.stop();
        }

        // A no-argument Handler posts to this thread's looper. The runnable runs 50 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new ClearEditorRunnable(this), 50L);
        // Ends the whole process when AppUtils reports the app as not running.
        if (AppUtils.isAppNotRunning()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }

        super.onStop();
    }
}
